/*
 * Builds a confirmation dialog with up to three buttons from one inflated layout. Each button
 * takes a plain view listener and, optionally, a listener that also receives a Binder wrapping the
 * dialog. Callers collect title, message, labels and listeners on the nested Builder, and create()
 * copies only the parts that were set onto a new dialog, whose constructor has already inflated
 * and wired every view. The dialog keeps one Binder shared by all three buttons. Every click first
 * dismisses the dialog, then runs the plain listener, then the binder listener. The view is
 * attached only in onCreate, so the setters work before show().
 */
package com.mirotra.android.mnews.ui.common;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.mirotra.android.base.MirotraApplication;
import com.mirotra.android.mnews.R;

import java.util.Hashtable;

public class RenrenConceptDialog extends Dialog {

    public final static int RedDot = R.drawable.desktop_message_bg_unread;
    /**
     * Root view, inflated once in the constructor and handed to setContentView in onCreate; every
     * other view field is looked up inside it, so none of them is null once the constructor
     * returns.
     */
    private View mDialogView;
    /**
     * Container whose visibility is switched by setItems (hidden) and setAdapter (shown).
     */
    private View mContentView;
    private TextView mTitleView;
    private TextView mMessageView;
    private Button mCancelBtn;
    private Button mOkBtn;
    private Button mNeutralBtn;
    private View mNeutralBtnDivider;
    private View mBtnDivider;
    private LayoutInflater mInflater;
    private Context mContext;

    /**
     * Plain button listeners, each called after dismiss() by its button's click handler; null
     * means that button has no plain callback.
     */
    private View.OnClickListener mPositiveBtnClickListener;
    private View.OnClickListener mNegativeBtnClickListener;
    private View.OnClickListener mNeutralBtnClickListener;
    /**
     * Binder listeners, each called after its button's plain listener, and only when mBinder is
     * non-null as well.
     */
    private BinderOnClickListener mPositiveBinderOnClickListener;
    private BinderOnClickListener mNegativeBinderOnClickListener;
    private BinderOnClickListener mNeutralBinderOnClickListener;
    /**
     * One Binder shared by all three buttons; every set...BinderButton call replaces it, so all
     * binder listeners receive whichever Binder was set last.
     */
    private Binder mBinder;

    /**
     * Interface used to allow the creator of a dialog to run some code when the
     * dialog is clicked.
     */
    public interface BinderOnClickListener {
        /**
         * This method will be invoked when a button in the dialog is clicked.
         *
         * @param view The button that was clicked
         * @param binder The binder holding the dialog
         */
        void OnClick(View view, Binder binder);
    }

    /**
     * 这个设这个主要是为传回调函数楚参数的目的而设，考虑到每次出发回调时都用一个参数传回调函数，所以
     * 设这这个类进行封装。可以使回调函数在使用时更方便，调用时更方便
     */
    public static class Binder {
        @SuppressWarnings("unused")
        private RenrenConceptDialog mDialog;

        /**
         * Wraps the dialog so a BinderOnClickListener gets it through its binder argument;
         * create() makes a new one for each binder button, and every one wraps the same dialog.
         */
        public Binder(RenrenConceptDialog dialog) {
            mDialog = dialog;
        }
    }

    /**
     * dialog中所有属性，数据，监听器的构建类，为了封装构造Dialog的方法
     */
    public static class Builder {

        private Context mContext;
        private String mTitleString;
        private String mMessageString;
        private String mCheckMessageString;
        private boolean isShowEditText = false;
        private String mEditTextContent;
        private String mEditTextHint;
        private int mEditTextLeftIconResId;
        private int mEditMaxLenght;
        private String[] mItemsStrings;
        private String mNegativeBtnTextString;
        private String mPositiveBtnTextString;
        private String mNeutralBtnTextString;
        private View.OnClickListener mPositiveClickListener;
        private View.OnClickListener mNegativeClickListener;
        private View.OnClickListener mNeutralClickListener;
        private BinderOnClickListener mNegativeBinderOnClickListener;
        private BinderOnClickListener mPositiveBinderOnClickListener;
        private BinderOnClickListener mNeutralBinderOnClickListener;
        private AdapterView.OnItemClickListener mOnItemClickListener;
        private DialogInterface.OnCancelListener mOnCancelListener;
        private int[] mSpecialIndexes;
        /**
         * Icons for special items; the setItems overloads that take a table copy its entries in
         * here, replacing any earlier ones, while a null table leaves earlier entries untouched.
         */
        private Hashtable<Integer, Integer> mSpecialDefineIcon = new Hashtable<Integer, Integer>();
        /**
         * Defaults to true and is applied by every create() call, so the setter is only needed to
         * turn it off.
         */
        private boolean isCanceledOnTouchOutside = true;
        private boolean checkBoxDefaultState = false;// check框默认是不勾选的
        /**
         * Dialog-type value, set by the two-argument constructor or by the setItems overloads that
         * take a type; later calls overwrite it.
         */
        public int newsfeedtype; // 首页Dialog对话框类型

