/*
 * Adapts a list of NewsItem objects into RecyclerView rows, picks one of several row layouts for
 * each item, and fills each row with its title, images, source, age text and a reader count.
 * getItemViewType first asks the base adapter for a type and, when that type marks a plain news
 * row, refines it through getItemType. onCreateViewHolder likewise defers to the base adapter
 * first, and otherwise inflates a layout and wraps it in one of the inner holders. Each holder's
 * public bindData wires the click listener and reports an ad impression the first time an
 * advertorial item is bound, then hands off to the holder's own bindData. The age text and the
 * reader count both come from getNewsDateDifference, which also rewrites the static readerNumber,
 * so holders read readerNumber right after calling it.
 */
package com.mirotra.android.mnews.ui.news.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.mirotra.android.appconfig.AppConfigManager;
import com.mirotra.android.base.Variables;
import com.mirotra.android.framework.MASProvider;
import com.mirotra.android.framework.SettingManager;
import com.mirotra.android.mnews.R;
import com.mirotra.android.mnews.manage.NewsUtils;
import com.mirotra.android.mnews.models.NewsItem;
import com.mirotra.android.utils.StringUtils;

import galvinex.com.commonlib.view.BaseViewHolder;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Random;

public class NewsRecyclerViewAdapter extends BaseAdNewsAdapter {
    private static final String TAG = "NewsAdapter";
    private static final int COUNTS_TO_LOAD_BACKEND = 5;

    /**
     * Compared with NewsItem.getLabel() in the big-image and normal holders; a match shows the
     * advertisement tag in place of the reader count.
     */
    public static final String LABEL_ADS = "ads";
    public static final int NEWS_TYPE_NORMAL = 1;  //普通新闻
    public static final int NEWS_TYPE_PIC = 2;  //图集新闻
    public static final int NEWS_TYPE_VIDEO = 3;  //视频新闻
    public static final int NEWS_TYPE_AD = 4; //测试广告


    public static final int NEWS_TYPE_AD_1 = 106; //广告样式1
    public static final int NEWS_TYPE_AD_2 = 107; //广告样式2
    /**
     * These row view types are returned by getItemType, through getItemViewType, and
     * onCreateViewHolder switches on them; they are a separate value space from the NEWS_TYPE_*
     * values, which are compared with NewsItem.getType().
     */
    public static final int LIST_ITME_TYPE_TJ = 110;//推荐新闻
    public static final int LIST_ITME_TYPE_PIC = 111;//多图新闻
    public static final int LIST_ITME_TYPE_NORMAL = 112;//普通新闻列表样式
    public static final int LIST_ITME_TYPE_VIDEO = 113;//视频新闻

    private LayoutInflater inflater = null;
    private OnNewsItemClickListener mOnNewsItemClickListener;

    /**
     * Items already bound at least once by this adapter, as judged by the HashSet's equality, so
     * each advertorial's impression callback fires once per item rather than on every rebind or
     * scroll back.
     */
    private HashSet<NewsItem> displayedItems = new HashSet<>();

    /**
     * The listener is attached only to holders bound after this call; holders bound while it was
     * null get no click listener set by bindData.
     */
    public void setmOnNewsItemClickListener(OnNewsItemClickListener mOnNewsItemClickListener) {
        this.mOnNewsItemClickListener = mOnNewsItemClickListener;
    }

    public interface OnNewsItemClickListener {
        void onNewsClicked(NewsItem item, BaseViewHolder baseViewHolder);
    }

    private Handler mHandler;

