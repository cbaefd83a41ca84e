/*
 * A TextView that reads a font asset path from the TextViewFont styleable in XML and applies it as
 * the typeface once inflation finishes.
 */
package com.mirotra.android.mnews.ui.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.mirotra.android.mnews.R;

public class TextViewWithFont extends TextView {

    String fontName;

    public TextViewWithFont(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.TextViewFont);
        // Index 0 is the first attribute of the TextViewFont styleable; it stays null when the XML
        // leaves it out.
        fontName = array.getString(0);
        array.recycle();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // With no font name the default typeface is kept; a name that is not among the assets
        // makes createFromAsset throw.
        if (!TextUtils.isEmpty(fontName)) {
            Typeface myTypeface = Typeface.createFromAsset(getContext().getAssets(),
                    fontName);
            setTypeface(myTypeface);
        }
    }

}