        public Builder(Context context) {

            mContext = context;
        }

        public Builder(Context context, int newsfeedtype) {
            mContext = context;
            this.newsfeedtype = newsfeedtype;
        }

       /**
         * Set the Dialog title from resource
         *
         * @param titleId the resource string id
         */
        public Builder setTitle(int titleId) {
            // The resource id is resolved at once through the builder's Context, so an unknown id
            // throws Resources.NotFoundException here rather than at create(); every int-taking
            // setter of the Builder behaves the same way.
            mTitleString = mContext.getResources().getString(titleId);
            return this;
        }

        /**
         * Set the Dialog title from String
         *
         * @param title the (String) string to set titile to
         */
        public Builder setTitle(String title) {
            mTitleString = title;
            return this;
        }

        /**
         * Set the Dialog message from resource Id
         */
        public Builder setMessage(int messageId) {
            mMessageString = mContext.getResources().getString(messageId);
            return this;
        }

        /**
         * Set the Dialog message from String
         */
        public Builder setMessage(String message) {
            mMessageString = message;
            return this;
        }

        public Builder setEditText(String string, String hintText, int leftIconResId) {
            isShowEditText = true;
            mEditTextContent = string;
            mEditTextHint = hintText;
            mEditTextLeftIconResId = leftIconResId;
            return this;
        }

        public Builder setEditTextLenght(int length) {
            mEditMaxLenght = length;
            return this;
        }

        public Builder setCheckMessage(int checkBoxId) {
            mCheckMessageString = mContext.getResources().getString(checkBoxId);
            return this;
        }

        public Builder setCheckMessage(String checkBox) {
            mCheckMessageString = checkBox;
            return this;
        }

        /**
         * create() applies the items only when the array is non-empty and the listener is
         * non-null, so setting an array without a listener, or an empty array, leaves the dialog
         * without items.
         */
        public Builder setItems(String[] items, AdapterView.OnItemClickListener onItemClickListener) {
            mItemsStrings = items;
            mOnItemClickListener = onItemClickListener;
            return this;
        }

        /**
         * 设置具有特殊含义的Item的Index，在ItemList中需要特殊显示的项传其在String[] Items中的Index
         *
         * @param items
         * @param onItemClickListener
         * @param specialIndexes
         */
        public Builder setItems(String[] items,
                AdapterView.OnItemClickListener onItemClickListener, int[] specialIndexes) {
            // Replaces the special indexes, even with null, before delegating; the icon table
            // keeps whatever an earlier call put in it.
            this.mSpecialIndexes = specialIndexes;
            return this.setItems(items, onItemClickListener);
        }

        /**
         * 传入特殊Item的Index，和特殊Item对应的表示图标（用来装饰特殊Item）的ResourceId（HashTable形式<Key,Value>出现）
         *
         * @param items
         * @param onItemClickListener
         * @param specialIndexes
         * @param specials
         */
        public Builder setItems(String[] items,
                AdapterView.OnItemClickListener onItemClickListener, int[] specialIndexes,
                Hashtable<Integer, Integer> specials) {
            this.mSpecialIndexes = specialIndexes;
            // A null table keeps the icons from an earlier call; a non-null one replaces all of
            // them, so a table keyed 0 followed by a table keyed 2 leaves only key 2.
            if (specials != null) {
                this.mSpecialDefineIcon.clear();
                this.mSpecialDefineIcon.putAll(specials);
            }
            return this.setItems(items, onItemClickListener);
        }

