/*
 * Base for news detail screens whose body text sits in a FlowTextView supplied by the subclass. On
 * top of the comment base it adds an error view, recommended news, an ad section, swipe and
 * scroll-to-share gestures, a font-size dialog and day/night theming. createView inflates the
 * subclass layout through createDetailView and wires these parts before the comment base binds its
 * own views. When the base loader delivers a detail, onNewsLoaded fills the text and schedules
 * recommendations and ads 800 ms later. An invalid detail or a load failure shows the blank
 * layout, and tapping it reloads from the server. A receiver for the action_refresh_news_text_size
 * broadcast re-applies the stored text size.
 */
package com.mirotra.android.mnews.v22.news;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirotra.android.appconfig.AppConfigManager;
import com.mirotra.android.core.img.recycling.view.DetectableScrollView;
import com.mirotra.android.core.uibase.share.IShareScroll;
import com.mirotra.android.core.uibase.share.ShareScrollImpl;
import com.mirotra.android.core.uibase.swipe.ISwipe;
import com.mirotra.android.core.uibase.swipe.SwipeImpl;
import com.mirotra.android.framework.SettingManager;
import com.mirotra.android.mnews.R;
import com.mirotra.android.mnews.models.NewsCommentItem;
import com.mirotra.android.mnews.models.NewsDetailBean;
import com.mirotra.android.mnews.ui.ads.AdsSectionAgent;
import com.mirotra.android.mnews.ui.ads.GifAdHelper;
import com.mirotra.android.mnews.ui.news.TextSizeDialog;
import com.mirotra.android.mnews.ui.news.comment.CommentsView;
import com.mirotra.android.mnews.v22.detail.RecommendNews;
import com.mirotra.android.mnews.v22.news.entity.INewsItem;

import java.util.List;

import uk.co.deanwild.flowtextview.FlowTextView;

public abstract class BaseContentNewsDetailFragment extends BaseCommentNewsDetailFragment implements ISwipe, IShareScroll {

    protected final static String TAG = "NormalNewsDetail";

    private GifAdHelper gifAdHelper;

    protected NewsDetailBean.NewsDetailInfo newsDetail;

    protected DetectableScrollView scrollView;

    protected ViewGroup recommendNewsContainer;

    private LinearLayout blankLayout;

    private LinearLayout newsContentContainer;

    private View shareView;

    private ViewGroup adsSectionContainer;
    private AdsSectionAgent adsSecAgent;

    private View progressBar;

    private View commentsLayout;
    private TextView commentsTitleTv;

