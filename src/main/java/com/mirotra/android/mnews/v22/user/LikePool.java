/*
 * Lazily creates one shared LikePool on the first getInstance call and returns it thereafter.
 */
package com.mirotra.android.mnews.v22.user;

public class LikePool {

    private LikePool() {
    }

    private static LikePool instance;

    public static LikePool getInstance() {
        if (instance == null) {
            instance = new LikePool();
        }
        return instance;
    }

}
