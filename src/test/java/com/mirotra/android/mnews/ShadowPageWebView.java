package com.mirotra.android.mnews;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * The launcher's WebView, standing in for the renderer that Robolectric's WebView lacks (it stays 0x0 and
 * refuses touches): it is as tall as its page's text lines (WebPages), takes its place in the layout, lays
 * out again when given a page, and takes a finger's touches as a real WebView does, so that a page's touch
 * listener (a story's swipe) sees them. Each load (a page from the app's assets or the stub server, data given,
 * a reload) reports its start and finish to the page's clients as a renderer does.
 */
@Implements(WebView.class)
public class ShadowPageWebView extends ShadowWebView {

    @RealObject
    private WebView web;

    public ShadowPageWebView() {
        performSuccessfulPageLoadClientCallbacks();
    }

    @Implementation
    protected void onMeasure(int widthSpec, int heightSpec) {
        int height = (int) (WebPages.texts(web).size() * 24 * web.getResources().getDisplayMetrics().density);
        reflector(ViewReflector.class, web).setMeasuredDimension(View.getDefaultSize(0, widthSpec), View.resolveSize(height, heightSpec));
    }

    @Implementation
    protected boolean setFrame(int left, int top, int right, int bottom) {
        return reflector(ViewReflector.class, web).setFrame(left, top, right, bottom);
    }

    @Implementation(methodName = "onTouchEvent")
    protected boolean takeTouch(MotionEvent event) {
        return true;
    }

    @Override
    @Implementation
    protected void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
        super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
        web.requestLayout();
    }

    @Override
    @Implementation
    protected void reload() {
        super.reload();
        reflector(Loads.class, this).performPageLoadType(getUrl());
    }

    @ForType(ShadowWebView.class)
    interface Loads {
        void performPageLoadType(String url);
    }

    @ForType(View.class)
    interface ViewReflector {
        void setMeasuredDimension(int width, int height);

        @Direct
        boolean setFrame(int left, int top, int right, int bottom);
    }
}