    /**
     * The inflater is built from the base adapter's mContext, so super must run first, and the
     * news list is replaced by a fresh empty list. The Handler binds to the looper of the thread
     * running the constructor.
     */
    public NewsRecyclerViewAdapter(Activity context, RecyclerView recyclerView) {
        super(context, recyclerView);
        mHandler = new Handler();
        Log.d(TAG, "constructor");
        inflater = LayoutInflater.from((Context) mContext);
        mNewsList = new ArrayList<NewsItem>();
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public NewsItem getItem(int position) {
        // Any position outside 0 to size - 1, or a null list, yields null instead of throwing;
        // BaseNewsViewHolder passes that null straight on to the subclass bindData.
        if (mNewsList != null && position < mNewsList.size() && position >= 0) {
            return mNewsList.get(position);

        }
        return null;
    }

    /**
     * Linear scan that returns the first item whose id matches, or null when none does. Cost grows
     * with list length.
     */
    public NewsItem getItemById(long newsId) {
        for (NewsItem newsItem : mNewsList) {
            if (newsItem.getNewsId() == newsId) {
                return newsItem;
            }
        }
        return null;
    }

    /**
     * Get id for position, or 0 if there is no item at that position.
     *
     * @param position The position of the item whose id we want.
     */
    @Override
    public long getItemId(int position) {
        // Any exception, such as an out-of-range position or a null list, is caught and printed,
        // and 0 is returned in its place.
        long ret = 0;

        try {
            ret = mNewsList.get(position).getNewsId();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return ret;
    }

    /**
     * Shared by every adapter instance and every holder. Only getReaderNumber writes it, and the
     * holders read it right after calling getNewsDateDifference, so no other call may run in
     * between.
     */
    private static String readerNumber;

    /**
     * Parses "yyyy-MM-dd HH:mm" and reports only the largest non-zero unit. Example: 3 h 20 min
     * elapsed gives diff 12000 s, minutes 200, hours 3, days 0; after the modulos this is hours 3,
     * minutes 20, so "3 hrs ago" in English, "3 jam yang lalu" for "my" and "3 小时前" for "zh". Less
     * than a minute returns "".
     */
    public static String getNewsDateDifference(String dateString, String lang) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date startTs = null;
        String tms = "";

        try {
            // On a ParseException the method returns "" and skips getReaderNumber, so readerNumber
            // keeps the value left by the previous call.
            startTs = simpleDateFormat.parse(dateString);

            Date currentTs = new Date();

            long diff = currentTs.getTime() - startTs.getTime();
            diff /= 1000;
            long minutes = diff / 60;
            long hours = minutes / 60;
            long days = hours / 24;

            // Called before the modulos, while diff still holds total seconds; this is the side
            // effect the holders depend on.
            getReaderNumber(diff);

            String mday = "day";
            String mhour = "hr";
            String mmin = "min";
            String endb4 = " ago";
            String enWithS = "s";

            minutes = minutes % 60;
            hours = hours % 24;
            // Any language other than "my" or "zh", including "", keeps the English words, which
            // are the only ones that add "s" for plural values.
            if (lang.equals("my")) {//马来语
                mday = "hari";
                mhour = "jam";
                mmin = "min";
                endb4 = " yang lalu";
                enWithS = "";
            } else if (lang.equals("zh")) {
                mday = "天";
                mhour = "小时";
                mmin = "分钟";
                endb4 = "前";
                enWithS = "";
            }
            if (days > 0) {
                if (days == 1) {
                    tms = "" + days + " " + mday + endb4;
                } else {
                    tms = "" + days + " " + mday + enWithS + endb4;
                }
            } else if (hours > 0) {
                if (hours == 1) {
                    tms = tms + hours + " " + mhour + endb4;
                } else {
                    tms = tms + hours + " " + mhour + enWithS + endb4;
                }
            } else if (minutes > 0) {
                if (minutes == 1) {
                    tms = tms + minutes + " " + mmin + endb4;
                } else {
                    tms = tms + minutes + " " + mmin + enWithS + endb4;
                }
            }


        } catch (ParseException e) {
            e.printStackTrace();
        }

        return tms;
    }

    /**
     * Converts the elapsed seconds to minutes and sets readerNumber to para1 × log base 1.0015 of
     * the minutes plus a random value from 0 to para2. The two parameters step up with age.
     * Example: 100 minutes falls in the under-150 band (7, 2000); ln 100 / ln 1.0015 ≈ 3072.4,
     * times 7 is about 21507, plus 0 to 2000.
     */
    public static void getReaderNumber(long diff) {

        /*以分钟为单位*/
        diff = diff / 60;
        double a = 1.0015;
        double b = diff;
        double para1 = 0;
        int para2 = 0;
        readerNumber = "0";

        // The first band scales with age itself. Example: 20 minutes gives para1 = 1 and log ≈
        // 1998.7, so about 1998 plus a random 0 to 100.
        if (b <= 30) {
            para1 = b / 20;//用来控制初始阅读数增量
            para2 = 100;//用来控制初始阅读数
        } else if (b < 50) {
            para1 = 3;
            para2 = 1000;
        } else if (b < 60) {
            para1 = 4;
            para2 = 2000;
        } else if (b < 90) {
            para1 = 5;
            para2 = 2000;
        } else if (b < 150) {
            para1 = 7;
            para2 = 2000;
        } else if (b < 180) {
            para1 = 8;
            para2 = 2000;
        } else if (b < 240) {
            para1 = 10;
            para2 = 2000;
        } else if (b < 300) {
            para1 = 12;
            para2 = 2000;
        } else if (b < 360) {
            para1 = 13;
            para2 = 2000;
        } else {
            para1 = 15;
            para2 = 2000;
        }
        // The cast truncates toward zero. Because the base is so close to 1, the logarithm is
        // about 667 × ln(minutes), so counts reach the thousands within minutes.
        int result = (int) (para1 * log(b, a));
        Random r = new Random();
        // nextInt(para2 + 1) returns 0 through para2 inclusive, so the random part is bounded by
        // the band's para2.
        result += r.nextInt(para2 - 0 + 1) + 0;
        readerNumber = Integer.toString(result);

    }

    /**
     * Change-of-base formula: the natural log of the value divided by the natural log of the base.
     */
    private static double log(double value, double base) {
        return Math.log(value) / Math.log(base);
    }

    /**
     * For advertorials, the show type alone decides the row: 2 gives the big-image row, 3 the
     * multi-picture row, and anything else the normal row. For other items the checks run in
     * order: recommended flag, then getType() picture or video, then subType 1 or 2, and finally
     * the normal row.
     */
    private int getItemType(int pos) {
        NewsItem item = mNewsList.get(pos);

        int type = 0;
        if (item.isAdvertorial) {
            switch (item.advertorialShowType) {
                case 2:
                    type = LIST_ITME_TYPE_TJ;
                    break;
                case 3:
                    type = LIST_ITME_TYPE_PIC;
                    break;
                default:
                    type = LIST_ITME_TYPE_NORMAL;
                    break;
            }
            return type;
        }

        if (item.isTj()) {
            type = LIST_ITME_TYPE_TJ;
        } else if (item.getType() == NEWS_TYPE_PIC) {
            type = LIST_ITME_TYPE_PIC;
        } else if (item.getType() == NEWS_TYPE_VIDEO) {
            type = LIST_ITME_TYPE_VIDEO;
        } else if (item.subType == 1) {
            type = LIST_ITME_TYPE_PIC;
        } else if (item.subType == 2) {
            type = LIST_ITME_TYPE_VIDEO;
        } else {
            type = LIST_ITME_TYPE_NORMAL;
        }

        return type;
    }

    /**
     * A null URL hides the view; an empty but non-null URL still makes it visible and is passed to
     * Glide.
     */
    private void checkLoadImage(ImageView imageView, String url) {
        if (url != null) {
            imageView.setVisibility(View.VISIBLE);
            GlideDrawableImageViewTarget imageViewTarget = new GlideDrawableImageViewTarget(imageView);
            Glide.with(mContext).load(url).into(imageViewTarget);
        } else {
            imageView.setVisibility(View.GONE);
        }
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Types the base adapter handles, such as its ad rows, are created there; only a null
        // result falls through to the layouts below.
        BaseViewHolder vh = super.onCreateViewHolder(parent, viewType);
        if (vh != null) {
            return vh;
        }

        switch (viewType) {
            case LIST_ITME_TYPE_TJ: {
                View view = inflater.inflate(R.layout.news_list_item_type_big_img, parent, false);
                vh = new ViewHolderBigImg(view);
                break;
            }
            case LIST_ITME_TYPE_PIC: {
                View view = inflater.inflate(R.layout.news_list_item_type_multi_pics, parent, false);
                vh = new ViewHolderPicture(view);
                break;
            }
            // Video rows get their own layout but reuse ViewHolderNormal, so that layout must
            // provide the same view ids the normal holder looks up.
            case LIST_ITME_TYPE_VIDEO:

            case LIST_ITME_TYPE_NORMAL:
            default: {
                View view;
                if (viewType == LIST_ITME_TYPE_VIDEO) {
                    view = inflater.inflate(R.layout.news_list_item_type_video, parent, false);
                } else {
                    view = inflater.inflate(R.layout.news_list_item_type_normal, parent, false);
                }
                vh = new ViewHolderNormal(view);
                break;
            }

            // footer view type
            case 0: {
                View view = inflater.inflate(R.layout.layout_more_footer, parent, false);
                vh = new ViewHolderFooter(view);
                break;
            }
        }
        return vh;
    }

    @Override
    public int getItemViewType(int position) {
        int viewType = super.getItemViewType(position);

        // 1 marks a plain news item in the base adapter
        if (viewType == 1) {
            // Only plain news rows are refined; every other type from the base adapter, such as
            // footer or ad types, passes through unchanged.
            viewType = getItemType(position);
        }

        return viewType;
    }

    public abstract class BaseNewsViewHolder extends BaseViewHolder {
        public BaseNewsViewHolder(View itemView) {
            super(itemView);

        }

        @Override
        public void bindData(final int position) {
            // The position tag lets other code find which row a view belongs to, since the holder
            // is reused as the user scrolls.
            itemView.setTag(position);

            final NewsItem item = getItem(position);
            if (mOnNewsItemClickListener != null) {
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The item is captured at bind time, so a click reports the item this
                        // holder showed when it was last bound.
                        mOnNewsItemClickListener.onNewsClicked(item, BaseNewsViewHolder.this);
                    }
                });
            }

