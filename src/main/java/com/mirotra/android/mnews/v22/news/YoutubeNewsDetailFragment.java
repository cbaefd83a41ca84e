/*
 * Shows a YouTube news item as a player fragment with the title and source below it, plus the
 * comments section from the base class. When the item is first set, the start time is read from
 * the fragment arguments and a player is added if the item has a video URL. When the full detail
 * loads, a player is built only if none exists yet, so a URL that arrives only with the detail
 * still gets played.
 */
package com.mirotra.android.mnews.v22.news;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mirotra.android.appconfig.AppConfigManager;
import com.mirotra.android.mnews.R;
import com.mirotra.android.mnews.models.NewsDetailBean;
import com.mirotra.android.mnews.models.NewsItem;
import com.mirotra.android.mnews.v22.youtube.YoutubeNewsPlayerFragment;
import com.mirotra.android.utils.StringUtils;

public class YoutubeNewsDetailFragment extends BaseCommentNewsDetailFragment {

    /**
     * Argument key for the playback start position in the player's time unit, read once in
     * onNewsInitiated with a default of 0.
     */
    public static final String EXTRA_TIME = "extra.startTime";

    private View contentView;
    private YoutubeNewsPlayerFragment videoFragment;
    private View progressView;
    private int startTime;
    private TextView titleTv;
    private TextView sourceTv;

    @Nullable
    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.fragment_news_detail_youtube, container, false);
        initViews(contentView);
        applyTheme();
        return contentView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        commentsView.setNoCommentsView(view.findViewById(R.id.news_detail_no_comments_view));
    }

    /**
     * The right toolbar button has no action on this screen.
     */
    @Override
    public void onRightBtnClicked() {

    }

    @Override
    protected View getProgressBar() {
        return progressView;
    }

    private void initViews(View contentView) {
        progressView = contentView.findViewById(R.id.news_detail_progressBar);
        titleTv = (TextView) contentView.findViewById(R.id.news_detail_youtube_title);
        sourceTv = (TextView) contentView.findViewById(R.id.news_detail_youtube_source);
    }

    /**
     * Reads contentView and titleTv, so it must run after initViews, as in createView. The source
     * text colour is left as the layout sets it.
     */
    private void applyTheme() {
        boolean isNightMode = AppConfigManager.isNightTheme();
        Context context = getActivity();
        if (isNightMode) {
            contentView.setBackgroundColor(ContextCompat.getColor(context, R.color.theme_night));
            titleTv.setTextColor(ContextCompat.getColor(context, R.color.white));
        } else {
            contentView.setBackgroundColor(ContextCompat.getColor(context, R.color.theme_day));
            titleTv.setTextColor(ContextCompat.getColor(context, R.color.news_detail_title));
        }
    }

    @Override
    protected void onNewsInitiated(NewsItem newsItem) {
        super.onNewsInitiated(newsItem);
        // The fragment needs an arguments bundle by this point. A missing key starts playback from
        // 0.
        startTime = getArguments().getInt(EXTRA_TIME, 0);
        setup(newsItem);
    }

    private void setup(NewsItem newsItem){
        // Items without a video URL get no player but still show their title and source. add,
        // unlike replace, would stack players if called twice.
        if(!StringUtils.isEmpty(newsItem.getVideoUrl())){
            videoFragment = YoutubeNewsPlayerFragment.newInstance(newsItem, startTime);
            getFragmentManager().beginTransaction().add(R.id.news_detail_youtube_place_holder, videoFragment).commit();
        }
        titleTv.setText(newsItem.getTitle());
        sourceTv.setText(newsItem.getSiteName());
    }

    @Override
    protected boolean onNewsLoaded(NewsDetailBean.NewsDetailInfo newsDetail) {
        super.onNewsLoaded(newsDetail);
        // The check keeps a second player from being added. When a player already exists, title
        // and source keep the values from the initial item.
        if(videoFragment == null){
            setup(newsDetail);
        }
        return false;
    }

    /**
     * On a failed load the screen keeps whatever was set up from the initial item.
     */
    @Override
    protected void onNewsLoadFailed() {

    }
}
