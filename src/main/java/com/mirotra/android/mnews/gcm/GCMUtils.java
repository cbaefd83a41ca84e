/*
 * Starts RegistrationIntentService through an explicit intent, needing only a caller's Context.
 */
package com.mirotra.android.mnews.gcm;

import android.content.Context;
import android.content.Intent;

import com.mirotra.android.mnews.gcm.update.RegistrationIntentService;

public class GCMUtils {

    public static void startGCMService(Context context) {
        Intent intent = new Intent(context, RegistrationIntentService.class);
        context.startService(intent);
    }
}
