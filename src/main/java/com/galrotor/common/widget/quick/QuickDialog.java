/*
 * A modal prompt with a message, an optional text input and confirm/cancel buttons, built from
 * R.layout.quick_dialog in onCreate. Its views exist only after onCreate, which Dialog runs on the
 * first show. For that reason show(msg, hint) calls super.show() before revealing the input or
 * replacing the message. A click on either button calls that button's listener, if one is set, and
 * then dismisses the dialog; getInputText reads the typed value.
 */
package com.galrotor.common.widget.quick;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.galrotor.ui.R;
import com.galrotor.util.StringUtils;

/**
 * @Description: 提示框
 */
public class QuickDialog extends Dialog implements View.OnClickListener {

    public final static int TOAST_TIME = 1000;
    Context context;
    private Button confirmBtn,cancelBtn;
    private EditText inputText;
    /**
     * Set only by the two-argument constructor and copied into the content view in onCreate; it
     * stays null with the one-argument constructor.
     */
    private String msg;
    private OnDialogClickListener onDialogClickListener;
    private OnCancelClickListener onCancelClickListener;
    protected String hint;
    private TextView content;


    public void setOnDialogClickListener(OnDialogClickListener onDialogClickListener) {
        this.onDialogClickListener = onDialogClickListener;
    }

    public void setOnCancelClickListener(OnCancelClickListener onCancelClickListener) {
        this.onCancelClickListener = onCancelClickListener;
    }

    public QuickDialog(Context context) {
        super(context, R.style.quickdialog);
        this.context = context;
    }

    public QuickDialog(Context context,String msg){
        super(context, R.style.quickdialog);
        this.context = context;
        this.msg = msg;
    }


    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.quick_dialog);
        confirmBtn = (Button)findViewById(R.id.confirm_btn);
        cancelBtn = (Button)findViewById(R.id.cancel_btn);
        content = (TextView)findViewById(R.id.content);
        inputText = (EditText)findViewById(R.id.inputText);
        content.setText(msg);
        confirmBtn.setTextColor(0xff1e90ff);
        cancelBtn.setTextColor(0xff1e90ff);

        confirmBtn.setOnClickListener(this);
        cancelBtn.setOnClickListener(this);
    }

    /**
     * Returns an empty string until onCreate has looked up the input view.
     */
    public String getInputText(){
        if(inputText!=null){
            return inputText.getText().toString();
        }
        return "";
    }

    /**
     * super.show() must run first because the first show triggers onCreate, which assigns
     * inputText and content; before that both are null. A null or empty hint leaves the input's
     * visibility as the layout defines it, and a null or empty msg keeps the current text.
     */
    public void show(String msg,String hint){
        super.show();
        this.hint = hint;
        if(inputText!=null && !StringUtils.isEmptyOrNull(hint)){
            inputText.setVisibility(View.VISIBLE);
            inputText.setHint(hint);
        }
        if(!StringUtils.isEmptyOrNull(msg)){
            this.content.setText(msg);
        }
    }


    /**
     * Called on confirm, before the dialog dismisses itself.
     */
    public interface OnDialogClickListener{
        public void setOnDialogClickListener();
    }

    public interface OnCancelClickListener{
        public void setOnCancelClickListener();
    }


    /**
     * Listeners run before dismiss(), so they can still call getInputText. A click from any other
     * view id calls neither listener but still dismisses.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.confirm_btn:
                if(onDialogClickListener!=null){
                    onDialogClickListener.setOnDialogClickListener();
                }
                break;
            case R.id.cancel_btn:
                if(onCancelClickListener!=null){
                    onCancelClickListener.setOnCancelClickListener();
                }
                break;
        }
        dismiss();
    }
}
