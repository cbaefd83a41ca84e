/*
 * A comment bar with a text field and a send button, and day and night colour schemes. The view
 * must be inflated from XML before any other method is called, because both child fields stay null
 * until onFinishInflate runs. A caller registers a send listener. Each click runs that listener,
 * which can read the text through getWrittenComment, and then clears the field and hides the soft
 * keyboard.
 */
package com.mirotra.android.mnews.ui.news.publisher;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.mirotra.android.mnews.R;
import com.mirotra.android.mnews.ui.news.INightMode;

public class NewsCommentPubliserView extends LinearLayout implements INightMode {
	private EditText commentEt;
	private Button sendBtn;
	private Context context;
	private View.OnClickListener outsideListener;
	
	
	public NewsCommentPubliserView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	/**
	 * Children can only be looked up once inflation has finished. Every other method depends on
	 * these two fields being set here.
	 */
	protected void onFinishInflate() {
		super.onFinishInflate();
		commentEt = (EditText) findViewById(R.id.et_news_detail_write_comment);
		sendBtn = (Button) findViewById(R.id.btn_news_detail_send);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// After detach the send button still runs reset, but it reaches no outside listener until
		// setOnSendClickedListener is called again.
		outsideListener = null;
	} 
	
	public String getWrittenComment() {
		return commentEt.getText().toString();
	}
	
	public void setOnSendClickedListener(OnClickListener l) {
		outsideListener = l;
		
		// Order matters inside onClick. The outside listener runs before reset, so it can still
		// read the typed text; running reset first would hand it an empty string.
		sendBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (outsideListener != null) {
					outsideListener.onClick(v);
				}
				
				reset();
			}
		});
	}
	
	public void reset() {
		commentEt.setText("");
		InputMethodManager inputmanger = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		inputmanger.hideSoftInputFromWindow(commentEt.getWindowToken(), 0);
	}

	@Override
	public void setNightMode(boolean isNightMode) {
		Resources res = getContext().getResources();
		
		// In each mode the hint and the typed text share one colour, and only the bar background
		// differs.
		if (isNightMode) {
			commentEt.setHintTextColor(res.getColor(R.color.news_detial_pblisher_tag_night));
			commentEt.setTextColor(res.getColor(R.color.news_detial_pblisher_tag_night));
			setBackgroundColor(res.getColor(R.color.news_detail_pblisher_bg_night));
		} else {
			commentEt.setHintTextColor(res.getColor(R.color.news_detial_pblisher_tag));
			commentEt.setTextColor(res.getColor(R.color.news_detial_pblisher_tag));
			setBackgroundColor(res.getColor(R.color.news_detail_pblisher_bg));
		}
	}

}
