package com.lenovo.share.constant;

/**
 * Used as both width and height, so every thumbnail is square.
 */
public class Constant {
	
	/**
	 * Width and height in pixels of the thumbnails attached to shares
	 */
	public static final int THUMB_SIZE = 150; 	
}
