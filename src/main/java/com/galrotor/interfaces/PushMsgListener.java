/*
 * Argument-free callback for an arrived push message; the message itself is not passed.
 */
package com.galrotor.interfaces;

/**
 * 收到推送消息
 */
public interface PushMsgListener {
	public void pushMsg();
}
