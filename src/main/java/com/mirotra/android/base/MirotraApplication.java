/*
 * Application subclass that, on process start, publishes itself as the static context for
 * MirotraApplication and Variables, records the main thread and a main-looper handler, then
 * initializes app config, the ActiveAndroid database, the image loader and Umeng tracking in that
 * order. Other code reads these statics, so they stay null until onCreate runs. It also hands out
 * one lazily created video cache proxy and can switch the resource locale.
 */
package com.mirotra.android.base;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.danikula.videocache.HttpProxyCacheServer;
import com.nostra13.universalimageloader.mnewsext.ImageLoaderUtils;
import com.mirotra.android.appconfig.AppConfigManager;
import com.mirotra.android.core.db.orm.ActiveAndroid;
import com.mirotra.android.mnews.R;
import com.mirotra.android.mnews.manage.NewsCategoryManager;
import com.umeng.UmengUtils;

import csu.org.dependency.volley.DefaultApplication;

import java.util.Locale;

public class MirotraApplication extends DefaultApplication {
	private final static String TAG = "Mirotra-ActiveAndroid";
	private static MirotraApplication mInstance;
	private static Application mContext;
	/**
	 * Posted to by Methods.showToast so toasts run on the main thread.
	 */
	private static Handler mApplicationHandler = null;
	/**
	 * Compared against by Methods.isUIThread.
	 */
	private static Thread mUiThread = null;

	public static synchronized MirotraApplication getInstance() {
		return mInstance;
	}

	public static Application getContext() {
		return mContext;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Log.d(TAG, "onCreate: ");
		// Set before anything else so the initializers below, and Variables.getContext, already
		// see a context.
		mInstance = this;
		mContext = this;
		Variables.isTablet = getResources().getBoolean(R.bool.isTablet);

		Variables.mContext = mContext;
		Variables.screenWidthForPortrait = mContext.getResources()
				.getDisplayMetrics().widthPixels;

		// Only filled if still null; getApplicationHandler may have created the handler earlier.
		if (mApplicationHandler == null) {
			mApplicationHandler = new Handler(Looper.getMainLooper());
		}

		if (mUiThread == null) {
			mUiThread = Thread.currentThread();
		}
		// Config, database, image loader and tracking are set up in this order after the statics
		// exist.
		AppConfigManager.init(mContext);

		ActiveAndroid.initialize(this, true);

		ImageLoaderUtils.getInstance().init(this);

		UmengUtils.openActivityDurationTrack(false);
		Log.d(TAG, "onCreate ends");
	}

	private HttpProxyCacheServer proxy;

	/**
	 * Creates one proxy per application on first use. The application context must be a
	 * MirotraApplication, or the cast throws.
	 */
	public static HttpProxyCacheServer getProxy(Context context) {
		MirotraApplication app = (MirotraApplication) context
				.getApplicationContext();
		return app.proxy == null ? (app.proxy = app.newProxy()) : app.proxy;
	}

	private HttpProxyCacheServer newProxy() {
		return new HttpProxyCacheServer(this);
	}

	@Override
	public void onLowMemory() {
		Log.v(TAG, "onLowMemory()");
		super.onLowMemory();
	}

	@Override
	public void onTerminate() {
		Log.v(TAG, "onTerminate()");
		super.onTerminate();
	}

	/**
	 * Creates the handler lazily so a caller running before onCreate still gets one bound to the
	 * main looper.
	 */
	public static Handler getApplicationHandler() {
		if (mApplicationHandler == null) {
			mApplicationHandler = new Handler(Looper.getMainLooper());
		}
		return mApplicationHandler;
	}

	/**
	 * Uses the current news category as the language code.
	 */
	public void updateLanguage() {
		String lang = NewsCategoryManager.getInstance(getContext())
				.getCurrentCategory();
		updateLanguage(lang);
	}

	public void updateLanguage(String lang) {
		// Replaces every "my" with "ms", so "my" becomes "ms"; lang must be non-null, and an empty
		// value falls back to the default locale.
		String language = lang.replace("my", "ms");
		Configuration config = new Configuration();
		if (!TextUtils.isEmpty(language)) {
			config.locale = new Locale(language);
		} else {
			config.locale = Locale.getDefault();
		}
		// Null metrics keep the current display metrics, so only the locale of this application's
		// resources changes.
		getResources().updateConfiguration(config, null);
	}

	public static Thread getUIThread() {
		return mUiThread;
	}
}
