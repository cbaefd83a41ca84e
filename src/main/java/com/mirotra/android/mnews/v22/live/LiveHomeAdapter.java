/*
 * Feeds a load-more RecyclerView with one optional carousel row of upcoming items at position 0,
 * then one row per live or replay item, and a footer row while more can be loaded. The fragment
 * pushes data in through setUpcomingLives and addLives. Both keep the carousel at row 0 and shift
 * every live row down by one while mUpcomings is non-empty, and getItemViewType, getDataListCount
 * and onBindViewHolder all use that same offset. The carousel holder builds a ViewPager of images
 * with a radio-button indicator. A background thread moves it to the next page every four seconds
 * by posting to a Handler, and stops when destroy() sets the flag it checks.
 */
package com.mirotra.android.mnews.v22.live;

import android.content.Context;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.nostra13.universalimageloader.mnewsext.ImageLoaderUtils;
import com.mirotra.android.appconfig.AppConfigManager;
import com.mirotra.android.core.uibase.CustomActionBarTerminalActivity;
import com.mirotra.android.mnews.R;
import com.mirotra.android.mnews.models.NewsItem;
import com.mirotra.android.mnews.v22.NewsDetailActivity;
import com.mirotra.android.mnews.v22.live.timetable.LiveTimetableFragment;
import com.umeng.UmengHelper;

import galvinex.com.commonlib.view.BaseViewHolder;
import galvinex.com.commonlib.view.FooterViewHolder;
import galvinex.com.commonlib.view.LoadMoreRecyclerViewAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * <strong>LiveHomeFragment的Adapter<strong/>
 * <ul>
 * <li>
 * 提供Live类型列表出来
 *</li>
 * </ul>
 */
class LiveHomeAdapter extends LoadMoreRecyclerViewAdapter {
    private static final String TAG = "LiveHomeAdapter";
    /**
     * View-type codes returned by getItemViewType; onCreateViewHolder treats any code other than
     * upcoming and more as a live row.
     */
    private static final int TYPE_UPCOMING = 10;
    private static final int TYPE_LIVE = 12;
    private static final int TYPE_MORE = 13;

    /**
     * Volatile because destroy() sets it on the UI thread while the carousel's rolling thread
     * reads it after each sleep.
     */
    private volatile boolean hasDestoryed = false;
    /**
     * True while mUpcomings is non-empty. While it is true, live rows subtract one from their
     * adapter position to index mLives.
     */
    private boolean hasForecast = false;
    /**
     * Holds the total that came with the latest upcoming list.
     */
    private int moreLives = 0;

    /**
     * However many items this holds, they occupy a single adapter row.
     */
    private List<NewsItem> mUpcomings = new ArrayList<>(); // forecast
    private List<NewsItem> mLives = new ArrayList<>(); // lives

    /**
     * 设置即将直播预告
     **/
    void setUpcomingLives(@NonNull List<NewsItem> data, int more) {
        // Replaces the upcoming items and sends the one notification that matches the change to
        // row 0. Going from 0 to 3 items inserts row 0, from 3 to 0 removes it, and from 3 to 2
        // changes it.
        Log.d(TAG, "setUpcomingLives: " + data.size());
        // Read before updateLiveTime refills mUpcomings, since the choice of notification depends
        // on the old size.
        int originalSize = mUpcomings.size();
        updateLiveTime(data);
        moreLives = more;

        // Set before notifying, so any bind that the notification triggers already uses the new
        // offset.
        hasForecast = data.size() > 0;

        if (originalSize > 0) {
            if (data.size() == 0) {
                notifyItemRemoved(0);
            } else {
                notifyItemChanged(0);
            }
        } else if (data.size() > 0) {
            notifyItemInserted(0);
        }
    }

