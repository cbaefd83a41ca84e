/*
 * Same fragment host as TerminalIActivity, launched through WrapIntent with this class as the
 * target; onCreate only defers to the parent.
 */
package com.mirotra.android.core.uibase;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.util.Pair;
import android.view.View;

public class TranslucentTerminalActivity extends TerminalIActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public static void show(Context context, Class<?> cls, Bundle bundle) {
        show(context, cls, bundle, (Pair<View, String>[]) null);
    }

    @SuppressWarnings("unchecked")
    public static void show(Context context, Class<?> cls, Bundle bundle, Pair<View, String>[] sharedElementPairs) {
        if (context != null && cls != null) {
            // Without shared-element pairs this is a plain launch; with them, context must be an
            // Activity for the scene transition.
            WrapIntent wrapIntent = new WrapIntent(context, cls, bundle, TranslucentTerminalActivity.class);
            if (sharedElementPairs == null) {
                wrapIntent.show();
            } else {
                wrapIntent.show(sharedElementPairs);
            }
        }
    }

}
