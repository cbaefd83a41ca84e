/*
 * Event carrying the ordinal of the new ThemeConfigTag: 0 for day, 1 for night.
 */
package com.mirotra.android.appconfig;

public class ThemeChangedEvent {
    private int currThemeIndex;

    public ThemeChangedEvent() {
    }

    public ThemeChangedEvent(int theme) {
        this.currThemeIndex = theme;
    }

    public int getCurrTheme() {
        return currThemeIndex;
    }
}
