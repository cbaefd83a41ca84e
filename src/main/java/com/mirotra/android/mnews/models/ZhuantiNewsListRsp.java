/*
 * Response envelope for a subject; getData hands back the ZhuantiNewsListModel it holds.
 */
package com.mirotra.android.mnews.models;

import com.tools.obfuscate.IObfuscateKeepAll;

public class ZhuantiNewsListRsp implements IObfuscateKeepAll {

    private ZhuantiNewsListModel data;

    public ZhuantiNewsListModel getData() {
        return data;
    }
}
