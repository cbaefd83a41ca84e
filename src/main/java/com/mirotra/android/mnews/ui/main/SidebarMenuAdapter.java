/*
 * Adapts a list of SideBarMenuItem entries for a sidebar ListView, binding every row to the
 * separator layout through a tag-cached SlideItemHolder. The list is held by reference, so
 * getMenuItems and setNightMode work on the same objects that getView reads, and changes appear
 * after notifyDataSetChanged. Each bound row takes a day or night background from AppConfigManager
 * at bind time. The row at the active position is handed to the MenuListener, so a listener must
 * be set before that row is drawn.
 */
package com.mirotra.android.mnews.ui.main;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirotra.android.appconfig.AppConfigManager;
import com.mirotra.android.mnews.R;

import java.util.List;

public class SidebarMenuAdapter extends BaseAdapter {
	/**
	 * -1 matches no row, so no listener callback fires until setActivePosition is called with a
	 * real position.
	 */
	private int mActivePosition = -1;
	private MenuListener mListener;
	private Context mContext;
	private List<SideBarMenuItem> mItems;
	/**
	 * 0 means keep the text color from the layout; any other value is a color resource applied to
	 * every row title.
	 */
	private int colorId = 0;

	public SidebarMenuAdapter(Context context, List<SideBarMenuItem> items) {
		mContext = context;
		mItems = items;
	}

	public SidebarMenuAdapter(Context context, List<SideBarMenuItem> items,
			int colorId) {
		mContext = context;
		mItems = items;
		this.colorId = colorId;
	}

	public void setListener(MenuListener listener) {
		mListener = listener;
	}

	public void setActivePosition(int activePosition) {
		mActivePosition = activePosition;
	}

	public List<SideBarMenuItem> getMenuItems() {
		return mItems;
	}

	@Override
	public int getCount() {
		return mItems.size();
	}

	@Override
	public SideBarMenuItem getItem(int position) {
		return mItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are list positions, so an item's id changes if the list is reordered.
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		return (getItem(position) instanceof SideBarMenuItem ? 0 : 1);
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public boolean isEnabled(int position) {
		return (getItem(position) instanceof SideBarMenuItem);
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SideBarMenuItem item = getItem(position);
		SideBarMenuSeparator itemsepar;
		SlideItemHolder separatorHolder;
		// Rows are recycled: a view is inflated only when none is passed in, and its holder is
		// stored as the tag so later binds skip findViewById.
		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(mContext);
			convertView = inflater.inflate(R.layout.sidebar_separator_layout,
					null);
			TextView tv = (TextView) convertView
					.findViewById(R.id.tv_sidebar_separator_tx);
			ImageView img = (ImageView) convertView
					.findViewById(R.id.tv_sidebar_separator_image);
			separatorHolder = new SlideItemHolder(tv, img);
			convertView.setTag(separatorHolder);
		} else {
			separatorHolder = (SlideItemHolder) convertView.getTag();
		}
		// The background is reset on every bind, recycled views included, so a theme change
		// followed by notifyDataSetChanged repaints every row.
		convertView
				.setBackgroundResource(AppConfigManager.isNightTheme() ? R.drawable.slide_draw_list_item_bg_night_selector
						: R.drawable.slide_draw_list_item_bg_selector);
		itemsepar = (SideBarMenuSeparator) item;
		separatorHolder.img.setImageResource(itemsepar.ICON_RES_ID);
		separatorHolder.tv.setText(item.mTitle);
		if (colorId != 0) {
			separatorHolder.tv.setTextColor(mContext.getResources().getColor(
					colorId));
		}
		// This fires on each bind of the active row, so the listener can receive that row's view
		// again after scrolling or a data change.
		if (position == mActivePosition) {
			mListener.onActiveViewChanged(convertView);
		}
		return convertView;
	}

	public static class SlideItemHolder {
		public SlideItemHolder(TextView tv, ImageView img) {
			this.tv = tv;
			this.img = img;
		}

		public TextView tv;
		public ImageView img;
	}

	public interface MenuListener {
		void onActiveViewChanged(View v);
	}

	/**
	 * Turns the entry at index 3 into a toggle for the other theme: with night true it shows the
	 * day icon and day title, with false the night ones. The list needs at least four entries, and
	 * the new colorId is applied on the refresh this triggers.
	 */
	public void setNightMode(boolean night, int colorId) {
		this.colorId = colorId;
		SideBarMenuItem item = mItems.get(3);
		item.ICON_RES_ID = night ? R.mipmap.side_bar_icon_day_ios
				: R.mipmap.side_bar_icon_night_ios;
		item.mTitle = mContext.getResources().getString(
				night ? R.string.setting_day : R.string.setting_night);
		notifyDataSetChanged();
	}
}
