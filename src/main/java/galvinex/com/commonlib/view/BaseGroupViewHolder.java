/*
 * View holder base for grouped rows: it adds an abstract bindData taking type, position and
 * length, and the one-argument bindData does nothing.
 */
package galvinex.com.commonlib.view;

import android.view.View;

public abstract class BaseGroupViewHolder extends BaseViewHolder {
    public BaseGroupViewHolder(View itemView) {
        super(itemView);
    }

    public abstract void bindData(int type, int position, int length);

    @Override
    public void bindData(int position) {
    }
}
