/*
 * Keeps two counters, reads and favourites, in a private SharedPreferences file, and each returns
 * 0 until first set. The add methods read the current value, add one and write it back through
 * apply, which saves asynchronously.
 */
package com.mirotra.android.mnews.v22.me;

import android.content.Context;
import android.content.SharedPreferences;

public class MyProfile {
    private SharedPreferences sf;

    public MyProfile(Context context) {
        sf = context.getSharedPreferences("MyProfile", Context.MODE_PRIVATE);
    }

    public int getReadCount() {
        return sf.getInt("readCount", 0);
    }

    public void addReadCount() {
        int readCount = getReadCount();
        setReadCount(readCount + 1);
    }

    public void setReadCount(int count) {
        sf.edit().putInt("readCount", count).apply();
    }

    public int getFavCount() {
        return sf.getInt("favCount", 0);
    }

    public void addFavCount() {
        int favCount = getFavCount();
        setFavCount(favCount + 1);
    }

    public void setFavCount(int count) {
        sf.edit().putInt("favCount", count).apply();
    }

}
