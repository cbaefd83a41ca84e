/*
 * Shows a web page in a full-size WebView created in code, with a progress dialog while pages
 * load. onCreateView reads the URL and news item from the arguments, configures the view, then
 * loads the URL unless gotoGp hands it to an external app. The WebViewClient loads every followed
 * link itself and tracks redirects, so the dialog is hidden only when the final page finishes. The
 * static show methods fill the argument bundle and open the fragment through TerminalIActivity.
 */
package com.mirotra.android.mnews.ui.web;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.mirotra.android.core.uibase.BaseExtFragment;
import com.mirotra.android.core.uibase.TerminalIActivity;
import com.mirotra.android.core.uibase.swipe.ISwipe;
import com.mirotra.android.mnews.R;
import com.mirotra.android.mnews.models.NewsItem;
import com.mirotra.android.mnews.v22.news.entity.INewsItem;

import im.delight.android.webview.AdvancedWebView;

public class WebFragment extends BaseExtFragment implements ISwipe {
	public static final String WEB_URL = "web_url";
	public static final String VALUE_NEWS = "news";
	private WebView webview;

	private NewsItem newsItem;

	private boolean isDetached = false;
	@Override
	public void onDetach() {
		super.onDetach();
		isDetached = true;
	}

	private String url;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The arguments are read before the view is built because loadWebPage needs url.
		Bundle args = getArguments();
		getArgs(args);
		initWebview();
		loadWebPage();
		return webview;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (webview != null) {
			// pauseTimers affects every WebView in the process, which is why initWebview calls
			// resumeTimers for each new view.
			webview.pauseTimers();
			webview.removeAllViews();
			webview.destroy();
		}
	}

	@Override
	public boolean onBackPressedSupport() {
		boolean ret;
		// Back first steps through the page history and only leaves the fragment when there is no
		// page to go back to.
		if (webview.canGoBack()) {
			webview.goBack();
			ret = true;
		} else {
			ret = super.onBackPressedSupport();
		}
		return ret;
	}

	private void getArgs(Bundle args) {
		if (args != null) {
			url = args.getString(WEB_URL);
			newsItem = (NewsItem) args.getSerializable(VALUE_NEWS);
		}
		// A missing or empty URL shows an error toast; onCreateView goes on to build and load the
		// view regardless.
		if (TextUtils.isEmpty(url)) {
			Toast.makeText(getActivity(), R.string.web_url_error,
					Toast.LENGTH_SHORT).show();
		}
	}

	private void initWebview() {
		webview = new AdvancedWebView(getActivity());
		webview.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		WebSettings ws = webview.getSettings();
		webview.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		// Timers may have been paused process-wide by an earlier instance's onDestroy, so they are
		// resumed here.
		webview.resumeTimers();
		ws.setJavaScriptEnabled(true);
		ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		ws.setLoadsImagesAutomatically(true);
		ws.setDomStorageEnabled(true);
		ws.setBuiltInZoomControls(false);
		ws.setJavaScriptCanOpenWindowsAutomatically(true);
		webview.setWebViewClient(new WebViewClient() {
			// loadingFinished starts true and redirect false. Example: page A starts, so
			// loadingFinished becomes false; before A finishes, a link to B is followed, setting
			// redirect. A's onPageFinished then keeps the dialog and clears redirect, and B's
			// finish sets loadingFinished and dismisses the dialog.
			boolean loadingFinished = true;
			boolean redirect = false;

			@Override
			public boolean shouldOverrideUrlLoading(WebView view,
					String urlNewString) {
				if (!loadingFinished) {
					redirect = true;
				}
				log("load: " + urlNewString);
				if (!gotoGp(urlNewString)) {
					loadingFinished = false;
					view.loadUrl(urlNewString);
				}
				// Returning true after the manual loadUrl stops the WebView from also loading the
				// link itself; links that gotoGp hands off are not loaded at all.
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url,
					Bitmap facIcon) {
				loadingFinished = false;
				showProgressDialog();
			}

			@Override
			public void onPageFinished(WebView view, String url) {

				if (!redirect) {
					loadingFinished = true;
				}
				log("finish: " + url);
				if (loadingFinished && !redirect) {
					dismissProgressDialog();
				} else {
					redirect = false;
				}
			}

			// Both error callbacks, the older form and the request-based one, only log; the
			// progress dialog is still hidden through onPageFinished.
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				log("error:" + description + ", " + failingUrl);
			}

			@Override
			public void onReceivedError(WebView view,
					WebResourceRequest request, WebResourceError error) {
				super.onReceivedError(view, request, error);
				log("error:" + error.toString());
			}
		});
	}

	// Opens store and shop links in an external app and closes this screen.
	private boolean gotoGp(String url) {
		boolean ret = false;
		if (!TextUtils.isEmpty(url)) {
			String scheme = Uri.parse(url).getScheme();
			if (scheme != null) {
				scheme = scheme.toLowerCase();
			}
			if ("market".equals(scheme)
				|| url.contains("play.google.com/store/apps/details?id=")
                || url.contains("lazada.com")
                || url.contains("agoda.com")) {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// If no app can open the link, true is still returned without finishing, so
				// callers skip loading it and the screen stays open.
				try {
					getActivity().startActivity(intent);
				} catch (ActivityNotFoundException e) {
					return true;
				}
				getActivity().finish();
				ret = true;
			}
		}
		return ret;
	}

	protected void loadWebPage() {
		if (!gotoGp(url)) {
			log("start loading: " + url);
			webview.loadUrl(url);
			showProgressDialog();
		}
	}

	protected boolean isOverrideUrlLoading(String url) {
		return false;
	}

	protected void onPageLoadStart() {

	}

	protected void onPageLoadComplete() {
		dismissProgressDialog();
	}

	protected void onPageLoadError() {
		dismissProgressDialog();
	}

	public static void show(Context context, NewsItem item, Bundle bundle) {
        // Type 4 takes getUrl and type 3 takes getVideoUrl; any other type puts no WEB_URL, so
        // getArgs shows the error toast. The bundle must not be null.
        if (item.getType() == 4) {
            bundle.putString(WEB_URL, item.getUrl());
        } else if (item.getType() == 3) {
            bundle.putString(WEB_URL, item.getVideoUrl());
        }
		bundle.putSerializable(WebFragment.VALUE_NEWS, item);
		TerminalIActivity.show(context, WebFragment.class, bundle);
	}

	public static void show(Context context, NewsItem item) {
		WebFragment.show(context, item, new Bundle());
	}

	/**
	 * Opens a bare URL with no news item, so getNewsItem returns null for that screen.
	 */
	public static void show(Context context, String url) {
		Bundle bundle = new Bundle();
		bundle.putString(WebFragment.WEB_URL, url);
		TerminalIActivity.show(context, WebFragment.class, bundle);
	}

	@Override
	public INewsItem getNewsItem() {
		return newsItem;
	}

	@Override
	protected boolean isNeedMornitorThemeState() {
		return false;
	}

	@Override
	public View getScroller() {
		return webview;
	}

	@Override
	public int getMenuId() {
		return R.menu.web;
	}

	@Override
	public void onRightBtnClicked() {
		// Reloading also shows the progress dialog right away, before the page starts.
		webview.reload();
		showProgressDialog();
	}
}
