/*
 * Base fragment that forwards its lifecycle steps to an ExtHelperManager and reacts to
 * theme-change events. onCreate builds the manager with this fragment as the EventBus subscriber.
 * onCreate, onStart, onPause, onStop and onDestroy then each pass their own method name, read from
 * the stack, to the helpers, while onResume passes nothing. When the subclass asks to monitor
 * theme state, the theme helper keeps this fragment registered between onStart and onStop, and a
 * ThemeChangedEvent then reaches onDisplayModeChanged with the current night flag.
 */
package com.mirotra.android.core.uibase;

import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;

import com.mirotra.android.appconfig.AppConfigManager;
import com.mirotra.android.appconfig.ThemeChangedEvent;
import com.mirotra.android.mnews.R;

public abstract class BaseExtFragment extends ITerminalFragment {
	private ExtHelperManager extHelperManager;
	
	/**
	 * This is its own private field, separate from the parent's waitDialog, so only this class's
	 * show and dismiss methods touch it.
	 */
	private Dialog waitDialog;

    @Override
    public void showProgressDialog() {
        // Skipped once onDestroyView has marked the fragment destroyed, so no dialog is built for
        // a torn-down view.
        if (isDestroyed == false) {
            if(waitDialog == null) {
                waitDialog = new Dialog(getActivity(), R.style.login_progress_dialog);
                waitDialog.setContentView(R.layout.login_progress_bar);
                waitDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
            }
            if(!waitDialog.isShowing()) {
                waitDialog.show();
            }
        }

    }

    @Override
    public void dismissProgressDialog() {
        if (isDestroyed == false && waitDialog!= null) {
            waitDialog.dismiss();
            waitDialog = null;
        }

    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		
		// Must run before the first callExtHelpersCallback, which needs the manager.
		initExeHelpers();
        callExtHelpersCallback(getCurrMethodName());
	}
	
	@Override
	public void onDestroyView() {
		// 在父类标记isDestroyed之前关闭对话框
		dismissProgressDialog();
		super.onDestroyView();
	}
	
	private void initExeHelpers() {
		ExtHelperManager.ExtHelperManagerBuilder builder = new ExtHelperManager.ExtHelperManagerBuilder();
		builder.setEvenetBusDelegate(this);
		builder.initThemeExt(true, isNeedMornitorThemeState());
		extHelperManager = builder.build();
	}
	
	private void callExtHelpersCallback(String methodName) {
		assert extHelperManager != null : "you must init extHelperManager first";
		extHelperManager.invokeExtsCallbacksByMethodName(methodName);
	}

    @Override
    public void onStart() {
        super.onStart();
        callExtHelpersCallback(getCurrMethodName());
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
        callExtHelpersCallback(getCurrMethodName());
    }

    @Override
    public void onPause() {
        super.onPause();
        callExtHelpersCallback(getCurrMethodName());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        callExtHelpersCallback(getCurrMethodName());
    }
    // 返回调用者的方法名，用于分发同名的扩展回调
    private String getCurrMethodName() {
        // Frame 0 is this method and frame 1 is its caller, so it must be called directly inside
        // the lifecycle method. Called from onStart it returns "onStart", which the helpers match
        // against their own callbacks.
        StackTraceElement[] traceElements = new  Exception().getStackTrace();
        StackTraceElement traceElement = traceElements[1];
        return traceElement.getMethodName();
    }
	public void onEventMainThread(Object event) {
		if (event instanceof ThemeChangedEvent) {
            Log.e("fyt", "ThemeChangedEvent");
			onDisplayModeChanged(AppConfigManager.isNightTheme());
		}
	}
	/**
	 * 主题变化时回调
	 */
	protected void onDisplayModeChanged(boolean isNightMode) {
	}
	
	/**
	 * 是否需要关注主题状态变化；如果为true；你应该实现onDisplayModeChanged回调方法
	 */
	protected abstract boolean isNeedMornitorThemeState();
}