    private View contentView;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This runs after super.onViewCreated, which has already started loadData and therefore
        // commentsView.loadLatest. The section keeps at most three comments. The listener hides
        // the whole comments block when a load yields a null or empty list.
        commentsView.setMaxCount(3);
        commentsView.setOnCommentsLoadedListener(new CommentsView.OnCommentsLoadedListener() {
            @Override
            public void onCommentsLoaded(List<NewsCommentItem> list) {
                if (list == null || list.isEmpty()) {
                    commentsLayout.setVisibility(View.GONE);
                } else {
                    commentsLayout.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    protected void onNewsLoadFailed() {
        showError();
    }

    @Override
    protected boolean onNewsLoaded(NewsDetailBean.NewsDetailInfo news) {
        // super refreshes the bottom control. newsDetail must be stored before updateContent,
        // because updateContent reads the field rather than a parameter.
        super.onNewsLoaded(news);
        newsDetail = news;
        if (!updateContent()) {
            showError();
            return false;
        }
        // new Handler() binds to the calling thread's looper. Recommendations and ads appear 800
        // ms after the text, and both helpers check isDestroyed because the fragment may be gone
        // by then.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                updateRcommendNews(newsDetail);

                updateAds();
            }
        }, 800);
        return true;
    }

    protected void showError() {
        blankLayout.setVisibility(View.VISIBLE);
    }

    private void hideError() {
        blankLayout.setVisibility(View.GONE);
    }

    private boolean updateContent() {
        // A null or invalid detail leaves the text untouched and returns false, which onNewsLoaded
        // turns into the error view. The text size is applied before the content is set.
        if (null != newsDetail && newsDetail.isValid()) {
            updateContentTextSize();
            FlowTextView tv = getContentTv();
            if (tv != null) {
                tv.setText(newsDetail.getContent());
            }

            return true;
        }

        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (adsSecAgent != null) {
            adsSecAgent.onDestroy();
        }
        gifAdHelper.onDestroy();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // This runs inside BaseCommentNewsDetailFragment.onCreateView, before that class's own
        // initViews and applyTheme. The private initViews and applyTheme here are separate
        // methods, not overrides, so both sets run, with this one first.
        contentView = createDetailView(inflater, container, savedInstanceState);
        initViews(contentView);
        applyTheme();
        return contentView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        commentPostView.onDestroy();
        // Pairs with registerTextSizeReceiver in initViews. Unregistering a receiver that was never
        // registered throws IllegalArgumentException.
        getActivity().unregisterReceiver(mTextChangeBroadcastReceiver);
    }

    /**
     * Order matters: applyTheme, called right after this in createView, needs commentsTitleTv from
     * initCommentView and adsSecAgent from initAdsSection.
     */
    private void initViews(View view) {
        scrollView = (DetectableScrollView) view.findViewById(R.id.lv_news_detail_view);
        progressBar = view.findViewById(R.id.news_detail_progressBar);
        initCommentView(view);
        initErrorView(view);
        initAdsSection(view);
        addSwipeGesture();
        initScrollShare(view);
        initGifAds(view);
        initRecommendNews(view);
        registerTextSizeReceiver();
    }

    private void registerTextSizeReceiver() {
        getActivity().registerReceiver(mTextChangeBroadcastReceiver, new IntentFilter("action_refresh_news_text_size"));
    }

    /**
     * The receiver is kept in a field so that the same instance registered here can be passed to
     * unregisterReceiver in onDestroyView.
     */
    private BroadcastReceiver mTextChangeBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d("TextSize", "BroadcastReceiver");
            updateContentTextSize();
        }
    };

    void updateContentTextSize() {
        // The size is read from SettingManager on each call, so both the first content load and
        // later broadcasts use the current value. Nothing happens if the subclass has no content
        // view.
        int text_size = SettingManager.getInstance().getTextSize();
        FlowTextView tv = getContentTv();
        if (tv != null) {
            tv.setTextSize(text_size);
        }
    }

    private void initRecommendNews(View rootView) {
        recommendNewsContainer = (ViewGroup) rootView.findViewById(R.id.news_detail_recom_news);
    }

    private void updateRcommendNews(NewsDetailBean.NewsDetailInfo newsDetail) {
        // Renders newsDetail.getRecomNews() into the container found in initRecommendNews.
        if(!isDestroyed) RecommendNews.inflate(getActivity(), recommendNewsContainer,
                newsDetail.getRecomNews());
    }

    private void initErrorView(View view) {
        blankLayout = (LinearLayout) view.findViewById(R.id.wish_list_blank_layout);
        // Tapping the blank layout hides it and reloads through loadFromServer. That call shows
        // the progress bar and reports back through onNewsLoaded or onNewsLoadFailed.
        blankLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideError();
                loadFromServer();
            }
        });
        newsContentContainer = (LinearLayout) view.findViewById(R.id.news_detail_container_layout);
    }

    private void addSwipeGesture() {
        // SwipeImpl and ShareScrollImpl receive this fragment as their ISwipe and IShareScroll,
        // which supplies the getters defined below.
        final SwipeImpl swipe = new SwipeImpl(getActivity(), this);
        swipe.register(getArguments());
    }

    protected void initScrollShare(View view) {
        shareView = view.findViewById(R.id.news_detail_share_view);
        final ShareScrollImpl shareScroll = new ShareScrollImpl(getActivity(), this);
        shareScroll.register();
    }

    private void initGifAds(View rootView) {
        gifAdHelper = new GifAdHelper(getActivity(), rootView.findViewById(R.id.gif_ad_view), (ViewGroup) rootView.findViewById(R.id.ad_place_holder), false);
        gifAdHelper.checkAdDisplay();
    }

    private void initCommentView(View view) {
        commentsLayout = view.findViewById(R.id.news_detail_comments);
        commentsTitleTv = (TextView) view.findViewById(R.id.news_detail_comment_title);
    }

    private void applyTheme() {
        boolean isNightMode = AppConfigManager.isNightTheme();
        FlowTextView tv = getContentTv();
        // In night mode the content text and comment title use setting_item_title_night on a
        // theme_night background. In day mode they use news_detail_news_content on theme_day. The
        // ad agent is told the mode in both cases.
        if (isNightMode) {
            if (tv != null) {
                tv.setTextColor(ContextCompat.getColor(getActivity(), R.color.setting_item_title_night));
            }
            contentView.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.theme_night));
            commentsTitleTv.setTextColor(ContextCompat.getColor(getActivity(), R.color.setting_item_title_night));
        } else {
            if (tv != null) {
                tv.setTextColor(ContextCompat.getColor(getActivity(), R.color.news_detail_news_content));
            }
            contentView.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.theme_day));
            commentsTitleTv.setTextColor(ContextCompat.getColor(getActivity(), R.color.news_detail_news_content));
        }

        adsSecAgent.setNighMode(isNightMode);
    }

    private void initAdsSection(View view) {
        adsSectionContainer = (ViewGroup) view.findViewById(R.id.news_detail_ads_section_stub);
        // The agent's view is added to the stub container here. updateAds later only toggles the
        // container's visibility.
        adsSecAgent = AdsSectionAgent.creatAdsAgent(getActivity());
        adsSectionContainer.addView(adsSecAgent.getView(adsSectionContainer));
    }

    private void updateAds() {
        if(!isDestroyed) {
            // The flag passed to showNext is getThirdPartyAds() == 1: a value of 1 passes true,
            // and 0 or 2 pass false. The container is shown only when showNext returns true.
            int ad = newsDetail.getThirdPartyAds();
            Log.d(TAG, "updateAds: " + ad);
            boolean hasAd = adsSecAgent.showNext(ad == 1, newsItem );
            if (hasAd) {
                Log.d("AdsSection", "show");
                adsSectionContainer.setVisibility(View.VISIBLE);
            } else {
                adsSectionContainer.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public View getScroller() {
        return scrollView;
    }

    @Override
    public INewsItem getNewsItem() {
        return newsItem;
    }

    @Override
    public DetectableScrollView getScrollView() {
        return scrollView;
    }

    @Override
    public View getShareView() {
        return shareView;
    }

    @Override
    public String getShareText() {
        // Returns null until a detail is loaded. Otherwise the title and share URL are joined with
        // a newline, so title "A" and URL "u" give "A\nu".
        return null == newsDetail ? null : createShareContent(newsDetail.getTitle(), newsDetail.getShareUrl());
    }

    @Override
    public int getMenuId() {
        return R.menu.news_detail;
    }

    protected void showFontDialog() {
        Dialog dialog = new TextSizeDialog(getActivity(), R.style.DialogTheme);
        dialog.setContentView(R.layout.news_detail_text_size_layout);
        dialog.show();
    }

    /**
     * The right toolbar button opens the text-size dialog.
     */
    @Override
    public void onRightBtnClicked() {
        showFontDialog();
    }

    @Override
    protected View getProgressBar() {
        return progressBar;
    }

    /**
     * Subclasses inflate their layout here. The ids looked up in initViews and in the comment base
     * are dereferenced, so the layout needs them.
     */
    protected abstract View createDetailView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    protected String createShareContent(String title, String url) {
        return title + "\n" + url;
    }

    /**
     * May return null. Every caller in this class checks for null first.
     */
    public abstract FlowTextView getContentTv();
}
