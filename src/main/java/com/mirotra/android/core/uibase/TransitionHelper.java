package com.mirotra.android.core.uibase;

import android.app.Activity;
import android.support.v4.util.Pair;
import android.view.View;
import android.view.Window;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the shared elements of an activity scene transition.
 */
public class TransitionHelper {

    /**
     * The given pairs plus the navigation bar background (and the status bar background when
     * includeStatusBar), so the shared elements are not drawn over the system bars. Pairs whose
     * view is null, and bars the window does not have, are left out, since a null view makes the
     * transition fail.
     */
    @SuppressWarnings("unchecked")
    public static Pair<View, String>[] createSafeTransitionParticipants(Activity activity, boolean includeStatusBar,
                                                                       Pair<View, String>... otherParticipants) {
        View decor = activity.getWindow().getDecorView();
        List<Pair<View, String>> participants = new ArrayList<>();
        if (includeStatusBar) {
            addIfViewPresent(participants, decor.findViewById(android.R.id.statusBarBackground), Window.STATUS_BAR_BACKGROUND_TRANSITION_NAME);
        }
        addIfViewPresent(participants, decor.findViewById(android.R.id.navigationBarBackground), Window.NAVIGATION_BAR_BACKGROUND_TRANSITION_NAME);
        for (Pair<View, String> pair : otherParticipants) {
            addIfViewPresent(participants, pair.first, pair.second);
        }
        return participants.toArray(new Pair[participants.size()]);
    }

    private static void addIfViewPresent(List<Pair<View, String>> participants, View view, String transitionName) {
        if (view != null) {
            participants.add(new Pair<>(view, transitionName));
        }
    }
}
