/*
 * A TextView that sets its font from the asset path in its typeface XML attribute, keeping loaded
 * fonts in a static map so later views with the same path reuse one Typeface.
 */
package com.zenvira.wavetounlock.ui.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.zenvira.wavetounlock.R;

import java.util.HashMap;
import java.util.Map;

public class TypefaceTextView extends TextView
{
    // Typefaces loaded from assets, shared between all instances
    private static Map<String, Typeface> mTypefaces;

    public TypefaceTextView(Context context)
    {
        // With null attrs no typeface attribute is found, so the default font stays.
        this(context, null);
    }

    public TypefaceTextView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public TypefaceTextView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);

        // Created lazily by the first view constructed, then shared by all later ones.
        if(mTypefaces == null)
        {
            mTypefaces = new HashMap<String, Typeface>();
        }

        // Layout editor previews skip asset loading and keep the default font.
        if(this.isInEditMode()) return;

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TypefaceTextView);
        if(typedArray != null)
        {
            // The typeface attribute holds the asset path of the font
            String typefaceName = typedArray.getString(R.styleable.TypefaceTextView_typeface);
            if(typefaceName != null)
            {
                Typeface tf = null;
                if(mTypefaces.containsKey(typefaceName))
                {
                    tf = mTypefaces.get(typefaceName);
                }
                else
                {
                    // Only a path not seen before reaches the assets.
                    tf = Typeface.createFromAsset(context.getAssets(), typefaceName);
                    mTypefaces.put(typefaceName, tf);
                }
                setTypeface(tf);
            }

            // Returns the styled attributes once the typeface has been read.
            typedArray.recycle();
        }
    }
}
