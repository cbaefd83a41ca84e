// Stand-in for the Umeng feedback service's own screen (the Umeng SDK is not served by any registry
// here): a plain page that says what it stands for, with a field for the message and a send button
// that writes the message to the log and closes the page.
package com.umeng;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

public class FeedbackActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout page = new LinearLayout(this);
        page.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        page.setPadding(pad, pad, pad, pad);
        TextView about = new TextView(this);
        about.setText("Feedback (stand-in for the Umeng feedback service)");
        final EditText message = new EditText(this);
        message.setHint("Your message");
        Button send = new Button(this);
        send.setText("Send");
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("UmengFeedback", "feedback: " + message.getText());
                finish();
            }
        });
        page.addView(about);
        page.addView(message);
        page.addView(send);
        setContentView(page);
    }
}
