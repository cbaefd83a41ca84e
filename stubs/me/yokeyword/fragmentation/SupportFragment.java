// Stand-in for YoKeyword Fragmentation's SupportFragment (not served by any registry here). This app
// hosts its fragments with the framework FragmentManager, so it is an android.app.Fragment.
package me.yokeyword.fragmentation;

import android.app.Fragment;

public class SupportFragment extends Fragment {

    /**
     * Called by the hosting activity when back is pressed while this fragment is shown. Return true
     * when the press was handled here; false lets the activity handle it.
     */
    public boolean onBackPressedSupport() {
        return false;
    }
}
