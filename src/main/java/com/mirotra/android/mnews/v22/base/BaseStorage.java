/*
 * Keeps a sync flag and running read, favourite and comment counts in the private "base.storage"
 * preferences file, with each count defaulting to 0. read and collect add to a count, save it with
 * apply and return the new total. reset zeroes the three counts but leaves the sync flag.
 */
package com.mirotra.android.mnews.v22.base;

import android.content.Context;
import android.content.SharedPreferences;

public class BaseStorage {
    private static final String HAS_SYNC = "has_sync";
    private SharedPreferences sp;

    public BaseStorage(Context context) {
        sp = context.getSharedPreferences("base.storage", Context.MODE_PRIVATE);
    }

    public boolean hasSync() {
        return sp.getBoolean(HAS_SYNC, false);
    }

    /**
     * Writes the flag that hasSync reads back, which is false until first set.
     */
    public void hasSynced(boolean hasSync) {
        sp.edit().putBoolean(HAS_SYNC, hasSync).apply();
    }

    public int read() {
        return read(1);
    }

    /**
     * Example: with 4 stored, read() saves and returns 5, and read(-1) would give 3.
     */
    public int read(int add) {
        int read = getReadCount() + add;
        setReadCount(read);
        return read;
    }

    public int getReadCount() {
        return sp.getInt("read", 0);
    }

    public void setReadCount(int readCount) {
        sp.edit().putInt("read", readCount).apply();
    }

    public int collect() {
        return collect(1);
    }

    public int collect(int add) {
        int fav = getFavouriteCount() + add;
        setFavouriteCount(fav);
        return fav;
    }

    public int getFavouriteCount() {
        return sp.getInt("favourite", 0);
    }

    public void setFavouriteCount(int favouriteCount) {
        sp.edit().putInt("favourite", favouriteCount).apply();
    }

    public int getCommentCount() {
        return sp.getInt("comment", 0);
    }

    public void setCommentCount(int commentCount) {
        sp.edit().putInt("comment", commentCount).apply();
    }

    public void reset() {
        setReadCount(0);
        setCommentCount(0);
        setFavouriteCount(0);
    }
}