    /**
     * Refills mUpcomings with the incoming items in their new order. Each incoming item that
     * shares a news id with an item already held takes over that item's happen time and video
     * duration, so the values known locally survive a refresh.
     */
    private void updateLiveTime(List<NewsItem> newItems) {
        // A snapshot is needed because mUpcomings is cleared before the matching runs.
        List<NewsItem> oldItems = new ArrayList<>();
        oldItems.addAll(mUpcomings);
        mUpcomings.clear();

        for (NewsItem newItem : newItems) {

            // If the old list held the same id twice, the last match wins.
            for (NewsItem item : oldItems) {
                if (item.getNewsId() == newItem.getNewsId()) {
                    newItem.setHappenTime(item.getHappenTime());
                    newItem.setVideoDuration(item.getVideoDuration());
                }
            }
            mUpcomings.add(newItem);
        }
    }

    void addLives(List<NewsItem> data, boolean onTop) {
        // Drops from the caller's own list, in place, every item equal to one already held, so
        // overlapping pages are not added twice. If nothing remains, no notification is sent.
        data.removeAll(mLives);

        if (data.size() > 0) {
            // At the top, new lives go first in mLives, and the inserted rows start at 1 when an
            // upcoming row exists, otherwise 0.
            if (onTop) {
                int position = 0;
                if (mUpcomings != null
                        && mUpcomings.size() != 0) {
                    position = 1;
                }
                mLives.addAll(0, data);
                notifyItemRangeInserted(position, data.size());
            } else {
                // Appending starts at the old size, shifted by one while the upcoming row exists.
                // For example, 5 existing lives and 3 new ones with an upcoming row notify 3 rows
                // inserted from 6.
                int position = mLives.size();
                mLives.addAll(data);
                notifyItemRangeInserted(position + (mUpcomings.size() != 0 ? 1 : 0), data.size());
            }
        }
    }

    void destroy() {
        // Only sets the flag; a running rolling thread sees it when its current four-second sleep
        // ends.
        hasDestoryed = true;
    }

    public void stop() {

    }

    /**
     * Returns the adapter's own list, not a copy; the fragment reads its items as paging cursors.
     */
    List<NewsItem> getLives() {
        return mLives;
    }