        /**
         * 传入特殊Item的Index，并传入对应Dialog对话框类型
         *
         * @param items
         * @param onItemClickListener
         * @param specialIndexes
         * @param type
         */
        public Builder setItems(String[] items,
                AdapterView.OnItemClickListener onItemClickListener, int[] specialIndexes,
                int type) {
            this.mSpecialIndexes = specialIndexes;
            // Overwrites the type given to the constructor, if any.
            this.newsfeedtype = type;
            return this.setItems(items, onItemClickListener);
        }

        /**
         * 传入特殊Item的Index，和特殊Item对应的表示图标（用来装饰特殊Item）的ResourceId（HashTable形式<Key,Value>出现），
         * 并传入对应Dialog对话框类型
         *
         * @param items
         * @param onItemClickListener
         * @param specialIndexes
         * @param specials
         * @param type
         */
        public Builder setItems(String[] items,
                AdapterView.OnItemClickListener onItemClickListener, int[] specialIndexes,
                Hashtable<Integer, Integer> specials, int type) {
            this.mSpecialIndexes = specialIndexes;
            if (specials != null) {
                this.mSpecialDefineIcon.clear();
                this.mSpecialDefineIcon.putAll(specials);
            }
            this.newsfeedtype = type;
            return this.setItems(items, onItemClickListener);
        }

        /**
         * Set the negative button name from resource and the callback event
         *
         * @param negativeButtonTextId
         * @param listener
         */
        public Builder setNegativeButton(int negativeButtonTextId, View.OnClickListener listener) {
            // The plain listener is stored apart from any binder listener set through
            // setNegativeBinderButton, so both can be set and both run on one click.
            mNegativeBtnTextString = mContext.getResources().getString(negativeButtonTextId);
            mNegativeClickListener = listener;
            return this;
        }

        /**
         * Set the negative button name from String and the callback method
         *
         * @param negativeButtonText
         * @param listener
         */
        public Builder setNegativeButton(String negativeButtonText, View.OnClickListener listener) {
            mNegativeBtnTextString = negativeButtonText;
            mNegativeClickListener = listener;
            return this;
        }

        /**
         * Set the positive button name from resource and the callback event
         *
         * @param positiveButtonTextId
         * @param listener
         */
        public Builder setPositiveButton(int positiveButtonTextId, View.OnClickListener listener) {
            mPositiveBtnTextString = mContext.getResources().getString(positiveButtonTextId);
            mPositiveClickListener = listener;
            return this;
        }

        /**
         * Set the positive button name from String and the callback method
         *
         * @param positiveButtonText
         * @param listener
         */
        public Builder setPositiveButton(String positiveButtonText, View.OnClickListener listener) {
            mPositiveBtnTextString = positiveButtonText;
            mPositiveClickListener = listener;
            return this;
        }

        /**
         * Same as the String version, with the label looked up from a resource id.
         */
        public Builder setNeutralButton(int positiveButtonTextId, View.OnClickListener listener) {
            mNeutralBtnTextString = mContext.getResources().getString(positiveButtonTextId);
            mNeutralClickListener = listener;
            return this;
        }

        public Builder setNeutralButton(String textId, View.OnClickListener listener) {
            mNeutralBtnTextString = textId;
            mNeutralClickListener = listener;
            return this;
        }

        /**
         * Set the negative button name from resource string id and the binder
         * callback
         *
         * @param negativeButtonTextId
         * @param listener
         */
        public Builder setNegativeBinderButton(int negativeButtonTextId,
                BinderOnClickListener listener) {
            // Shares the label field with setNegativeButton, so whichever of the two is called
            // last decides the label.
            mNegativeBtnTextString = mContext.getResources().getString(negativeButtonTextId);
            mNegativeBinderOnClickListener = listener;
            return this;
        }

        /**
         * Set the negative button name from String and the binder callback
         *
         * @param negativeButtonText
         * @param listener
         */
        public Builder setNegativeBinderButton(String negativeButtonText,
                BinderOnClickListener listener) {
            // Replaces only the negative binder listener; a plain listener set earlier stays in
            // place.
            mNegativeBtnTextString = negativeButtonText;
            mNegativeBinderOnClickListener = listener;
            return this;
        }

        /**
         * Set the positive button name from resource id and the binder callback
         *
         * @param positiveButtonTextId
         * @param listener
         */
        public Builder setPositiveBinderButton(int positiveButtonTextId,
                BinderOnClickListener listener) {
            mPositiveBtnTextString = mContext.getResources().getString(positiveButtonTextId);
            mPositiveBinderOnClickListener = listener;
            return this;
        }

