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
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import com.mirotra.android.mnews.ui.news.utils.Utils;

import newsserver.NewsServer;

/**
 * The host's part of running the app under Robolectric: starts the stub news server, launches the
 * manifest's launcher activity, runs the main looper in real time and launches each activity the
 * app starts, the way Android would. Used by the launcher and by the job tests.
 */
public class AppHost {

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<ActivityController<Activity>> stack = new ArrayList<>();
    private final List<Integer> requestCodes = new ArrayList<>();
    private final List<Intent> requests = new ArrayList<>();
    private Activity any;

    public AppHost() {
        // the stub server listens where the manifest's news_url (set by the build) points
        int port = Uri.parse(Utils.getMetaDataString("news_url")).getPort();
        NewsServer.start(port);
        // Android creates the manifest's content providers as the process starts (Facebook's
        // FacebookInitProvider initialises its SDK there); Robolectric leaves that to the host
        try {
            for (ProviderInfo p : app.getPackageManager().getPackageInfo(app.getPackageName(),
                    PackageManager.GET_PROVIDERS).providers) {
                Robolectric.setupContentProvider(Class.forName(p.name).asSubclass(ContentProvider.class), p.authority);
            }
        } catch (ClassNotFoundException | PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        // the hosts the code names itself (user, push, ad batch) reach the stub server through the proxy
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
        // a finger drives the app: its windows are in touch mode, as on a phone (no view holds focus for keys)
        ((ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation().setInTouchMode(true);
        installProviders();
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
        follow();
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
        if (!v.isShown()) {
            return;
        }
        if (v.isClickable() && !(v instanceof AdapterView) || v.getParent() instanceof AdapterView) {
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

    /** The texts on screen, in order. */
    public static void texts(View v, List<String> out) {
        if (!v.isShown()) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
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
        if (!v.isShown()) {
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
