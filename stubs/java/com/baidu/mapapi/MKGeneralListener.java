// Stand-in for Baidu map v1's MKGeneralListener (not served): the listener handed to BMapManager.init.
// The stand-in manager reports nothing, so it has no methods.
package com.baidu.mapapi;

public interface MKGeneralListener {
}
