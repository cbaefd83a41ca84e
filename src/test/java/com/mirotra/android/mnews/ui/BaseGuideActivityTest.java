package com.mirotra.android.mnews.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.mirotra.android.base.Variables;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BaseGuideActivityTest {

    public static class GuideScreen extends BaseGuideActivity {
    }

    /** The splash (J1) closes the guide screens still open through Variables.finishAllActivityExcept. */
    @Test
    public void openGuideScreenIsFinishedBySplash() {
        Activity guide = Robolectric.buildActivity(GuideScreen.class).setup().get();
        Activity splash = Robolectric.buildActivity(GuideScreen.class).setup().get();

        Variables.finishAllActivityExcept(splash);

        assertTrue(guide.isFinishing());
        assertFalse(splash.isFinishing());
    }
}
