/*
 * Lets the user choose which news channels of the current category appear and in what order.
 * loadData fills two adapters from the DAO and records each channel's selection flag and order id
 * as they were at load. Tapping an item moves it between the two grids, and a long press starts
 * drag reordering in the selected grid. Leaving through the back key or next() runs onExit, which
 * renumbers the selected items by position. It compares every channel with the load-time snapshot
 * and only saves and announces a change if at least one flag or order id differs.
 */
package com.mirotra.android.mnews.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.TextView;

import com.mirotra.android.appconfig.AppConfigManager;
import com.mirotra.android.mnews.R;
import com.mirotra.android.mnews.dao.ChannelEntityDAO;
import com.mirotra.android.mnews.manage.NewsCategoryManager;
import com.mirotra.android.mnews.models.ChannelItem;
import com.mirotra.android.mnews.v22.base.BaseThemeActivity;
import com.mirotra.android.mnews.v22.events.ChannelChangeEvent;
import com.tools.eventbus.EventBusMgr;
import com.umeng.UmengHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.askerov.dynamicgrid.BaseDynamicGridAdapter;
import org.askerov.dynamicgrid.DynamicGridView;

public class ChannelEditActivity extends BaseThemeActivity {
    private DynamicGridView selectedListView;
    private SelectedItemAdapter selectedItemAdapter;
    private UnselectedItemAdapter unselectedItemAdapter;
    /**
     * Channel id to its selection flag as loaded; onExit compares the current flag against it to
     * detect edits.
     */
    private HashMap<Integer, Boolean> mInitDataMap = new HashMap<Integer, Boolean>();
    /**
     * Channel id to its order id as loaded, used by onExit the same way as mInitDataMap.
     */
    private HashMap<Integer, Integer> mInitOrderMap = new HashMap<Integer, Integer>();

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.channel_select_layout);
        UmengHelper.reportUmengStatistic("ChannelEnter");

        // Runs after setContentView so that findViewById inside the helper can find the grids.
        initView();
    }

    private void initView() {
        // Must run before the adapters are attached below, because it is what creates both
        // adapters.
        loadData();
        applyTheme();

        selectedListView = (DynamicGridView) findViewById(R.id.channel_items_selected);
        selectedListView.setAdapter(selectedItemAdapter);
        selectedListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                selectedListView.startEditMode();
                return true;
            }
        });
        selectedListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is fixed: tapping it does nothing, and SelectedItemAdapter also draws
                // it disabled.
                if (position != 0) {
                    ChannelItem item = (ChannelItem) selectedItemAdapter.getItem(position);
                    // The flag is cleared before the move so onExit sees it differ from
                    // mInitDataMap and saves the change.
                    item.setSelected(false);
                    unselectedItemAdapter.add(item);
                    selectedItemAdapter.remove(item);
                }
            }
        });

        GridView unselectedListView = (GridView) findViewById(R.id.channel_items_unselected);
        unselectedListView.setAdapter(unselectedItemAdapter);
        unselectedListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item is read by position before remove(position), since removal shifts later
                // items down and the index would then point at a different channel.
                unselectedItemAdapter.getItem(position).setSelected(true);
                selectedItemAdapter.add(unselectedItemAdapter.getItem(position));
                unselectedItemAdapter.remove(position);
            }
        });
    }

    private void applyTheme() {
        View root = findViewById(R.id.channel_edit_root);
        if (AppConfigManager.isNightTheme()) {
            root.setBackgroundColor(getResources().getColor(R.color.theme_night));
        } else {
            root.setBackgroundColor(getResources().getColor(R.color.white));
        }
    }

    private void loadData() {
        // The current category name picks which channel group both DAO queries load.
        String channelGroupName = NewsCategoryManager.getInstance(this).getCurrentCategory();
        List<ChannelItem> selectedItems = ChannelEntityDAO.getSelectedChannelItem(channelGroupName);
        for (ChannelItem item : selectedItems) {
            // For example, channel 7 loaded as selected with order id 2 stores 7 to true here and
            // 7 to 2 in the order map.
            mInitDataMap.put(item.getChannelId(), item.isSelected());
            mInitOrderMap.put(item.getChannelId(), item.getOrderId());
        }
        if (selectedItems != null) {
            selectedItemAdapter = new SelectedItemAdapter(this, selectedItems);
        }

        List<ChannelItem> unselectedItems = ChannelEntityDAO.getUnSelectedChannelItem(channelGroupName);
        for (ChannelItem item : unselectedItems) {
            mInitDataMap.put(item.getChannelId(), item.isSelected());
            mInitOrderMap.put(item.getChannelId(), item.getOrderId());
        }
        if (unselectedItems != null) {
            unselectedItemAdapter = new UnselectedItemAdapter(this, unselectedItems);
        }
    }

    /**
     * Click handler that saves like the back key and closes the screen.
     */
    public void next(View view) {
        onExit();
        finish();
    }

    private void sendCategoryLanguageChangeBroadCast() {
        // Notifies listeners both over the event bus and by a system broadcast with the given
        // action.
        EventBusMgr.getInstance().post(new ChannelChangeEvent());
        Intent broadCast = new Intent("action_refresh_news_language");
        sendBroadcast(broadCast);
    }

    /**
     * Renumbers selected items 0 to n-1 in on-screen order, so drags and removals become new order
     * ids; unselected items keep their old order ids.
     */
    private void resetIndex() {
        // update the orderID of the selected items by their position
        int index = 0;
        List<ChannelItem> selectedList = selectedItemAdapter.getItems();
        for (ChannelItem item : selectedList) {
            item.setOrderId(index++);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // While dragging, the first back press only leaves edit mode; a later press saves
                // and finishes.
                if (selectedListView.isEditMode()) {
                    selectedListView.stopEditMode();
                } else {
                    onExit();
                    finish();
                }
                handled = true;
                break;
            default:
                // Any other key is left to the default handling.
                handled = super.onKeyDown(keyCode, event);
                break;
        }

        return handled;
    }

    private void onExit() {
        resetIndex();

        List<ChannelItem> exitList = new ArrayList<ChannelItem>();
        // Selected items go first, then unselected, and this combined list is what gets saved.
        exitList.addAll(selectedItemAdapter.getItems());
        exitList.addAll(unselectedItemAdapter.getItems());

        boolean needUpdate = false;
        // The loop keeps scanning after a match, but one differing channel is enough to set the
        // flag. For example, removing the second of three selected items renumbers the third from
        // 2 to 1, which differs from the snapshot.
        for (ChannelItem item : exitList) {
            if ((mInitDataMap.get(item.getChannelId()) != item.isSelected())
                    || (mInitOrderMap.get(item.getChannelId()) != item.getOrderId())) {
                needUpdate = true;
            }
        }
        if (needUpdate) {
            UmengHelper.reportUmengStatistic("ChannelEdit");
            // Writes every channel of both lists, not just the changed ones.
            ChannelEntityDAO.insertOrUpdateChannelList(exitList);
            sendCategoryLanguageChangeBroadCast();
        }
    }

    /**
     * Plain adapter over the list it was given; add and remove change that list in place and then
     * refresh the grid.
     */
    public class UnselectedItemAdapter extends BaseAdapter {
        private Context context;
        private List<ChannelItem> list;
        private boolean isNightTheme;

        public UnselectedItemAdapter(Context context, List<ChannelItem> list) {
            this.context = context;
            this.list = list;
            this.isNightTheme = AppConfigManager.isNightTheme();
        }

        @Override public int getCount() {
            // A null list is shown as an empty grid.
            return list == null ? 0 : list.size();
        }

        @Override public ChannelItem getItem(int position) {
            return list.get(position);
        }

        @Override public long getItemId(int position) {
            return 0;
        }

        @Override public View getView(int position, View convertView, ViewGroup parent) {
            CheckBox view = null;
            if (convertView == null) {
                // The inflated layout's root must be a CheckBox, because the view is cast to one
                // below.
                convertView = LayoutInflater.from(context).inflate(R.layout.channel_item, parent, false);
            }
            view = (CheckBox) convertView;
            final ChannelItem item = getItem(position);
            applyTheme(view);
            view.setText(item.getName());
            // Unselected items are always drawn unchecked; recycled views are reset explicitly.
            view.setChecked(false);
            return view;
        }

        private void applyTheme(TextView view) {

        }

        public void remove(int position) {
            list.remove(position);
            this.notifyDataSetChanged();
        }

        public void addAll(List<ChannelItem> items) {
            list.addAll(items);
            this.notifyDataSetChanged();
        }

        public void add(ChannelItem item) {
            list.add(item);
            this.notifyDataSetChanged();
        }

        /**
         * Returns the adapter's own list, so onExit reads the current contents after all moves.
         */
        public List<ChannelItem> getItems() {
            return list;
        }
    }

    /**
     * Selected channels in a draggable grid; the base adapter holds the items and the column count
     * of 3.
     */
    public class SelectedItemAdapter extends BaseDynamicGridAdapter<ChannelItem> {
        private boolean isNightTheme;

        public SelectedItemAdapter(Context context, List<ChannelItem> items) {
            super(context, items, 3);
            this.isNightTheme = AppConfigManager.isNightTheme();

        }

        @Override public View getView(int position, View convertView, ViewGroup parent) {
            CheckBox view = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.channel_item, parent, false);
            }

            view = (CheckBox) convertView;
            final ChannelItem item = (ChannelItem) getItem(position);
            applyTheme(view);
            view.setText(item.getName());
            // Always checked, and position 0 is disabled so it shows as the fixed first channel.
            view.setChecked(true);
            view.setEnabled(position != 0);
            return view;
        }

        private void applyTheme(TextView view) {

        }

        /**
         * The base class moves the item. Order ids stay unchanged until resetIndex runs in onExit.
         */
        @Override public void reorderItems(int originalPosition, int newPosition) {
            super.reorderItems(originalPosition, newPosition);
            Log.d("ChannelEdit", "reorderItems: ");
            UmengHelper.reportUmengStatistic("ChannelSort");
        }

        /**
         * Removes items from the end while more than one remains, clears each flag and returns
         * them in removal order. For example, A, B, C, D leaves A and returns D, C, B.
         */
        public List<ChannelItem> removeAll() {
            List<ChannelItem> removeList = new ArrayList<ChannelItem>();
            while (mItems.size() > 1) {
                final ChannelItem item = mItems.get(mItems.size() - 1);
                item.setSelected(false);
                removeList.add(item);
                this.remove(item);
            }
            return removeList;
        }
    }
}
