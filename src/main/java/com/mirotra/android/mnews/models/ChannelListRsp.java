package com.mirotra.android.mnews.models;

import com.tools.obfuscate.IObfuscateKeepAll;

import java.util.List;

/**
 * Channels of every language; getData returns null when none were sent.
 */
public class ChannelListRsp implements IObfuscateKeepAll {

    private List<ChannelItem> data;

    public List<ChannelItem> getData() {
        return data;
    }
}
