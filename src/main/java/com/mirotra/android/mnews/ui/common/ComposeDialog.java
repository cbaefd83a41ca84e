/*
 * A text-entry dialog docked at the bottom of the screen. Callers get it from the static create
 * methods, which store the starting text and hint in fields that onCreate copies into the
 * EditText. show clears the posted flag and raises the keyboard after a delay, and the OK and
 * Cancel buttons set that flag and then dismiss. Every dismissal hides the keyboard and passes the
 * flag and the current text to the OnCheckedDismissListener, if one is set.
 */
package com.mirotra.android.mnews.ui.common;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.mirotra.android.mnews.R;

public class ComposeDialog extends Dialog implements View.OnClickListener {

    private EditText contentEt;
    private String content;
    private String hint;
    /**
     * True only when OK was the last button clicked since the most recent show.
     */
    private boolean hasPosted = false;
    private OnCheckedDismissListener mOnCheckedDismissListener;

    public ComposeDialog(Context context) {
        super(context, R.style.DialogTheme);
    }

    public ComposeDialog(Context context, int stytleRes) {
        super(context, stytleRes);
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.compose_dialog_view);
        contentEt = (EditText) findViewById(R.id.compose_dialog_content_et);
        findViewById(R.id.compose_ok).setOnClickListener(this);
        findViewById(R.id.compose_cancel).setOnClickListener(this);
        // content and hint reach the EditText only here, so they must be set before the first
        // show; setContent or setHint calls made after onCreate change only the fields.
        contentEt.setText(content);
        contentEt.setHint(hint);

        // dock the dialog at the bottom, full screen width
        Window win = getWindow();
        win.setGravity(Gravity.BOTTOM);
        WindowManager manager = win.getWindowManager();
        Display display = manager.getDefaultDisplay();
        // The pixel width of the default display, so the window spans the full screen width while
        // its height wraps the layout.
        int width = display.getWidth();
        getWindow().setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    /**
     * Reads the live EditText text, which works only after onCreate has assigned contentEt.
     */
    public String getContent(){
        return contentEt.getText().toString();
    }

    @Override public void onClick(View v) {
        switch (v.getId()) {
            case R.id.compose_ok:
                hasPosted = true;
                break;

            case R.id.compose_cancel:
                hasPosted = false;
                break;
        }
        // Both buttons close the dialog; the flag set above is what tells the listener which
        // button it was.
        dismiss();
    }

    @Override public void dismiss() {
        // Overriding dismiss means every close path passes through here, including a cancel from
        // the back key, which reports false because show reset the flag.
        hideKeyboard();
        if (mOnCheckedDismissListener != null) {
            mOnCheckedDismissListener.onDismiss(hasPosted, contentEt.getText().toString());
        }
        super.dismiss();
    }

    @Override public void show() {
        // Resetting before showing stops a reused dialog from reporting a stale true from an
        // earlier OK.
        hasPosted = false;
        super.show();
        showKeyboard();
    }

    /**
     * preference dialog 显示键盘有延迟
     */
    private void showKeyboard() {
        // The runnable runs 250 ms later on the looper of the thread that called show, after the
        // window is up, and then focuses the field and asks for the soft keyboard.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                contentEt.setFocusable(true);
                contentEt.requestFocus();
                InputMethodManager im = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                im.showSoftInput(contentEt, 0);
            }
        }, 250);
    }

    private void hideKeyboard() {
        InputMethodManager im = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        im.hideSoftInputFromWindow(contentEt.getWindowToken(), 0);
    }

    public static ComposeDialog create(Context context, String content) {
        ComposeDialog dialog = new ComposeDialog(context);
        dialog.setContent(content);
        return dialog;
    }

    public static ComposeDialog create(Context context, String content, int stytleResId) {
        ComposeDialog dialog = new ComposeDialog(context, stytleResId);
        dialog.setContent(content);
        return dialog;
    }

    /**
     * reply becomes the hint, which shows only while the field is empty.
     */
    public static ComposeDialog create(Context context, String content, String reply, int stytleResId) {
        ComposeDialog dialog = new ComposeDialog(context, stytleResId);
        dialog.setHint(reply);
        dialog.setContent(content);
        return dialog;
    }

    public void setOnCheckedDismissListener(OnCheckedDismissListener l){
        mOnCheckedDismissListener = l;
    }

    public static class Builder{

        private int titleIconResId;//title icon's resource id
        private int titleText;//title text's string res id
        private OnComposeDialogBtnClickedListner btnClickListner;//callback of clicking deal btn

        public int getTitleText() {
            return titleText;
        }

        public void setTitleText(int titleText) {
            this.titleText = titleText;
        }

        public int getTitleIconResId() {
            return titleIconResId;
        }

        public void setTitleIconResId(int titleIconResId) {
            this.titleIconResId = titleIconResId;
        }

        public OnComposeDialogBtnClickedListner getBtnClickListner() {
            return btnClickListner;
        }

        public void setBtnClickListner(OnComposeDialogBtnClickedListner btnClickListner) {
            this.btnClickListner = btnClickListner;
        }

        /**
         * Creates a dialog with the default DialogTheme style and does not pass on any of the
         * values stored in this builder.
         */
        public ComposeDialog build(Context context){
            return new ComposeDialog(context);
        }
    }

    public interface OnCheckedDismissListener {
        void onDismiss(boolean didPost, String content);
    }

    public interface OnComposeDialogBtnClickedListner{
        void onBtnClicked(boolean doDeal, String content);
    }

}
