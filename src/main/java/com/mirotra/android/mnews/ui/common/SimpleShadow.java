/*
 * Holds a layered shadow as parallel arrays of widths and colors, one entry per layer, built only
 * through create(), which requires two non-empty arrays of equal length.
 */
package com.mirotra.android.mnews.ui.common;

/**
 * 简单阴影类，用于描述阴影的设置信息
 */
public class SimpleShadow {

    // 默认阴影效果
    public static SimpleShadow sDefaultSimpleShadow = create(new int[]{
            1
    }, new int[]{
            SplitViewAttrs.sDefaultShadowColor
    });

    public int[] mWidths;

    public int[] mColors;

    private SimpleShadow(int[] widths, int[] colors) {
        mColors = colors;
        mWidths = widths;
    }

    /**
     * 创建一个SimpleShadow类，构建每层阴影的宽度和颜色设置参数，两个参数中描述的阴影层数必须要相等
     *
     * @param widths 阴影的宽度设置
     * @param colors 阴影的颜色设置
     * @return 参数不合法时返回null
     */
    public static SimpleShadow create(int[] widths, int[] colors) {
        // 判断传入的两个参数是否合法
        if (widths != null && colors != null && widths.length != 0
                && colors.length != 0 && widths.length == colors.length) {
            // The arrays are stored as passed, so later changes by the caller show up in this
            // shadow.
            return new SimpleShadow(widths, colors);
        }
        return null;
    }

}
