/*
 * Builds the detail screen of a live news item on top of BaseCommentNewsDetailFragment. The screen
 * has header text, images, an optional video player, a start time with a reminder switch for
 * upcoming items, and a live comment list. createView finds the views and themes them.
 * onNewsInitiated and later onNewsLoaded both fill the views through setLiveDetail, which can run
 * more than once. From onNewsInitiated until onDestroyView, a background thread reloads the newest
 * comments every five seconds, and a tap area toggles the description between a short fixed height
 * and its full height.
 */
package com.mirotra.android.mnews.v22.live.detail;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.nostra13.universalimageloader.mnewsext.ImageLoaderUtils;
import com.mirotra.android.appconfig.AppConfigManager;
import com.mirotra.android.mnews.R;
import com.mirotra.android.mnews.dao.NewsEntityDAO;
import com.mirotra.android.mnews.models.NewsDetailBean;
import com.mirotra.android.mnews.models.NewsItem;
import com.mirotra.android.mnews.v22.events.NewsStatusChangeEvent;
import com.mirotra.android.mnews.v22.news.BaseCommentNewsDetailFragment;
import com.mirotra.android.mnews.v22.view.swiperecyclerview.Utils;
import com.mirotra.android.mnews.v22.youtube.YoutubeNewsPlayerFragment;
import com.mirotra.android.utils.StringUtils;
import com.tools.eventbus.EventBusMgr;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class LiveDetailFragment extends BaseCommentNewsDetailFragment {

    private ImageView moreDescBtn;
    private TextView titleTv;
    private TextView fromTv;
    private TextView contentTv;
    private ViewGroup placeHolder;
    private LinearLayout headImgs;
    private View audienceView;
    private TextView audienceTv;
    private View timeView;
    private TextView dateTv;
    private TextView timeTv;
    private View noCommentsView;
    private TextView commentTitleTv;
    private TextView notificationTitle;
    private View notificationView;

    private YoutubeNewsPlayerFragment videoFragment;
    private View newsDescScroll;
    private View moreDescLyt;
    private ImageView logo;


    @Nullable
    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // applyTheme must follow initView, because it colors the views that initView looks up.
        View result = inflater.inflate(R.layout.fragment_live_detail, container, false);
        initView(result);
        applyTheme();
        return result;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Ends the comment polling so the thread does not keep loading for a view that is gone.
        stopPulling();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initCommentView();
    }

    @Override
    protected void onNewsInitiated(final NewsItem newsItem) {
        super.onNewsInitiated(newsItem);
        // Polling starts here, once the item is known, rather than when the view is created.
        dismissProgressDialog();

        startPullingThread();
        setLiveDetail(newsItem);
    }

    /**
     * Fills every part of the screen from one item. It runs for the first item and again when the
     * full detail arrives, so each step replaces rather than adds. The images are cleared first,
     * and the player is added only once.
     */
    private void setLiveDetail(final NewsItem newsItem) {

        titleTv.setText(newsItem.getTitle());
        fromTv.setText(newsItem.getSiteName());
        String content = newsItem.getContent();
        contentTv.setText(content);
        audienceTv.setText("" + newsItem.getTotalRead());

        // Upcoming items swap the audience count for the start time and the reminder switch. Other
        // items show the count and hide both.
        if (newsItem.isUpcoming()) {
            audienceView.setVisibility(View.GONE);
            timeView.setVisibility(View.VISIBLE);
            notificationView.setVisibility(View.VISIBLE);

            Date date = new Date(newsItem.getHappenTime());
            // Both dates use "MMMM dd", so the match compares month and day only. For example, an
            // item at 14:05 on the current day shows the today string and "02:05 PM".
            SimpleDateFormat sdf = new SimpleDateFormat("MMMM dd", Locale.US);
            String today = sdf.format(new Date());
            String now = sdf.format(date);
            if (today.equals(now)) now = getActivity().getString(R.string.today);
            String time = new SimpleDateFormat("hh:mm a", Locale.US).format(date);
            timeTv.setText(time);
            dateTv.setText(now);

            Switch notifySwitch = (Switch) notificationView.findViewById(R.id.live_detail_notification_switch);
            // The listener is removed before setChecked so that loading the stored state does not
            // fire flipReminder. It is attached again afterwards.
            notifySwitch.setOnCheckedChangeListener(null);
            notifySwitch.setChecked(newsItem.hasReminder());

            notifySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                    // flipReminder ignores the checked value and toggles the stored state. This
                    // works only because the switch starts equal to hasReminder, which the lines
                    // above ensure.
                    NewsEntityDAO.flipReminder(newsItem);
                    EventBusMgr.getInstance().post(new NewsStatusChangeEvent(newsItem));
                }
            });

        } else {
            audienceView.setVisibility(View.VISIBLE);
            timeView.setVisibility(View.GONE);
            notificationView.setVisibility(View.GONE);
            audienceTv.setText("" + newsItem.getTotalRead());
        }

        // Items that are NewsDetailInfo carry their own image list. A plain item falls back to its
        // first picture as a one-image list. With neither, the header images stay as they are.
        List<NewsDetailBean.NewsDetailInfo.NewsDetailImgBean> imgList = null;
        if (newsItem instanceof NewsDetailBean.NewsDetailInfo) {
            imgList = ((NewsDetailBean.NewsDetailInfo) newsItem).getImgList();
        } else if (!StringUtils.isEmpty(newsItem.getPicOne())) {
            imgList = new ArrayList<>();
            imgList.add(new NewsDetailBean.NewsDetailInfo.NewsDetailImgBean(newsItem.getPicOne()));
        }
        if (imgList != null && !imgList.isEmpty()) {
            headImgs.removeAllViews();
            // Image height shrinks by 40dp per extra image, for up to three images
            int offset = 180;
            int size = imgList.size();
            // The height in dp is 180 for one image, 140 for two and 100 for three or more. With 3
            // images, 180 - (3 - 1) * 40 = 100.
            offset -= (Math.min(size, 3) - 1) * 40;
            for (NewsDetailBean.NewsDetailInfo.NewsDetailImgBean detailImgBean : imgList) {
                // Each image is inflated with headImgs as parent only to get its layout params. It
                // is added by hand after its height is set.
                ImageView imgView = (ImageView) LayoutInflater.from(getActivity()).inflate(R.layout.layout_live_detail_img, headImgs, false);
                ViewGroup.LayoutParams params = imgView.getLayoutParams();
                params.height = Utils.dpToPx(offset);
                imgView.setLayoutParams(params);
                Log.d("Live", "setLiveDetail: " + offset + ", " + detailImgBean.getImgUrl());
                ImageLoaderUtils.getInstance().displayImage(detailImgBean.getImgUrl(), imgView);
                headImgs.addView(imgView);
            }
        } else {
            Log.d("Live", "setLiveDetail: null ");
        }


        // The null check keeps a second call from adding another player. Items without a video URL
        // get no player.
        if (videoFragment == null && !StringUtils.isEmpty(newsItem.getVideoUrl())) {
            videoFragment = YoutubeNewsPlayerFragment.newInstance(newsItem, 0);
            getFragmentManager().beginTransaction().add(R.id.news_detail_youtube_place_holder, videoFragment).commit();
        }
    }

    private void addImages(NewsItem newsItem) {
    }

    @Override
    protected boolean onNewsLoaded(NewsDetailBean.NewsDetailInfo newsItem) {
        super.onNewsLoaded(newsItem);
        // The full detail replaces what the first item showed, including its image list.
        setLiveDetail(newsItem);
        return false;
    }

    @Override
    protected void onNewsLoadFailed() {
    }

    @Override
    public void onRightBtnClicked() {
    }

    private void applyTheme() {
        // Colors the text and the expand control for the night or day theme. The expand control
        // here takes its collapsed look.
        Context context = getActivity();
        if (AppConfigManager.isNightTheme()) {
            titleTv.setTextColor(ContextCompat.getColor(context, R.color.white));
            contentTv.setTextColor(ContextCompat.getColor(context, R.color.setting_item_title_night));
            fromTv.setTextColor(ContextCompat.getColor(context, R.color.setting_item_title_night));
            dateTv.setTextColor(ContextCompat.getColor(context, R.color.setting_item_title_night));
            timeTv.setTextColor(ContextCompat.getColor(context, R.color.setting_item_title_night));
            commentTitleTv.setTextColor(ContextCompat.getColor(context, R.color.setting_item_title_night));
            notificationTitle.setTextColor(ContextCompat.getColor(context, R.color.setting_item_title_night));

            moreDescLyt.setBackgroundResource(R.drawable.live_detail_more_bkg_night);
            moreDescBtn.setImageResource(R.drawable.btn_arrow_down_light);
        } else {
            titleTv.setTextColor(ContextCompat.getColor(context, R.color.news_detail_title));
            contentTv.setTextColor(ContextCompat.getColor(context, R.color.news_detail_time_source));
            fromTv.setTextColor(ContextCompat.getColor(context, R.color.news_detail_time_source));
            dateTv.setTextColor(ContextCompat.getColor(context, R.color.setting_item_title));
            timeTv.setTextColor(ContextCompat.getColor(context, R.color.setting_item_title));
            commentTitleTv.setTextColor(ContextCompat.getColor(context, R.color.setting_item_title));
            notificationTitle.setTextColor(ContextCompat.getColor(context, R.color.setting_item_title));

            moreDescLyt.setBackgroundResource(R.drawable.live_detail_more_bkg);
            moreDescBtn.setImageResource(R.drawable.btn_arrow_down);
        }
    }

    /**
     * Puts both the comment list and the comment box in live mode, and gives the list the
     * empty-state view found in initView.
     */
    private void initCommentView() {
        commentsView.useLiveComments(true);
        commentPostView.useLiveComment(true);
        commentsView.setNoCommentsView(noCommentsView);
    }


    private void initView(View root) {

        if (AppConfigManager.isNightTheme()) {
            root.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.news_detail_backgound_night));
        } else {
            root.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white));
        }

        notificationView = root.findViewById(R.id.live_detail_notification);
        notificationTitle = (TextView) root.findViewById(R.id.live_detail_notification_title);
        noCommentsView = root.findViewById(R.id.news_detail_no_comments_view);
        placeHolder = (ViewGroup) root.findViewById(R.id.news_detail_youtube_place_holder);
        moreDescBtn = (ImageView) root.findViewById(R.id.news_detail_youtube_more_btn);
        moreDescLyt = root.findViewById(R.id.news_detail_youtube_more_lyt);
        newsDescScroll = root.findViewById(R.id.news_detail_youtube_scroll_view);
        titleTv = (TextView) root.findViewById(R.id.news_detail_youtube_title);
        commentTitleTv = (TextView) root.findViewById(R.id.news_detail_comment_title);
        headImgs = (LinearLayout) root.findViewById(R.id.news_detail_youtube_imgs);
        contentTv = (TextView) root.findViewById(R.id.news_detail_youtube_content);
        fromTv = (TextView) root.findViewById(R.id.news_detail_youtube_from);
        logo = (ImageView) root.findViewById(R.id.news_detail_youtube_logo);
        audienceView = root.findViewById(R.id.news_detail_youtube_audience_lyt);
        audienceTv = (TextView) root.findViewById(R.id.news_detail_youtube_audience);
        timeView = root.findViewById(R.id.news_detail_youtube_time_lyt);
        dateTv = (TextView) root.findViewById(R.id.news_detail_youtube_date);
        timeTv = (TextView) root.findViewById(R.id.news_detail_youtube_time);


        // Each tap toggles the description. A wrap-content view collapses to 80dp with the down
        // arrow and the themed "more" background. Any other height expands to full height with the
        // up arrow and a transparent background. The direction of the first tap depends on the
        // height set in the layout.
        root.findViewById(R.id.news_detail_youtube_whatever_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewGroup.LayoutParams layoutParams = newsDescScroll.getLayoutParams();
                if (layoutParams.height == ViewGroup.LayoutParams.WRAP_CONTENT) {
                    layoutParams.height = Utils.dpToPx(80);
                    if (AppConfigManager.isNightTheme()) {
                        moreDescBtn.setImageResource(R.drawable.btn_arrow_down_light);
                        moreDescLyt.setBackgroundResource(R.drawable.live_detail_more_bkg_night);
                    } else {
                        moreDescLyt.setBackgroundResource(R.drawable.live_detail_more_bkg);
                        moreDescBtn.setImageResource(R.drawable.btn_arrow_down);
                    }
                } else {
                    layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    moreDescLyt.setBackgroundResource(R.color.transparent);
                    if (AppConfigManager.isNightTheme()) {
                        moreDescBtn.setImageResource(R.drawable.btn_arrow_up_light);
                    } else {
                        moreDescBtn.setImageResource(R.drawable.btn_arrow_up);
                    }
                }
                // Reassigning the params makes the view lay out again with the new height.
                newsDescScroll.setLayoutParams(layoutParams);
            }
        });


    }

    /**
     * A pager adapter over a list of images. It inflates one view per image in advance, and on
     * instantiateItem it adds the view for that position to the pager and starts loading its URL.
     */
    private class GalleryAdapter extends PagerAdapter {
        private List<NewsDetailBean.NewsDetailInfo.NewsDetailImgBean> imgList;
        private List<ImageView> imgViews = new ArrayList<>();

        private GalleryAdapter(ViewGroup viewPager, List<NewsDetailBean.NewsDetailInfo.NewsDetailImgBean> imgList) {
            this.imgList = imgList;
            LayoutInflater inflater = LayoutInflater.from(viewPager.getContext());
            for (int i = 0; i < imgList.size(); i++) {
                ImageView img = (ImageView) inflater.inflate(R.layout.layout_live_detail_upcoming_img, viewPager, false);
                imgViews.add(img);
            }
        }

        @Override
        public int getCount() {
            // A null list reports zero pages.
            return imgList == null ? 0 : imgList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // The pages are the image views themselves, so identity is enough.
            return view == o;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView view = imgViews.get(position);
            container.addView(view);
            ImageLoaderUtils.getInstance().displayImage(imgList.get(position).getImgUrl(), view);
            return view;
        }


        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            container.removeViewAt(position);
        }
    }

    private Thread pullingThread;

    /**
     * Sets the run flag and starts a new thread. The thread sleeps PULL_TIME_GAP milliseconds and
     * then asks commentsView for the latest comments, repeating until the flag is cleared.
     */
    public void startPullingThread() {
        isRunning = true;
        pullingThread = new Thread() {
            @Override
            public void run() {
                while (isRunning) {
                    try {
                        sleep(PULL_TIME_GAP);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    commentsView.loadLatest();
                }
            }
        };
        pullingThread.start();
    }

    /**
     * The time between comment reloads in milliseconds: 5000 ms gives one reload about every five
     * seconds.
     */
    private static final int PULL_TIME_GAP = 5000;

    public void stopPulling() {
        // Clearing the flag ends the loop, and the interrupt wakes a sleeping thread so it stops
        // without waiting out the gap.
        isRunning = false;
        if (pullingThread != null) pullingThread.interrupt();
    }
}
