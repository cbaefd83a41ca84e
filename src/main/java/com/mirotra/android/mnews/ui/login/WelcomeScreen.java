/*
 * Splash screen. If the homepage is still alive and the launch did not come from a push, it
 * forwards at once. Otherwise it shows a welcome image, starts background fetches and runs a
 * two-second skip countdown on its own thread. When the countdown ends, tickFinish either shows a
 * loaded native ad once and restarts the countdown, or launches the next screen: the pushed news
 * item, StartActivity, or the homepage. The countdown thread, UI clicks and ad callbacks all share
 * the flags held in the fields. The welcome image shown comes from settings saved by an earlier
 * launch's checkLoadingPage.
 */
package com.mirotra.android.mnews.ui.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ads.ThirdPartyAdsAgent;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.mirotra.android.base.Methods;
import com.mirotra.android.base.Variables;
import com.mirotra.android.core.img.recycling.view.AutoAttachRecyclingImageView;
import com.mirotra.android.framework.MASProvider;
import com.mirotra.android.framework.SettingManager;
import com.mirotra.android.mnews.R;
import com.mirotra.android.mnews.models.NewsItem;
import com.mirotra.android.mnews.ui.BaseGuideActivity;
import com.mirotra.android.mnews.ui.ads.AbsAdsAgent;
import com.mirotra.android.mnews.ui.ads.AdsManager;
import com.mirotra.android.mnews.ui.news.utils.NewsHelper;
import com.mirotra.android.mnews.ui.news.utils.Utils;
import com.mirotra.android.mnews.ui.web.WebFragment;
import com.mirotra.android.mnews.update.ISplash;
import com.mirotra.android.mnews.update.SplashVersionChecker;
import com.mirotra.android.mnews.v22.home.HomepageActivity;
import com.mirotra.android.network.INetRequest;
import com.mirotra.android.network.INetResponse;
import com.mirotra.android.network.json.JsonObject;
import com.mirotra.android.network.json.JsonValue;
import com.mirotra.android.utils.DeviceInfoUitls;

import java.util.concurrent.TimeUnit;

/**
 * The ISplash methods below let any holder of this screen pause and resume the countdown.
 */
public class  WelcomeScreen extends BaseGuideActivity implements ISplash {

	private static final String TAG = "WelcomeScreen";
	
	/**
	 * Set when the user opens the welcome link or clicks the ad. It stops tickFinish from leaving,
	 * and onResume clears it and then finishes.
	 */
	private boolean needPause = false;
	private boolean adLoaded = false;
    /**
     * Seconds left on the countdown. The skip tap sets it to -1, and restartCountDown resets it to
     * 2.
     */
    private long showWelcomeTime = 2;
    private ViewGroup nativeAdView;
	/**
	 * Ensures the native ad is shown at most once.
	 */
	private boolean mobHasDisplayed = false;
	private boolean stopCountDown = false;

    TextView txtVTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.v(TAG, "onCreate()");
    	Variables.finishAllActivityExcept(this);
    	
