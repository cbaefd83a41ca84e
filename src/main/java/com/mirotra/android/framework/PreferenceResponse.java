/*
 * Plain data holder for a user preference reply: ids, a status code with its message, and the list
 * of preferences.
 */
package com.mirotra.android.framework;

import com.mirotra.android.mnews.models.UserPreference;

import java.util.ArrayList;

public class PreferenceResponse {
    public int userId;
    public String deviceId;
    public int status;
    public String statusMassage;
    public ArrayList<UserPreference> userPreferences;
}
