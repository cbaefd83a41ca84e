/*
 * Terminal activity whose only member launches a fragment in it through a WrapIntent, and does
 * nothing when the context or fragment class is null.
 */
package com.mirotra.android.core.uibase;

import android.content.Context;
import android.os.Bundle;

public class FullScreenTerminalActivity extends TerminalIActivity{
    public static void show(Context context, Class<?> fragmentClass, Bundle args) {
        if(context != null && fragmentClass != null) {
            WrapIntent wrapIntent = new WrapIntent(context, fragmentClass, args, FullScreenTerminalActivity.class);
            wrapIntent.show();
        }
    }
}
