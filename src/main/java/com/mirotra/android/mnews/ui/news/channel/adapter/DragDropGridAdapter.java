/*
 * Serves a list of ChannelItem to a PagedDragDropGrid as one page of three columns. Each cell is
 * inflated fresh and tagged with its ChannelItem. A click hands the channel to a
 * ServiceColumnAdapter and removes it here. A long click is passed to the grid itself. Swaps
 * reorder the backing list in place, and page moves do nothing.
 */
package com.mirotra.android.mnews.ui.news.channel.adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.mirotra.android.mnews.R;
import com.mirotra.android.mnews.models.ChannelItem;
import com.mirotra.android.mnews.ui.news.channel.pdgrid.PagedDragDropGrid;
import com.mirotra.android.mnews.ui.news.channel.pdgrid.PagedDragDropGridAdapter;

import java.util.List;

public class DragDropGridAdapter implements PagedDragDropGridAdapter {

    /**
     * The caller's list object itself, mutated in place by swapItems and deleteItem.
     */
    List<ChannelItem> list;
    Context activity;



    PagedDragDropGrid gridview;
    private LayoutInflater mInflater;


    /**
     * Receives channels removed from this grid by a click.
     */
    ServiceColumnAdapter adapter;

    public DragDropGridAdapter(final Context activity_, final PagedDragDropGrid gridview_, final List<ChannelItem> list_, ServiceColumnAdapter adapter_) {
        adapter = adapter_;
        activity = activity_;
        gridview = gridview_;
        list = list_;
        mInflater = LayoutInflater.from(activity);
    }

    @Override
    public int pageCount() {
        return 1;
    }

    @Override
    public int itemCountInPage(final int pageIndex) {
        return list.size();
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            showDelColumnAnim(v);
        }
    };

    private View.OnLongClickListener onLongClickListener = new View.OnLongClickListener() {


        @Override
        public boolean onLongClick(View v) {
            return gridview.onLongClick(v);
        }

    };

    @Override
    public int rowCount() {
        // With integer division this is 1 / 3 + 1 = 1 and does not depend on the number of items.
        return pageCount() / columnCount() + 1;
    }

    @Override
    public int columnCount() {
        return 3;
    }


    /**
     * Reads the default display's width in pixels through the window service.
     */
    public static int getScreenWidthPixels(Context ctx) {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) ctx
                .getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    @Override
    public View view(int pageIndex, int itemIndex) {
        // A new view is inflated for every call. The channel name goes in the title, and the id in
        // column_tv_id.
        View v = mInflater.inflate(R.layout.channel_edit_item, null);
        TextView tvTitle = (TextView) v.findViewById(R.id.column_tv_newstitle);
        TextView tvId = (TextView) v.findViewById(R.id.column_tv_id);
        tvTitle.setText(list.get(itemIndex).getName());
        tvId.setText(String.valueOf((list.get(itemIndex)).getId()));
        // The tag carries the ChannelItem so that showDelColumnAnim can recover it from the
        // clicked view.
        v.setTag(list.get(itemIndex));
        v.setOnClickListener(onClickListener);
        v.setOnLongClickListener(onLongClickListener);
        return v;
    }

    // Moves the clicked channel back to the unselected adapter
    private void showDelColumnAnim(View v) {
        // Finds the item by channelId rather than by object identity and takes the first match. If
        // nothing matches, the method returns without changing either adapter.
        ChannelItem channel = (ChannelItem) v.getTag();
        int cindex = -1;
        for (int i = 0; i < list.size(); i++) {
            ChannelItem item = list.get(i);
            if (channel.getChannelId() == item.getChannelId()) {
                cindex = i;
                break;
            }
        }
        if (cindex < 0 || cindex >= list.size()) {
            return;
        }
        // The channel is added to the other adapter before it is removed here. deleteItem then
        // refreshes the grid.
        adapter.addItems(channel);

        deleteItem(0, cindex);
    }

    @Override
    public void swapItems(int pageIndex, int itemIndexA, int itemIndexB) {
        // Both indices must be valid. The higher index is removed first so the lower one still
        // points at the same element. For [a,b,c,d] with A=1 and B=3: remove 3 gives [a,b,c],
        // remove 1 gives [a,c], add(1,d) gives [a,d,c], and add(3,b) gives [a,d,c,b].
        ChannelItem itemA = list.get(itemIndexA);
        ChannelItem itemB = list.get(itemIndexB);
        if (itemIndexA > itemIndexB) {
            list.remove(itemIndexA);
            list.remove(itemIndexB);
            list.add(itemIndexB, itemA);
            list.add(itemIndexA, itemB);
        } else {
            list.remove(itemIndexB);
            list.remove(itemIndexA);
            list.add(itemIndexA, itemB);
            list.add(itemIndexB, itemA);
        }
    }

    /**
     * No-ops, since pageCount always reports a single page.
     */
    @Override
    public void moveItemToPreviousPage(int pageIndex, int itemIndex) {

    }

    @Override
    public void moveItemToNextPage(int pageIndex, int itemIndex) {

    }

    @Override
    public void deleteItem(int pageIndex, int itemIndex) {
        list.remove(itemIndex);
        gridview.notifyDataSetChanged();
    }

    @Override
    public int deleteDropZoneLocation() {
        // Returns BOTTOM, although showRemoveDropZone below returns false.
        return PagedDragDropGridAdapter.BOTTOM;
    }

    @Override
    public boolean showRemoveDropZone() {
        return false;
    }

    @Override
    public Object getItemAt(int pageIndex, int itemIndex) {
        return list.get(itemIndex);
    }

    @Override
    public boolean disableZoomAnimationsOnChangePage() {
        return true;
    }

    @Override
    public void printLayout() {

    }

    @Override
    public int getPageWidth(int pageIndex) {
        // Each page is the screen width minus 60 pixels.
        return getScreenWidthPixels(activity) - 60;
    }

}
