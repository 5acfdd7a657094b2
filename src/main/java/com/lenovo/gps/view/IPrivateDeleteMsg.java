package com.lenovo.gps.view;

/**
 * Callback for deleting messages identified by a friend ID and a message type.
 */
public interface IPrivateDeleteMsg {

	void deleteMsg(int friendID,int messageType);
}
