/*
 * Sends pending collect and uncollect changes to the server for the logged-in user. It reads the
 * NewsItem rows flagged needCollecting and splits them by isCollect into an add batch, sent with
 * action 1, and a remove batch, sent with action -1. When a batch succeeds, its rows lose the flag
 * and are saved. The Then callback runs once per batch outcome: at once for an empty batch, after
 * a success with a positive status, or after an error. It can therefore run twice, and it never
 * runs for a signed-out user or a reply that is null or has a status of 0 or less.
 */
package com.mirotra.android.mnews.v22.me.collection;

import android.support.annotation.NonNull;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.mirotra.android.account.AccountManager;
import com.mirotra.android.core.db.orm.query.Select;
import com.mirotra.android.framework.MASProvider;
import com.mirotra.android.mnews.models.NewsItem;
import com.mirotra.android.mnews.v22.base.BaseResponse;

import java.util.ArrayList;
import java.util.List;

public class CollectionHelper {
    /**
     * Completion hook, called once for each of the two batches that finishes.
     */
    public interface Then {
        void then();
    }
    /**
     * Same sync with a callback that does nothing.
     */
    public static void collectNews() {
        collectNews(new Then() {
            @Override
            public void then() {

            }
        });
    }
    public static void collectNews(@NonNull final Then then) {
        AccountManager am = AccountManager.getInstance();
        if (am.isLogined()) {
            final long userId = am.getUserInfo().getData().getUserId();
            // Only rows still waiting for a server sync are picked up.
            List<NewsItem> list = new Select().from(NewsItem.class).where("needCollecting = 1").execute();
            final List<NewsItem> addings = new ArrayList<>();
            final List<NewsItem> removings = new ArrayList<>();

            for (NewsItem item : list) {
                if (item.isCollect()) {
                    addings.add(item);
                } else {
                    removings.add(item);
                }
            }
            if (addings.size() > 0) {
                MASProvider.collect(addings, userId, 1, new Response.Listener<BaseResponse>() {
                    @Override
                    public void onResponse(BaseResponse baseResponse) {
                        // Only a positive status clears the flags. Any other reply leaves the rows
                        // flagged for a later call and skips then.
                        if (baseResponse != null && baseResponse.status > 0) {
                            for (NewsItem item : addings) {
                                item.setNeedCollecting(false);
                                item.save();
                            }
                            then.then();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // On error the rows keep their flag, so the next call retries them.
                        then.then();
                    }
                });
            } else {
                then.then();
            }
            if (removings.size() > 0) {
                // -1 asks the server to remove these items from the collection.
                MASProvider.collect(removings, userId, -1, new Response.Listener<BaseResponse>() {
                    @Override
                    public void onResponse(BaseResponse baseResponse) {
                        if (baseResponse != null && baseResponse.status > 0) {
                            for (NewsItem item : removings) {
                                item.setNeedCollecting(false);
                                item.save();
                            }
                            then.then();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        then.then();
                    }
                });
            } else {
                then.then();
            }
        }
    }
}
