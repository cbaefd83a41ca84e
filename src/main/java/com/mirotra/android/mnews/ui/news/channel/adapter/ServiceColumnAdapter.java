package com.mirotra.android.mnews.ui.news.channel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mirotra.android.mnews.R;
import com.mirotra.android.mnews.models.ChannelItem;

import org.askerov.dynamicgrid.BaseDynamicGridAdapter;

import java.util.List;

/**
 * Grid adapter over the unselected channels. The list is used in place, so the caller holding it
 * sees the channels added here. Each cell's column_tv_id view is tagged with its position in the
 * list.
 */
public class ServiceColumnAdapter extends BaseDynamicGridAdapter<ChannelItem> {

    /**
     * Cells are inflated with the first context; the second is not needed.
     */
    public ServiceColumnAdapter(Context context, Context activity, List<ChannelItem> items) {
        super(context, items, 3);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return cell(mContext, mItems, position, convertView, parent);
    }

    /** A channel_edit_item cell showing the channel's name, its column_tv_id tagged with the position. */
    static View cell(Context context, List<ChannelItem> items, int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.channel_edit_item, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.column_tv_newstitle)).setText(items.get(position).getName());
        convertView.findViewById(R.id.column_tv_id).setTag(position);
        return convertView;
    }

    public void addItems(ChannelItem item) {
        add(item);
    }
}
