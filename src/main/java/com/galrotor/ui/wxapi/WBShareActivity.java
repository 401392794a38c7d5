/*
 * Inherits all share-callback handling from the social SDK's WBShareCallBackActivity unchanged.
 */
package com.galrotor.ui.wxapi;

import com.umeng.socialize.media.WBShareCallBackActivity;

public class WBShareActivity extends WBShareCallBackActivity {
}
