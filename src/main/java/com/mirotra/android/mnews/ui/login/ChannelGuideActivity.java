/*
 * Lets the user pick and reorder news channels for the current category during the guide. Channels
 * fill a draggable three-column grid, and a tap toggles a channel's selection, except for the
 * first. next() numbers the list in grid order, saves it, broadcasts a language refresh and
 * closes. When started with the login extra, next() also opens the login screen, which then goes
 * home; otherwise the button reads done.
 */
package com.mirotra.android.mnews.ui.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.mirotra.android.account.AccountManager;
import com.mirotra.android.core.uibase.AnimationManager;
import com.mirotra.android.mnews.R;
import com.mirotra.android.mnews.dao.ChannelEntityDAO;
import com.mirotra.android.mnews.manage.NewsCategoryManager;
import com.mirotra.android.mnews.models.ChannelItem;
import com.mirotra.android.mnews.ui.BaseGuideActivity;
import com.mirotra.android.mnews.v22.home.HomepageActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.askerov.dynamicgrid.BaseDynamicGridAdapter;
import org.askerov.dynamicgrid.DynamicGridView;

public class ChannelGuideActivity extends BaseGuideActivity {

    public static final String EXTRA_REQUIRE_LOGING = "require.login";

    private static final String TAG = "ChannelActivity";
    private DynamicGridAdapter adapter;
    private DynamicGridView gridView;
    private List<ChannelItem> list;

    private boolean requireLogin = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.channel_in_guide_layout);

        gridView = (DynamicGridView) findViewById(R.id.channel_items);
        // The adapter is built on this same list, and next() saves this list after renumbering it.
        list = loadData();
        adapter = new DynamicGridAdapter(this, list);
        gridView.setAdapter(adapter);
        // A long press puts the grid into drag-to-reorder edit mode. It is consumed, so the release
        // does not also toggle the channel.
        gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                gridView.startEditMode();
                return true;
            }
        });
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Toggles the tapped channel; select() ignores position 0.
                adapter.select(view, position);
            }
        });

        requireLogin = getIntent().getBooleanExtra(EXTRA_REQUIRE_LOGING, false);
        // Without the login extra the button is relabelled done; with it the layout's own label
        // stays.
        if (!requireLogin) {
            TextView done = (TextView) findViewById(R.id.channel_next);
            done.setText(R.string.done);
        }

    }

    public void next(View view) {
        if (requireLogin) {
            // The login screen is started before saving, and this activity still saves and
            // finishes below; THEN_HOME makes the login screen open the home page when it exits.
            AccountManager.showLogin(this, true, LoginActivity.THEN_HOME);
        }

        // Must run before saving so the stored orderId matches the current list order; for
        // example, the item at index 2 gets orderId 2.
        resetIndex();
        ChannelEntityDAO.insertOrUpdateChannelList(list);
        sendCategoryLanguageChangeBroadCast();
        finish();
    }

    private void resetIndex() {
        int i = 0;
        for (ChannelItem item : list) {
            item.setOrderId(i++);
        }
    }

    private void sendCategoryLanguageChangeBroadCast() {
        Intent intent = new Intent("action_refresh_news_language");
        sendBroadcast(intent);
    }

    /**
     * Selected channels come first, then unselected ones, so chosen channels head the grid. If the
     * database gives neither, the bundled defaults are seeded and the group whose key equals the
     * current category is used. That map is keyed by each item's language, so a category with no
     * matching key leaves the list empty.
     */
    private List<ChannelItem> loadData() {
        List<ChannelItem> list = new ArrayList<>();
        String cat = NewsCategoryManager.getInstance(this).getCurrentCategory();
        List<ChannelItem> selected = ChannelEntityDAO.getSelectedChannelItem(cat);
        if (selected != null) {
            list.addAll(selected);
        }
        List<ChannelItem> unSelected = ChannelEntityDAO.getUnSelectedChannelItem(cat);
        if (unSelected != null) {
            list.addAll(unSelected);
        }

        NewsCategoryManager.onChannelSelected(this, cat);

        if (list.isEmpty()) {
            ChannelLoader loader = new ChannelLoader();
            List<ChannelItem> channelItems = loader.loadBuildInData(this);
            Map<String, List<ChannelItem>> dataMap = loader.processDefaultChannels(channelItems);
            List<ChannelItem> group = dataMap.get(cat);
            if (group != null) {
                list.addAll(group);
            }
        }

        return list;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back first leaves drag mode; only a back outside edit mode leaves the guide, and it
            // goes home without saving the list.
            if (gridView.isEditMode()) {
                gridView.stopEditMode();
            }
            else {
                start();
                finish();

            }
            return true;
        }
        // Keys other than back get the default handling.
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Opens the home page with no default animation and applies the back transition instead.
     */
    private void start() {
        Intent homepage = new Intent(this, HomepageActivity.class);
        homepage.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(homepage);
        AnimationManager.overridePendingTransition(this, false,
                AnimationManager.ActivityAnimationType.RENREN_DEFAULT_BACK);
    }

    public class DynamicGridAdapter extends BaseDynamicGridAdapter<ChannelItem> {

        public DynamicGridAdapter(Context context, List<ChannelItem> items) {
            // 3 is the grid's column count.
            super(context, items, 3);
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            // Views are recycled, so the text, checked and enabled state are set on every call to
            // show the current item.
            if (view == null) {
                LayoutInflater inflater = LayoutInflater.from(mContext);
                view = inflater.inflate(R.layout.channel_item_in_guide, parent, false);
            }
            ChannelItem item = (ChannelItem) getItem(position);

            // The item layout's root must be a CheckBox for this cast to work.
            CheckBox checkBox = (CheckBox) view;
            checkBox.setText(item.getName());
            checkBox.setChecked(item.isSelected());
            // Disabling position 0 keeps the first channel's box fixed in its stored state.
            checkBox.setEnabled(position != 0);
            return checkBox;
        }

        public void select(View view, int pos) {
            if (pos == 0) {
                // 第一个一直选中
                return;
            }

            ChannelItem item = (ChannelItem) getItem(pos);
            CheckBox checkBox = (CheckBox) view;
            // Flips the box and the model together; notifyDataSetChanged then redraws the grid
            // from the model.
            boolean checked = !checkBox.isChecked();
            checkBox.setChecked(checked);
            item.setSelected(checked);
            notifyDataSetChanged();
        }

    }
}
