/*
 * Keys for the extension helper map; its single constant names the theme helper.
 */
package com.mirotra.android.core.uibase;

public enum ExtHelpersKey {
    EXT_HELPER_KEY_THEME;

    ExtHelpersKey() {
    }
}
