/*
 * Shows the about screen: it fills the description text and a locale-specific image, opens the
 * policy page when the terms button is tapped, and copies the email address to the clipboard on a
 * long press of the email view. The activity registers itself as both the click listener and the
 * long-click listener, so the id switches in onClick and onLongClick decide which view acted.
 */
package com.mirotra.android.mnews.ui.settings;

import android.annotation.TargetApi;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mirotra.android.appconfig.AppConfigManager;
import com.mirotra.android.core.uibase.TerminalIActivity;
import com.mirotra.android.mnews.R;
import com.mirotra.android.mnews.ui.BaseGuideActivity;

public class AboutUsActivity extends BaseGuideActivity implements View.OnClickListener, View.OnLongClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_us_view);

        ImageView iv = (ImageView) findViewById(R.id.about_us_image);
        TextView content = (TextView) findViewById(R.id.app_about_us_content);
        content.setText(this.getResources().getString(R.string.app_about_us_content));
        // The image resource comes from whatever locale type AppConfigManager reports, so each app
        // locale can show its own picture.
        iv.setImageResource(AppConfigManager.getAppLocaleType().getAppImageId());
        findViewById(R.id.terms_btn).setOnClickListener(this);
        findViewById(R.id.email_btn).setOnLongClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.terms_btn:
            TerminalIActivity.show(AboutUsActivity.this, PolicyFragment.class, null);
            break;
        default:
            break;
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public boolean onLongClick(View v) {
        switch (v.getId()) {
        case R.id.email_btn:
			// The cast holds because only email_btn gets this long-click listener, and its view in
			// the layout must be a TextView.
			final TextView email = (TextView) v;
			// API 11 and later use the content ClipboardManager with ClipData; older releases fall
			// back to the text ClipboardManager. Both come from the same clipboard service name.
			if (Build.VERSION.SDK_INT >= 11) {
                android.content.ClipboardManager ccm = (ClipboardManager) this.getSystemService(Context.CLIPBOARD_SERVICE);
                ccm.setPrimaryClip(ClipData.newPlainText(null, email.getText()));
			} else {
				android.text.ClipboardManager tcm = (android.text.ClipboardManager) this.getSystemService(Context.CLIPBOARD_SERVICE);
				tcm.setText(email.getText());
			}
            Toast.makeText(this, "Email address has been copied", Toast.LENGTH_SHORT).show();
            break;
        default:
            break;
        }
        // Returning false leaves the long press unconsumed, so the framework may still deliver a
        // normal click afterwards.
        return false;
    }

}
