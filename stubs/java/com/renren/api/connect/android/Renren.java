// Stand-in for the Renren SDK's Renren (not served): the signed-in session handed to AsyncRenren.
package com.renren.api.connect.android;

public class Renren {
}
