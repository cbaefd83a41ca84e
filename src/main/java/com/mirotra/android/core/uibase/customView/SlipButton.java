/*
 * Draws an on/off switch from bitmaps and updates it by touch. init decodes the background,
 * on-background and knob bitmaps and works out the knob's end positions and the drag threshold.
 * onTouch tells a tap from a drag and sets mIsOpen, while onDraw places the knob from mIsOpen,
 * mOnSlip and mNowX. The listener hears the state when a gesture ends; setStatus changes it from
 * code without notifying.
 */
package com.mirotra.android.core.uibase.customView;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

import com.mirotra.android.base.MirotraApplication;
import com.mirotra.android.mnews.R;

/**
 * 自定义的开关控件
 */
public final class SlipButton extends View implements View.OnTouchListener {

    private Bitmap mSlipBtnBg; //背景开关
    private Bitmap mSlipBtnOnBg; //打开背景开关
    private BitmapDrawable mSlipBtnBgdrawable; //背景
    private BitmapDrawable mSlipBtnOnBgdrawable; //打开背景

    private Bitmap mLeftSlipBtnNormal; //左按钮
    private Bitmap mLeftSlipBtnPressed; //左按下按钮
    private Bitmap mRightSlipBtnNormal; //右按钮
    private Bitmap mRightSlipBtnPressed;  //右按下按钮
    private Bitmap mLeftSlipBtn;
    private Bitmap mRightSlipBtn;
    private BitmapDrawable mSlipBtndrawable; //按钮
    private boolean mIsOpen; // 是否处于打开状态

    private boolean mOnSlip = false; // 是否再滑动
    private float mDownX;
    private float mNowX;
    /**
     * Knob-sized rect at the left edge; its left is the knob position used when closed.
     */
    private Rect mBtnOnRect; //按钮打开区域
    /**
     * Knob rect flush with the right edge, used when open: a 100 px background and 40 px knob give
     * left 60.
     */
    private Rect mBtnOffRect; //按钮关闭区域

    private int screenWidth; //屏幕宽度

    private boolean mIsMoveAction; //是否移动过
    /**
     * 一个观察着监听开关切换
     **/
    private OnChangedListener mOnChangedListener;

    private int mResIdBg = R.drawable.common_switch_bg_off; //背景
    private int mResIdOnBg = R.drawable.common_switch_bg_on; //打开背景
    private int mResIdLeftNormal = R.drawable.common_switch_btn; //左按钮资源
    private int mResIdLeftPressed = R.drawable.common_switch_btn; //左按下按钮资源
    private int mResIdRightNormal = R.drawable.common_switch_btn; //右按钮资源
    private int mResIdRightPressed = R.drawable.common_switch_btn; //右按下按钮资源
    private Context mContext;
    private Resources mResources;
    /**
     * Movement in pixels below which a touch still counts as a tap.
     */
    private int mIgnoreRegion;

    public SlipButton(Context context) {
        super(context);
        mContext = context;
        mResources = MirotraApplication.getContext().getResources();
        init();
    }

