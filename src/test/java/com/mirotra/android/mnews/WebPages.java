package com.mirotra.android.mnews;

import android.net.Uri;
import android.util.Base64;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Attribute;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.nodes.Node;
import org.jsoup.nodes.TextNode;
import org.jsoup.select.NodeTraversor;
import org.jsoup.select.NodeVisitor;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.mirotra.android.mnews.ui.news.utils.Utils;

import static org.robolectric.Shadows.shadowOf;

/**
 * The page a WebView holds, which Robolectric's WebView neither loads nor draws: its text, and its elements
 * that carry the click handlers of the app's article template (WebNewsDetailFragment.loadData), whose
 * script hands a tapped image or video to the app's JS interface `android`.
 */
public final class WebPages {

    /** Pages read by address (the app's assets, the stub server's pages), each read once (null: unreadable). */
    private static final Map<String, Document> PAGES = new HashMap<>();
    /** Pages given as data, by the load that gave them, each parsed once (kept while the web view keeps that load). */
    private static final Map<Object, Document> GIVEN = new WeakHashMap<>();
    /** A template handler in an element's event attribute, with its first argument: a string or `this.attr`. */
    private static final Pattern HANDLER = Pattern.compile("(img_loader|video_loader)\\(\\s*(?:'([^']*)'|\"([^\"]*)\"|this\\.(\\w+))");

    private WebPages() {
    }

    /** The lines the web view shows: the text of the data it was given, or the address it loaded and, if read here, that page's text. */
    public static List<String> texts(WebView v) {
        final List<String> out = new ArrayList<>();
        if (data(v) == null && v.getUrl() != null) {
            out.add("(web) " + v.getUrl());
        }
        Document page = page(v);
        if (page == null) {
            return out;
        }
        final StringBuilder text = new StringBuilder();
        NodeTraversor.traverse(new NodeVisitor() {
            @Override
            public void head(Node node, int depth) {
                if (node instanceof TextNode) {
                    text.append(((TextNode) node).text());
                } else if (node instanceof Element && ((Element) node).isBlock() || node.nodeName().equals("br")) {
                    text.append('\n');
                }
            }

            @Override
            public void tail(Node node, int depth) {
                if (node instanceof Element && ((Element) node).isBlock()) {
                    text.append('\n');
                }
            }
        }, page.body());
        for (String line : text.toString().split("\n")) {
            line = line.trim().replaceAll("\\s+", " ");
            if (!line.isEmpty()) {
                out.add(line);
            }
        }
        return out;
    }

    /** The page's elements whose tap the template's script hands to the app's JS interface. */
    public static List<Tap> taps(WebView v) {
        List<Tap> out = new ArrayList<>();
        Document page = page(v);
        Object js = shadowOf(v).getJavascriptInterface("android");
        if (page == null || js == null) {
            return out;
        }
        for (Element e : page.getAllElements()) {
            for (Attribute a : e.attributes()) {
                Matcher m = HANDLER.matcher(a.getValue());
                if (!a.getKey().startsWith("on") || !m.find()) {
                    continue;
                }
                String url = m.group(2) != null ? m.group(2) : m.group(3) != null ? m.group(3)
                        : e.absUrl(m.group(4)).isEmpty() ? e.attr(m.group(4)) : e.absUrl(m.group(4));
                // img_loader(url, e): android.imageClick(url); video_loader(url, e): android.videoClick(url, e.offsetTop),
                // where the page is not laid out here, so the element's top is 0 (the app does not use it)
                out.add(m.group(1).equals("img_loader") ? new Tap("img " + url, js, "imageClick", url)
                        : new Tap("video " + url, js, "videoClick", url, 0));
            }
        }
        return out;
    }

    /** An element of the page that takes a tap. */
    public static final class Tap {
        public final String label;
        private final Object js;
        private final String method;
        private final Object[] args;

        Tap(String label, Object js, String method, Object... args) {
            this.label = label;
            this.js = js;
            this.method = method;
            this.args = args;
        }

        /** Calls the JS interface as the element's handler does (on the main thread, as the app expects). */
        public void tap() {
            for (Method m : js.getClass().getMethods()) {
                if (m.getName().equals(method) && m.getParameterCount() == args.length
                        && m.isAnnotationPresent(JavascriptInterface.class)) {
                    try {
                        m.invoke(js, args);
                    } catch (ReflectiveOperationException e) {
                        throw new IllegalStateException(e);
                    }
                    return;
                }
            }
        }
    }

    /** The data the web view was last given, or null. */
    private static String data(WebView v) {
        ShadowWebView s = shadowOf(v);
        if (s.getLastLoadDataWithBaseURL() != null) {
            return s.getLastLoadDataWithBaseURL().data;
        }
        ShadowWebView.LoadData d = s.getLastLoadData();
        // loadData's data is a data: URL's body, base64 or %-escaped
        return d == null ? null : "base64".equals(d.encoding) ? new String(Base64.decode(d.data, Base64.DEFAULT)) : Uri.decode(d.data);
    }

    /** The page the web view holds without its scripts and styles, or null if it cannot be read here. */
    private static Document page(WebView v) {
        ShadowWebView.LoadDataWithBaseURL base = shadowOf(v).getLastLoadDataWithBaseURL();
        Object given = base != null ? base : shadowOf(v).getLastLoadData();
        if (given != null) {
            if (!GIVEN.containsKey(given)) {
                GIVEN.put(given, clean(Jsoup.parse(data(v), base == null || base.baseUrl == null ? "" : base.baseUrl)));
            }
            return GIVEN.get(given);
        }
        String url = v.getUrl();
        if (url == null) {
            return null;
        }
        if (!PAGES.containsKey(url)) {
            Uri u = Uri.parse(url);
            Uri news = Uri.parse(Utils.getMetaDataString("news_url"));
            Document page = null;
            try {
                if ("file".equals(u.getScheme()) && u.getPath().startsWith("/android_asset/")) {
                    try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open(u.getPath().substring(15))) {
                        page = Jsoup.parse(in, "UTF-8", url);
                    }
                } else if ("http".equals(u.getScheme()) && u.getAuthority().equals(news.getAuthority())) {
                    page = Jsoup.connect(url).proxy(Proxy.NO_PROXY).timeout(5000).get();
                }
            } catch (IOException e) {
                // unreadable: only the address shows
            }
            PAGES.put(url, page == null ? null : clean(page));
        }
        return PAGES.get(url);
    }

    private static Document clean(Document page) {
        page.select("script, style").remove();
        return page;
    }
}
