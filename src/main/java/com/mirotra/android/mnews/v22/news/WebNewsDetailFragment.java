/*
 * Renders a news article's HTML body in a WebView and hands clicks inside the page to an image
 * gallery or an inline video player. createDetailView wires the views, reads the stylesheet
 * strings and sets the background. When the base class reports the article loaded, loadData wraps
 * its rich content with the CSS and a small script into a full page. The page's script calls
 * imageClick and videoClick through the "android" JavaScript interface. A video click attaches a
 * player fragment above the page, and a back press or the close button removes it. Text-size
 * changes re-render from the stored newsDetail.
 */
package com.mirotra.android.mnews.v22.news;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.mirotra.android.appconfig.AppConfigManager;
import com.mirotra.android.core.img.recycling.view.DetectableScrollView;
import com.mirotra.android.framework.SettingManager;
import com.mirotra.android.mnews.R;
import com.mirotra.android.mnews.manage.NewsUtils;
import com.mirotra.android.mnews.models.NewsDetailBean;
import com.mirotra.android.mnews.models.NewsItem;
import com.mirotra.android.mnews.ui.news.utils.NewsHelper;
import com.mirotra.android.mnews.ui.news.utils.Utils;
import com.mirotra.android.mnews.v22.video.VideoConfig;
import com.mirotra.android.mnews.v22.video.VideoNewsPlayerFragment;
import com.mirotra.android.mnews.v22.youtube.YoutubeNewsPlayerFragment;
import com.mirotra.android.utils.StringUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import uk.co.deanwild.flowtextview.FlowTextView;

/**
 * For html content, we will use web view.
 */

public class WebNewsDetailFragment extends BaseContentNewsDetailFragment {
//@@@ Variables

    private WebView webView;
    private String theme = "";
    private View progressBar;
    private String css = "";
    private View videoPlaceHolder;
    private View newsDetailContainer;
    private Fragment videoFragment;
    /**
     * Shared by imageClick and videoClick, so a second click of either kind within 500 ms of the
     * first is ignored.
     */
    private boolean clickLocked = false;       // to prevent multiples times of on bound call


//@@@ override methods

    @Override
    protected View createDetailView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_news_detail_web,container,false);
        initViews(contentView);
        // initViews must run first because applyTheme reads webView. If the stylesheet cannot be
        // read, the failure is only logged and theme stays at its previous value, "" on first
        // load.
        try {
            loadAssets();
        } catch (IOException e) {
            e.printStackTrace();
        }
        applyTheme();
        return contentView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        commentsView.setNoCommentsView(view.findViewById(R.id.news_detail_no_comments_view));
    }

    @Override
    public View getScroller() {
        return webView;
    }

    private void loadAssets() throws IOException{
        // The string returned here is placed inside the page's style tag by loadData, next to the
        // theme stylesheet.
        css = SettingManager.getInstance().getMobileJs();
        String detailPage = AppConfigManager.isNightTheme() ? "css/DetailsNight.css" : "css/DetailsNormal.css";
        theme = Utils.getAssets(getActivity(), detailPage);
    }

    private void initViews(View contentView) {
        newsDetailContainer = contentView.findViewById(R.id.news_detail_container_layout);
        progressBar = contentView.findViewById(R.id.news_detail_progressBar);
        videoPlaceHolder = contentView.findViewById(R.id.news_detail_video_lyt);
        webView = (WebView)contentView.findViewById(R.id.webView);
        // Long clicks are consumed and disabled, so the WebView shows no text selection or context
        // menu.
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        webView.setLongClickable(false);
        webView.getSettings().setJavaScriptEnabled(true);
        // Registered under "android", the name the page script in loadData uses to call imageClick
        // and videoClick.
        webView.addJavascriptInterface(this, "android");

        DetectableScrollView lvNewsDetail = (DetectableScrollView) contentView.findViewById(R.id.lv_news_detail_view);
        lvNewsDetail.setOnScrollChangedListener(new DetectableScrollView.OnScrollChangedListener() {
            @Override
            public void onScrollChanged(int l, int t, int oldl, int oldt) {
                // Passes the current and previous vertical offsets so the activity can move its
                // toolbar as the page scrolls.
                mActivity.onToolBarMove(t, oldt);
            }
        });

        contentView.findViewById(R.id.news_detail_video_close_btn).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                closeVideo();
            }
        });
    }


    @Override
    protected boolean onNewsLoaded(NewsDetailBean.NewsDetailInfo newsDetail) {
        super.onNewsLoaded(newsDetail);
        loadData(newsDetail);
        return false;
    }

    private void refresh(){
        if(newsDetail != null) {
            // Rebuilds the whole page from the last loaded detail. Before any load, newsDetail is
            // null and nothing happens.
            loadData(newsDetail);
        }
    }

    @Override
    public boolean onBackPressedSupport() {
        // While the inline player is showing, back closes it and consumes the event instead of
        // leaving the screen.
        if(videoPlaceHolder.getVisibility() != View.GONE){
            closeVideo();
            return true;
        } else {
            return super.onBackPressedSupport();
        }
    }

    @Override
    public FlowTextView getContentTv() {
        // Content is drawn by the WebView, so there is no FlowTextView to give the base class.
        return null;
    }

