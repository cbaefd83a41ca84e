/*
 * Declares a single callback that switches an implementer's night mode.
 */
package com.mirotra.android.mnews.ui.news;

public interface INightMode {

	public abstract void setNightMode(boolean isNightMode);

}
