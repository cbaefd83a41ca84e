package com.mirotra.android.mnews.ui.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.mirotra.android.core.uibase.ITerminalFragment;

/**
 * Terms page opened from About: shows the policy.html page bundled in the app's assets.
 */
public class PolicyFragment extends ITerminalFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        WebView webView = new WebView(getActivity());
        webView.loadUrl("file:///android_asset/policy.html");
        return webView;
    }

    /**
     * The page has no menu, so there is no right button to handle.
     */
    @Override
    public void onRightBtnClicked() {
    }
}
