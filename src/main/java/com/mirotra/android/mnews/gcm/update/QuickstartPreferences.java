/*
 * Holds two string key constants, for registration completion and token-sent state.
 */
package com.mirotra.android.mnews.gcm.update;

public class QuickstartPreferences {

    public static final String REGISTRATION_COMPLETE = "registrationComplete";
    public static final String SENT_TOKEN_TO_SERVER = "sentTokenToServer";

}
