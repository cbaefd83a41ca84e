/*
 * Base for homepage fragments. onCreate builds a BaseStorage on the hosting activity for
 * subclasses. onResume and onPause report page start and end to UmengUtils under the concrete
 * subclass's simple name, and the same name tags the debug log helper.
 */
package com.mirotra.android.mnews.v22.home;

import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;

import com.mirotra.android.mnews.v22.base.BaseStorage;
import com.umeng.UmengUtils;

/**
 * Base class of fragments in homepage.
 * Features include: umeng page statistics.
 */
public class BaseComponentFragment extends Fragment {

    protected BaseStorage baseStorage;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subclasses can use baseStorage only after this onCreate has run; before that it is null.
        baseStorage = new BaseStorage(getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();
        UmengUtils.onPageStart(getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        UmengUtils.onPageEnd(getClass().getSimpleName());
    }


    protected void log(String msg) {
        Log.d(getClass().getSimpleName(), "log: " + msg);
    }

}
