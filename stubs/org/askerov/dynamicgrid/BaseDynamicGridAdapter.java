// Stand-in for askerov DynamicGrid's BaseDynamicGridAdapter (not served by any registry here), in the
// generic shape this app uses: subclasses read mContext and mItems, and the list given to the
// constructor is the one edited in place, so callers holding it see every add, remove and reorder.
package org.askerov.dynamicgrid;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.List;

public abstract class BaseDynamicGridAdapter<T> extends BaseAdapter {
    protected Context mContext;
    protected List<T> mItems;
    private int mColumnCount;

    protected BaseDynamicGridAdapter(Context context, List<T> items, int columnCount) {
        mContext = context;
        mItems = items;
        mColumnCount = columnCount;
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

    public List<T> getItems() {
        return mItems;
    }

    public int getColumnCount() {
        return mColumnCount;
    }

    public void add(T item) {
        mItems.add(item);
        notifyDataSetChanged();
    }

    public void remove(T item) {
        mItems.remove(item);
        notifyDataSetChanged();
    }

    /** Moves the item at originalPosition to newPosition, shifting the ones between. */
    public void reorderItems(int originalPosition, int newPosition) {
        mItems.add(newPosition, mItems.remove(originalPosition));
        notifyDataSetChanged();
    }
}
