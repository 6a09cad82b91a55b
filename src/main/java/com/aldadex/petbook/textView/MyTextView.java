/*
 * Uppercasing and the colon are enabled by layout attributes, and the setText and setTypeface
 * overrides apply them and the asset font on every call, not only at creation.
 */
package com.aldadex.petbook.textView;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.aldadex.petbook.R;

import java.util.Locale;

/*
 * Custom textView som visar text i valfri font. Font hämtas ur asset samt standard. Tillagt attribut för "addComma" 
 * som ger ett kolon bakom texten. Ligger i package textView. 
 */
public class MyTextView extends TextView
{

	private boolean addComma;
	private Typeface newTf;
	private boolean capitalize;

	public MyTextView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);

		// Fields are still unset while the superclass constructor runs, so the font is applied
		// again once newTf is loaded.
		initTypeface(context);

		setTypeface(null);
	}

	public MyTextView(Context context)
	{
		super(context);

		initTypeface(context);

		setTypeface(null);

	}

	public MyTextView(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		initTypeface(context);

		setTypeface(null);

		TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.MyTextView, 0, 0);

		try
		{
			addComma = a.getBoolean(R.styleable.MyTextView_comma, false);
			capitalize = a.getBoolean(R.styleable.MyTextView_capitalize, false);
		}

		finally
		{
			a.recycle();
		}

		// Sets the current text again so the flags read above apply to text the superclass set
		// before they were known.
		setText(this.getText());
	}

	private void initTypeface(Context context)
	{
		// In the layout editor no asset is loaded and newTf stays null, so both setTypeface
		// overrides fall back to the requested typeface.
		if (!isInEditMode())
		{
			newTf = Typeface.createFromAsset(context.getAssets(), "GillSans.ttf");
		}
	}

	@Override
	public void setText(CharSequence text, BufferType type)
	{

		// Uppercasing runs before the colon is added, and every call appends a colon, so text read
		// back with getText and set again gains a second one.
		if (capitalize)
			text = text.toString().toUpperCase(Locale.getDefault());
		if (addComma)
		{
			text = text.toString() + ":";
		}

		super.setText(text, type);
	}

	@Override
	public void setTypeface(Typeface tf)
	{
		super.setTypeface(tf);

		if (!isInEditMode())
		{
				super.setTypeface(newTf);
		}
		else
		{
			super.setTypeface(tf);
		}

	}

	@Override
	public void setTypeface(Typeface tf, int style)
	{
		if (!isInEditMode())
		{
			super.setTypeface(newTf, style);
		}
		else
		{
			super.setTypeface(tf, style);
		}
	}
}
