/*
 * Terminal activity whose only members are launch helpers. show wraps the fragment class and its
 * arguments in a WrapIntent that targets this class, uses the shared-element variant when elements
 * are given, and does nothing for a null context or class.
 */
package com.mirotra.android.core.uibase;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.util.Pair;
import android.view.View;

public class DarkTerminalActivity extends TerminalIActivity{
    public static void show(Context context, Class<?> fragmentClass, Bundle args) {
        show(context, fragmentClass, args, null);
    }
    public static void show(Context context, Class<?> fragmentClass, Bundle args,
                            Pair<View, String> [] sharedElements) {
        if(context != null && fragmentClass != null) {
            WrapIntent wrapIntent = new WrapIntent(context, fragmentClass, args, DarkTerminalActivity.class);
            if(sharedElements == null) {
                wrapIntent.show();
            }else {
                wrapIntent.show(sharedElements);
            }
        }
    }
}
