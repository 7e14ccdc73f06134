/*
 * Each cell gets one listener, which holds the resting alpha given at construction. Only down, up
 * and cancel change it, so ACTION_MOVE leaves a pressed cell dimmed.
 */
package com.dalvanor.home;

import android.view.MotionEvent;
import android.view.View;

/**
 * Dims a cell while it is pressed and gives its alpha back on release or cancel. Returns false so
 * that the click still fires.
 */
public class PressedStateOnTouchListener implements View.OnTouchListener
{
	private final float mAlpha;

	public PressedStateOnTouchListener(float alpha)
	{
		mAlpha = alpha;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		switch (event.getActionMasked())
		{
			case MotionEvent.ACTION_DOWN:
				// With a resting alpha of 1, a pressed cell shows at 0.5.
				v.setAlpha(mAlpha / 2);
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				v.setAlpha(mAlpha);
				break;
		}
		return false;
	}
}
