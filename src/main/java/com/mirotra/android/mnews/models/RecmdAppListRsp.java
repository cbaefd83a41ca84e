package com.mirotra.android.mnews.models;

import com.tools.obfuscate.IObfuscateKeepAll;

import java.util.List;

/**
 * One page of recommended apps; hasMore tells whether another page follows.
 */
public class RecmdAppListRsp implements IObfuscateKeepAll {

    private List<RecmdAppItem> data;

    private boolean hasMore;

    public List<RecmdAppItem> getData() {
        return data;
    }

    public boolean isHasMore() {
        return hasMore;
    }
}
