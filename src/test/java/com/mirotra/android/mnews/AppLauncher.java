package com.mirotra.android.mnews;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.Toast;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app from its launcher activity with Robolectric as the host (the README's start command;
 * not part of the test run). Each screen is printed as its visible texts with a number for each view
 * that takes a tap. Commands on stdin: a number taps that view, `type N text` types into an edit
 * field, `back`, `menu` lists the options menu and `menu N` picks an item, `shot` saves a PNG under
 * target/, `quit`; as a finger's touches: `down`/`up` scroll about a screen, `pull` pulls a list down,
 * `left`/`right` swipe, `hold N` long-presses view N, `drag N M` drags item N onto item M's place;
 * the system's: `notifications`, `notification N` opens one, `push ID` (AndroidSystem). A web page's
 * tappable elements are numbered after the views (WebPages). The app runs on while the input is idle, and a
 * screen that changes by itself is printed again once it stays still.
 * Without input it runs until the app waits for the user, prints that screen and ends.
 * A screen the app leaves by itself (the splash) is printed as it goes, a toast below the next screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {ShadowPageWebView.class, ShadowPlayingVideoView.class})
public class AppLauncher {

    private AppHost host;
    private List<View> clickables = new ArrayList<>();
    /** The commands read from stdin, then END. */
    private final BlockingQueue<String> input = new LinkedBlockingQueue<>();
    private static final String END = new String("end of input");
    /** The shown web page's tappable elements, numbered after the views. */
    private List<WebPages.Tap> webTaps = new ArrayList<>();
    /** The last screen printed and the last toast printed. */
    private Activity shown;
    private Toast toast;
    private String clip;
    /** The state of the screen last printed (as state() gives it). */
    private String printed;
    /** A time shown as a clock (a playing video's 01:23 or 1:02:03): its ticking alone is no change to wait for. */
    private static final String CLOCK = "\\b\\d{1,2}(:\\d{2}){1,2}\\b";

    /** The backend is up before the app: this runs before Robolectric creates the Application. */
    @BeforeClass
    public static void server() {
        AppHost.startServer();
    }

    @Test
    public void run() throws Exception {
        host = new AppHost();
        host.launch();
        read();
        settle(false);
        print();
        String line;
        while ((line = next()) != null) {
            if (line.equals("quit")) {
                break;
            } else if (line.equals("back")) {
                host.back();
            } else if (line.equals("menu")) {
                menu("");
                continue;
            } else if (line.matches("menu \\d+")) {
                menu(line.substring(5).trim());
            } else if (line.equals("shot")) {
                shot();
                continue;
            } else if (line.matches("type \\d+( .*)?")) {
                String[] parts = line.split(" ", 3);
                View v = view(parts[1]);
                if (!(v instanceof EditText)) {
                    System.out.println("? not an edit field: " + parts[1]);
                    continue;
                }
                ((EditText) v).setText(parts.length > 2 ? parts[2] : "");
            } else if (line.matches("\\d+") && view(line) != null) {
                host.tap(view(line));
            } else if (line.matches("\\d+") && Integer.parseInt(line) - clickables.size() < webTaps.size()) {
                webTaps.get(Integer.parseInt(line) - clickables.size()).tap();
                host.run(100);
            } else if (line.equals("down") || line.equals("up")) {
                if (!host.scroll(line.equals("down") ? 1 : -1)) {
                    System.out.println("? nothing scrolls " + line);
                    continue;
                }
            } else if (line.equals("pull")) {
                host.pull();
            } else if (line.equals("left") || line.equals("right")) {
                host.swipe(line.equals("left") ? -1 : 1);
            } else if (line.matches("hold \\d+") && view(line.substring(5)) != null) {
                host.longPress(view(line.substring(5)));
            } else if (line.matches("drag \\d+ \\d+") && view(line.split(" ")[1]) != null && view(line.split(" ")[2]) != null) {
                host.drag(view(line.split(" ")[1]), view(line.split(" ")[2]));
            } else if (host.system.command(line)) {
                if (line.equals("notifications")) {
                    continue;
                }
            } else if (!line.isEmpty()) {
                System.out.println("? " + line);
                continue;
            } else {
                continue;
            }
            settle(line.equals("back"));
            print();
            if (host.top() == null) {
                break;
            }
        }
    }

