/*
 * Applies an activity transition: IN pairs slide_left_in for the entering screen with no_slide for
 * the leaving one, and OUT pairs no_slide with slide_right_out.
 */
package com.galrotor.util;

import android.app.Activity;
import android.content.Context;

import com.galrotor.ui.R;

public class AnimUtil {
  
  public static final int IN = 0;
  public static final int OUT = 1;  

/**
 * context must be an Activity or the cast throws. Call this right after startActivity or finish,
 * and note that style values other than IN and OUT change nothing.
 */
public static void startActivityWithAnimation(Context context,int style)
  {
      if(style == IN)
      {
          ((Activity)context).overridePendingTransition(R.anim.slide_left_in,R.anim.no_slide);
      }else if(style == OUT)
      {
          ((Activity)context).overridePendingTransition(R.anim.no_slide,R.anim.slide_right_out);
      }
  }

}
