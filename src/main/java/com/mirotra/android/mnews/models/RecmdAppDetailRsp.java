/*
 * A response wrapper that holds one RecmdAppItem in data, reached through a getter and a setter.
 */
package com.mirotra.android.mnews.models;

import com.tools.obfuscate.IObfuscateKeepAll;

public class RecmdAppDetailRsp implements IObfuscateKeepAll {
    private RecmdAppItem data;

    public RecmdAppItem getData() {
        return data;
    }

    public void setData(RecmdAppItem data) {
        this.data = data;
    }
}