    public SlipButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        mResources = MirotraApplication.getContext().getResources();
        init();
    }

    /**
     * The drawable must be a BitmapDrawable, since it is cast. The rects and mIgnoreRegion keep
     * the sizes from the last init.
     */
    public void setBackgroundBitmap(Drawable mdrawable) {
        if (mdrawable != null) {
            mSlipBtnBgdrawable = (BitmapDrawable) mdrawable;
            mSlipBtnBg = mSlipBtnBgdrawable.getBitmap();
        }
    }

    /**
     * One bitmap serves as the left, right, normal and pressed knob.
     */
    public void setSlipBtnBitmap(Drawable mdrawable) {
        if (mdrawable != null) {
            mSlipBtndrawable = (BitmapDrawable) mdrawable;
            mLeftSlipBtnNormal = mSlipBtndrawable.getBitmap();
            mLeftSlipBtnPressed = mSlipBtndrawable.getBitmap();
            mRightSlipBtnNormal = mSlipBtndrawable.getBitmap();
            mRightSlipBtnPressed = mSlipBtndrawable.getBitmap();
            mLeftSlipBtn = mLeftSlipBtnNormal;
            mRightSlipBtn = mRightSlipBtnNormal;
        }
    }

    public void setOnbackgroundBitmap(Drawable mdrawable) {
        if (mdrawable != null) {
            mSlipBtnOnBgdrawable = (BitmapDrawable) mdrawable;
            mSlipBtnOnBg = mSlipBtnOnBgdrawable.getBitmap();
        }
    }

    /**
     * Decodes the six bitmaps from the current resource ids through the application's resources,
     * then recomputes the knob rects and threshold; setBitmap reruns it after changing the ids.
     */
    private void init() {
        // 初始化开关资源

        mSlipBtnBg = BitmapFactory.decodeResource(mResources, mResIdBg);
        mSlipBtnOnBg = BitmapFactory.decodeResource(mResources, mResIdOnBg);
        mLeftSlipBtnNormal = BitmapFactory.decodeResource(mResources, mResIdLeftNormal);
        mLeftSlipBtnPressed = BitmapFactory.decodeResource(mResources, mResIdLeftPressed);
        mRightSlipBtnNormal = BitmapFactory.decodeResource(mResources, mResIdRightNormal);
        mRightSlipBtnPressed = BitmapFactory.decodeResource(mResources, mResIdRightPressed);
        mLeftSlipBtn = mLeftSlipBtnNormal;
        mRightSlipBtn = mRightSlipBtnNormal;

        mBtnOnRect = new Rect(0, 0, mLeftSlipBtn.getWidth(), mLeftSlipBtn.getHeight());
        mBtnOffRect = new Rect(mSlipBtnBg.getWidth() - mRightSlipBtn.getWidth(), 0, mSlipBtnBg.getWidth(), mRightSlipBtn.getHeight());

        setOnTouchListener(this);

        // A 100 px background gives a 5 px threshold.
        mIgnoreRegion = mSlipBtnBg.getWidth() / 20;
        DisplayMetrics dm = mContext.getApplicationContext().getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        Matrix matrix = new Matrix();
        Paint paint = new Paint();

        float x;
        float y = 0;
        // While dragging, the knob is centered under the finger: with a 100 px background, a 40 px
        // knob and mNowX 50, x is 30.
        if (mOnSlip) { // 是否是在滑动状态,
            if (mNowX >= mSlipBtnBg.getWidth()) {
                x = mSlipBtnBg.getWidth() - mLeftSlipBtn.getWidth() / 2; //滑动到按钮后半部分
            } else {
                x = mNowX - mLeftSlipBtn.getWidth() / 2;
            }
        } else {
            // 根据当前开关状态确定滑块位置
            if (mIsOpen) {
                // At rest the knob sits at the rect for the current state, and mNowX is reset to
                // match.
                x = mBtnOffRect.left;
                mNowX = x;
            } else {
                x = mBtnOnRect.left;
                mNowX = x;
            }
        }

        // Clamps the knob inside the background: with the sizes above, mNowX 10 gives -10 and
        // becomes 0, and mNowX 120 gives 80 and becomes 60.
        if (x < 0) {
            x = 0;
        } else if (x > mSlipBtnBg.getWidth() - mRightSlipBtn.getWidth()) {
            x = mSlipBtnBg.getWidth() - mRightSlipBtn.getWidth();
        }

        if (mIsOpen) {// 根据当前的开关状态设置画布背景
            canvas.drawBitmap(mSlipBtnOnBg, matrix, paint);
        } else {
            canvas.drawBitmap(mSlipBtnBg, matrix, paint);
        }
        if (mOnSlip) {// 是否是在滑动状态,
            if (mIsOpen) {// 根据开关状态设置滑动时的滑块
                canvas.drawBitmap(mRightSlipBtn, x, y, paint);
            } else {
                canvas.drawBitmap(mLeftSlipBtn, x, y, paint);
            }

        } else {
            if (mIsOpen) {// 根据当前开关状态设置滑块状态
                canvas.drawBitmap(mRightSlipBtn, x, y, paint);
            } else {
                canvas.drawBitmap(mLeftSlipBtn, x, y, paint);
            }
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Touches right of or below the background bitmap are rejected, so this gesture is
                // not handled here.
                if (event.getX() > mSlipBtnBg.getWidth() || event.getY() > mSlipBtnBg.getHeight()) {
                    return false;
                }
                mDownX = event.getX();
                mNowX = mDownX;
                mIsMoveAction = false;
                // Pressed knob bitmaps are shown until the gesture ends; by default they are the
                // same resource as the normal ones.
                mRightSlipBtn = mRightSlipBtnPressed;
                mLeftSlipBtn = mLeftSlipBtnPressed;
                break;
            case MotionEvent.ACTION_MOVE:
                mNowX = event.getX();
                // Once the finger moves past mIgnoreRegion, the gesture stays a drag until the
                // next down, since nothing clears mIsMoveAction before then.
                if (Math.abs(mNowX - mDownX) > mIgnoreRegion) {
                    mIsMoveAction = true;
                    mOnSlip = true;
                }
                if (mIsMoveAction) {
                    // During a drag the state follows the finger against half the background
                    // width, so the background swaps as the midpoint is crossed: with width 100, x
                    // 50 is open and 49.9 is closed.
                    if (event.getX() >= mSlipBtnBg.getWidth() / 2) {
                        mIsOpen = true;
                    } else {
                        mIsOpen = false;
                    }
                }
                invalidate();
                // Returns after its own invalidate, skipping the shared one at the end.
                return true;
            case MotionEvent.ACTION_UP:
                mOnSlip = false;
                // A tap toggles the state, and a drag settles it by the release position against
                // the midpoint. The listener is called on every release, even when the state is
                // unchanged.
                if (!mIsMoveAction) {
                    mIsOpen = !mIsOpen;
                } else {
                    if (event.getX() >= mSlipBtnBg.getWidth() / 2) {
                        mIsOpen = true;
                    } else {
                        mIsOpen = false;
                    }
                }
                if (mOnChangedListener != null) {
                    mOnChangedListener.onChanged(v, mIsOpen);
                }
                mRightSlipBtn = mRightSlipBtnNormal;
                mLeftSlipBtn = mLeftSlipBtnNormal;
                invalidate();
                break;
            case MotionEvent.ACTION_CANCEL:
                // Cancel restores the normal knob bitmaps and then falls through into the default
                // handling, so it also ends the slide, settles a drag by position and notifies the
                // listener.
                mRightSlipBtn = mRightSlipBtnNormal;
                mLeftSlipBtn = mLeftSlipBtnNormal;
            default:
                // 根据触点位置决定开关状态
                mOnSlip = false;
                if (mIsMoveAction) {
                    mIsOpen = event.getX() >= mSlipBtnBg.getWidth() / 2;
                }
                if (mOnChangedListener != null) {
                    mOnChangedListener.onChanged(v, mIsOpen);
                }
                break;
        }
        invalidate();
        return true;
    }


    public void SetOnChangedListener(OnChangedListener l) {
        mOnChangedListener = l;
    }

    /**
     * Sets the state from code without calling the listener; onDraw replaces the mNowX set here
     * with the resting position from the rects.
     */
    public void setStatus(boolean status) {
        mIsOpen = status;

        if (mIsOpen) {
            mNowX = mSlipBtnBg.getWidth();
        } else {
            mNowX = 0;
        }
        invalidate();
    }

    public interface OnChangedListener {
        void onChanged(View v, boolean isChecked);
    }



    /**
     * Stores six resource ids and reruns init, so the new bitmaps, rects and threshold take
     * effect.
     */
    public void setBitmap(int resIdBg, int resIdOnBg, int resIdLeftNormal, int resIdLeftPressed, int resIdRightNormal, int resIdRightPressed) {
        mResIdBg = resIdBg;
        mResIdOnBg = resIdOnBg;
        mResIdLeftNormal = resIdLeftNormal;
        mResIdLeftPressed = resIdLeftPressed;
        mResIdRightNormal = resIdRightNormal;
        mResIdRightPressed = resIdRightPressed;

        init();
    }

    public boolean isOpen() {
        return mIsOpen;
    }
}
