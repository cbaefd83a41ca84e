// Stand-in for the Mobvista SDK's app wall screen (not served by any registry here): a plain page with
// the placeholder offer that the native-ad stand-in gives for the wall's unit (its Campaign 1); back
// closes it.
package com.mobvista.msdk.out;

import android.app.Activity;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

public class MvWallActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Campaign offer = new Campaign(getIntent().getStringExtra("unit_id"), 1);
        LinearLayout page = new LinearLayout(this);
        page.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        page.setPadding(pad, pad, pad, pad);
        String[] lines = {"App wall (stand-in for the Mobvista app wall)", offer.getAppName(), offer.getAppDesc()};
        for (String line : lines) {
            TextView text = new TextView(this);
            text.setText(line);
            page.addView(text);
        }
        setContentView(page);
    }
}
