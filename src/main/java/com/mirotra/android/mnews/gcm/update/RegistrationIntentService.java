package com.mirotra.android.mnews.gcm.update;

import android.app.IntentService;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;

/**
 * Fetches the push token once at start-up and records in the default preferences whether the app
 * has one (QuickstartPreferences.SENT_TOKEN_TO_SERVER).
 */
public class RegistrationIntentService extends IntentService {

    private static final String TAG = "RegIntentService";

    public RegistrationIntentService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String token = FirebaseInstanceId.getInstance().getToken();
        // Only the presence of the token is logged, never its value.
        Log.d(TAG, "Token: " + (token != null ? "received" : "null"));
        PreferenceManager.getDefaultSharedPreferences(this).edit()
                .putBoolean(QuickstartPreferences.SENT_TOKEN_TO_SERVER, token != null).apply();
    }
}
