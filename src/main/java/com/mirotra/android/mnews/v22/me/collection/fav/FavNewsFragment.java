/*
 * Shows the user's favourited news through the shared collection-list base class, supplying its
 * server path, local list, timestamp field and save step. While its view exists, it listens for
 * news status changes and adds or removes the matching row. The right button toggles the adapter's
 * edit mode and shows a delete bar. Deleting sends the selected items to the server when the user
 * is logged in, then updates local storage and drops the selected rows from the list.
 */
package com.mirotra.android.mnews.v22.me.collection.fav;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.mirotra.android.account.AccountManager;
import com.mirotra.android.core.uibase.TerminalIActivity;
import com.mirotra.android.framework.MASProvider;
import com.mirotra.android.mnews.R;
import com.mirotra.android.mnews.dao.NewsEntityDAO;
import com.mirotra.android.mnews.models.NewsItem;
import com.mirotra.android.mnews.v22.base.BaseResponse;
import com.mirotra.android.mnews.v22.events.NewsStatusChangeEvent;
import com.mirotra.android.mnews.v22.me.collection.BaseCollectionNewsFragment;
import com.mirotra.android.mnews.v22.me.collection.CollectionNewsItem;
import com.tools.eventbus.EventBusMgr;
import com.umeng.UmengHelper;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;

public class FavNewsFragment extends BaseCollectionNewsFragment {
    /**
     * Created the first time edit mode is entered and reused afterwards, so its delete action is
     * attached only once.
     */
    private Snackbar snackbar;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Registered here and unregistered in onDestroyView, so status events reach the fragment
        // only while its view exists.
        EventBusMgr.getInstance().register(this);
        UmengHelper.reportSettingStatistic("me_favourite");
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBusMgr.getInstance().unregister(this);
    }

    /**
     * Delivered through the event bus registered in onCreateView. A news item that is no longer
     * collected is removed from the list by id; otherwise it is wrapped and added to the adapter.
     */
    @SuppressWarnings("unused")
    public void onEvent(NewsStatusChangeEvent event) {
        NewsItem item = event.newsItem;
        log("onNewsCollectEvent: " + item.isCollect());
        //收藏或取消收藏后，需要更新当前列表
        if (!item.isCollect()) {
            mAdapter.removeById(item.getNewsId());
        } else {
            mAdapter.addData(CollectionNewsItem.from(item, 1), true);
        }
    }

    @Override
    protected String getUrl() {
        return "/news/favorite/list";
    }

    @Override
    protected List<NewsItem> getCollection() {
        return NewsEntityDAO.getFavorNewsList();
    }

    @Override
    protected CollectionNewsItem fromNewsItem(NewsItem item) {
        CollectionNewsItem collection = new CollectionNewsItem(item);
        // Favourites take the time the item was collected as their timestamp, where history uses
        // the read time.
        collection.createTime = item.getCollectTime();
        return collection;
    }

    @Override
    protected void onDataLoadedFromServer(List<CollectionNewsItem> list) {
        // Rows fetched from the server are written to local favourite storage.
        NewsEntityDAO.saveFavoriteNews(list);
    }

    @Override
    public int getMenuId() {
        return R.menu.favourite;
    }

    @Override
    public void onRightBtnClicked() {
        // switchEditMode returns the new mode: true shows the delete bar, false hides it.
        boolean editMode = mAdapter.switchEditMode();
        if (editMode) {
            if (snackbar == null) {
                TerminalIActivity terminalIActivity = (TerminalIActivity) getActivity();
                snackbar = Snackbar.make(terminalIActivity.getCoordinatorLayout(), "", Snackbar.LENGTH_INDEFINITE)
                        .setAction(R.string.delete, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                final HashSet<CollectionNewsItem> items = mAdapter.getSelectedItems();
                                removeFavors(items);
                            }
                        })
                        .setActionTextColor(Color.RED);
            }
            snackbar.show();
        } else {
            snackbar.dismiss();
        }
    }

    /**
     * Only a response with a status above zero counts as success. A null response, a non-positive
     * status, a network error and a logged-out user all take the failure path, which still removes
     * the rows locally.
     */
    private void removeFavors(final Collection<CollectionNewsItem> items) {
        AccountManager am = AccountManager.getInstance();
        if (am.isLogined()) {
            MASProvider.collect(items, am.getUserInfo().getData().getUserId(), -1, new Response.Listener<BaseResponse>() {
                @Override
                public void onResponse(BaseResponse baseResponse) {
                    if (baseResponse != null && baseResponse.status > 0) {
                        updateInLocal(items, true);
                    } else {
                        updateInLocal(items, false);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    updateInLocal(items, false);
                }
            });
        } else {
            updateInLocal(items, false);
        }
    }

    private void updateInLocal(final Collection<CollectionNewsItem> list, boolean success) {
        // The second argument is the inverse of success, so a removal the server confirmed and a
        // local-only one reach the DAO differently. The selected rows are dropped from the list in
        // both cases.
        NewsEntityDAO.removeFavors(list, !success);
        mAdapter.removeSelected();
    }
}
