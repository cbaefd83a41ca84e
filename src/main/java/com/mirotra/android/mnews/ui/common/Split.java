package com.mirotra.android.mnews.ui.common;

import android.view.View;

/**
 * Split接口描述可以被分栏操控的View对象 <br>
 * 被分栏操作的View必须实现这个接口，通过这个接口获取在分栏过程中必须的参数和接口方法
 */
public interface Split {

    /**
     * @return 唯一标示符，可以理解为分栏View的内容ID，标识这个分栏View显示的内容
     */
    public String getIdString();

    /**
     * @return 分栏操作接口对象
     * @see SplitFunctions
     */
    public SplitFunctions getSplitFuctions();

    /**
     * @return 当作View被初始化分栏操作过程中返回对应的View对象
     */
    public View getSplitView();

    /**
     * @return 返回描述分栏属性对象
     * @see SplitViewAttrs
     */
    public SplitViewAttrs getSplitAttrs();
}
