/*
 * Empty package-private class with no members and no behaviour.
 */
package com.lenovo.gps.track;

class EmptyTrackHolder {

}
