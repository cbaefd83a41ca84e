/*
 * Base adapter that appends a footer row after the data rows while more data may come.
 * getItemCount adds that row only for a non-empty list with noMore false, and getItemViewType
 * marks the same last position as TYPE_FOOTER. onCreateViewHolder builds only the footer holder
 * and returns null for other types, so subclasses create their own.
 */
package galvinex.com.commonlib.view;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import galvinex.com.commonlib.R;

public abstract class LoadMoreRecyclerViewAdapter extends RecyclerView.Adapter<BaseViewHolder> {

    protected static final int TYPE_FOOTER = 0;
    protected static final int TYPE_NORM = 1;

    protected boolean noMore;

    public LoadMoreRecyclerViewAdapter() {
        noMore = false;
    }

    public void noMore() {
        noMore = true;
        // A full refresh, since for a non-empty list the footer row disappears and the item count
        // drops by one.
        notifyDataSetChanged();
    }

    public abstract int getDataListCount();

    @Override
    public int getItemCount() {
        int count = getDataListCount();
        if (count == 0) {
            count = 0;
        } else if (!noMore) {
            count++;
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        // With 5 data rows and noMore false, position 5 is the footer and positions 0-4 are
        // TYPE_NORM.
        return !noMore && position == getDataListCount() ? TYPE_FOOTER : TYPE_NORM;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOTER) {
            return new FooterViewHolder(LayoutInflater.from(parent.getContext()).
                    inflate(R.layout.layout_more_footer, parent, false));
        }
        return null;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        holder.bindData(position);
    }
}
