/*
 * Shows the header of a live news item: title, text, a header image, a reminder toggle and, for
 * upcoming items, the start time. The item travels in the arguments bundle from getInstance to
 * onCreateView, which reads it and fills the views in initView. Later, onNewsLoaded can swap the
 * single header image for the item's detail images. It uses headImgs, which is set in initView, so
 * it depends on onCreateView having run first.
 */
package com.mirotra.android.mnews.v22.live.detail;

import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.mnewsext.ImageLoaderUtils;
import com.mirotra.android.mnews.R;
import com.mirotra.android.mnews.dao.NewsEntityDAO;
import com.mirotra.android.mnews.models.NewsDetailBean;
import com.mirotra.android.mnews.models.NewsItem;
import com.mirotra.android.mnews.v22.events.NewsStatusChangeEvent;
import com.tools.eventbus.EventBusMgr;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class LiveContentFragment extends Fragment {

    private static final String EXTRA_NEWS = "news";

    private NewsItem newsItem;
    private LinearLayout headImgs;

    public static LiveContentFragment getInstance(NewsItem newsItem) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(EXTRA_NEWS, newsItem);

        LiveContentFragment fragment = new LiveContentFragment();
        fragment.setArguments(bundle);

        return fragment;
    }

    private void loadData(Bundle data) {
        newsItem = (NewsItem) data.getSerializable(EXTRA_NEWS);
    }

    private void initView(View rootView) {
        // The time row shows only for upcoming items. For other items it is hidden, but both
        // strings are still formatted.
        View timeLy = rootView.findViewById(R.id.live_detail_time_ly);
        TextView timeHint = (TextView) rootView.findViewById(R.id.live_detail_time_hint);
        Date date = new Date(newsItem.getHappenTime());
        // "hh:mm a" shows 14:05 as "02:05 PM", as the other live screens do. Locale.US keeps the
        // month names and AM/PM in English whatever the device language is. The date uses the
        // device time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("hh:mm a", Locale.US);
        String time = sdf.format(date);
        // Gives the day and the full month name, so a happen time on 5 March reads "05 March". The
        // live_time string receives the time first and then this date.
        sdf = new SimpleDateFormat("dd MMMM", Locale.US);
        String now = sdf.format(date);
        if (newsItem.isUpcoming()) {
            timeLy.setVisibility(View.VISIBLE);
            timeHint.setText(getString(R.string.live_time, time, now));
        } else {
            timeLy.setVisibility(View.GONE);
        }

        TextView title = (TextView) rootView.findViewById(R.id.live_detail_title);
        TextView content = (TextView) rootView.findViewById(R.id.live_detail_content);
        headImgs = (LinearLayout) rootView.findViewById(R.id.live_detail_imgs);
        final ImageView reminder = (ImageView) rootView.findViewById(R.id.live_detail_reminder);
        title.setText(newsItem.getTitle());
        content.setText(newsItem.getContent());
        // A placeholder header: one image loaded from the item's head image URL. It stays until
        // onNewsLoaded brings a non-empty image list.
        ImageView img = new ImageView(getActivity(), null);
        ImageLoaderUtils.getInstance().displayImage(newsItem.getHeadImg(), img);
        headImgs.addView(img);
        // Sets the icon from the stored reminder state before any click.
        updateReminder(reminder);

        reminder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the stored reminder, then redraws the icon from the new state, then posts
                // a NewsStatusChangeEvent so that subscribers can update.
                NewsEntityDAO.flipReminder(newsItem);
                updateReminder(reminder);
                EventBusMgr.getInstance().post(new NewsStatusChangeEvent(newsItem));
            }
        });
    }

    private void updateReminder(ImageView reminder) {
        // The icon follows hasReminder, so it must be read after flipReminder to show the new
        // state.
        reminder.setImageResource(newsItem.hasReminder() ? R.drawable.btn_reminder_on : R.drawable.btn_reminder_off);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_live_detail_content, container, false);
        loadData(getArguments());
        initView(root);
        return root;
    }


    public void onNewsLoaded(NewsDetailBean.NewsDetailInfo newsDetailInfo) {
        List<NewsDetailBean.NewsDetailInfo.NewsDetailImgBean> imgList = newsDetailInfo.getImgList();
        // A null or empty list leaves the current header image in place. Otherwise every view is
        // cleared first, so repeated calls do not stack images.
        if (imgList != null && !imgList.isEmpty()) {
            headImgs.removeAllViews();
            for (NewsDetailBean.NewsDetailInfo.NewsDetailImgBean detailImgBean : imgList) {
                ImageView imgView = (ImageView) LayoutInflater.from(getActivity()).inflate(R.layout.layout_live_detail_img, headImgs, false);
                ImageLoaderUtils.getInstance().displayImage(detailImgBean.getImgUrl(), imgView);
                headImgs.addView(imgView);
            }
        }
    }
}
