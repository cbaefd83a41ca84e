/*
 * Routes a chosen NewsItem to the screen that shows it. The full goToNewsDetail first marks the
 * item as read through the DAO. It then either opens the topic screen or dispatches on the item
 * type to the native detail screen or the web page. Only the non-topic path reports a read event
 * to Umeng with the language, site and news id. The shorter overloads pass null for the transition
 * pairs and false for needAnim.
 */
package com.mirotra.android.mnews.ui.news.utils;

import android.app.Activity;
import android.support.v4.util.Pair;
import android.util.Log;
import android.view.View;

import com.mirotra.android.mnews.dao.NewsEntityDAO;
import com.mirotra.android.mnews.manage.NewsUtils;
import com.mirotra.android.mnews.models.NewsItem;
import com.mirotra.android.mnews.ui.news.subject.ZhuantiActivity;
import com.mirotra.android.mnews.ui.web.WebFragment;
import com.mirotra.android.mnews.v22.NewsDetailActivity;
import com.umeng.UmengHelper;

import java.util.HashMap;

/**
 * Utilities for newsDetail.
 */
public class NewsHelper {

    public static void goToNewsDetail(Activity context, NewsItem entity, boolean ztRequired, Pair<View, String>[] pairs, boolean needAnim) {
        Log.d("NewsHelper", "fromDB go to: " + entity.getTitle() + ", " + entity.getId());
        // The item is marked as read before any navigation, on both the topic path and the type
        // path.
        NewsEntityDAO.readNews(entity);
        // Both the flag and entity.isZt() must hold; otherwise a topic item is opened by its type
        // like any other.
        if (ztRequired && entity.isZt()) {
            ZhuantiActivity.start(context, entity.getZtId());
        } else {

            switch (entity.getType()) {
                case 3: {// videos from known hosts open in detail, others as web page
                    String videoURL = entity.getVideoUrl();
                    if (NewsUtils.containsString(videoURL, "video-host-one.example", false)
                            || NewsUtils.containsString(videoURL, "video-host-two.example", false)) {
                        // Video items open without the shared-element pairs, which only the
                        // default branch passes on.
                        NewsDetailActivity.start(context, entity);
                    } else {
                        WebFragment.show(context, entity);
                    }
                    break;
                }
                case 4:// ads show URL
                    WebFragment.show(context, entity);
                    break;
                default:
                    // The pairs may be null when one of the shorter overloads was used.
                    NewsDetailActivity.start(context, entity, pairs);
                    break;
            }
            // Reached only on the non-topic path, so opening a topic sends no read event; the id
            // is turned into text by string concatenation.
            HashMap<String, String> m = new HashMap<>();
            m.put("lang", entity.getLang());
            m.put("source", entity.getSiteName());
            m.put("newsId", entity.getNewsId() + "");
            UmengHelper.reportUmengStatistic("NewsReadEvent", m);
        }
    }


    public static void goToNewsDetail(Activity context, NewsItem entity, boolean ztRequired, Pair<View, String>[] pairs) {
        goToNewsDetail(context, entity, ztRequired, pairs, false);
    }

    public static void goToNewsDetail(Activity context, NewsItem entity, boolean ztRequired, boolean needAnim) {
        goToNewsDetail(context, entity, ztRequired, null, needAnim);
    }

    public static void goToNewsDetail(Activity context, NewsItem entity, boolean ztRequired) {
        goToNewsDetail(context, entity, ztRequired, false);
    }

}
