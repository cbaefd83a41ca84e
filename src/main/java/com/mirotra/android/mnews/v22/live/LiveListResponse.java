/*
 * Holds a live-list answer, with its entries and a total, and turns the entries into NewsItems in
 * order; an empty list is returned when there is no data.
 */
package com.mirotra.android.mnews.v22.live;

import com.mirotra.android.mnews.models.NewsItem;
import com.mirotra.android.mnews.v22.base.BaseResponse;
import com.mirotra.android.mnews.v22.youtube.LiveEntry;

import java.util.ArrayList;
import java.util.List;

public class LiveListResponse extends BaseResponse {
    public List<LiveEntry> data;
    public int total;

    public List<NewsItem> toNewslist() {
        List<NewsItem> list = new ArrayList<>();

        if (data != null) {
            for (LiveEntry entry : data) {
                list.add(entry.toNewsItem());
            }
        }
        return list;
    }
}