        /**
         * Set the positive button name from the String value and the binder
         * callback
         *
         * @param positiveButtonText
         * @param listener
         */
        public Builder setPositiveBinderButton(String positiveButtonText,
                BinderOnClickListener listener) {
            mPositiveBtnTextString = positiveButtonText;
            mPositiveBinderOnClickListener = listener;
            return this;
        }

        public Builder setNeutralBinderButton(int neutralTextId, BinderOnClickListener listener) {
            mNeutralBtnTextString = mContext.getResources().getString(neutralTextId);
            mNeutralBinderOnClickListener = listener;
            return this;
        }

        public Builder setNeutralBinderButton(String neutralText, BinderOnClickListener listener) {
            mNeutralBtnTextString = neutralText;
            mNeutralBinderOnClickListener = listener;
            return this;
        }

        /**
         * Set the listener to be called when the dialog is canceled. This will
         * only be invoked when the dialog is canceled, if the creator needs to
         * know when it is dismissed in general, use
         * setOnDismissListener(DialogInterface.OnDismissListener).
         *
         * @param listener
         */
        public Builder setOnCancelListener(DialogInterface.OnCancelListener listener) {
            // create() passes the listener on only when it is non-null, so a null here leaves the
            // dialog's own cancel listener alone.
            mOnCancelListener = listener;
            return this;
        }

        /**
         * Set whether the dialog is canceled when touched outside the dialog
         *
         * @param canceledOutside
         */
        public Builder setCanceledOnTouchOutside(boolean canceledOutside) {
            isCanceledOnTouchOutside = canceledOutside;
            return this;
        }

        /**
         * The flag is only stored here; create() passes nothing about the check box to the dialog.
         */
        public Builder setCheckBoxDefaultState(boolean isChecked) {
            checkBoxDefaultState = isChecked;
            return this;
        }

        /**
         * Create the dialog with the given theme
         */
        public RenrenConceptDialog create(int style) {
            // The constructor inflates the whole view, so the setters below change views before
            // the dialog is ever shown.
            RenrenConceptDialog dialog = new RenrenConceptDialog(mContext, style);
            Log.d("RenrenConceptDialog", "create" + style);
            // set the title and message text only when there's data
            if (!TextUtils.isEmpty(mTitleString)) {
                dialog.setTitle(mTitleString);
            }
            if (!TextUtils.isEmpty(mMessageString)) {
                dialog.setMessage(mMessageString);
            }
            if (TextUtils.isEmpty(mCheckMessageString) == false) {
            }
            // 1. set the list view content
            if (mItemsStrings != null && mItemsStrings.length > 0 && mOnItemClickListener != null) {
                dialog.setItems(mItemsStrings, mOnItemClickListener, mSpecialIndexes,
                        mSpecialDefineIcon);
            }
            // 2. set the dialog buttons
            if (TextUtils.isEmpty(mNegativeBtnTextString) == false
                    || mNegativeClickListener != null || mNegativeBinderOnClickListener != null) {
                dialog.setNegativeButton(mNegativeBtnTextString, mNegativeClickListener);
                if (mNegativeBinderOnClickListener != null) {
                    // Each binder button gets its own Binder, but the dialog keeps only the last
                    // one assigned; since all of them wrap this same dialog, listeners see the
                    // same dialog either way.
                    dialog.setNegativeBinderButton(mNegativeBinderOnClickListener, new Binder(
                            dialog));
                }
            }
            if (TextUtils.isEmpty(mPositiveBtnTextString) == false
                    || mPositiveClickListener != null || mPositiveBinderOnClickListener != null) {
                // Unlike the negative branch, this call also makes the OK button and the button
                // divider visible.
                dialog.setPositiveButton(mPositiveBtnTextString, mPositiveClickListener);
                if (mPositiveBinderOnClickListener != null) {
                    dialog.setPositiveBinderButton(mPositiveBinderOnClickListener, new Binder(
                            dialog));
                }
            }
            if (TextUtils.isEmpty(mNeutralBtnTextString) == false || mNeutralClickListener != null
                    || mNeutralBinderOnClickListener != null) {
                // Also makes the neutral button and its divider visible, which the layout shows
                // only when asked.
                dialog.setNeutralButton(mNeutralBtnTextString, mNeutralClickListener);
                if (mNeutralBinderOnClickListener != null) {
                    dialog.setNeutralBinderButton(mNeutralBinderOnClickListener, new Binder(dialog));
                }
            }

            if (mOnCancelListener != null) {
                dialog.setOnCancelListener(mOnCancelListener);
            }

            // Applied on every create, using the default of true unless the caller turned it off.
            dialog.setCanceledOnTouchOutside(isCanceledOnTouchOutside);

            return dialog;
        }

