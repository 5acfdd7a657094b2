/*
 * Stand-in for the WeChat SDK (not to be had), in its older package layout: a web page to share,
 * the same as modelmsg's.
 */
package com.tencent.mm.sdk.openapi;

public class WXWebpageObject extends com.tencent.mm.sdk.modelmsg.WXWebpageObject {
}
