/*
 * Shows the start page, picking the logo from the global-build flag or the locale. For channels
 * other than "GP" and "mygp" it also asks the launcher for a home-screen shortcut. The start
 * button leads to the channel guide for the Thai locale and to the language guide otherwise.
 */
package com.mirotra.android.mnews.ui.login;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.mirotra.android.base.MirotraApplication;
import com.mirotra.android.mnews.R;
import com.mirotra.android.mnews.ui.BaseGuideActivity;
import com.mirotra.android.mnews.ui.SplashScreen;
import com.mirotra.android.mnews.ui.news.utils.Utils;

public class StartActivity extends BaseGuideActivity {

    private static final String TAG = "WTFstart";

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG,"onCreate: " + (savedInstanceState == null));
        setContentView(R.layout.start_page_layout);
        ImageView iv = (ImageView)findViewById(R.id.start_icon);
        // The global-build check wins over the locale. On a non-global build with a locale other
        // than my, in or th, the image view keeps whatever the layout gives it.
        if(Utils.isGlobal()){
            iv.setImageResource(R.drawable.icon_global_large);
        }else{
            String  locale = Utils.getLocale();
            if("my".equals(locale)){
                iv.setImageResource(R.drawable.icon);
            }else if ("in".equals(locale)){
                iv.setImageResource(R.drawable.ic_logo_05);
            }else if("th".equals(locale)) {
                iv.setImageResource(R.drawable.ic_launcher_thai);
            }
        }

        String channel = Utils.getChannelName();
        // The match is exact and case-sensitive, so only these two spellings skip the shortcut
        // request.
        if(!channel.equals("GP") && !channel.equals("mygp")){
            createShortCut();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d(TAG,"onDestroy: ");
    }

    private void createShortCut(){
        // The shortcut is requested through the launcher's install-shortcut broadcast rather than
        // any API call. The extras carry the app label, the app icon and the intent to open.
        Intent shortcutintent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");

        ApplicationInfo applicationInfo = getApplicationInfo();
        CharSequence name = getPackageManager().getApplicationLabel(applicationInfo);
        shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);
        // False asks the launcher not to add a second shortcut when one with this name already
        // exists.
        shortcutintent.putExtra("duplicate", false);

        Parcelable iconRes = Intent.ShortcutIconResource.fromContext(
                this, applicationInfo.icon);
        shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconRes);

        // Tapping the shortcut opens SplashScreen, not this activity.
        Intent intent = new Intent(MirotraApplication.getContext(), SplashScreen.class);
        shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);
        MirotraApplication.getContext().sendBroadcast(shortcutintent);
    }

    /**
     * Takes a View so it can serve as a click handler. Both branches finish this activity, so Back
     * does not return to the start page. The Thai path also marks the channel guide as needing
     * login and opens it without an animation.
     */
    public void start(View view) {
        if ("th".equals(Utils.getLocale())){
            Intent intent = new Intent(this,ChannelGuideActivity.class);
            intent.putExtra("require.login",true);
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivity(  intent);
            finish();
        } else {
            startActivity(new Intent(this,LanguageGuideActivity.class));
            finish();
        }
    }

}
