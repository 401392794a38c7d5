/*
 * Reports a share action's outcome through one of three argument-free methods.
 */
package com.galrotor.interfaces;

/**
 * 分享结果的回调
 */
public interface ShareCallbackInterface {
	public void onSuccess();

	public void onError();

	public void onCancel();
}
