/*
 * Defines a title bar built from left, middle and right views inside a container, with day and
 * night background colors and callbacks before and after the bar is inflated.
 */
package com.mirotra.android.core.uibase.customView;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * 用于定义一个标题栏
 */
public interface ITitleBar {

    int getTitleBarNightBgColor();

    int getTitleBarBgColor();

    /**
     * 在inflater 标题栏前调用此方法
     */
    void preTitleBar(ViewGroup titleBarContainer);

    /**
     * 在inflater 标题栏后调用此方法
     */
    void postTitleBar(ViewGroup titleBarContainer);

    View getLeftView(Context context, ViewGroup titleBarContainer);

    View getRightView(Context context, ViewGroup titleBarContainer);

    View getMiddleView(Context context, ViewGroup titleBarContainer);
}
