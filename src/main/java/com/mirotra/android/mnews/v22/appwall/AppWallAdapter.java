/*
 * Supplies ad rows to a list or grid. Ads arrive one at a time through addItem, which creates the
 * backing list on first use and refreshes the view. getView puts each ad's icon, title and
 * subtitle into a reused row whose views are held by a ViewHolder. The layout id given to the
 * constructor is used to inflate each row and also chooses how titles are shown: the grid layout
 * shortens them with handleAppName, and any other layout shows them in full.
 */
package com.mirotra.android.mnews.v22.appwall;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.mirotra.android.mnews.R;
import com.mirotra.android.mnews.ui.ads.AbsAdsAgent;

import java.util.ArrayList;
import java.util.List;

public class AppWallAdapter extends BaseAdapter {

    private int layoutId;

    private List<AbsAdsAgent> ads;

    public AppWallAdapter(int layoutId) {
        this.layoutId = layoutId;
    }

    public void addItem(AbsAdsAgent item) {
        if (ads == null) {
            ads = new ArrayList<>();
        }
        ads.add(item);
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        // The count stays 0 until the first addItem, because ads is null until then. getItem
        // relies on the adapter view asking only for positions below this count.
        return ads == null ? 0 : ads.size();
    }

    @Override
    public AbsAdsAgent getItem(int position) {
        return ads.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        AbsAdsAgent ad = getItem(position);
        // The row view is handed to the ad agent every time it is bound, including a reused row
        // that now shows a different ad.
        ad.registerViewForInteraction(convertView);
        ImageLoader.getInstance().displayImage(ad.getAppIconUrl(), holder.icon);
        if (layoutId == R.layout.item_ad_wall_grid) {
            holder.appName.setText(handleAppName(ad.getAdTitle()));
        } else {
            holder.appName.setText(ad.getAdTitle());
        }
        holder.appDesc.setText(ad.getAdSubtitle());
        return convertView;
    }

    /**
     * Cuts the title at the first "-" and then at the first ":", trimming each time. For example,
     * "Foo Bar - Puzzle: Free" becomes "Foo Bar". Because the test is index > 0, a separator in
     * the very first character is kept.
     */
    private String handleAppName(String longName) {
        String name = longName;
        int index = name.indexOf("-");
        if (index > 0) {
            name = name.substring(0, index).trim();
        }
        index = name.indexOf(":");
        if (index > 0) {
            name = name.substring(0, index).trim();
        }
        return name;
    }

    /**
     * Looks up the three child views once per inflated row and is stored as the row's tag, so
     * reused rows skip findViewById.
     */
    static class ViewHolder {
        ImageView icon;
        TextView appName;
        TextView appDesc;

        ViewHolder(View itemView) {
            icon = (ImageView) itemView.findViewById(R.id.icon);
            appName = (TextView) itemView.findViewById(R.id.name);
            appDesc = (TextView) itemView.findViewById(R.id.desc);
        }
    }
}
