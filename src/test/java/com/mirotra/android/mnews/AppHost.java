package com.mirotra.android.mnews;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.graphics.Picture;
import android.graphics.Rect;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowView;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import newsserver.NewsServer;

/**
 * The host's part of running the app under Robolectric: starts the stub news server, launches the
 * manifest's launcher activity, runs the main looper in real time and launches each activity the
 * app starts, the way Android would. Used by the launcher and by the tests.
 */
public class AppHost {

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<ActivityController<Activity>> stack = new ArrayList<>();
    private final List<Integer> requestCodes = new ArrayList<>();
    private final List<Intent> requests = new ArrayList<>();
    private Activity any;
    /** The system's part: services, alarms, notifications, push. */
    public final AndroidSystem system = new AndroidSystem(app);
    private final Picture frame = new Picture();

    public AppHost() {
        int port = startServer();
        // the hosts the code names itself (user, push, ad batch) reach the stub server through the proxy
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
        // a finger drives the app: its windows are in touch mode, as on a phone (no view holds focus for keys)
        ((ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation().setInTouchMode(true);
        installProviders();
        // a phone's shared storage is mounted (the public Downloads folder that the gallery saves to)
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // view animations run as the windows draw their frames (frame()), as on a phone, and not on Robolectric's
        // own runner, which runs an animation that starts another when it ends (a wiggle back and forth) all in one
        // go that never ends, and keeps running one taken off its view
        ShadowView.setUseRealViewAnimations(true);
    }

    /**
     * Starts the stub server (once per JVM) where the manifest's news_url (set by the build) points; returns its port.
     * Works before Robolectric creates the Application (the launcher's @BeforeClass), so the app's onCreate reaches it.
     */
    public static int startServer() {
        try (InputStream config = AppHost.class.getResourceAsStream("/com/android/tools/test_config.properties")) {
            Properties p = new Properties();
            p.load(config);
            String manifest = new String(Files.readAllBytes(Paths.get(p.getProperty("android_merged_manifest"))), "UTF-8");
            Matcher m = Pattern.compile("\"news_url\"\\s+android:value=\"([^\"]+)\"").matcher(manifest);
            if (!m.find()) {
                throw new IllegalStateException("no news_url in " + p.getProperty("android_merged_manifest"));
            }
            int port = URI.create(m.group(1)).getPort();
            NewsServer.start(port);
            return port;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Creates the manifest's content providers as Android does when the app's process starts (e.g. Facebook's init provider). */
    @SuppressWarnings("unchecked")
    private void installProviders() {
        try {
            ProviderInfo[] providers = app.getPackageManager()
                    .getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers;
            for (int i = 0; providers != null && i < providers.length; i++) {
                Robolectric.buildContentProvider((Class<ContentProvider>) Class.forName(providers[i].name)).create(providers[i]);
            }
        } catch (PackageManager.NameNotFoundException | ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Starts the app as the launcher does. */
    public Activity launch() {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (intent == null) {
            intent = new Intent(Intent.ACTION_MAIN).setClassName(app, "com.mirotra.android.mnews.ui.SplashScreen");
        }
        start(intent, -1);
        return top();
    }

    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    /** Runs the main looper for the given real time, following the activities the app starts and finishes. */
    public void run(long millis) {
        long end = System.currentTimeMillis() + millis;
        do {
            step(20);
        } while (System.currentTimeMillis() < end);
    }

    /** Runs until the condition holds or the time is up; returns whether it holds. */
    public boolean runUntil(long millis, Condition condition) {
        long end = System.currentTimeMillis() + millis;
        while (!condition.holds()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            step(20);
        }
        return true;
    }

    public interface Condition {
        boolean holds();
    }

    private void step(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        shadowOf(Looper.getMainLooper()).idleFor(millis, TimeUnit.MILLISECONDS);
        system.step();
        follow();
        frame();
    }

    /**
     * Draws the windows on screen as Android does each frame (Robolectric draws none), so that what runs in
     * a draw runs: scrollers settle (computeScroll, e.g. a ViewPager's page change) and view animations end.
     */
    private void frame() {
        for (View root : roots()) {
            if (root.getWidth() > 0 && root.getHeight() > 0) {
                // the frame's time, which the window sets before it draws and its views' animations run by
                ReflectionHelpers.setField(ReflectionHelpers.getField(root, "mAttachInfo"), "mDrawingTime", SystemClock.uptimeMillis());
                root.draw(frame.beginRecording(root.getWidth(), root.getHeight()));
                frame.endRecording();
            }
        }
    }

    private void follow() {
        boolean changed = true;
        while (changed && any != null) {
            // the activities started from every context land in one list, read here with their request codes
            ShadowActivity.IntentForResult started = shadowOf(any).getNextStartedActivityForResult();
            changed = started != null;
            if (changed) {
                start(started.intent, started.requestCode);
            }
            for (int i = stack.size() - 1; i >= 0; i--) {
                if (stack.get(i).get().isFinishing()) {
                    finish(i);
                    changed = true;
                }
            }
        }
    }

    @SuppressWarnings("unchecked")
    private void start(Intent intent, int requestCode) {
        ComponentName component = intent.resolveActivity(app.getPackageManager());
        if (component == null || !component.getPackageName().equals(app.getPackageName())) {
            System.out.println("[host] outside the app: " + intent);
            return;
        }
        Class<? extends Activity> cls;
        try {
            cls = (Class<? extends Activity>) Class.forName(component.getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        if (!stack.isEmpty() && !top().isFinishing()) {
            ActivityController<Activity> below = stack.get(stack.size() - 1);
            below.pause();
            below.stop();
        }
        ActivityController<Activity> c = (ActivityController<Activity>) Robolectric.buildActivity(cls,
                new Intent(intent).setComponent(component));
        stack.add(c);
        any = c.get();
        requestCodes.add(requestCode);
        requests.add(intent);
        c.setup();
    }

    private void finish(int index) {
        ActivityController<Activity> c = stack.remove(index);
        int requestCode = requestCodes.remove(index);
        Intent request = requests.remove(index);
        boolean wasTop = index == stack.size();
        c.pause().stop().destroy();
        if (wasTop && !stack.isEmpty()) {
            ActivityController<Activity> below = stack.get(stack.size() - 1);
            if (requestCode >= 0) {
                shadowOf(below.get()).receiveResult(request,
                        shadowOf(c.get()).getResultCode(), shadowOf(c.get()).getResultIntent());
            }
            below.restart().start().resume();
        }
    }

    /** Presses the back key on the window on top (a showing dialog, else the top activity), as the device's key does. */
    public void back() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        for (int action : new int[] {KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
            KeyEvent key = new KeyEvent(action, KeyEvent.KEYCODE_BACK);
            if (dialog != null && dialog.isShowing()) {
                dialog.dispatchKeyEvent(key);
            } else if (top() != null) {
                top().dispatchKeyEvent(key);
            }
        }
        run(100);
    }

    /** The root views on screen, the top one last: the top activity's window, then a showing dialog. */
    public List<View> roots() {
        List<View> roots = new ArrayList<>();
        if (top() != null) {
            roots.add(top().getWindow().getDecorView());
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            roots.add(dialog.getWindow().getDecorView());
        }
        return roots;
    }

    /** Visible views that take a tap: clickable views and the items of lists and grids. */
    public List<View> clickables() {
        List<View> found = new ArrayList<>();
        List<View> roots = roots();
        collect(roots.get(roots.size() - 1), found);
        return found;
    }

    private static void collect(View v, List<View> found) {
        if (!drawn(v)) {
            return;
        }
        if (takesTap(v) && !(v instanceof AdapterView) || v.getParent() instanceof AdapterView) {
            found.add(v);
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                if (onScreen(g, g.getChildAt(i))) {
                    collect(g.getChildAt(i), found);
                }
            }
        }
    }

    /** Whether a finger on the view presses it: it takes a tap or a long press, or it is a list item. */
    private static boolean takesTap(View v) {
        return v.isClickable() || v.isLongClickable() || v.getParent() instanceof AdapterView;
    }

    /** Taps a view as a finger would: a list item through its list, any other view through its click. */
    public void tap(View v) {
        if (v.getParent() instanceof AdapterView && !v.isClickable()) {
            AdapterView<?> list = (AdapterView<?>) v.getParent();
            int position = list.getPositionForView(v);
            list.performItemClick(v, position, list.getItemIdAtPosition(position));
        } else {
            v.performClick();
        }
        run(100);
    }

    /** Scrolls the largest list or scroll view on top that can go that way (+1 down, -1 up) by about its height, as a finger drags it. */
    public boolean scroll(int direction) {
        Rect r = scroller(screen(), false, direction);
        if (r == null) {
            return false;
        }
        int d = direction * r.height() * 2 / 5;
        touch(r.centerX(), r.centerY() + d, 0, r.centerX(), r.centerY() - d, 400, 200);
        return true;
    }

    /** Pulls down at the top of the largest list on top, slowly, as for its pull-to-refresh. */
    public void pull() {
        Rect r = scroller(screen(), false, 0);
        if (r == null) {
            r = new Rect(0, 0, screen().getWidth(), screen().getHeight());
        }
        touch(r.centerX(), r.top + r.height() / 8, 0, r.centerX(), r.top + r.height() * 5 / 8, 500, 200);
    }

    /** A quick horizontal swipe (-1: the finger moves left, to the next page; +1: right) over the largest view that scrolls that way, else the window. */
    public void swipe(int direction) {
        Rect r = scroller(screen(), true, -direction);
        boolean page = r == null;
        if (page) {
            r = scroller(screen(), false, 0);
        }
        if (r == null) {
            r = new Rect(0, 0, screen().getWidth(), screen().getHeight());
        }
        int d = direction * r.width() * 3 / 10;
        // over a page (a story) the finger goes down where it presses nothing, as a reader's would
        int y = page ? blank(r, r.centerX() - d) : r.centerY();
        touch(r.centerX() - d, y, 0, r.centerX() + d, y, 100, 0);
    }

    /** The first height from the top of the area where a finger put down at x presses nothing (a story's text), else the middle. */
    private int blank(Rect r, int x) {
        View root = screen();
        for (int y = r.top + 8; y < r.bottom; y += 4) {
            if (!pressable(root, x, y)) {
                return y;
            }
        }
        return r.centerY();
    }

    private static boolean pressable(View v, int x, int y) {
        Rect r = new Rect();
        if (!drawn(v) || !v.getGlobalVisibleRect(r) || !r.contains(x, y)) {
            return false;
        }
        // a toolbar takes every touch that lands on it
        if (takesTap(v) || v instanceof Toolbar) {
            return true;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (onScreen((ViewGroup) v, ((ViewGroup) v).getChildAt(i)) && pressable(((ViewGroup) v).getChildAt(i), x, y)) {
                return true;
            }
        }
        return false;
    }

    /** A long press on the view: down at its middle, held past the long-press time, up. */
    public void longPress(View v) {
        Rect r = visible(v);
        touch(r.centerX(), r.centerY(), ViewConfiguration.getLongPressTimeout() + 200, r.centerX(), r.centerY(), 0, 0);
    }

    /** Drags one view onto the place of another (a list or grid item): long press, moves in steps, up. */
    public void drag(View from, View to) {
        Rect a = visible(from);
        Rect b = visible(to);
        touch(a.centerX(), a.centerY(), ViewConfiguration.getLongPressTimeout() + 200, b.centerX(), b.centerY(), 600, 200);
    }

    private static Rect visible(View v) {
        Rect r = new Rect();
        v.getGlobalVisibleRect(r);
        return r;
    }

    /**
     * A finger on the window on top, delivered through its root as the device does: down at (x0, y0), held for
     * hold ms, moved to (x1, y1) in steps over move ms, held for rest ms, up; the looper runs in real time between.
     */
    public void touch(int x0, int y0, long hold, int x1, int y1, long move, long rest) {
        View root = screen();
        long down = SystemClock.uptimeMillis();
        event(root, down, MotionEvent.ACTION_DOWN, x0, y0);
        if (hold > 0) {
            run(hold);
        }
        int steps = move > 0 ? 10 : 0;
        for (int i = 1; i <= steps; i++) {
            step(move / steps);
            event(root, down, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / steps, y0 + (y1 - y0) * i / steps);
        }
        if (rest > 0) {
            run(rest);
        }
        event(root, down, MotionEvent.ACTION_UP, x1, y1);
        run(100);
    }

    private static void event(View root, long down, int action, float x, float y) {
        MotionEvent e = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
        e.setSource(InputDevice.SOURCE_TOUCHSCREEN);
        root.dispatchTouchEvent(e);
        e.recycle();
    }

    /** The visible area of the largest shown view under v that scrolls (+1 down/right, -1 up/left, 0 either way), or null. */
    private static Rect scroller(View v, boolean horizontal, int direction) {
        Rect best = null;
        if (!drawn(v)) {
            return null;
        }
        boolean scrolls = direction != 0 ? (horizontal ? v.canScrollHorizontally(direction) : v.canScrollVertically(direction))
                : v.canScrollVertically(1) || v.canScrollVertically(-1) || v instanceof AdapterView || v instanceof RecyclerView;
        Rect r = new Rect();
        if (scrolls && v.getGlobalVisibleRect(r)) {
            best = r;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                Rect c = onScreen(g, g.getChildAt(i)) ? scroller(g.getChildAt(i), horizontal, direction) : null;
                if (c != null && (best == null || c.width() * c.height() > best.width() * best.height())) {
                    best = c;
                }
            }
        }
        return best;
    }

    /** The texts on screen, in order. */
    public static void texts(View v, List<String> out) {
        if (!drawn(v)) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof WebView) {
            out.addAll(WebPages.texts((WebView) v));
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                if (onScreen(g, g.getChildAt(i))) {
                    texts(g.getChildAt(i), out);
                }
            }
        }
    }

    /**
     * Whether the window draws the view and lets it take touches, as a ViewGroup does (its parents were looked at
     * first): it is visible, or an animation is on it, as on controls hidden by a hide animation that fills after
     * (a hidden view never laid out has no place to be drawn or touched).
     */
    private static boolean drawn(View v) {
        return v.getVisibility() == View.VISIBLE || v.getAnimation() != null && v.getWidth() > 0 && v.getHeight() > 0;
    }

    /** False for the pages of a ViewPager that lie beside the one on screen. */
    private static boolean onScreen(ViewGroup parent, View child) {
        return !(parent instanceof ViewPager) || (child.getRight() > parent.getScrollX()
                && child.getLeft() < parent.getScrollX() + parent.getWidth());
    }

    public List<String> screenTexts() {
        List<String> out = new ArrayList<>();
        for (View root : roots()) {
            texts(root, out);
        }
        return out;
    }

    /** Waits until the top activity is of the class; returns it. */
    public <T> T await(Class<T> screen) {
        return await(screen, 15000);
    }

    public <T> T await(Class<T> screen, long millis) {
        if (!runUntil(millis, () -> screen.isInstance(top()))) {
            throw new AssertionError("expected " + screen.getSimpleName() + ", on " + top());
        }
        return screen.cast(top());
    }

    /** The window on top: a showing dialog, else the top activity's. */
    private View screen() {
        List<View> roots = roots();
        return roots.get(roots.size() - 1);
    }

    /** The first shown view of the class on the window on top. */
    public <T extends View> T find(Class<T> cls) {
        return find(screen(), cls, null);
    }

    /** The first shown view of the class under root (showing exactly the text, unless it is null), or null. */
    public static <T extends View> T find(View root, Class<T> cls, String text) {
        return find(root, cls, text, false);
    }

    /** The first shown text view under root showing exactly the text, or null. */
    public static TextView findText(View root, String text) {
        return find(root, TextView.class, text, false);
    }

    /** The first shown text view under root whose text contains part, or null. */
    public static TextView findPart(View root, String part) {
        return find(root, TextView.class, part, true);
    }

    private static <T extends View> T find(View v, Class<T> cls, String text, boolean part) {
        if (!drawn(v)) {
            return null;
        }
        if (cls.isInstance(v) && (text == null || (part ? ((TextView) v).getText().toString().contains(text)
                : text.equals(((TextView) v).getText().toString())))) {
            return cls.cast(v);
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                if (onScreen(g, g.getChildAt(i))) {
                    T found = find(g.getChildAt(i), cls, text, part);
                    if (found != null) {
                        return found;
                    }
                }
            }
        }
        return null;
    }

    /** Waits until the window on top shows the text; returns its view. */
    public TextView awaitText(String text) {
        return awaitText(text, 15000);
    }

    public TextView awaitText(String text, long millis) {
        runUntil(millis, () -> findText(screen(), text) != null);
        TextView v = findText(screen(), text);
        if (v == null) {
            throw new AssertionError("no \"" + text + "\" on " + screenTexts());
        }
        return v;
    }

    /** Taps the row that holds the text on the window on top, as a finger on the text would: its nearest clickable parent or list item. */
    public void tapText(String text) {
        View v = awaitText(text);
        while (!v.isClickable() && !(v.getParent() instanceof AdapterView)) {
            v = (View) v.getParent();
        }
        tap(v);
    }

    /** The first of the clickables whose texts include the text. */
    public View clickable(String text) {
        for (View v : clickables()) {
            List<String> texts = new ArrayList<>();
            texts(v, texts);
            if (texts.contains(text)) {
                return v;
            }
        }
        throw new AssertionError("nothing to tap showing \"" + text + "\" on " + screenTexts());
    }

    /** Scrolls the list until a row showing the text is on screen; returns that row, or null. */
    public View scrollTo(RecyclerView list, String text) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            run(50);
            for (int c = 0; c < list.getChildCount(); c++) {
                List<String> texts = new ArrayList<>();
                texts(list.getChildAt(c), texts);
                if (texts.contains(text)) {
                    return list.getChildAt(c);
                }
            }
        }
        return null;
    }

    /** Taps the view with the id on the top activity. */
    public void tap(int id) {
        tap(top().findViewById(id));
    }

    /** The text of the view with the id on the top activity. */
    public String text(int id) {
        return ((TextView) top().findViewById(id)).getText().toString();
    }
}
