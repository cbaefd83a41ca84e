/*
 * Holds the load-more footer row; binding does nothing because the footer shows no per-position
 * data.
 */
package galvinex.com.commonlib.view;

import android.view.View;

public class FooterViewHolder extends BaseViewHolder {
    public FooterViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void bindData(int position) {
    }
}
