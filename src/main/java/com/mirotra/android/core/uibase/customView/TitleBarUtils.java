/*
 * Builds views and LinearLayout.LayoutParams styled for the title bar's slots. Each params helper
 * gives a wrap-content, full-height, vertically centred entry with margins on the sides that face
 * the middle. The view factories combine these params with shared resources for backgrounds, text
 * sizes and colours. Image buttons come from getTitlebarImageBtn, text buttons from
 * getLeftTextView or getRightTextView, and the title from getTitleView; each call returns a new
 * view with its layout params already set.
 */
package com.mirotra.android.core.uibase.customView;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirotra.android.base.Methods;
import com.mirotra.android.mnews.R;

public class TitleBarUtils {
	
	/**
	 * Margins of 5 on both sides, converted through Methods.computePixelsWithDensity, keep the
	 * title apart from both side slots.
	 */
	public static LinearLayout.LayoutParams getMiddleLayoutParams() {
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		lp.gravity = Gravity.CENTER_VERTICAL;
		lp.leftMargin = Methods.computePixelsWithDensity(5);
		lp.rightMargin = Methods.computePixelsWithDensity(5);
		return lp;
	}
	
	/**
	 * Left margin only, on the side facing the middle slot.
	 */
	public static LinearLayout.LayoutParams getRightLayoutParams() {
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		lp.gravity = Gravity.CENTER_VERTICAL;
		lp.leftMargin = Methods.computePixelsWithDensity(5);
		return lp;
	}
	
	/**
	 * Right margin only, on the side facing the middle slot.
	 */
	public static LinearLayout.LayoutParams getLeftLayoutParams() {
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		lp.gravity = Gravity.CENTER_VERTICAL;
		lp.rightMargin = Methods.computePixelsWithDensity(5);
		return lp;
	}
	
	/**
	 * Returns the same button as getTitlebarImageBtn with no image; the caller sets the drawable.
	 */
	public static ImageView getRightImageView(Context context) {
		return getTitlebarImageBtn(context);
	}
	
	public static ImageView getRightImageView(Context context, int resId) {
		ImageView rightImage = getTitlebarImageBtn(context);
		rightImage.setImageDrawable(context.getResources()
				.getDrawable(resId));
		return rightImage;
	}
	
	/**
	 * Image button showing the back-arrow drawable; the caller must attach click handling.
	 */
	public static ImageView getLeftBackView(Context context) {
		ImageView rightImage = getTitlebarImageBtn(context);
		rightImage.setImageResource(R.drawable.base_action_bar_back_black);
		return rightImage;
	}
	
	public static TextView getLeftTextView(Context context, String text) {
		TextView titleView = new TextView(context);
		titleView.setSingleLine();
		titleView.setBackgroundResource(R.drawable.vc_0_0_1_titlebar_right_text_btn_bg_selector);
		// Texts of four or more characters get the smaller size, while null or shorter texts get
		// the normal size. For example, "Done" has 4 characters and gets
		// titlebar_rightbtn_text_size_small, but "OK" gets titlebar_rightbtn_text_size.
		if (text != null && text.length() >= 4) {
			titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					context.getResources().getDimension(R.dimen.titlebar_rightbtn_text_size_small));
		} else {
			titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context
					.getResources().getDimension(R.dimen.titlebar_rightbtn_text_size));
		}
		titleView.setGravity(Gravity.CENTER);
		titleView.setTextColor(context.getResources().getColorStateList(R.color.common_titlebar_btn_text_color));
		// Marked clickable here; getRightTextView does not set this.
		titleView.setClickable(true);
		ViewGroup.LayoutParams lp = TitleBarUtils.getLeftLayoutParams();
		// Horizontal padding of 10 goes through the same density helper, with no vertical padding;
		// the params from getLeftLayoutParams add the right margin.
		int padding = Methods.computePixelsWithDensity(10);
		titleView.setPadding(padding, 0, padding, 0);
		titleView.setLayoutParams(lp);
		titleView.setText(text);
		return titleView;
	}
	
	public static ImageView getTitlebarImageBtn(Context context) {
		// The view is built with the application context rather than the given one, and the width
		// resource below is read the same way.
		ImageView rightImage = new ImageView(context.getApplicationContext());
		rightImage.setBackgroundResource(R.drawable.vc_0_0_1_titlebar_right_btn_bg_selector);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, 
				LinearLayout.LayoutParams.MATCH_PARENT);
		lp.gravity = Gravity.CENTER;
		// The WRAP_CONTENT width is replaced with the fixed titlebar_imagebtn_width, so every
		// image button has the same width. ScaleType.CENTER centres the image inside it without
		// scaling.
		lp.width = context.getApplicationContext().getResources().getDimensionPixelSize(R.dimen.titlebar_imagebtn_width);
		rightImage.setScaleType(ImageView.ScaleType.CENTER);
		rightImage.setLayoutParams(lp);
		return rightImage;
	}
	
	public static TextView getRightTextView(Context c, String text) {
		TextView titleView = new TextView(c);
		titleView.setSingleLine();
		titleView.setBackgroundResource(R.drawable.vc_0_0_1_titlebar_right_text_btn_bg_selector);

		// Same length rule as getLeftTextView: four or more characters select the smaller text
		// size.
		if (text != null && text.length() >= 4) {
			titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					c.getResources().getDimension(R.dimen.titlebar_rightbtn_text_size_small));
		} else {
			titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, c
					.getResources().getDimension(R.dimen.titlebar_rightbtn_text_size));
		}

		titleView.setGravity(Gravity.CENTER);
		titleView.setTextColor(c.getResources().getColorStateList(R.color.common_titlebar_btn_text_color));
		ViewGroup.LayoutParams lp = TitleBarUtils.getRightLayoutParams();
		int padding = Methods.computePixelsWithDensity(10);
		titleView.setPadding(padding, 0, padding, 0);
		titleView.setLayoutParams(lp);
		titleView.setText(text);
		return titleView;
	}

	public static TextView getTitleView(Context c) {
		TextView titleView = new TextView(c);
		titleView.setSingleLine();
		// Single line with an end ellipsis, so a long title is cut off instead of overflowing the
		// middle slot, whose width TitleBar.onMeasure sets exactly.
		titleView.setEllipsize(TextUtils.TruncateAt.END);
		// Size and colour come from application resources, unlike the text button factories, which
		// use the passed context's resources.
		Resources resAppResources = c.getApplicationContext().getResources();
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, resAppResources
				.getDimension(R.dimen.titlebar_title_text_size));
		
		titleView.setTextColor(resAppResources
				.getColor(R.color.main_text_color));
		titleView.setGravity(Gravity.CENTER);
		
        LinearLayout.LayoutParams lp = getMiddleLayoutParams();
		titleView.setLayoutParams(lp);
		return titleView;
	}
	
}
