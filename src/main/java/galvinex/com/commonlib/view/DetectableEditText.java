/*
 * An EditText that calls an optional listener with itself and its current text when the back key
 * is released before the input method sees it, then lets the normal handling run.
 */
package galvinex.com.commonlib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

/**
 * EditText that reports the back key pressed while the soft keyboard is showing, which the
 * keyboard itself consumes otherwise.
 */
public class DetectableEditText extends EditText {

    private EditTextImeBackListener mOnImeBack;

    public DetectableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnEditTextImeBackListener(EditTextImeBackListener listener) {
        mOnImeBack = listener;
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // Only the key-up passes, so one press of back calls the listener once rather than for
        // both down and up.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && mOnImeBack != null) {
            mOnImeBack.onImeBack(this, getText().toString());
        }
        // The event still goes to the superclass, so the keyboard closes as it would without a
        // listener.
        return super.onKeyPreIme(keyCode, event);
    }

    public interface EditTextImeBackListener {
        void onImeBack(DetectableEditText ctrl, String text);
    }
}
