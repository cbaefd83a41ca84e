// Stand-in for delight-im Android-AdvancedWebView (not served by any registry here). The app sets the
// view up through the plain WebView API, so the stand-in is the WebView itself.
package im.delight.android.webview;

import android.content.Context;
import android.webkit.WebView;

public class AdvancedWebView extends WebView {

    public AdvancedWebView(Context context) {
        super(context);
    }
}
