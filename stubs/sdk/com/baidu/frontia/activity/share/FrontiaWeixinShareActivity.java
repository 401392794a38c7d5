package com.baidu.frontia.activity.share;

import android.app.Activity;
import android.os.Bundle;

/**
 * Stand-in for the Baidu Frontia WeChat callback activity base. WeChat is not installed, so no
 * share waits for its answer: the activity lets handleIntent() read the intent it was started
 * with, then closes.
 */
public class FrontiaWeixinShareActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleIntent();
        finish();
    }

    /** Nothing waits for the answer here, so it is handled once read. */
    protected boolean handleIntent() {
        return true;
    }
}
