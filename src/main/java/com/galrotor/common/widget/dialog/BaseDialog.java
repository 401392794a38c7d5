/*
 * A full-screen dialog shell that inflates a shared layout with a back icon, a title and one
 * optional button. Callers must set title_str, btn_str and isShowBtn before the dialog is first
 * shown, because onCreate reads them only once.
 */
package com.galrotor.common.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.galrotor.ui.R;

/**
 * 自定义base Dialog，使用通用布局，带返回键、标题和可选按钮
 *
 */
public class BaseDialog extends Dialog implements View.OnClickListener {
	Context context;
	
	public  boolean isShowBtn ;// 是否显示按钮
	public  String title_str;// 标题字符串
	public  String btn_str   ; // 按钮字符串
	/**
	 * Container from the shared layout, exposed to subclasses so they can place their own content
	 * inside it.
	 */
	protected FrameLayout common_dialog_box;
	protected Button btn=null;
	public BaseDialog(Context context) {
		//使用自定义主题
		super ( context , R.style.Dialog_Fullscreen );
		this .context = context;
	}

	public BaseDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//使用通用布局
		setContentView(R.layout.common_dialog) ;
	
		common_dialog_box=((FrameLayout)findViewById(R.id.common_dialog_box)) ;
		ImageView back = (ImageView) findViewById(R.id.common_dialog_back) ;
		back .setOnClickListener ( this );
		TextView title = (TextView) findViewById(R.id.common_dialog_title) ;
		title.setText(title_str);
		
		btn = ((Button)findViewById(R.id.common_dialog_btn)) ;
		btn.setText(btn_str);
		// GONE rather than INVISIBLE, so a hidden button takes no space in the layout.
		if(isShowBtn){
			btn.setVisibility(View.VISIBLE);
		}else{
			btn.setVisibility(View.GONE);
		}
		
		
	}
	@Override
	public void onClick(View v) {
		// Only the back icon closes the dialog here; no click listener is attached to the button
		// in this class.
		if (v.getId () == R.id.common_dialog_back ) {
			dismiss () ;
		}
	}
}
