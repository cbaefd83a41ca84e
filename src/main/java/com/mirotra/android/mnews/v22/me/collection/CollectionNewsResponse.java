/*
 * One server page of collection items, with data listing the items and hasNext telling load-more
 * whether another page exists.
 */
package com.mirotra.android.mnews.v22.me.collection;

import com.mirotra.android.mnews.v22.base.BaseResponse;

import java.util.List;

public class CollectionNewsResponse extends BaseResponse {
    public long lastTime;
    public boolean hasNext;
    public List<CollectionNewsItem> data;
}
