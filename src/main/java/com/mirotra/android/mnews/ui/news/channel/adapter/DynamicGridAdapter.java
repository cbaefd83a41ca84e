package com.mirotra.android.mnews.ui.news.channel.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.mirotra.android.mnews.R;
import com.mirotra.android.mnews.models.ChannelItem;

import org.askerov.dynamicgrid.BaseDynamicGridAdapter;

import java.util.List;

/**
 * Draggable three-column grid adapter over the selected channels. A deleted channel moves to the
 * ServiceColumnAdapter of the unselected ones. Each cell's column_tv_id view is tagged with its
 * position in the list.
 */
public class DynamicGridAdapter extends BaseDynamicGridAdapter<ChannelItem> {

    private ServiceColumnAdapter mServiceColumnAdapter;

    public DynamicGridAdapter(Context context, List<ChannelItem> items, ServiceColumnAdapter serviceColumnAdapter) {
        super(context, items, 3);
        mServiceColumnAdapter = serviceColumnAdapter;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return ServiceColumnAdapter.cell(mContext, mItems, position, convertView, parent);
    }

    /**
     * Moves the channel of the clicked cell to the unselected channels.
     */
    public void deleteItem(View view) {
        int position = (Integer) view.findViewById(R.id.column_tv_id).getTag();
        ChannelItem item = mItems.get(position);
        mServiceColumnAdapter.addItems(item);
        remove(item);
    }
}
