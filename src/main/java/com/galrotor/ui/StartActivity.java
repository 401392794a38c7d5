/*
 * Shows four introductory images in an ImageAD pager. When the last one is selected, it stores
 * FRISTLOAD = 1 in the "SHAREDKEY" preferences and closes the activity.
 */
package com.galrotor.ui;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import com.galrotor.common.widget.ImageAD;

import java.util.ArrayList;

public class StartActivity extends Activity {

    private final String LOGTAG = getClass().getSimpleName();
    SharedPreferences spf;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.d(LOGTAG, "onCreate");
        super.onCreate(savedInstanceState);

        ImageAD ad = new ImageAD(this);
        spf = getSharedPreferences("SHAREDKEY", MODE_PRIVATE);

        ad.setDatasource(new ArrayList<Integer>() {
            {
                add(R.drawable.s1);
                add(R.drawable.s2);
                add(R.drawable.s3);
                add(R.drawable.s4);
            }
        });
        ad.setOnSelectListener(new ImageAD.OnSelectListener() {
            @Override
            public void onSelected(int position) {
                // Index 3 is the fourth image, s4, which is the last entry in the datasource. If
                // images are added or removed, this index must change to match.
                if (position == 3) {
                    SharedPreferences.Editor editor = spf.edit();
                    editor.putInt("FRISTLOAD", 1);
                    // The flag is committed before finish so the write completes before the
                    // activity goes away.
                    editor.commit();
                    finish();
                }

            }
        });
        setContentView(ad);

    }
}
