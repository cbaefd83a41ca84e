/*
 * Shows the user's reading history through the shared collection-list base class. It supplies the
 * history server path, the local history list, the read time as each row's timestamp, and saving
 * of server rows as read news. It listens for no events.
 */
package com.mirotra.android.mnews.v22.me.collection.fav;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mirotra.android.mnews.dao.NewsEntityDAO;
import com.mirotra.android.mnews.models.NewsItem;
import com.mirotra.android.mnews.v22.me.collection.BaseCollectionNewsFragment;
import com.mirotra.android.mnews.v22.me.collection.CollectionNewsItem;
import com.umeng.UmengHelper;

import java.util.List;

public class HistoryFragment extends BaseCollectionNewsFragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        UmengHelper.reportSettingStatistic("me_history");
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected String getUrl() {
        return "/news/history/list";
    }

    @Override
    protected List<NewsItem> getCollection() {
        return NewsEntityDAO.getHistory();
    }

    @Override
    protected CollectionNewsItem fromNewsItem(NewsItem item) {
        CollectionNewsItem collection = new CollectionNewsItem(item);
        collection.createTime = item.getReadTime();
        return collection;
    }

    @Override
    protected void onDataLoadedFromServer(List<CollectionNewsItem> list) {
        NewsEntityDAO.saveReadNews(list);
    }

    /**
     * Left empty, so the toolbar button has no action on this screen and history has no edit mode
     * or deletion.
     */
    @Override
    public void onRightBtnClicked() {
    }
}
