/*
 * Base RecyclerView holder whose subclasses fill their row from an adapter position in bindData.
 */
package galvinex.com.commonlib.view;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class BaseViewHolder extends RecyclerView.ViewHolder {
    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    public abstract void bindData(int position);
}