            // Every non-null item is recorded on first bind, but the impression callback is sent
            // only when the item is advertorial.
            if (item != null && !displayedItems.contains(item)) { //record display event of ad.
                displayedItems.add(item);

                if (item.isAdvertorial) {
                    MASProvider.callbackOnAdActivity(MASProvider.ACTIVITY_IMPRESSION, item, 1);
                }
            }

            bindData(position, item);
        }

        protected abstract void bindData(int position, NewsItem item);
    }

    class ViewHolderFooter extends BaseNewsViewHolder {

        public ViewHolderFooter(View itemView) {
            super(itemView);
        }

        @Override
        public void bindData(int position, NewsItem item) {
            applyTheme();
        }

        void applyTheme() {
            boolean isNightMode = AppConfigManager.isNightTheme();

            if (isNightMode) {
                itemView.setBackgroundResource(R.drawable.night_news_list_item_bg_selector);
            } else {
                itemView.setBackgroundResource(R.drawable.news_list_item_bg_selector);
            }
        }
    }


    public class ViewHolderBigImg extends BaseNewsViewHolder {
        public TextView item_title;
        TextView item_content;
        public ImageView item_large_image;
        TextView item_source;
        TextView item_comment;
        TextView item_type_label;
        View item_play_btn;
        View rootView;

        public ViewHolderBigImg(View itemView) {
            super(itemView);
            rootView = itemView;
            item_type_label = (TextView) itemView.findViewById(R.id.item_type_label);
            item_title = (TextView) itemView.findViewById(R.id.item_title);
            item_content = (TextView) itemView.findViewById(R.id.item_description);
            item_large_image = (ImageView) itemView.findViewById(R.id.item_large_image);
            item_play_btn = itemView.findViewById(R.id.news_item_play_btn);

            item_source = (TextView) itemView.findViewById(R.id.item_source);
            item_comment = (TextView) itemView.findViewById(R.id.item_comment);
            item_type_label = (TextView) itemView.findViewById(R.id.item_type_label);
        }

        /**
         * At night the title colour comes from the night resource; in day mode the text is black
         * on tablets and white otherwise, and the same colour is applied to the title, the source
         * and the count.
         */
        public void applyTheme(Context context) {
            boolean isNightMode = AppConfigManager.isNightTheme();
            int textColor;
            if (isNightMode) {
                textColor = context.getResources().getColor(R.color.night_new_list_item_title);
                rootView.setBackgroundResource(R.drawable.night_news_list_item_bg_selector);
            } else {
                rootView.setBackgroundResource(R.drawable.news_list_item_bg_selector);
                if (Variables.isTablet) {
                    textColor = ContextCompat.getColor(context, R.color.black);
                } else {
                    textColor = ContextCompat.getColor(context, R.color.white);
                }
            }
            item_title.setTextColor(textColor);
            item_source.setTextColor(textColor);
            item_comment.setTextColor(textColor);
        }

        @Override
        public void bindData(final int position, NewsItem item) {
            // The theme is re-applied on every bind because the night setting may have changed
            // since this recycled view was last drawn.
            applyTheme(rootView.getContext());
            item_title.setText(item.getTitle());

            item_title.setTypeface(SettingManager.getInstance().getTypeFaceTitle());
            item_content.setText(item.getBrief());

            GlideDrawableImageViewTarget imageViewTarget = new GlideDrawableImageViewTarget(item_large_image);
            Glide.with(((Activity) mContext)).load(item.getHeadImg()).into(imageViewTarget);

            item_source.setText(item.getSiteName());
            // getNewsDateDifference refreshes readerNumber for this item before it is shown.
            getNewsDateDifference(NewsUtils.getDateFromTS(item.getPublicTime()), "");
            item_comment.setText(readerNumber);

            int newsType = item.getType();
            String label = item.getLabel();
            // The play button is shown whenever the item has a non-empty video duration, whatever
            // its news type.
            if (StringUtils.isEmpty(item.getVideoDuration())) {
                item_play_btn.setVisibility(View.GONE);
            } else {
                item_play_btn.setVisibility(View.VISIBLE);
            }

            // A topic item takes priority over the ads label; both cases hide the reader count and
            // show a text tag in its place.
            if (item.isZt()) {
                item_comment.setVisibility(View.GONE);
                item_type_label.setVisibility(View.VISIBLE);
                item_type_label.setText(R.string.list_item_topic);
            } else if (LABEL_ADS.equals(label) || (newsType == NEWS_TYPE_AD)) {
                item_comment.setVisibility(View.GONE);
                item_type_label.setVisibility(View.VISIBLE);
                item_type_label.setText(R.string.list_item_advertisement);
            } else {
                item_comment.setVisibility(View.VISIBLE);
                item_type_label.setVisibility(View.GONE);
            }
        }
    }

    class ViewHolderPicture extends BaseNewsViewHolder {
        TextView item_title;
        TextView item_comment;
        ImageView item_image_0;
        ImageView item_image_1;
        ImageView item_image_2;
        View rootView;

        public ViewHolderPicture(View view) {
            super(view);
            rootView = view;
            item_title = (TextView) view.findViewById(R.id.item_title);
            item_comment = (TextView) view.findViewById(R.id.item_comment);
            item_image_0 = (ImageView) view.findViewById(R.id.item_image_0);
            item_image_1 = (ImageView) view.findViewById(R.id.item_image_1);
            item_image_2 = (ImageView) view.findViewById(R.id.item_image_2);
        }

        /**
         * Day and night each set the background selector plus the title and count colours, so a
         * recycled view never keeps colours from the other theme.
         */
        public void applyTheme(Context context) {
            boolean isNightMode = AppConfigManager.isNightTheme();
            if (isNightMode) {
                rootView.setBackgroundResource(R.drawable.night_news_list_item_bg_selector);
                item_title.setTextColor(context.getResources().getColor(R.color.night_new_list_item_title));
                item_comment.setTextColor(context.getResources().getColor(R.color.night_new_list_item_descripton));
            } else {
                rootView.setBackgroundResource(R.drawable.news_list_item_bg_selector);
                item_title.setTextColor(context.getResources().getColor(R.color.new_list_item_title));
                item_comment.setTextColor(context.getResources().getColor(R.color.new_list_item_descripton));
            }
        }

        public int getTextColor(Context context) {
            boolean isNightMode = AppConfigManager.isNightTheme();
            int color;
            if (isNightMode) {
                color = context.getResources().getColor(R.color.new_list_item_bg);
            } else {
                color = context.getResources().getColor(R.color.new_list_item_bg);
            }
            return color;
        }

        @Override
        public void bindData(final int position, NewsItem item) {
            applyTheme(rootView.getContext());
            item_title.setText(item.getTitle());
            item_title.setTypeface(SettingManager.getInstance().getTypeFaceTitle());
            // Like the big-image row, this refreshes readerNumber for this item before showing it.
            getNewsDateDifference(NewsUtils.getDateFromTS(item.getPublicTime()), "");
            item_comment.setText(readerNumber);
            // Up to three thumbnails are shown; each slot with a null URL is hidden on its own.
            checkLoadImage(item_image_0, item.getPicOne());
            checkLoadImage(item_image_1, item.getPicTwo());
            checkLoadImage(item_image_2, item.getPicThr());

        }


    }

    public class ViewHolderNormal extends BaseNewsViewHolder {
        View rootView;

        public TextView item_title;
        TextView item_abstract;
        TextView item_time;
        TextView item_source;
        TextView item_comment;
        TextView item_type_label;
        View normal_news_content;
        TextView videoDurationTv;
        public ImageView item_normal_image;
        ImageView item_icon_video;
        public NewsItem newsItem;

        public ViewHolderNormal(View view) {
            super(view);
            rootView = view;
            normal_news_content = view.findViewById(R.id.normal_news_content);
            item_title = (TextView) view.findViewById(R.id.item_title);
            videoDurationTv = (TextView) view.findViewById(R.id.item_video_duration);
            item_abstract = (TextView) view.findViewById(R.id.item_abstract);
            item_time = (TextView) view.findViewById(R.id.item_time);
            item_source = (TextView) view.findViewById(R.id.item_source);
            item_comment = (TextView) view.findViewById(R.id.item_comment);
            item_type_label = (TextView) view.findViewById(R.id.item_type_label);
            item_normal_image = (ImageView) view.findViewById(R.id.item_normal_image);
            item_icon_video = (ImageView) view.findViewById(R.id.item_icon_video);
        }

        public void applyTheme(Context context) {
            boolean isNightMode = AppConfigManager.isNightTheme();
            if (isNightMode) {
                rootView.setBackgroundResource(R.drawable.night_news_list_item_bg_selector);
                item_title.setTextColor(context.getResources().getColor(R.color.night_new_list_item_title));
                item_abstract.setTextColor(context.getResources().getColor(R.color.night_new_list_item_descripton));
                item_comment.setTextColor(context.getResources().getColor(R.color.night_new_list_item_descripton));
            } else {
                rootView.setBackgroundResource(R.drawable.news_list_item_bg_selector);
                item_title.setTextColor(context.getResources().getColor(R.color.new_list_item_title));
                item_abstract.setTextColor(context.getResources().getColor(R.color.new_list_item_descripton));
                item_comment.setTextColor(context.getResources().getColor(R.color.new_list_item_descripton));
            }
        }

        public int getTextColor(Context context) {
            boolean isNightMode = AppConfigManager.isNightTheme();
            int color;
            if (isNightMode) {
                color = context.getResources().getColor(R.color.new_list_item_bg);
            } else {
                color = context.getResources().getColor(R.color.new_list_item_bg);
            }
            return color;
        }

        @Override
        public void bindData(final int position, NewsItem item) {
            // Kept in a public field so code holding this holder can reach the item it currently
            // shows.
            newsItem = item;
            applyTheme(rootView.getContext());

            item_title.setText(item.getTitle());
            item_title.setTypeface(SettingManager.getInstance().getTypeFaceTitle());
            item_abstract.setTypeface(SettingManager.getInstance().getTypeFaceContent());

            // Unlike the other holders, this one uses the item's own language, so the age text can
            // be in English, Malay or Chinese.
            String sourceTime = getNewsDateDifference(NewsUtils.getDateFromTS(item.getPublicTime()), item.getLang());
            // Items from the curated source show their category in the time slot instead of the
            // age text, though the call above still refreshes readerNumber.
            if (item.isFromJingPin()) {
                Log.d("sourceTime", "from jp: " + item.getCate());
                item_time.setText(item.getCate());
            } else {
                Log.d("sourceTime", "time: " + sourceTime);
                Log.d("sourceTime", "time: " + (System.currentTimeMillis() - item.getPublicTime()));
                item_time.setText(sourceTime);
            }
            item_source.setText(item.getSiteName());
            item_comment.setText(readerNumber);
            videoDurationTv.setText(item.getVideoDuration());

            int newsType = item.getType();
            String label = item.getLabel();
            // Same priority as in the big-image row: topic first, then the ads label or ad type,
            // then normal items, which get an icon that depends on their type.
            if (item.isZt()) {
                item_icon_video.setVisibility(View.GONE);
                item_comment.setVisibility(View.GONE);
                item_type_label.setVisibility(View.VISIBLE);
                item_type_label.setText(R.string.list_item_topic);
            } else if (LABEL_ADS.equals(label) || (newsType == NEWS_TYPE_AD)) {
                item_icon_video.setVisibility(View.GONE);
                item_comment.setVisibility(View.GONE);
                item_type_label.setVisibility(View.VISIBLE);
                item_type_label.setText(R.string.list_item_advertisement);
            } else {
                item_comment.setVisibility(View.VISIBLE);
                item_type_label.setVisibility(View.GONE);

                switch (newsType) {
                    case NEWS_TYPE_PIC:
                        item_icon_video.setVisibility(View.VISIBLE);
                        item_icon_video.setImageResource(R.drawable.icon_image);
                        break;
                    case NEWS_TYPE_VIDEO:
                        item_icon_video.setVisibility(View.VISIBLE);
                        item_icon_video.setImageResource(R.drawable.icon_videos);
                        break;
                    case NEWS_TYPE_AD:
                        item_icon_video.setVisibility(View.VISIBLE);
                        item_icon_video.setImageResource(R.drawable.icon_ads);
                        break;
                    default:
                        // Plain items show the image icon only when the head image URL is
                        // non-blank after trimming.
                        if (item.getHeadImg() != null && !item.getHeadImg().trim().isEmpty()) {
                            item_icon_video.setVisibility(View.VISIBLE);
                            item_icon_video.setImageResource(R.drawable.icon_image);
                        } else
                            item_icon_video.setVisibility(View.GONE);
                        break;
                }
            }
            String briefText = item.getBrief();
            if (briefText == null)
                briefText = "";
            final String compressHeadImg = item.getCompressHeadImg();
            // The compressed URL decides whether the thumbnail is shown, but the full head image
            // URL is what Glide loads into it.
            if (compressHeadImg != null && compressHeadImg.length() > 0) {
                item_normal_image.setVisibility(View.VISIBLE);
                GlideDrawableImageViewTarget imageViewTarget = new GlideDrawableImageViewTarget(item_normal_image);
                Glide.with(((Activity) mContext)).load(item.getHeadImg()).into(imageViewTarget);
                // With a thumbnail and no video URL, tablets show up to five lines of abstract and
                // phones hide it; with a video URL, the abstract is shown only when the brief is
                // non-empty.
                if (StringUtils.isEmpty(item.getVideoUrl())) {
                    if (Variables.isTablet) {
                        item_abstract.setMaxLines(5);
                        item_abstract.setVisibility(View.VISIBLE);
                    } else {
                        item_abstract.setVisibility(View.GONE);
                    }
                } else {
                    if (briefText.isEmpty()) {
                        item_abstract.setVisibility(View.GONE);
                    } else {
                        item_abstract.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                // With no thumbnail the abstract is always visible, capped at five lines on
                // tablets and two on phones.
                item_normal_image.setVisibility(View.GONE);
                item_abstract.setVisibility(View.VISIBLE);

                if (Variables.isTablet) {
                    item_abstract.setMaxLines(5);
                } else {
                    item_abstract.setMaxLines(2);
                }
            }


            // briefText has already been turned from null into "", so the TextView never receives
            // null here.
            item_abstract.setText(briefText);
        }
    }

    /**
     * Looks up a cover image and a video container, but its bindData leaves both untouched.
     */
    class ViewHolderVideo extends BaseNewsViewHolder {
        private ViewGroup videoLayout;
        private ImageView coverImg;

        public ViewHolderVideo(View itemView) {
            super(itemView);
            coverImg = (ImageView) itemView.findViewById(R.id.thumbnail);
            videoLayout = (ViewGroup) itemView.findViewById(R.id.video_layout);
        }

        @Override
        protected void bindData(int position, NewsItem item) {
        }
    }
}