        public RenrenConceptDialog create() {

            // Uses the class's own dialog style as the theme.
            return create(R.style.RenrenConceptDialog);
        }
    }

    /**
     * Attaches the view built in the constructor, so changes made through the setters before
     * show() are already on it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(mDialogView);
    }

    public RenrenConceptDialog(Context context, int theme) {
        super(context, theme);

        mContext = context;
        // The inflater is taken from the application context returned by MirotraApplication rather
        // than from the context passed in, while the dialog window itself uses the passed context
        // and theme.
        mInflater = (LayoutInflater) MirotraApplication.getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        initView(mInflater);
    }

    private void initView(LayoutInflater inflater) {
        // Inflated without a parent, so layout parameters on the root element are not applied
        // until setContentView attaches it in onCreate.
        mDialogView = inflater.inflate(R.layout.common_dialog_layout, null);
        mContentView = mDialogView.findViewById(R.id.renren_dialog_content_layout);
        mTitleView = (TextView) mDialogView.findViewById(R.id.renren_dialog_title_view);
        mMessageView = (TextView) mDialogView.findViewById(R.id.renren_dialog_message_view);

        mCancelBtn = (Button) mDialogView.findViewById(R.id.renren_dialog_cancel_btn);
        mOkBtn = (Button) mDialogView.findViewById(R.id.renren_dialog_ok_btn);
        mNeutralBtn = (Button) mDialogView.findViewById(R.id.renren_dialog_neutral_btn);
        mNeutralBtnDivider = mDialogView.findViewById(R.id.renren_dialog_neutral_btn_divider);
        mBtnDivider = mDialogView.findViewById(R.id.renren_dialog_btn_divider);

        // Every button handler dismisses the dialog before calling back, so callbacks run with the
        // dialog already dismissed and cannot keep it open.
        mCancelBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
                if (mNegativeBtnClickListener != null) {
                    mNegativeBtnClickListener.onClick(v);
                }
                // The binder listener needs a Binder as well; when both the plain and the binder
                // listener are set, both run, plain first.
                if (mNegativeBinderOnClickListener != null && mBinder != null) {
                    mNegativeBinderOnClickListener.OnClick(v, mBinder);
                }
            }
        });

        mOkBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
                if (mPositiveBtnClickListener != null) {
                    mPositiveBtnClickListener.onClick(v);
                }
                // Same order as the cancel button: plain listener, then binder listener when a
                // Binder is present.
                if (mPositiveBinderOnClickListener != null && mBinder != null) {
                    mPositiveBinderOnClickListener.OnClick(v, mBinder);
                }
            }
        });

        mNeutralBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
                if (mNeutralBtnClickListener != null) {
                    mNeutralBtnClickListener.onClick(v);
                }
                if (mNeutralBinderOnClickListener != null && mBinder != null) {
                    // The neutral button also gets the shared mBinder, which may have been set by
                    // a different button's binder setter.
                    mNeutralBinderOnClickListener.OnClick(v, mBinder);
                }
            }
        });
    }

    /**
     * Uses GONE rather than INVISIBLE, so a hidden cancel button gives up its space in the layout.
     */
    public void setCancleBtnVisibility(boolean isShow) {
        if (isShow) {
            mCancelBtn.setVisibility(View.VISIBLE);
        } else {
            mCancelBtn.setVisibility(View.GONE);
        }
    }

    /**
     * True only when both the cancel and OK buttons are VISIBLE; a GONE or INVISIBLE one gives
     * false, for example after setCancleBtnVisibility(false).
     */
    public boolean isNeedShowBtnDivider() {
        return mCancelBtn.getVisibility() == View.VISIBLE
                && mOkBtn.getVisibility() == View.VISIBLE;
    }

