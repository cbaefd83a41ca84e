/*
 * Adapts a list of RecmdAppItem records to rows that show a name, a short subject and a logo for
 * the recommended-app list. setData keeps the caller's list by reference and refreshes the view.
 * getView inflates a row only when no recycled view is passed in. It reads the row's widgets back
 * from the view tag that ListItemViewHolder.makeView sets.
 */
package com.mirotra.android.mnews.ui.apprecommend.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.mnewsext.ImageLoaderUtils;
import com.mirotra.android.mnews.R;
import com.mirotra.android.mnews.models.RecmdAppItem;
import com.mirotra.android.mnews.ui.news.utils.Utils;

import java.lang.ref.WeakReference;
import java.util.List;

public class AppRecommendListAdapter extends BaseAdapter {

    private View mNormalListView;
    private LayoutInflater mLayoutInflater = null;
    private List<RecmdAppItem> mDataList;
    private WeakReference<? extends AppRecommendListFragment> mContextRef;

    /**
     * The fragment must already be attached, since the inflater is taken from its Activity.
     */
    public AppRecommendListAdapter(AppRecommendListFragment context) {
        mLayoutInflater = (LayoutInflater) context.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mContextRef = new WeakReference<AppRecommendListFragment>(context);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the ListView does not call getItem or getItemId while no
        // data is set.
        return mDataList == null ? 0 : mDataList.size();
    }

    @Override
    public Object getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is narrowed to int and widened back to long; the list fragment passes this value
        // as the app id when it opens the detail screen.
        return mDataList.get(position).getId().intValue();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AppRecommendListAdapter.ListItemViewHolder normalHolder;
        if (convertView == null) {
            convertView = initNormalList();
        }
        // Both fresh and recycled rows carry their holder as the tag, so this lookup works in
        // either case.
        normalHolder = (AppRecommendListAdapter.ListItemViewHolder) convertView.getTag();
        RecmdAppItem model = mDataList.get(position);
        bindListItemData(normalHolder, model);
        return convertView;
    }


    private View initNormalList() {
        checkLayoutInflater();
        // Inflated without a parent; mNormalListView keeps only the most recently inflated row.
        mNormalListView = mLayoutInflater.inflate(R.layout.app_recommend_list_item, null);
        AppRecommendListAdapter.ListItemViewHolder holder = new AppRecommendListAdapter.ListItemViewHolder();
        holder.makeView(mNormalListView);
        return mNormalListView;
    }


    private void checkLayoutInflater() {
        if (mLayoutInflater == null)
            throw new NullPointerException("layoutinflater cannot be null!!");
    }



    private void bindListItemData(AppRecommendListAdapter.ListItemViewHolder holder, RecmdAppItem dataItem) {
        holder.appName.setText(dataItem.getName());
        // The short subject goes through Utils.replaceHuanHangWithNone before it is displayed.
        holder.appDescription.setText(Utils.replaceHuanHangWithNone(dataItem.getShortSubject()));

        ImageLoaderUtils.getInstance().displayHeadImage(dataItem.getLogo(),holder.icon);
    }

    /**
     * Stores the reference itself, so later changes by the caller, or the clear in onDestory, act
     * on the same list.
     */
    public void setData(List<RecmdAppItem> list) {
        mDataList = list;
        notifyDataSetChanged();

    }

    public void onDestory(){
        if(mDataList != null)
            mDataList.clear();
    }

    public static class ListItemViewHolder {

        View root;
        TextView appName;
        TextView appDescription;
        ImageView icon;

        public void makeView(View rootView) {
            // The holder that is filled and attached as the tag is a new instance, not the one
            // makeView is called on; getView uses only the tag.
            final AppRecommendListAdapter.ListItemViewHolder holder = new AppRecommendListAdapter.ListItemViewHolder();
            holder.root = rootView;
            holder.appName = (TextView) rootView.findViewById(R.id.textView_name);
            holder.appDescription = (TextView) rootView.findViewById(R.id.textView_description);
            holder.icon = (ImageView) rootView.findViewById(R.id.imageView_icon);
            rootView.setTag(holder);
        }
    }

}