    boolean isEmpty() {
        // The fragment uses this to decide whether to show its empty view.
        return mLives.isEmpty() && mUpcomings.isEmpty();
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        BaseViewHolder holder;
        switch (viewType) {
            case TYPE_UPCOMING:
                holder = new UpcomingViewHolder(inflater.inflate(R.layout.item_live_upcoming, parent, false));
                break;
            case TYPE_MORE:
                holder = new FooterViewHolder(inflater.inflate(R.layout.layout_more_footer, parent, false));
                break;
            default:
                holder = new LiveViewHolder(inflater.inflate(R.layout.news_item_live, parent, false));
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // The type is worked out from the unshifted position, before the offset below is applied.
        int type = getItemViewType(position);
        Log.d(TAG, "onBindViewHolder: " + position + ", " + type + ", " + hasForecast);

        switch (type) {
            case TYPE_UPCOMING:
                holder.bindData(position);
                break;
            default:
                // hasForecast and a non-empty mUpcomings change together in setUpcomingLives and
                // removeAll. With the carousel present, row 3 binds mLives[2].
                if (hasForecast) {
                    position--;
                }
                // The footer row also takes this branch and receives the shifted position.
                if (position >= 0) {
                    holder.bindData(position);
                }
                break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (mUpcomings != null && mUpcomings.size() > 0) {
            // The last row is the footer only while the inherited noMore flag is false; otherwise
            // it is an ordinary live row.
            return position == 0 ? TYPE_UPCOMING : (position == getItemCount() - 1 && !noMore) ? TYPE_MORE : TYPE_LIVE;
        } else {
            return (position == getItemCount() - 1 && !noMore) ? TYPE_MORE : TYPE_LIVE;
        }
    }

    @Override
    public int getDataListCount() {
        // The carousel counts as one row, so 3 upcoming and 5 live items give 6.
        return mLives.size() + ((mUpcomings != null && mUpcomings.size() != 0) ? 1 : 0);
    }

    void changeNewsStatus(NewsItem newsItem) {
        // Upcoming items are checked first, so an id found in both lists updates only the upcoming
        // copy. A match refreshes the whole carousel row.
        for (NewsItem item : mUpcomings) {
            if (newsItem.getNewsId() == item.getNewsId()) {
                item.setReminder(newsItem.hasReminder());
                item.setCollect(newsItem.isCollect());
                notifyItemChanged(0);
                return;
            }
        }

        // A live match copies only the collect flag.
        for (NewsItem item : mLives) {
            if (newsItem.getNewsId() == item.getNewsId()) {
                Log.d(TAG, "changeNewsStatus: " + newsItem.isCollect());
                item.setCollect(newsItem.isCollect());
                return;
            }
        }
    }

    void removeAll() {
        // Counted before the lists are cleared, because the item count drops once they are empty.
        int count = getItemCount();
        mUpcomings.clear();
        mLives.clear();
        hasForecast = false;
        Log.d(TAG, "removeAll: " + mUpcomings.size() + " " + mLives.size());
        notifyItemRangeRemoved(0, count);
    }

    /**
     * Holder for the single carousel row. It keeps its pager, indicator and rolling thread for as
     * long as the view lives.
     */
    private class UpcomingViewHolder extends BaseViewHolder {
        private ViewPager viewPager;
        private RadioGroup indicator;

        private TextView titleTv;
        private TextView timeTv;
        /**
         * Volatile because both the rolling thread and the runnables it posts to the UI thread
         * read and clear it.
         */
        private volatile boolean isRunning = false;
        /**
         * Gives the day-and-month text shown for items on other days. setTime also compares these
         * strings to tell whether an item is today; the US locale fixes English month names.
         */
        private SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMMM", Locale.US);
        private SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm a", Locale.US);
        /**
         * Tied to the thread that builds the holder, so that tick runnables run where the
         * ViewPager can be touched.
         */
        private Handler mHandler = new Handler();
        private Thread rollingThread = null;
        /**
         * The upcoming items the pages were last built from.
         */
        private List<NewsItem> pagedUpcomings = null;

        UpcomingViewHolder(View itemView) {
            super(itemView);

            viewPager = (ViewPager) itemView.findViewById(R.id.live_upcoming_pager);
            titleTv = (TextView) itemView.findViewById(R.id.live_upcoming_title);
            timeTv = (TextView) itemView.findViewById(R.id.live_upcoming_time);
            indicator = (RadioGroup) itemView.findViewById(R.id.live_upcoming_pager_indicator);

            // setupViewPager ends in select(0), which reads mUpcomings.get(0). This holder is only
            // created for the upcoming type, which getItemViewType returns only while mUpcomings
            // is non-empty.
            setupIndicator();
            setupViewPager();
            applyTheme();

            itemView.findViewById(R.id.live_upcoming_reminder).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CustomActionBarTerminalActivity.show(itemView.getContext(), LiveTimetableFragment.class);
                }
            });

            // Pages roll only while the row is attached. On reattach, rolling restarts only if
            // bindData has already built pages.
            itemView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    if (rollingThread == null && viewPager.getAdapter() != null) {
                        startRolling();
                    }
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    // The interrupt makes the thread's sleep throw, which ends its loop.
                    if (rollingThread != null) {
                        rollingThread.interrupt();
                        rollingThread = null;
                    }
                }
            });
        }

        private void setupIndicator() {
            // Swipes and automatic page changes both go through onPageSelected, which keeps the
            // title, time and indicator on the page shown.
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    select(position);
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        }

        private void applyTheme() {
            Context context = itemView.getContext();
            if (AppConfigManager.isNightTheme()) {
                titleTv.setTextColor(ContextCompat.getColor(context, R.color.news_detail_title_night));
                timeTv.setTextColor(ContextCompat.getColor(context, R.color.news_detail_title_night));
            } else {
                titleTv.setTextColor(ContextCompat.getColor(context, R.color.news_detail_title));
                timeTv.setTextColor(ContextCompat.getColor(context, R.color.news_detail_title));
            }
        }

        private void setupViewPager() {
            // The pager may already sit on page 0, in which case onPageSelected does not fire, so
            // select(0) is called directly.
            viewPager.setCurrentItem(0);
            select(0);
        }

        private void setTime(NewsItem item) {
            // An item whose formatted day and month equal today's shows its clock time, for
            // example 02:30 PM. Any other day shows the date text, for example 05 March.
            long time = item.getHappenTime();
            Date timeDate = new Date(time);
            String date = dateFormat.format(timeDate);
            String today = dateFormat.format(new Date());

            String strTime = null;
            if (today.equals(date)) {
                strTime = timeFormat.format(timeDate);
            } else {
                strTime = date;
            }
            Log.d(TAG, "setTime: " + today + ", " + date + ", " + strTime);
            timeTv.setText(strTime);
        }

        private void select(int position) {
            Log.d(TAG, "select: " + position);
            // position must be a valid index into mUpcomings at the time of the call.
            NewsItem item = mUpcomings.get(position);
            titleTv.setText(item.getTitle());
            setTime(item);
            // check(position) finds the right button only because bindData gives each indicator
            // button an id equal to its page index.
            indicator.check(position);
        }

        private void startRolling() {
            rollingThread = new Thread() {
                @Override
                public void run() {
                    isRunning = true;
                    // isRunning may be cleared by a posted runnable; the loop sees that only after
                    // its next sleep.
                    while (isRunning) {
                        try {
                            sleep(4000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                            Log.d(TAG, "run interrupt");
                            break;
                        }

                        if (hasDestoryed || viewPager == null) {
                            isRunning = false;
                            break;
                        }

                        // ViewPager must be read and changed on the UI thread. A single page or a
                        // failure there ends the loop.
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    int count = viewPager.getAdapter().getCount();
                                    if (count <= 1) {
                                        isRunning = false;
                                        return;
                                    }
                                    Log.d(TAG, "run: " + count);
                                    // Wraps around to the first page: with 3 pages and page 2
                                    // showing, (2 + 1) % 3 moves to page 0.
                                    int i = (viewPager.getCurrentItem() + 1) % count;
                                    viewPager.setCurrentItem(i);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    isRunning = false;
                                }
                            }
                        });

                    }
                }
            };
            rollingThread.start();
        }

        @Override
        public void bindData(int position) {
            // Pages are built on the first bind and rebuilt when mUpcomings no longer holds the
            // same items (by news id, in order). Otherwise later binds keep the pages built earlier.
            if (viewPager.getAdapter() == null || !mUpcomings.equals(pagedUpcomings)) {
                // A copy, so later binds can tell whether mUpcomings has changed since these pages
                // were built.
                pagedUpcomings = new ArrayList<>(mUpcomings);
                final List<ImageView> views = new ArrayList<>();

                for (NewsItem item : mUpcomings) {
                    ImageView imageView = new ImageView(itemView.getContext(), null);
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    // The tag carries the item so instantiateItem can load its head image.
                    imageView.setTag(item);
                    views.add(imageView);
                }

                // Serves the prebuilt image views by page index. Each time a page is instantiated,
                // its click listener is set again and its image is loaded again.
                PagerAdapter adapter = new PagerAdapter() {
                    @Override
                    public Object instantiateItem(ViewGroup container, int position) {
                        ImageView imageView = views.get(position);
                        // The page index doubles as the index into mUpcomings when the page is
                        // clicked.
                        OnLiveClickListener listener = new OnLiveClickListener(itemView.getContext(), position, true);
                        imageView.setOnClickListener(listener);

                        NewsItem item = (NewsItem) imageView.getTag();
                        ImageLoaderUtils.getInstance().displayImage(item.getHeadImg(), imageView);
                        container.addView(imageView);
                        return imageView;
                    }

                    @Override
                    public void destroyItem(ViewGroup container, int position, Object object) {
                        container.removeView(views.get(position));
                    }

                    @Override
                    public int getCount() {
                        return views.size();
                    }

                    @Override
                    public boolean isViewFromObject(View view, Object object) {
                        return view == object;
                    }
                };
                viewPager.setAdapter(adapter);

                // Rebuilt with one button per item, whose ids 0 to n-1 match the page indexes, and
                // with button 0 checked to match page 0.
                indicator.removeAllViews();
                LayoutInflater inflater = LayoutInflater.from(itemView.getContext());
                for (int i = 0; i < mUpcomings.size(); i++) {
                    RadioButton v = (RadioButton) inflater.inflate(R.layout.live_upcoming_indicator, indicator, false);
                    v.setId(i);
                    if (i == 0) {
                        v.setChecked(true);
                    }
                    indicator.addView(v);
                }
                setupViewPager();
                Log.d(TAG, "bindData: " + (rollingThread == null));
                // The old thread's current or next sleep throws on this interrupt, ending it, so
                // only the new thread keeps turning pages.
                if (rollingThread != null) {
                    rollingThread.interrupt();
                }
                startRolling();
            }
        }
    }

    /**
     * Holder for one live or replay row; it receives positions that onBindViewHolder has already
     * shifted past the carousel.
     */
    private class LiveViewHolder extends BaseViewHolder {
        private TextView titleTv;
        private ImageView headImg;
        private TextView audienceTv;
        private TextView tagTv;

        LiveViewHolder(View itemView) {
            super(itemView);
            titleTv = (TextView) itemView.findViewById(R.id.item_live_title);
            audienceTv = (TextView) itemView.findViewById(R.id.item_live_audience);
            headImg = (ImageView) itemView.findViewById(R.id.item_live_img);
            tagTv = (TextView) itemView.findViewById(R.id.item_live_tag);
        }

        protected NewsItem getItem(int position) {
            NewsItem item = mLives.get(position);
            Log.d(TAG, "getItem: " + item.getTitle());
            return item;
        }

        @Override
        public void bindData(int position) {
            NewsItem item = getItem(position);
            titleTv.setText(item.getTitle());
            ImageLoaderUtils.getInstance().displayImage(item.getHeadImg(), headImg);

            // The listener stores the shifted position and looks the item up in mLives only when
            // clicked.
            OnLiveClickListener listener = new OnLiveClickListener(itemView.getContext(), position, false);
            itemView.setOnClickListener(listener);
            // The item's total read count is shown as its audience figure.
            audienceTv.setText(item.getTotalRead() + "");

            // Live items get the live tag and background; all others are shown as replays.
            if (item.isLive()) {
                tagTv.setBackgroundResource(R.drawable.live_tag_bkg_live);
                tagTv.setText(R.string.live);
            } else {
                tagTv.setBackgroundResource(R.drawable.live_tag_bkg_replay);
                tagTv.setText(R.string.replay);
            }
        }
    }

    /**
     * Opens the detail screen for the item found at the stored index at click time, and reports a
     * click event to the analytics helper.
     */
    private class OnLiveClickListener implements View.OnClickListener {
        private Context context;
        private int index;
        private boolean isUpcoming = false;

        OnLiveClickListener(Context context, int index, boolean isUpcoming) {
            this.context = context;
            this.index = index;
            this.isUpcoming = isUpcoming;
        }

        @Override
        public void onClick(View v) {
            NewsItem item;
            // isUpcoming chooses which list the stored index refers to.
            if (isUpcoming) {
                item = mUpcomings.get(index);
            } else {
                item = mLives.get(index);
            }
            Log.d(TAG, "onClick: " + index + ", " + item.getTitle());
            NewsDetailActivity.start(context, item);
            UmengHelper.reportUmengStatistic("LIVEClickEvent");
        }
    }

}
