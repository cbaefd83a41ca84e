/*
 * Flattens groups of children into one RecyclerView list, where each group is a header row
 * followed by its child rows, with the parent adapter's load-more footer after them. findLocation
 * maps a flat position back to {group, child}, and both getItemViewType and onBindViewHolder rely
 * on it. View types are encoded as offsets from TYPE_GROUP (negative, headers) and TYPE_CHILD
 * (positive, children), keeping them apart from the footer's 0 so onCreateViewHolder can decode
 * them by sign. Subclasses supply counts, subtypes, holders and binding.
 */
package galvinex.com.commonlib.view;

import android.util.Log;
import android.view.ViewGroup;

public abstract class GroupRecyclerViewAdapter extends LoadMoreRecyclerViewAdapter {

    private static final String TAG = "GroupViewAdapter";

    public static final int TYPE_GROUP = -1000000;
    public static final int TYPE_CHILD = 1000000;

    @Override
    public int getItemViewType(int position) {
        int type = super.getItemViewType(position);
        if (type != TYPE_FOOTER) {
            int[] location = findLocation(position);
            if (location[1] < 0) {
                // With the default subtype 1, a header gets -1000001 and a child gets 1000001.
                type = TYPE_GROUP - getTypeGroup(location[0]);
            } else {
                type = TYPE_CHILD + getTypeChild(location[0], location[1]);
            }
        }
        Log.d(TAG, "getItemViewType: " + position + ", " + type);
        return type;
    }

    // Returns {group, child}; child is -1 when the position is a group header.
    public int[] findLocation(int position) {
        int p = position;
        int group = 0;
        int child = -1;
        // Position 0 is group 0's header; each step consumes one header, then checks whether the
        // remainder falls inside that group's children. With child counts {2,3} and position 4: p
        // becomes 3, 2 is not > 3, so p=1 and group=1; next p=0, 3 > 0, giving {1,0}. For position
        // 3 the loop ends with p=0 and child -1, which is group 1's header.
        while (p > 0) {
            p--;
            int length = getChildCount(group);
            if (length > p) {
                child = p;
                break;
            }
            p -= length;
            group++;
        }
        Log.d(TAG, "findLocation: " + position + ":" + group + ", " + child);
        return new int[] {group, child};
    }

    protected abstract int getGroupCount();

    protected abstract int getChildCount(int group);

    protected int getTypeGroup(int group) {
        return 1;
    }

    protected int getTypeChild(int group, int child) {
        return 1;
    }

    @Override
    public int getDataListCount() {
        // Rows are every child plus one header per group; the parent adapter adds the footer on
        // top of this count.
        int count = 0;
        int group = getGroupCount();
        for (int i = 0; i < group; i++) {
            count += getChildCount(i);
        }
        count += group;
        Log.d(TAG, "getItemCount: " + count);
        return count;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Log.d(TAG, "onCreateViewHolder: " + viewType);
        BaseViewHolder vh = super.onCreateViewHolder(parent, viewType);
        // A null result means the type was not the footer; positive types are children, others
        // headers, and removing the offset restores the subclass type, e.g. 1000001 - 1000000 = 1
        // and -1000000 - (-1000001) = 1.
        if (vh == null) {
            if (viewType > 0) {
                vh = onCreateChildViewHolder(parent, viewType - TYPE_CHILD);
            } else {
                vh = onCreateGroupViewHolder(parent, TYPE_GROUP - viewType);
            }
        }
        return vh;
    }

    protected abstract BaseGroupViewHolder onCreateGroupViewHolder(ViewGroup parent, int viewType);
    protected abstract BaseGroupViewHolder onCreateChildViewHolder(ViewGroup parent, int viewType);

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // Footer holders bind by position; every other holder came from the group or child
        // factory, whose return type makes the BaseGroupViewHolder cast hold.
        int type = getItemViewType(position);
        if (type == TYPE_FOOTER) {
            holder.bindData(position);
        } else {
            int[] location = findLocation(position);
            if (location[1] < 0) {
                onGroupBindViewHolder((BaseGroupViewHolder) holder, position, location[0]);
            } else {
                onChildBindViewHolder((BaseGroupViewHolder) holder, position, location[0], location[1]);
            }
        }
    }

    protected abstract void onChildBindViewHolder(BaseGroupViewHolder holder, int position, int group, int child);
    protected abstract void onGroupBindViewHolder(BaseGroupViewHolder holder, int position, int group);
}
