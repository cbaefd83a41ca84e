/*
 * Backs the live schedule list. The base load-more adapter handles the extra view types, while
 * this class supplies the data rows from a single NewsItem list. LiveTimetableFragment drives it:
 * it calls addItems with refresh or next-page results, and it reads getLast to page and isEmpty to
 * pick the loading view. Each row shows the item's start time, title and head image, and opens the
 * news detail screen when tapped.
 */
package com.mirotra.android.mnews.v22.live.timetable;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.mnewsext.ImageLoaderUtils;
import com.mirotra.android.appconfig.AppConfigManager;
import com.mirotra.android.mnews.R;
import com.mirotra.android.mnews.models.NewsItem;
import com.mirotra.android.mnews.v22.NewsDetailActivity;

import galvinex.com.commonlib.view.BaseViewHolder;
import galvinex.com.commonlib.view.LoadMoreRecyclerViewAdapter;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Shows the live schedule; a refresh replaces the rows and a next page is appended.
 */
public class LiveTimetableAdapter extends LoadMoreRecyclerViewAdapter {

	private static final String TAG = "LiveTimetableAdapter";

	/**
	 * Null until the first addItems, so every reader checks for null before touching it.
	 */
	private List<NewsItem> list;

	private boolean noMore = false;

	/**
	 * The given list is kept by reference; for a next page the rows shown are put before its own.
	 */
	void addItems(List<NewsItem> news, boolean isRefresh) {
		if (!isRefresh && list != null) {
			// Prepending the old rows keeps the order shown: for example, 30 rows shown plus a
			// page of 30 gives one list of 60 with the new page last.
			news.addAll(0, list);
		}
		this.list = news;
		notifyDataSetChanged();
	}

	public boolean isEmpty() {
		return list == null || list.isEmpty();
	}

	public NewsItem getLast() {
		// The last row's start time serves as the fragment's paging cursor; with no rows it
		// returns null.
		return (list != null && list.size() > 0) ? list.get(list.size() - 1) : null;
	}

	@Override
	public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// The base class handles its own view types; a null result means a data row, which is
		// inflated here.
		BaseViewHolder baseVh = super.onCreateViewHolder(parent, viewType);
		if (baseVh == null) {
			baseVh = new LiveScheduleViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_live_schedule, parent, false));
		}

		return baseVh;
	}

	private NewsItem getItem(int position) {
		return list.get(position);
	}

	@Override
	public int getDataListCount() {
		// The base adapter uses this count for the data rows, so a null list counts as zero.
		return list == null ? 0 : list.size();
	}

	private class LiveScheduleViewHolder extends BaseViewHolder {

		private ImageView headImg;
		private ImageView indicator;
		private TextView timeTv;
		private TextView titleTv;

		public LiveScheduleViewHolder(View itemView) {
			super(itemView);

			headImg = (ImageView) itemView.findViewById(R.id.live_schedule_img);
			indicator = (ImageView) itemView.findViewById(R.id.live_schedule_indicator);
			timeTv = (TextView) itemView.findViewById(R.id.live_schedule_time);
			titleTv = (TextView) itemView.findViewById(R.id.live_schedule_title);

			// Theme colors are set only when the holder is created, so a holder that is reused
			// keeps the theme it was built with.
			applyTheme();
		}

		private void applyTheme() {
			Context context = itemView.getContext();
			if (AppConfigManager.isNightTheme()) {
				indicator.setImageResource(R.drawable.btn_next_light);
				titleTv.setTextColor(ContextCompat.getColor(context, R.color.news_detail_title_night));
				timeTv.setTextColor(ContextCompat.getColor(context, R.color.news_detail_title_night));

			} else {
				indicator.setImageResource(R.drawable.btn_next);
				titleTv.setTextColor(ContextCompat.getColor(context, R.color.news_detail_title));
				timeTv.setTextColor(ContextCompat.getColor(context, R.color.news_detail_title));
			}
		}

		@Override
		public void bindData(int position) {
			final NewsItem item = getItem(position);
			long time = item.getHappenTime();
			Date date = new Date(time);
			// The pattern holds only month and day, so the "today" test compares those two fields
			// and ignores the year.
			SimpleDateFormat dateFormat = new SimpleDateFormat("MMMM dd", Locale.US);
			String dateText = dateFormat.format(new Date());
			String dayText = dateFormat.format(date);
			if (dateText.equals(dayText)) {
				dayText = itemView.getContext().getString(R.string.today);
			}
			// A 12-hour clock with an AM/PM marker, giving for example "March 05, 07:30 PM" or
			// "Today, 07:30 PM".
			dayText += ", " + new SimpleDateFormat("hh:mm a", Locale.US).format(date);
			timeTv.setText(dayText);
			titleTv.setText(item.getTitle());
			ImageLoaderUtils.getInstance().displayImage(item.getHeadImg(), headImg);

			// A new listener is set on each bind, so a recycled row always opens the item it
			// currently shows.
			itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					NewsDetailActivity.start(v.getContext(), item);
				}
			});
		}
	}
}