        super.onCreate(savedInstanceState);
		// A push extra always forces the full splash, even when the homepage is alive.
		if (SettingManager.getInstance().isHomepageAlive() && !hasPush()) {
			launch();
			finish();
		} else {
			// Order matters. initView must come before onWelcomeEnd, because the countdown thread
			// writes to txtVTime. It must also come before preloadAd, whose listener uses
			// nativeAdView.
			initAds();
			initView();
			checkGifAd();
			checkLoadingPage();
			loadChannelFromServer();
			onWelcomeEnd();
			DeviceInfoUitls.sendActivateInfo();
			preloadAd();
			loadUserPreference();
			checkNewVersion();
		}
    }

	private void checkNewVersion() {
		new SplashVersionChecker(this)
				.setIcon(R.drawable.ic_notification_white)
				.setTitle(R.string.update_title)
				.setSubtitle(R.string.update_text)
				.execute();
	}

	private void loadUserPreference() {
		SettingManager sm = SettingManager.getInstance();
		long lastTime = sm.getLastUPdateTime();
		long currentTIme = System.currentTimeMillis();
		// toDays truncates the gap. 23 hours gives 0, so nothing is fetched; 25 hours gives 1, so
		// preferences are fetched.
		if (TimeUnit.MILLISECONDS.toDays(currentTIme- lastTime)>=1) {
			MASProvider.getUserPreferences();
		}
	}

	private boolean hasPush() {
		Intent receiveIntent = getIntent();
		Bundle data = receiveIntent.getExtras();
		// A launch counts as a push only when the serializable "news_item" extra is present.
		return data!=null&&data.getSerializable("news_item")!=null;
	}

	private void loadChannelFromServer() {
    	new ChannelLoader().load(this);
	}

	private void initAds(){
		AdsManager.getInstace().updateAds();
	}

    private void initView(){
        setContentView(R.layout.welcome_screen_layout);
        nativeAdView = (ViewGroup)findViewById(R.id.welcome_ad_group);
        AutoAttachRecyclingImageView welcomeIamge = (AutoAttachRecyclingImageView)findViewById(R.id.welcome_image);
        TextView tv = (TextView)findViewById(R.id.tv_bid_price_introduce);
        ImageView iv = (ImageView) findViewById(R.id.welcome_icon);

        txtVTime = (TextView) findViewById(R.id.txtVTime);
        txtVTime.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // -1 fails the loop's zero check. After the current sleep the thread decrements to
                // -2, leaves the loop and calls tickFinish, so skipping takes up to one second.
                showWelcomeTime = -1;
            }
        } );
        if (Utils.isGlobal()) {
            iv.setImageResource(R.mipmap.ic_launcher_global);
        } else {
            String locale = Utils.getLocale();
            if("th".equals(locale)){
                iv.setImageResource(R.drawable.ic_launcher_thai);
            }else{
                iv.setImageResource(R.mipmap.welcome_icon);
            }
        }
        tv.setText("- Read the world with us -");
        final String imageurl = SettingManager.getInstance().getWelcomeImageURLString();
        final String link = SettingManager.getInstance().getWelcomeImageLink();

        Log.d("welcomeimageURL","welcomeImage URL:"+imageurl);
        Log.d("welcomeimageURL","link:"+link);

        // A null URL means no earlier launch saved an image.
        if (imageurl!=null){
            GlideDrawableImageViewTarget imageViewTarget = new GlideDrawableImageViewTarget(welcomeIamge);
            Glide.with(this).load(imageurl).into(imageViewTarget);
        }
        if (link!=null&&!link.isEmpty()){
            welcomeIamge.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.d("welcomeimageURL","onClick");
                    // Keeps the countdown's end from leaving while the web page is open.
                    needPause =true;
                    WebFragment.show(WelcomeScreen.this, link);
                }
            });
        }

        // Clearing the saved values means each saved image is shown once, until checkLoadingPage
        // stores another.
        SettingManager.getInstance().setWelcomeImageLink(null);
        SettingManager.getInstance().setWelcomeImageURLString(null);
    }

    private void checkGifAd(){
    	MASProvider.getGifAd();
    }
    
    private void checkLoadingPage() {
		MASProvider.getWelcomeScreenImage(new INetResponse() {
			
			@Override
			public void response(INetRequest req, JsonValue result) {
				JsonObject obj = (JsonObject)result;
				// A null response, or an error found by Methods.CheckError, leaves the stored
				// settings unchanged.
				if(obj==null){
					return;
				}
				JsonObject map = Methods.CheckError(req, obj);
				if (map == null) {
					return;
				}
				Log.d(TAG, "welcome result: " + result.toString());
				int size = map.size();
				if(size>0){
					// The request is asynchronous, so these values reach initView on a later
					// launch and may miss this launch's preloadAd.
					int thirdPartyAds = (int) map.getNum("thirdPartyAds");
					Log.d(TAG, "thirdPartyAds:"+thirdPartyAds);
					SettingManager.getInstance().setLoadingPageAd(thirdPartyAds);
					JsonValue newsValues =map.getJsonValue("newsRecom");
					JsonObject jo = (JsonObject) newsValues;
					if(jo!=null){
						String url = jo.getString("url");
						SettingManager.getInstance().setWelcomeImageURLString(url);
						String link = jo.getString("link");
						SettingManager.getInstance().setWelcomeImageLink(link);
					}
				}
				
			}
		});
	}
    
    private void onWelcomeEnd(){
        try {
            // Any exception from starting the countdown is logged so that onCreate still
            // completes.
            restartCountDown();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

	protected boolean isOnline() {
	    ConnectivityManager cm =
	        (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo netInfo = cm.getActiveNetworkInfo();
	    if (netInfo != null && netInfo.isConnected()) {
	        return true;
	    }
	    return false;
	}

    // Counts down the skip timer on a background thread, holding while stopCountDown is set.
    public void restartCountDown() {
        // Clears any earlier pause so the new countdown is not held from the start.
        resumeCountDown();
        new Thread() {
            public void run() {
                // A normal run shows 2s, 1s and 0s, about one second apart, and then calls
                // tickFinish.
                showWelcomeTime = 2;
            while (showWelcomeTime >= 0) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Views may only be changed on the UI thread. The value is read when
                            // the Runnable runs, so the text can show a later count.
                            txtVTime.setText("  "+showWelcomeTime + "s  Skip  ");
                        }
                    });
                    // Polls every 100 ms while paused and resumes the count once resumeCountDown
                    // clears the flag.
                    while (stopCountDown) {
                        try {
                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    if (showWelcomeTime == 0L) {
                        tickFinish();
                        return;
                    }
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    showWelcomeTime--;
                }
                tickFinish();
            }
        }.start();
    }

	private boolean displayModAd() {
		boolean ret = false;
		// Returns true only on the first call after the ad image has loaded. That call starts a
		// fresh countdown, so the ad gets its own two seconds.
		if(adLoaded&&!mobHasDisplayed){
			mobHasDisplayed = true;
			restartCountDown();
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					nativeAdView.setVisibility(View.VISIBLE);
				}
			});
			ret = true;
		}
		return ret;
	}
	
	@Override
	public Activity getActivity() {
		return this;
	}
	
	@Override
	public void stopCountDown() {
		Log.d(TAG, "stop count down");
		stopCountDown = true;
	}
	
	@Override
	public void resumeCountDown() {
		Log.d(TAG, "resume count down");
		stopCountDown = false;
	}

    @Override
    protected void onResume() {
        super.onResume();
        // Coming back from the web page or an ad click, needPause is cleared so that tickFinish
        // can launch straight away.
        if(needPause){
        	needPause = false;
            tickFinish();
        }
        if(stopCountDown){
            tickFinish();
        }
    }


	private void preloadAd(){
		// The ad is loaded only when the stored loading-page ad setting is on.
		if(SettingManager.getInstance().getLoadingPageAd()){
			AbsAdsAgent adsAgent = new ThirdPartyAdsAgent(this, AdsManager.AD_TYPE_LOADING_PAGE);
			adsAgent.loadAd();
			adsAgent.setAdListener(new AbsAdsAgent.AdListener() {
				@Override
				public void onError(final AbsAdsAgent ad, String errorMsg) {
					Log.d(TAG, "on ad error:"+errorMsg);
				}

				@Override
				public void onAdLoaded(AbsAdsAgent ad) {
					TextView textView = (TextView) nativeAdView.findViewById(R.id.welcome_ad_text);
					textView.setText(ad.getAdTitle());
					AutoAttachRecyclingImageView imageView = (AutoAttachRecyclingImageView) findViewById(R.id.welcome_ad_image);
					ImageLoader.getInstance().displayImage(ad.getAdImageUrl(), imageView, new ImageLoadingListener() {
						@Override
						public void onLoadingStarted(String s, View view) {

						}

						@Override
						public void onLoadingFailed(String s, View view, FailReason failReason) {

						}

						@Override
						public void onLoadingComplete(String s, View view, Bitmap bitmap) {
							// adLoaded waits for the image rather than the ad data, so a failed
							// image load means the ad is never shown.
							adLoaded = true;
							Log.d(TAG, "ad image loaded");
						}

						@Override
						public void onLoadingCancelled(String s, View view) {

						}
					});
					ad.registerViewForInteraction(nativeAdView);
					Log.d(TAG, "ad loaded: "+ad.getAdImageUrl());
				}

				@Override
				public void onAdClicked(AbsAdsAgent ad) {
					// Stops the countdown's end from leaving while the ad's target is open;
					// onResume completes the launch.
					needPause = true;
				}
			});
		}
	}

	private void tickFinish() {
        // displayModAd runs first, so a ready ad is shown even when needPause is set. The first
        // end shows the ad; the next end launches, unless needPause is set.
        if (!displayModAd() && !needPause) {
            launch();
            finish();
        }
	}

    private void launch() {
		Intent receiveIntent = getIntent();
		Log.d("noti_received","test:"+receiveIntent.getStringExtra("test"));
		Bundle data = receiveIntent.getExtras();
		NewsItem newsItem = null;
		if(data!=null){
			// Logs each non-null extra with its runtime class.
			for(String key:data.keySet()){
				Object value = data.get(key);
				if(value==null){
					continue;
				}
				Log.d(TAG, String.format("%s %s (%s)", key,
						value.toString(), value.getClass().getName()));
			}
			newsItem = (NewsItem) data.getSerializable("news_item");
		}
		if(newsItem!=null){
			// A push launch reports its msgId and then opens the news detail instead of the normal
			// flow.
			String msgId = receiveIntent.getStringExtra("msgId");
			MASProvider.reportPushLaunched(msgId);
			NewsHelper.goToNewsDetail(this, newsItem,false,null,true);
		} else {
			normalLaunch();
		}
    }

	private void normalLaunch() {
		// If no language has been selected, the launch goes to StartActivity's onboarding.
		// Otherwise it goes to the homepage with the default animation turned off and a fade
		// transition set.
		if(!SettingManager.getInstance().getLanguageSelectBoolean()){
        	startActivity(new Intent(this, StartActivity.class));
		}else{
			Intent intent = new Intent(WelcomeScreen.this, HomepageActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			startActivity(intent);
			overridePendingTransition(R.anim.activity_switch_fade, R.anim.activity_switch_hode);
		}
	}

    public long getShowWelcomeTime() {
        return showWelcomeTime;
    }
}