    /** Reads stdin on a thread of its own, so that the app runs on (alarms, notifications) while the user is idle. */
    private void read() {
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in))) {
                String line;
                while ((line = in.readLine()) != null) {
                    input.add(line.trim());
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            input.add(END);
        });
        reader.setDaemon(true);
        reader.start();
    }

    /**
     * The next command, the app running meanwhile; null at the end of the input. What changes on screen by
     * itself (a teaser that shows, a list that loads) is printed once it has stayed still for a second.
     */
    private String next() throws InterruptedException {
        String line;
        String seen = printed;
        long stillSince = System.currentTimeMillis();
        while ((line = input.poll(20, TimeUnit.MILLISECONDS)) == null) {
            host.run(230);
            String now = state();
            if (!now.equals(seen)) {
                seen = now;
                stillSince = System.currentTimeMillis();
            } else if (!now.equals(printed) && System.currentTimeMillis() - stillSince >= 1000) {
                print();
            }
        }
        return line == END ? null : line;
    }

    /** What print() would show now, a ticking clock aside, with a new toast or clip marked. */
    private String state() {
        return still(page(new ArrayList<>(), new ArrayList<>()))
                + (ShadowToast.getLatestToast() != toast ? "(toast)" : "") + (Objects.equals(clipText(), clip) ? "" : "(clip)");
    }

    /** The top screen and its page's lines without a ticking clock. */
    private String still(String page) {
        return host.top() + "\n" + page.replaceAll(CLOCK, "");
    }

    private View view(String number) {
        int i = Integer.parseInt(number);
        return i < clickables.size() ? clickables.get(i) : null;
    }

    /**
     * Runs until the screen stops changing, as when the app waits for the user; a screen the app
     * leaves on its own (the splash) is printed as it goes. A second `back` waiting on the input
     * ends the wait at once, so that a double back arrives as quickly as a finger gives it.
     */
    private void settle(boolean afterBack) {
        Activity lastTop = host.top();
        String last = lastTop + "\n" + lines(host.screenTexts());
        long quietSince = System.currentTimeMillis();
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() - quietSince < 3000 && System.currentTimeMillis() < end) {
            if (afterBack && "back".equals(input.peek())) {
                return;
            }
            host.run(250);
            if (host.top() != lastTop && lastTop != null && lastTop != shown) {
                System.out.println("==== " + lastTop.getClass().getSimpleName());
                System.out.print(last.substring(last.indexOf('\n') + 1));
                shown = lastTop;
            }
            lastTop = host.top();
            String now = lastTop + "\n" + lines(host.screenTexts());
            if (!now.replaceAll(CLOCK, "").equals(last.replaceAll(CLOCK, ""))) {
                last = now;
                quietSince = System.currentTimeMillis();
            }
        }
    }

    private static String lines(List<String> texts) {
        StringBuilder out = new StringBuilder();
        for (String text : texts) {
            out.append("  ").append(text).append('\n');
        }
        return out.toString();
    }

    private void print() {
        Activity top = host.top();
        shown = top;
        System.out.println("==== " + (top == null ? "(no screen)" : top.getClass().getSimpleName()));
        if (ShadowToast.getLatestToast() != toast) {
            toast = ShadowToast.getLatestToast();
            System.out.println("  (toast) " + ShadowToast.getTextOfLatestToast());
        }
        String text = clipText();
        if (text != null && !text.equals(clip)) {
            System.out.println("  (clipboard) " + text);
        }
        clip = text;
        List<View> views = new ArrayList<>();
        List<WebPages.Tap> taps = new ArrayList<>();
        String page = page(views, taps);
        System.out.print(page);
        clickables = views;
        webTaps = taps;
        // the toast and the clip are the printed ones now
        printed = still(page);
    }

    private static String clipText() {
        ClipData primary = ((ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip();
        return primary == null || primary.getItemCount() == 0 ? null
                : primary.getItemAt(0).coerceToText(RuntimeEnvironment.getApplication()).toString();
    }

    /** The screen's lines: its texts, then a numbered line for each view that takes a tap (added to views) and each tappable element of its web page (to taps). */
    private String page(List<View> views, List<WebPages.Tap> taps) {
        if (host.top() == null) {
            return "";
        }
        StringBuilder out = new StringBuilder(lines(host.screenTexts()));
        views.addAll(host.clickables());
        for (int i = 0; i < views.size(); i++) {
            View v = views.get(i);
            List<String> texts = new ArrayList<>();
            AppHost.texts(v, texts);
            String name = v.getId() > 0 ? v.getResources().getResourceEntryName(v.getId()) : v.getClass().getSimpleName();
            out.append("  [" + i + "] " + (v instanceof EditText ? "edit " : "") + name + (texts.isEmpty() ? "" : " " + texts)
                    + (v.isClickable() || v.getParent() instanceof AdapterView ? "" : " (hold)")
                    + (v instanceof Checkable ? (((Checkable) v).isChecked() ? " (on)" : " (off)") : "") + "\n");
        }
        WebView web = host.find(WebView.class);
        taps.addAll(web == null ? new ArrayList<>() : WebPages.taps(web));
        for (int i = 0; i < taps.size(); i++) {
            out.append("  [" + (views.size() + i) + "] " + taps.get(i).label + "\n");
        }
        return out.toString();
    }

    private void menu(String pick) {
        Activity top = host.top();
        ShadowActivity shadow = shadowOf(top);
        Menu menu = shadow.getOptionsMenu();
        if (menu == null) {
            top.openOptionsMenu();
            host.run(100);
            menu = shadow.getOptionsMenu();
        }
        if (menu == null) {
            System.out.println("(no menu)");
            return;
        }
        if (pick.isEmpty()) {
            for (int i = 0; i < menu.size(); i++) {
                System.out.println("  menu " + i + ": " + menu.getItem(i).getTitle());
            }
        } else {
            int i = Integer.parseInt(pick);
            if (i < menu.size()) {
                shadow.clickMenuItem(menu.getItem(i).getItemId());
            }
        }
    }

    /** Draws the activity's window and over it a showing dialog's, placed and dimmed as its window asks. */
    private void shot() throws Exception {
        List<View> roots = host.roots();
        View base = roots.get(0);
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, base.getWidth()), Math.max(1, base.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // state changes (a box ticked) show at their end, not at the first frame of their animation
        base.jumpDrawablesToCurrentState();
        base.draw(canvas);
        for (View window : roots.subList(1, roots.size())) {
            WindowManager.LayoutParams lp = (WindowManager.LayoutParams) window.getLayoutParams();
            if ((lp.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
                canvas.drawColor(Color.argb((int) (255 * lp.dimAmount), 0, 0, 0));
            }
            Rect at = new Rect();
            Gravity.apply(lp.gravity, window.getWidth(), window.getHeight(),
                    new Rect(0, 0, base.getWidth(), base.getHeight()), lp.x, lp.y, at);
            canvas.save();
            canvas.translate(at.left, at.top);
            window.jumpDrawablesToCurrentState();
            window.draw(canvas);
            canvas.restore();
        }
        File file = new File("target", "screen-" + System.currentTimeMillis() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved " + file.getPath());
    }
}
