/*
 * Fills a container with one row per recommended news item. Each row shows the image, title,
 * source and publish time, and opens the item's detail screen when tapped. The container is shown
 * when the list is valid and hidden otherwise. Nothing happens when the activity is null.
 */
package com.mirotra.android.mnews.v22.detail;

import android.app.Activity;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.mnewsext.ImageLoaderUtils;
import com.mirotra.android.appconfig.AppConfigManager;
import com.mirotra.android.mnews.R;
import com.mirotra.android.mnews.models.NewsItem;
import com.mirotra.android.mnews.ui.news.utils.NewsHelper;
import com.mirotra.android.utils.StringUtils;
import com.tools.Tools;
import com.umeng.UmengHelper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class RecommendNews {

    public static void inflate(final Activity activity, ViewGroup parent, List<NewsItem> data){
        if(activity != null){
            LayoutInflater inflater = LayoutInflater.from(activity);
            boolean flag = AppConfigManager.isNightTheme();
            // The pattern gives year-first times to the minute, using the default locale and time
            // zone.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            if(Tools.isListValid(data)){

                // i counts the rows built so far. When it equals the list size, the last row's
                // divider is hidden; with 3 items, only the third row loses its line.
                int i = 0;

                for(NewsItem newsItem : data){
                    View view = inflater.inflate(R.layout.news_detial_recom_news_item, parent, false);
                    i++;

                    if (i == data.size()) {
                        view.findViewById(R.id.news_detial_recom_item_line).setVisibility(View.GONE);
                    }

                    ImageView headImg = (ImageView) view.findViewById(R.id.news_detial_recom_item_image);
                    TextView titleTv = (TextView) view.findViewById(R.id.news_detial_recom_item_title);
                    TextView sourceTv = (TextView) view.findViewById(R.id.news_detial_recom_item_src_time);

                    String imgUrl = newsItem.getHeadImg();

                    // With an empty URL, the image view keeps whatever its layout sets.
                    if (!StringUtils.isEmpty(imgUrl))
                        ImageLoaderUtils.getInstance().displayNewsItemRecommend(newsItem.getHeadImg(), headImg);

                    titleTv.setText(newsItem.getTitle());

                    // getPublicTime is passed to Date(long), so it is read as milliseconds since
                    // the epoch.
                    String formatTime = format.format(new Date(newsItem.getPublicTime()));
                    sourceTv.setText(newsItem.getSiteName() + " " + formatTime);

                    final NewsItem newsTemp = newsItem;
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Reports an analytics event before opening the detail screen.
                            UmengHelper.reportUmengStatistic("RecommendedNewsClick");
                            NewsHelper.goToNewsDetail(activity, newsTemp, false);
                        }
                    });

                    Resources resources = activity.getResources();
                    // The title colour follows the night theme flag, which is read once before the
                    // loop.
                    if (flag) {
                        titleTv.setTextColor(resources.getColor(R.color.night_new_list_item_title));
                    } else {
                        titleTv.setTextColor(resources.getColor(R.color.new_list_item_title));
                    }

                    ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
                    // The bottom margin is set in raw pixels, not dp.
                    params.bottomMargin = 2;
                    view.setLayoutParams(params);

                    // Rows are appended; existing children of parent are not removed first.
                    parent.addView(view);
                }
                parent.setVisibility(View.VISIBLE);
            }else {
                parent.setVisibility(View.GONE);
            }
        }
    }
}
