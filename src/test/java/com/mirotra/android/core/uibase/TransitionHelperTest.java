package com.mirotra.android.core.uibase;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.util.Pair;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TransitionHelperTest {

    /** A shared element without a view (a list item with no image) is left out, the others are kept. */
    @Test
    @SuppressWarnings("unchecked")
    public void pairsWithoutViewAreLeftOut() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TextView title = new TextView(activity);

        Pair<View, String>[] pairs = TransitionHelper.createSafeTransitionParticipants(activity, false,
                new Pair<View, String>(null, "image"), new Pair<View, String>(title, "title"));

        boolean hasTitle = false;
        for (Pair<View, String> pair : pairs) {
            assertNotNull(pair.first);
            hasTitle |= pair.first == title && "title".equals(pair.second);
        }
        assertTrue(hasTitle);
    }
}