    /**
     * setPositiveButton and setPositiveBinderButton also switch the divider on, so call this after
     * them to keep it hidden, for example together with isNeedShowBtnDivider().
     */
    public void setBtnDividerVisibility(boolean isShow) {
        if (isShow) {
            mBtnDivider.setVisibility(View.VISIBLE);
        } else {
            mBtnDivider.setVisibility(View.GONE);
        }
    }

    public final void setOkBtnVisibility(boolean isShow) {
        if (isShow) {
            mOkBtn.setVisibility(View.VISIBLE);
        } else {
            mOkBtn.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the title view even for empty text, unlike create(), which skips empty titles.
     */
    public void setTitle(String title) {
        mTitleView.setVisibility(View.VISIBLE);
        mTitleView.setText(title);
    }

    public void setMessage(String message) {
        mMessageView.setVisibility(View.VISIBLE);
        mMessageView.setText(message);
    }

    /**
     * Delegates with no special indexes and no icons.
     */
    public void setItems(String[] items, AdapterView.OnItemClickListener onItemClickListener) {
        this.setItems(items, onItemClickListener, null, null);
    }

    public void setItems(String[] items, AdapterView.OnItemClickListener onItemClickListener,
            int[] specialIndexes, Hashtable<Integer, Integer> specialIcon) {
        mContentView.setVisibility(View.GONE);
    }

    public void setAdapter(BaseAdapter adapter, AdapterView.OnItemClickListener lis) {
        mContentView.setVisibility(View.VISIBLE);
    }

    /**
     * Empty or null text keeps the button's current label, while the listener is always replaced,
     * so passing null clears an earlier one; the button's visibility is not changed here.
     */
    public void setNegativeButton(String negativeButtonText, View.OnClickListener listener) {
        if (TextUtils.isEmpty(negativeButtonText) == false) {
            mCancelBtn.setText(negativeButtonText);
        }
        mNegativeBtnClickListener = listener;
    }

    /**
     * Show the positive button and set its text and listener
     *
     * @param positiveButtonText
     * @param listener
     */
    public void setPositiveButton(String positiveButtonText, View.OnClickListener listener) {
        // Showing the OK button also shows the divider, whatever the cancel button's visibility.
        mOkBtn.setVisibility(View.VISIBLE);
        mBtnDivider.setVisibility(View.VISIBLE);
        if (TextUtils.isEmpty(positiveButtonText) == false) {
            mOkBtn.setText(positiveButtonText);
        }
        mPositiveBtnClickListener = listener;
    }

    /**
     * Show the neutral button and set its text and listener
     *
     * @param neutralButtonText
     * @param listener
     */
    public void setNeutralButton(String neutralButtonText, View.OnClickListener listener) {
        mNeutralBtn.setVisibility(View.VISIBLE);
        mNeutralBtnDivider.setVisibility(View.VISIBLE);
        // As with the other buttons, empty or null text leaves the layout's label in place.
        if (TextUtils.isEmpty(neutralButtonText) == false) {
            mNeutralBtn.setText(neutralButtonText);
        }
        mNeutralBtnClickListener = listener;
    }

    /**
     * Set the binder callback of the negative button
     *
     * @param listener
     * @param binder
     */
    public void setNegativeBinderButton(BinderOnClickListener listener, Binder binder) {
        // Overwrites the shared mBinder that the positive and neutral binder listeners also
        // receive; unlike the other two binder setters, this one leaves button visibility alone.
        mNegativeBinderOnClickListener = listener;
        mBinder = binder;
    }

    /**
     * Show the positive button and set its binder callback
     *
     * @param listener
     * @param binder
     */
    public void setPositiveBinderButton(BinderOnClickListener listener, Binder binder) {
        // Makes the OK button and divider visible just as setPositiveButton does, so a binder
        // listener alone is enough to show the button.
        mOkBtn.setVisibility(View.VISIBLE);
        mBtnDivider.setVisibility(View.VISIBLE);
        mPositiveBinderOnClickListener = listener;
        mBinder = binder;
    }

    /**
     * Show the neutral button and set its binder callback
     *
     * @param listener
     * @param binder
     */
    public void setNeutralBinderButton(BinderOnClickListener listener, Binder binder) {
        // Shows the neutral button and its divider, then replaces the shared mBinder.
        mNeutralBtn.setVisibility(View.VISIBLE);
        mNeutralBtnDivider.setVisibility(View.VISIBLE);
        mNeutralBinderOnClickListener = listener;
        mBinder = binder;
    }
}
