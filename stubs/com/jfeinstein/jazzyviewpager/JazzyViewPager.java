/*
 * Stand-in for JazzyViewPager, which no registry serves: a plain ViewPager that keeps the chosen
 * transition effect and each page view by position. It draws no animation.
 */
package com.jfeinstein.jazzyviewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

import java.util.HashMap;

public class JazzyViewPager extends ViewPager
{
	public enum TransitionEffect
	{
		Standard, Tablet, CubeIn, CubeOut, FlipVertical, FlipHorizontal, Stack, ZoomIn, ZoomOut, RotateUp, RotateDown, Accordion
	}

	private TransitionEffect mEffect;
	private final HashMap<Integer, Object> mObjs = new HashMap<Integer, Object>();

	public JazzyViewPager(Context context, AttributeSet attrs)
	{
		// This constructor reads no XML attributes, so mEffect stays null until
		// setTransitionEffect is called. The library's constructor instead sets an effect from its
		// style attribute, Standard by default.
		super(context, attrs);
	}

	public void setTransitionEffect(TransitionEffect effect)
	{
		mEffect = effect;
	}

	public void setObjectForPosition(Object obj, int position)
	{
		mObjs.put(Integer.valueOf(position), obj);
	}
}
