/*
 * Keeps comment like flags in the private "likes" preferences, one boolean per user and comment,
 * under the key userId,commentId; user 42 liking comment 7 stores "42,7" as true.
 */
package com.mirotra.android.mnews.v22.me.comment;

import android.content.Context;
import android.content.SharedPreferences;

import com.mirotra.android.account.AccountManager;

public class CommentsLikeManager {
    private SharedPreferences sharedPreferences;
    /**
     * Read once at construction and stays 0 when no one is logged in, so logged-out likes share
     * one set of keys.
     */
    private long userId = 0L;

    public CommentsLikeManager(Context context) {
        sharedPreferences = context.getSharedPreferences("likes", Context.MODE_PRIVATE);
        AccountManager accountManager = AccountManager.getInstance();
        if (accountManager.isLogined()) {
            userId = accountManager.getUserInfo().getData().getUserId();
        }
    }

    public boolean isLiked(long commentId) {
        return sharedPreferences.getBoolean(userId + "," + commentId, false);
    }

    public void like(long commentId, boolean like) {
        sharedPreferences.edit().putBoolean(userId + "," + commentId, like).apply();
    }
}
