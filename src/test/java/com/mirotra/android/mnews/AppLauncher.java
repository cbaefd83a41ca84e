package com.mirotra.android.mnews;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app from its launcher activity with Robolectric as the host (the README's start command;
 * not part of the test run). Each screen is printed as its visible texts with a number for each view
 * that takes a tap. Commands on stdin: a number taps that view, `type N text` types into an edit
 * field, `back`, `menu` lists the options menu and `menu N` picks an item, `shot` saves a PNG under
 * target/, `quit`. Without input it runs until the app waits for the user, prints that screen and ends.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    private AppHost host;
    private List<View> clickables = new ArrayList<>();

    @Test
    public void run() throws Exception {
        host = new AppHost();
        host.launch();
        settle();
        print();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while ((line = in.readLine()) != null) {
            line = line.trim();
            if (line.equals("quit")) {
                break;
            } else if (line.equals("back")) {
                host.back();
            } else if (line.startsWith("menu")) {
                menu(line.substring(4).trim());
            } else if (line.equals("shot")) {
                shot();
            } else if (line.startsWith("type ")) {
                String[] parts = line.split(" ", 3);
                View v = clickables.get(Integer.parseInt(parts[1]));
                ((EditText) v).setText(parts.length > 2 ? parts[2] : "");
            } else if (line.matches("\\d+")) {
                host.tap(clickables.get(Integer.parseInt(line)));
            } else if (!line.isEmpty()) {
                System.out.println("? " + line);
                continue;
            }
            settle();
            print();
            if (host.top() == null) {
                break;
            }
        }
    }

    /** Runs until the screen stops changing, as when the app waits for the user. */
    private void settle() {
        String last = "";
        long quietSince = System.currentTimeMillis();
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() - quietSince < 3000 && System.currentTimeMillis() < end) {
            host.run(250);
            String now = host.top() + "" + host.screenTexts();
            if (!now.equals(last)) {
                last = now;
                quietSince = System.currentTimeMillis();
            }
        }
    }

    private void print() {
        Activity top = host.top();
        System.out.println("==== " + (top == null ? "(no screen)" : top.getClass().getSimpleName()));
        if (top == null) {
            return;
        }
        for (String text : host.screenTexts()) {
            System.out.println("  " + text);
        }
        clickables = host.clickables();
        for (int i = 0; i < clickables.size(); i++) {
            View v = clickables.get(i);
            List<String> texts = new ArrayList<>();
            AppHost.texts(v, texts);
            String name = v.getId() > 0 ? v.getResources().getResourceEntryName(v.getId()) : v.getClass().getSimpleName();
            System.out.println("  [" + i + "] " + (v instanceof EditText ? "edit " : "") + name + (texts.isEmpty() ? "" : " " + texts));
        }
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
            MenuItem item = menu.getItem(Integer.parseInt(pick));
            shadow.clickMenuItem(item.getItemId());
        }
    }

    private void shot() throws Exception {
        View root = host.roots().get(host.roots().size() - 1);
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target", "screen-" + System.currentTimeMillis() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved " + file.getPath());
    }
}
