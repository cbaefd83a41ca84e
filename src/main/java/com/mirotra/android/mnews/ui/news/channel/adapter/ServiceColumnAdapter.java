package com.mirotra.android.mnews.ui.news.channel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mirotra.android.mnews.R;
import com.mirotra.android.mnews.models.ChannelItem;

import java.util.List;

/**
 * Grid adapter over the unselected channels. The list is used in place, so the caller holding it
 * sees the channels added here. Each cell's column_tv_id view is tagged with its position in the
 * list.
 */
public class ServiceColumnAdapter extends BaseAdapter {

    private Context mContext;
    private List<ChannelItem> mItems;

    /**
     * Cells are inflated with the first context; the second is not needed.
     */
    public ServiceColumnAdapter(Context context, Context activity, List<ChannelItem> items) {
        mContext = context;
        mItems = items;
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public Object getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.channel_edit_item, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.column_tv_newstitle)).setText(mItems.get(position).getName());
        convertView.findViewById(R.id.column_tv_id).setTag(position);
        return convertView;
    }

    public void addItems(ChannelItem item) {
        mItems.add(item);
        notifyDataSetChanged();
    }
}
