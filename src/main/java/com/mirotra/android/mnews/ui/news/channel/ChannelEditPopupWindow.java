/*
 * Shows a full-screen popup with two grids for the current news category: a drag-reorderable grid
 * of selected channels and a plain grid of unselected ones. Each data load reads both lists from
 * ChannelEntityDAO and builds fresh adapters. The unselected adapter must exist first, because the
 * selected adapter is given it. Tapping an unselected channel moves it into the selected list.
 * Dismissing while drag edit mode is on only leaves edit mode. A real dismissal rewrites the
 * selected flags and order ids of both lists, saves them and broadcasts a refresh intent.
 */
package com.mirotra.android.mnews.ui.news.channel;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.mirotra.android.mnews.R;
import com.mirotra.android.mnews.dao.ChannelEntityDAO;
import com.mirotra.android.mnews.manage.NewsCategoryManager;
import com.mirotra.android.mnews.models.ChannelItem;
import com.mirotra.android.mnews.ui.news.channel.adapter.DynamicGridAdapter;
import com.mirotra.android.mnews.ui.news.channel.adapter.ServiceColumnAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.askerov.dynamicgrid.DynamicGridView;

@Deprecated
public class ChannelEditPopupWindow extends PopupWindow {



    /**
     * Replaced by each updateDatas call. Moves between this list and unselectedItemList happen in
     * memory and are only saved in dismiss.
     */
    List<ChannelItem> selectedItemList;
    List<ChannelItem> unselectedItemList;
    DynamicGridView selectedGridView;
    DynamicGridAdapter adapterSelected;

    GridView unSelectedGridView;
    ServiceColumnAdapter adapterUnselected;
    View backView;


    Context mContext;

    public ChannelEditPopupWindow(Context context, View view, int weight, int height) {
        super(view, weight, height);
        mContext = context;
        initViews(view);
    }

    /**
     * Builds the popup at MATCH_PARENT in both directions with a fully transparent background. It
     * is focusable and touchable outside, so outside touches and the back view both reach dismiss.
     */
    public static ChannelEditPopupWindow getWindow(Context context){
        final View popView = LayoutInflater.from(context).inflate(R.layout.channel_edit_main_layout, null);
        ChannelEditPopupWindow popupWindow = new ChannelEditPopupWindow(context, popView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));

        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        return popupWindow;
    }

    /**
     * The order matters: initSelectedData passes adapterUnselected into DynamicGridAdapter.
     * Loading selected first would hand it null on the first call, or the previous adapter on
     * later calls.
     */
    public void updateDatas() {
        initUnselectedData();
        initSelectedData();

        adapterUnselected.notifyDataSetChanged();
        adapterSelected.notifyDataSetChanged();
    }

    @Override
    public void showAsDropDown(View anchor) {
        super.showAsDropDown(anchor);
    }


    private void initViews(final View view) {
        selectedItemList = new ArrayList<>();
        unselectedItemList = new ArrayList<>();

        selectedGridView = (DynamicGridView) view.findViewById(R.id.column_edit_grid_gv);
        unSelectedGridView = (GridView) view.findViewById(R.id.column_edit_gv_gvcolumn);
        backView = view.findViewById(R.id.channel_edit_back);

        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Loads the data at construction time, so the grids are filled before the popup is shown.
        updateDatas();
    }

    private void initSelectedData() {
        selectedItemList = ChannelEntityDAO.getSelectedChannelItem(NewsCategoryManager.getInstance(mContext).getCurrentCategory());
        // Uses ChannelItem's natural ordering, so the grid order is whatever its compareTo
        // defines.
        Collections.sort(selectedItemList);
        adapterSelected = new DynamicGridAdapter(mContext, selectedItemList, adapterUnselected);
        selectedGridView.setAdapter(adapterSelected);

        // A long press starts drag edit mode. A plain tap asks the adapter to delete the tapped
        // view's item.
        selectedGridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                selectedGridView.startEditMode();
                return true;
            }
        });
        selectedGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                adapterSelected.deleteItem(view);
            }
        });
    }

    private void initUnselectedData() {
        unselectedItemList = ChannelEntityDAO.getUnSelectedChannelItem(NewsCategoryManager.getInstance(mContext).getCurrentCategory());
        // Only the unselected list is guarded: a null result becomes an empty list, so the size
        // and get calls made later cannot fail on it.
        if (unselectedItemList == null) {
            unselectedItemList = new ArrayList<ChannelItem>();
        }
        adapterUnselected = new ServiceColumnAdapter(mContext, mContext, unselectedItemList);
        unSelectedGridView.setAdapter(adapterUnselected);
        unSelectedGridView.setOnItemClickListener(onNewChannelItemClickListener);
    }

    // Moves the tapped channel from the unselected list to the selected list
    private AdapterView.OnItemClickListener onNewChannelItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
            // The index comes from the tag stored on the cell's column_tv_id view, not from
            // position, and is used directly on unselectedItemList. For example, a tag of "2"
            // moves the third unselected channel.
            int changeNum = Integer.parseInt(v.findViewById(R.id.column_tv_id).getTag()
                    .toString());

            ChannelItem changeChannel = unselectedItemList.get(changeNum);
            selectedItemList.add(changeChannel);
            // Removes by index after the item has been read, so the same object that was appended
            // to the selected list leaves this one.
            unselectedItemList.remove(changeNum);
            adapterUnselected.notifyDataSetChanged();

            adapterSelected.notifyDataSetChanged();

        }
    };


    @Override
    public void dismiss() {
        // The first dismiss during drag editing only ends the edit. A second dismiss closes the
        // popup and saves.
        if (selectedGridView.isEditMode())
            selectedGridView.stopEditMode();
        else {
            super.dismiss();

            // Selected channels get order ids 0..n-1, and unselected ones continue from n. With 3
            // selected and 2 unselected, the selected ids are 0, 1, 2 and the unselected ids are 3
            // and 4.
            for (int i = 0; i < selectedItemList.size(); i++) {
                ChannelItem item = selectedItemList.get(i);
                item.setSelected(true);
                item.setOrderId(i);
            }

            int unselectedBeginingId = selectedItemList != null ? selectedItemList.size() : 0;

            for (int i = 0; i < unselectedItemList.size(); i++) {
                ChannelItem item = unselectedItemList.get(i);
                item.setSelected(false);
                item.setOrderId(i + unselectedBeginingId);
            }

            // The unselected list is written before the selected one. Both use the flags and ids
            // set just above.
            ChannelEntityDAO.insertOrUpdateChannelList(unselectedItemList);
            ChannelEntityDAO.insertOrUpdateChannelList(selectedItemList);

            SendCategoryLanguageChangeBroadCast();
        }
    }

    /**
     * Sends an implicit broadcast with the action "action_refresh_news_language" and no extras.
     */
    public void SendCategoryLanguageChangeBroadCast() {
        Intent intent = new Intent("action_refresh_news_language");
        mContext.sendBroadcast(intent);
    }
}
