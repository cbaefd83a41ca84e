/*
 * Accumulates JSON objects into a single JSON array string stored under the "cache" key of the
 * private "aacache" preferences file, and can read it back or wipe it.
 */
package com.mirotra.android.framework;

import android.content.Context;
import android.content.SharedPreferences;

import csu.org.dependency.volley.DefaultApplication;

import org.json.JSONObject;

public class AdActivityCache {
    private static SharedPreferences getSP() {
        return DefaultApplication.getInstance().getSharedPreferences("aacache", Context.MODE_PRIVATE);
    }

    public static void clear() {
        getSP().edit().clear().apply();
    }

    public static void push(JSONObject object) {
        SharedPreferences sp = getSP();

        String existance = get();
        if (existance.isEmpty()) {
            existance = "[" + object.toString() + "]";
        } else {
            // Splices by text: it drops the closing bracket and appends, so "[{a}]" becomes
            // "[{a},{b}]". The stored value must therefore end with "]".
            existance = existance.substring(0, existance.length() - 1) + "," + object.toString() + "]";
        }
        sp.edit().putString("cache", existance).apply();
    }

    public static String get() {
        return getSP().getString("cache", "");
    }
}
