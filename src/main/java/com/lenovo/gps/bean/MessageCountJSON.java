/*
 * Pairs a count with a list of MessageItemJSON entries.
 */
package com.lenovo.gps.bean;

import java.util.List;

public class MessageCountJSON {

	public int count;
	public List<MessageItemJSON> data_list;
}
