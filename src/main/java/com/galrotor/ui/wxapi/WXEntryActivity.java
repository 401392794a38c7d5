/*
 * Inherits all callback handling from the social SDK's WXCallbackActivity without changes.
 */
package com.galrotor.ui.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
}
