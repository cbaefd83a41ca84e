package com.mirotra.android.mnews.v22.news;

import com.mirotra.android.framework.SettingManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NewsScratchTest {
    @Test
    public void a() {
        System.out.println("SCR a " + System.identityHashCode(SettingManager.getInstance()) + " lang=" + SettingManager.getInstance().getNewsLanguage() + " sel=" + SettingManager.getInstance().getLanguageSelectBoolean());
        SettingManager.getInstance().setLanguageSelectBoolean(true);
    }
    @Test
    public void b() {
        System.out.println("SCR b " + System.identityHashCode(SettingManager.getInstance()) + " lang=" + SettingManager.getInstance().getNewsLanguage() + " sel=" + SettingManager.getInstance().getLanguageSelectBoolean() + " app=" + org.robolectric.RuntimeEnvironment.getApplication().getSharedPreferences("setting", 0).getAll());
        SettingManager.getInstance().setLanguageSelectBoolean(true);
    }
}