//@@@ Helper Methods

    /**
     * 1. handle 365news
     * 2. handle text size.
     */
    private String handleRichContent(String richContent) {
        // Null content becomes an empty body. Otherwise the first span with id time_value has its
        // text replaced by the relative publish date, or by nothing for "365" sites from JingPin.
        if (richContent == null) {
            return "";
        }
        String dayDifference;
        String siteName = newsItem.getSiteName();
        if (newsItem.isFromJingPin() && siteName != null && siteName.toLowerCase().contains("365")) {
            dayDifference = "";
        } else {
            dayDifference = NewsUtils.getNewsDateDifference(getActivity(), newsItem.getPublicTime());
        }

        String regex = "<span[^>]+id=\"time_value\"[^>]*>[^<]*</span>";
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(richContent);

        StringBuffer sb = new StringBuffer();
        if (m.find()) {
            // Only the first match is replaced, and appendTail copies the rest unchanged.
            m.appendReplacement(sb, dayDifference);
        }
        m.appendTail(sb);
        richContent = sb.toString();

        if (dayDifference.equals("")) {
            // With the date removed, the " |" separator after the site label is dropped as well,
            // e.g. "365News |" becomes "365News".
            richContent = richContent.replace("365News |","365News").replace("News365 |", "News365");
        }

        String check = "id=\"desc_wrapper\"";
        int fontSize = SettingManager.getInstance().getTextSizeId();
        // The text-size setting is used directly as pixels, e.g. 18 gives id="desc_wrapper"
        // style="font-size: 18px;" on that element.
        String toReplace = String.format("%s style=\"font-size: %dpx;\"",check, fontSize);
        return richContent.replace(check,toReplace);
    }

    private void applyTheme() {
        int theme = AppConfigManager.isNightTheme()?
                getResources().getColor(R.color.theme_night) : getResources().getColor(R.color.theme_day);
        webView.setBackgroundColor(theme);
    }

    private void addClickLock(){
        clickLocked = true;
        // The Handler clears the lock 500 ms after it is set.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                clickLocked = false;
            }
        }, 500);
    }

    /**
     * call when click to view large image
     */
    @JavascriptInterface
    public void imageClick(String url) {
        if(!clickLocked) {
            addClickLock();
            // The gallery list is rebuilt from the current content on each click, not cached.
            List<NewsDetailBean.NewsDetailInfo.NewsDetailImgBean> list = extractImages(newsDetail.richContent);
            if (list.size() > 0) {
                // The position comes from the image bean's equality with a bean built from the
                // clicked URL. List.indexOf gives -1 when no entry matches.
                int index = list.indexOf(new NewsDetailBean.NewsDetailInfo.NewsDetailImgBean(url));
                NewsDetailBean.NewsDetailInfo bean = new NewsDetailBean.NewsDetailInfo(newsItem);
                bean.setImgList(list);
                bean.index = index;
                bean.setType(2);
                NewsHelper.goToNewsDetail(getActivity(), bean, false);
            }
        }
    }

    /**
     * To call when play video
     */
    @JavascriptInterface
    public void videoClick(String videoUrl, int offTop) {
        // JavascriptInterface calls arrive off the UI thread, so the player setup is posted with
        // runOnUiThread. A click while a player is visible is ignored.
        if(!clickLocked) {
            addClickLock();
            if (videoPlaceHolder.getVisibility() == View.GONE) {
                newsItem.setVideoUrl(videoUrl);
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setup(newsItem);
                    }
                });
            }
        }
    }

    private void closeVideo(){
        videoPlaceHolder.setVisibility(View.GONE);
        // Removes whichever player setup last attached, then restores the toolbar hidden when
        // playback started.
        getFragmentManager().beginTransaction().remove(videoFragment).commit();
        mActivity.reshowToolBar();
    }

    private void setup(NewsItem newsItem){
        // The toolbar is hidden even when the URL is empty and no player is shown.
        mActivity.hideToolBar();
        String url = newsItem.getVideoUrl();
        if(!StringUtils.isEmpty(url)){
            videoPlaceHolder.setVisibility(View.VISIBLE);
            // A URL containing "http" gets the generic player. Any other value goes to the YouTube
            // player. Both start at the position VideoConfig returns for that URL.
            if(url.contains("http")){
                videoFragment = VideoNewsPlayerFragment.newInstance(newsItem, new VideoConfig(getActivity()).getPlayTime(newsItem.getVideoUrl()));
            } else {
                videoFragment = YoutubeNewsPlayerFragment.newInstance(newsItem, new VideoConfig(getActivity()).getPlayTime(newsItem.getVideoUrl()));
            }
            // replace keeps at most one player in the placeholder.
            getFragmentManager().beginTransaction().replace(R.id.news_detail_video_place_holder, videoFragment).commit();
        }
    }

    @Override
    public void showProgressDialog() {
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void dismissProgressDialog() {
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses whichever player type is attached so playback stops when the fragment leaves the
        // foreground.
        if(videoFragment != null){
            if(videoFragment instanceof YoutubeNewsPlayerFragment){
                ((YoutubeNewsPlayerFragment) videoFragment).pause();
            }
            if(videoFragment instanceof VideoNewsPlayerFragment){
                ((VideoNewsPlayerFragment) videoFragment).pause();
            }
        }
    }

    /**
     * Instead of reload the whole content, if will be better to reload data
     */
    @Override
    protected void updateContentTextSize() {
        refresh();
    }

    /*
    * To retrieve imgs
    * */
    private List<NewsDetailBean.NewsDetailInfo.NewsDetailImgBean> extractImages(String data) {
        List<NewsDetailBean.NewsDetailInfo.NewsDetailImgBean> list = new ArrayList<>();
        // The lazy group stops at the first closing quote, so each src attribute in the content
        // yields one entry, in document order.
        Pattern p = Pattern.compile("src=\"(.*?)\"");

        Matcher m = p.matcher(data);
        while (m.find()) {
            String url = m.group();
            if (url.length() > 5) {
                // Strips the five-character prefix src=" and the closing quote, e.g. src="a.jpg"
                // gives a.jpg.
                url = url.substring(5, url.length() - 1);
            }
            list.add(new NewsDetailBean.NewsDetailInfo.NewsDetailImgBean(url));
        }
        return list;
    }

    /*
    * To load html content
    * */
    private void loadData(NewsItem newsDetail) {
        // Each helper forwards a click from the page to the Java method of the same purpose.
        // video_loader also sends the element's offsetTop.
        String js = "" +
                "function video_loader(url, e) {\n" +
                "    var y = e.offsetTop;\n" +
                "    android.videoClick(url, y);\n" +
                "}\n" +
                "function img_loader(url, e){\n" +
                "    android.imageClick(url);\n" +
                "}\n";
        String format = String.format(
                "<!doctype html>" +
                        "<html>" +
                        "<head>" +
                        "<meta name=\"viewport\" content=\"initial-scale=1.0, maximum-scale=1.0, user-scalable=no\" />" +
                        "<meta charset=\"utf-8\">" +
                        "<style type=\"text/css\"> %s %s </style>" +
                        "<script> %s </script>" +
                        "</head>" +
                        "<body onload=\"onLoaded()\">" +
                        "%s" +
                        "<div id=\"liTag\"></div></body></html>",
                css, theme, js, handleRichContent(newsDetail.richContent));
        // With a null base URL, relative links in the content have no base to resolve against.
        webView.loadDataWithBaseURL(null, format, "text/html", "UTF-8", null);
    }
}
