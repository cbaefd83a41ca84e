/*
 * Holds the seek bar, time labels and forward image looked up once inside one controller view, so
 * callers reach them as fields; position starts at 0 and nothing here changes it.
 */
package com.mirotra.android.mnews.ui.web.video;

import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.mirotra.android.mnews.R;

public class ForwardViewTag {
    public SeekBar seekBar;
    public TextView totalTimeTv;
    public ImageView forwardImg;
    public TextView currentTimeTv;

    public int position = 0;
    public ForwardViewTag(View root) {
        seekBar = (SeekBar) root.findViewById(R.id.video_controller_seekbar);
        totalTimeTv = (TextView) root.findViewById(R.id.video_controller_total_time_tv);
        forwardImg = (ImageView) root.findViewById(R.id.video_controller_fwd_img);
        currentTimeTv = (TextView) root.findViewById(R.id.video_controller_current_time_tv);
    }
}
