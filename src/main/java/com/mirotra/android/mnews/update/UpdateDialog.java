/*
 * Shows an update prompt from the dialog_update layout, which is inflated in the constructor so
 * the setters can find their views. Each setter looks up its view by id, sets the image, text or
 * click listener, and returns the dialog so calls can be chained.
 */
package com.mirotra.android.mnews.update;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirotra.android.mnews.R;

public class UpdateDialog extends Dialog {

    public UpdateDialog(Context context, int themeResId) {
        super(context, themeResId);
        setContentView(R.layout.dialog_update);
        findViewById(R.id.update_img);
    }

    public UpdateDialog setImage(@DrawableRes int icon) {
        ImageView view = (ImageView) findViewById(R.id.update_img);
        view.setImageResource(icon);
        return this;
    }

    public UpdateDialog setUpdateTitle(@StringRes int title) {
        TextView tv = (TextView) findViewById(R.id.update_title);
        tv.setText(title);
        return this;
    }

    public UpdateDialog setUpdateSubtitle(@StringRes int sub) {
        TextView tv = (TextView) findViewById(R.id.update_subtitle);
        tv.setText(sub);
        return this;
    }

    public UpdateDialog setOnUpdateClickListener(View.OnClickListener onClickListener) {
        // The listener goes on the update button only; closing the dialog is up to the listener.
        View view = findViewById(R.id.update_btn);
        view.setOnClickListener(onClickListener);
        return this;
    }

}
