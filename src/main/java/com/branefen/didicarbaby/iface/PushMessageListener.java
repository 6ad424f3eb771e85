/*
 * Argument-free signal that a new push message has arrived, carrying no message data.
 */
package com.branefen.didicarbaby.iface;

public interface PushMessageListener {

	public void receiveNewMessage();
}
