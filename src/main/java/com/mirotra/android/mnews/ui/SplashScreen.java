/*
 * Starts the app through the inherited welcome screen, logs a launch event and sends two
 * asynchronous requests. Their JSON replies set ad options in SettingManager: "channel" picks the
 * ad agent and "appAds" switches the home ad. If parsing fails, only the stack trace is printed
 * and the setting keeps its previous value. preCheckVideoAds preloads an in-stream video ad and
 * records whether it loaded in the video-ad-enabled setting.
 */
package com.mirotra.android.mnews.ui;

import android.os.Bundle;
import android.util.Log;

import com.android.volley.Response;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AdSize;
import com.facebook.ads.InstreamVideoAdListener;
import com.facebook.ads.InstreamVideoAdView;
import com.mirotra.android.framework.MASProvider;
import com.mirotra.android.framework.SettingManager;
import com.mirotra.android.mnews.ui.ads.AdsManager;
import com.mirotra.android.mnews.ui.login.WelcomeScreen;
import com.umeng.UmengHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashScreen extends WelcomeScreen {

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UmengHelper.reportUmengStatistic("Launch");
        checkAdChannel();
        checkAdWall();
    }

    private void checkAdWall() {
        MASProvider.getAdWall(new Response.Listener<String>() {
            @Override public void onResponse(String s) {
                try {
                    JSONObject json = new JSONObject(s);
                    int isOpen = json.getInt("appAds");
                    // Only the value 1 turns the home ad on: {"appAds":1} enables it and any other
                    // integer disables it. A missing key throws and is caught above.
                    SettingManager.getInstance().setNewsHomeAd(isOpen == 1);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void checkAdChannel() {
        MASProvider.getAdChannel(new Response.Listener<String>() {
            @Override public void onResponse(String s) {
                try {
                    JSONObject json = new JSONObject(s);
                    // A missing or non-integer "channel" throws JSONException, so the ad agent
                    // setting is left as it was.
                    int channel = json.getInt("channel");
                    SettingManager.getInstance().setAdAgent(channel);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void preCheckVideoAds() {
        AdSettings.addTestDevice("YOUR_TEST_DEVICE_HASH");
        // The placement id comes from AdsManager using index 1.
        String videoAdPlacementID = AdsManager.getReplacementId(this, 1);
        // Instantiate an InstreamVideoAdView view
        InstreamVideoAdView adView = new InstreamVideoAdView(this, videoAdPlacementID, AdSize.fromWidthAndHeight(200, 200));
        InstreamVideoAdListener listener = new InstreamVideoAdListener() {
            @Override public void onAdLoaded(Ad ad) {
                Log.d("VideoAdPreload", "onAdLoaded: ");
                UmengHelper.reportUmengStatistic("VideoAds", "stauts", "loaded!!");
                // A successful preload enables video ads and a load error disables them, so the
                // setting reflects the latest attempt.
                SettingManager.getInstance().setVideoAdEnable(true);
            }

            @Override public void onError(Ad ad, AdError adError) {
                UmengHelper.reportUmengStatistic("VideoAds", "status", adError.getErrorMessage());
                Log.d("VideoAdPreload", "onError: " + adError.getErrorMessage());
                SettingManager.getInstance().setVideoAdEnable(false);
            }

            @Override public void onAdClicked(Ad ad) {

            }

            @Override public void onAdVideoComplete(Ad ad) {

            }
        };
        adView.setAdListener(listener);
        adView.loadAd();
    }
}
