/*
 * Feeds a list of NewsItem into a load-more RecyclerView, drawing the first row as a description
 * block and every later row as a picture row or a normal row depending on the item type.
 * getItemViewType and onCreateViewHolder both ask the base adapter first, and use their own types
 * 10, 11 and 12 only when the base reports type 1 or returns no holder. Each holder extends
 * ZhuantiViewHolder. Its bindData looks up the item by position, hands it to the subclass setData,
 * and wires a click that forwards the same item to the registered listener. setNewsData replaces
 * the whole list at once.
 */
package com.mirotra.android.mnews.ui.news.subject;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.mnewsext.ImageLoaderUtils;
import com.mirotra.android.appconfig.AppConfigManager;
import com.mirotra.android.mnews.R;
import com.mirotra.android.mnews.manage.NewsUtils;
import com.mirotra.android.mnews.models.NewsItem;
import com.mirotra.android.mnews.ui.news.utils.Utils;

import galvinex.com.commonlib.view.BaseViewHolder;
import galvinex.com.commonlib.view.LoadMoreRecyclerViewAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class ZhuantiNewsAdapter extends LoadMoreRecyclerViewAdapter {

    /**
     * Built once in the constructor from the given context and reused for every row inflation.
     */
    LayoutInflater inflater = null;

    /**
     * These values are compared with NewsItem.getType(): PIC selects the picture layout, and VIDEO
     * shows the play icon inside a normal row.
     */
    public static final int NEWS_TYPE_NORMAL = 1;

    public static final int NEWS_TYPE_PIC = 2;

    public static final int NEWS_TYPE_VIDEO = 3;

    public static final int NEWS_TYPE_AD = 4;

    /**
     * Starts empty, but setNewsData may set it to null, which getDataListCount and getItem guard
     * against.
     */
    private List<NewsItem> newsList = new ArrayList<>();

    private OnItemClickListener mOnItemClickListener;

    private Context mContext;

    private final int TYPE_COUNT = 3;

    // Own view types start at 10: position 0 is the description, then pictures or normal items.
    private int getItemType(int position) {
        int type = 0;
        if (position == 0) {
            type = 0;
        } else {
            // The position is used directly as the list index, so list element 0 is the one shown
            // as the description, and later rows start at element 1.
            NewsItem item = newsList.get(position);
            if (item.getType() == NEWS_TYPE_PIC) {
                type = 1;
            } else {
                type = 2;
            }
        }
        // For example, position 0 gives 10, a picture item gives 11, and any other item gives 12,
        // which falls into the default branch of onCreateViewHolder.
        return type + 10;
    }

    public interface OnItemClickListener {
        void onItemClick(NewsItem newsItem);
    }

    public ZhuantiNewsAdapter(Context context) {
        this.mContext = context;
        inflater = LayoutInflater.from(mContext);

    }

    public void setNewsData(List<NewsItem> data) {
        // The caller's list itself is kept, not a copy, so later edits by the caller reach the
        // screen only after another notify.
        newsList = data;
        notifyDataSetChanged();
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // A non-null holder from the base adapter is returned unchanged, and only a null result
        // leads to one of this adapter's layouts.
        BaseViewHolder holder = super.onCreateViewHolder(parent, viewType);
        if (holder == null) {
            View view;
            switch (viewType) {
                case 10: {
                    view = inflater.inflate(R.layout.item_zhuanti_description, parent, false);
                    holder = new ViewHolderDesc(view);
                    break;
                }
                case 11: {
                    view = inflater.inflate(R.layout.news_list_item_type_multi_pics, parent, false);
                    holder = new ViewHolderPicture(view);
                    break;
                }
                default: {
                    view = inflater.inflate(R.layout.news_list_item_type_normal, parent, false);
                    holder = new ViewHolderNormal(view);
                    break;
                }
            }
        }
        return holder;
    }

    @Override
    public int getItemViewType(int position) {
        // Any value other than 1 from the base passes straight through, so only base type 1 is
        // split into description, picture and normal rows.
        int type = super.getItemViewType(position);
        if (type == 1) {
            type = getItemType(position);
        }
        return type;
    }

    public NewsItem getItem(int position) {
        // Gives null for a null or empty list, but a position past the end of a non-empty list
        // still throws from List.get.
        return (newsList == null || newsList.size() == 0) ? null : newsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Falls back to 0 when the lookup throws, for example on a null list or a position out of
        // range; the exception is printed and swallowed.
        long id = 0;
        try {
            id = newsList.get(position).getNewsId();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return id;
    }

    @Override
    public int getDataListCount() {
        return (newsList == null) ? 0 : newsList.size();
    }

    private class ViewHolderPicture extends ZhuantiViewHolder {
        TextView item_title;

        TextView item_comment;

        ImageView item_image_0;

        ImageView item_image_1;

        ImageView item_image_2;

        private ViewHolderPicture(View view) {
            super(view);
            item_title = (TextView) view.findViewById(R.id.item_title);
            item_comment = (TextView) view.findViewById(R.id.item_comment);
            item_image_0 = (ImageView) view.findViewById(R.id.item_image_0);
            item_image_1 = (ImageView) view.findViewById(R.id.item_image_1);
            item_image_2 = (ImageView) view.findViewById(R.id.item_image_2);
        }

        private void applyTheme(Context context) {
            // The night-theme flag is read on every bind, so a theme change shows up as rows are
            // rebound.
            if (AppConfigManager.isNightTheme()) {
                itemView.setBackgroundResource(R.drawable.night_news_list_item_bg_selector);
                item_title
                        .setTextColor(context.getResources().getColor(R.color.night_new_list_item_title));
                item_comment.setTextColor(
                        context.getResources().getColor(R.color.night_new_list_item_descripton));
            } else {
                itemView.setBackgroundResource(R.drawable.news_list_item_bg_selector);
                item_title.setTextColor(context.getResources().getColor(R.color.new_list_item_title));
                item_comment
                        .setTextColor(context.getResources().getColor(R.color.new_list_item_descripton));
            }
        }

        @Override
        protected void setData(NewsItem item) {
            applyTheme(itemView.getContext());
            item_title.setText(item.getTitle());
            // The comment text is computed by NewsUtils from the publish time, not taken from a
            // count field on the item.
            item_comment.setText(NewsUtils.getReaderNumber(item.getPublicTime()));
            checkLoadImage(item_image_0, item.getPicOne());
            checkLoadImage(item_image_1, item.getPicTwo());
            checkLoadImage(item_image_2, item.getPicThr());
        }
    }

    private void checkLoadImage(ImageView imageView, String url) {
        // Only a null URL hides the image, so an empty string still makes the view visible and is
        // passed to the loader, unlike the normal row, which also checks the length.
        if (url != null) {
            imageView.setVisibility(View.VISIBLE);
            ImageLoaderUtils.getInstance().displayHeadImage(url, imageView);
        } else {
            imageView.setVisibility(View.GONE);
        }
    }


    private class ViewHolderNormal extends ZhuantiViewHolder {

        TextView item_title;

        TextView item_abstract;

        TextView item_comment;

        TextView item_time;

        TextView item_source;

        TextView item_type_label;

        ImageView item_normal_image;

        View item_icon_video;

        View item_comment_holder;

        private ViewHolderNormal(View view) {
            super(view);
            item_title = (TextView) view.findViewById(R.id.item_title);
            item_abstract = (TextView) view.findViewById(R.id.item_abstract);
            // The abstract is hidden once, here, and setData never shows it again, although
            // applyTheme still colours it.
            item_abstract.setVisibility(View.GONE);
            item_comment = (TextView) view.findViewById(R.id.item_comment);
            item_time = (TextView) view.findViewById(R.id.item_time);
            item_source = (TextView) view.findViewById(R.id.item_source);
            item_type_label = (TextView) view.findViewById(R.id.item_type_label);
            item_normal_image = (ImageView) view.findViewById(R.id.item_normal_image);
            item_icon_video = view.findViewById(R.id.item_icon_video);
            item_comment_holder = view.findViewById(R.id.item_comment_holder);

        }

        private void applyTheme(Context context) {
            if (AppConfigManager.isNightTheme()) {
                itemView.setBackgroundResource(R.drawable.night_news_list_item_bg_selector);
                item_title
                        .setTextColor(context.getResources().getColor(R.color.night_new_list_item_title));
                item_abstract.setTextColor(
                        context.getResources().getColor(R.color.night_new_list_item_descripton));
                item_comment.setTextColor(
                        context.getResources().getColor(R.color.night_new_list_item_descripton));
            } else {
                itemView.setBackgroundResource(R.drawable.news_list_item_bg_selector);
                item_title.setTextColor(context.getResources().getColor(R.color.new_list_item_title));
                item_abstract
                        .setTextColor(context.getResources().getColor(R.color.new_list_item_descripton));
                item_comment
                        .setTextColor(context.getResources().getColor(R.color.new_list_item_descripton));
            }

        }

        @Override
        protected void setData(NewsItem item) {
            applyTheme(itemView.getContext());
            item_title.setText(item.getTitle());
            item_time.setText(NewsUtils.getNewsDateDifference(item.getPublicTime()));
            item_source.setText(item.getSourceText());
            item_comment.setText(NewsUtils.getReaderNumber(item.getPublicTime()));

            int newsType = item.getType();
            // The type label is hidden on every bind, whatever the news type.
            item_type_label.setVisibility(View.GONE);
            if (newsType == NEWS_TYPE_VIDEO) {
                item_icon_video.setVisibility(View.VISIBLE);
            } else {
                item_icon_video.setVisibility(View.GONE);
            }
            if (item.getCompressHeadImg() != null && item.getCompressHeadImg().length() > 0) {
                item_normal_image.setVisibility(View.VISIBLE);
                ImageLoaderUtils.getInstance().displayHeadImage(item.getCompressHeadImg(), item_normal_image);
            } else {
                item_normal_image.setVisibility(View.GONE);
                // Clearing the bitmap stops a recycled view from keeping the previous row's
                // picture while it is hidden.
                item_normal_image.setImageBitmap(null);
            }

        }
    }

    abstract class ZhuantiViewHolder extends BaseViewHolder {

        ZhuantiViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bindData(final int position) {
            // The item is captured here, so a click reports the item bound at this moment, while
            // the listener field is read only at click time and a listener set later still
            // applies.
            final NewsItem newsItem = getItem(position);
            setData(getItem(position));
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(newsItem);
                    }
                }
            });
        }

        protected abstract void setData(NewsItem newsItem);
    }

    private class ViewHolderDesc extends ZhuantiViewHolder {
        private TextView contentTv;

        ViewHolderDesc(View itemView) {
            super(itemView);
            contentTv = (TextView) itemView.findViewById(R.id.zhuanti_description);
        }

        @Override
        protected void setData(NewsItem newsItem) {
            // The description row shows the brief of list element 0, with the text's line-break
            // markers turned into real line breaks.
            contentTv.setText(Utils.replaceHuanHang(newsItem.getBrief()));
        }
    }

    /**
     * Formats a millisecond timestamp as month-day and hour:minute, using the default locale and
     * time zone, with a new formatter made on each call.
     */
    public static String getDateFromTS(long tms) {

        SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm");
        return sdf.format(tms);
    }

    public void setOnItemClickListener(OnItemClickListener l) {
        mOnItemClickListener = l;
    }




}
