/*
 * Loads the asset font per instance and forces it through both setTypeface overrides, so any face
 * from code or layout is swapped for it outside the layout editor.
 */
package com.aldadex.petbook.textView;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Button;

/*
 * Button that shows its text in the GillSans font from assets, like MyTextView.
 */
public class MyButton extends Button
{

	private Typeface newTf;

	public MyButton(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);

		initTypeface(context);

		// The super constructor can call setTypeface before newTf is loaded, so this call applies
		// the font once it exists.
		setTypeface(null);
	}

	public MyButton(Context context)
	{
		super(context);

		initTypeface(context);

		setTypeface(null);
	}

	public MyButton(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		initTypeface(context);

		setTypeface(null);
	}

	private void initTypeface(Context context)
	{
		// The layout editor gets no asset font, so newTf stays null there.
		if (!isInEditMode())
		{
			newTf = Typeface.createFromAsset(context.getAssets(), "GillSans.ttf");
		}
	}

	@Override
	public void setTypeface(Typeface tf)
	{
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
