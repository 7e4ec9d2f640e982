/*
 * Builds a two-state button background: a state list that shows a rounded rectangle with the
 * normal fill when not pressed and another with the pressed fill when pressed. Both
 * RoundRectDrawable children are created on the first bounds change, because their shapes need a
 * size. They share the four corner radii and one stroke color. setStrokeColor may come before or
 * after that point: it stores the color and forwards it once the children exist, and
 * onBoundsChange reapplies the stored color to both.
 */
package com.iflytek.inputmethod.musickeyboard.ui;

import android.graphics.Rect;
import android.graphics.drawable.StateListDrawable;

public class PressedStateDrawable extends StateListDrawable {

	/**
	 * Corner radii copied into both children; nothing in this class changes them from 6.
	 */
	private float topLeftRadius = 6;
	private float topRightRadius = 6;
	private float bottomRightRadius = 6;
	private float bottomLeftRadius = 6;
	
	private RoundRectDrawable normalDrawable;
	private RoundRectDrawable pressedDrawable;
	
	private int strokeColor;
	
	private int normalFillColor;
	private int pressedFillColor;
	
	public PressedStateDrawable(int normalColor, int pressedColor) {
		this.normalFillColor = normalColor;
		this.pressedFillColor = pressedColor;
	}
	
	public void setStrokeColor(int color) {
		strokeColor = color;
		if (normalDrawable!=null) {
			normalDrawable.setStrokeColor(strokeColor);
		}
		if (pressedDrawable!=null) {
			pressedDrawable.setStrokeColor(strokeColor);
		}
	}
	
	@Override
	protected void onBoundsChange(Rect bounds) {
		// Children are built on the first bounds change and sized to those bounds. Later calls
		// skip construction, and super resizes the shown child.
		super.onBoundsChange(bounds);
		if (normalDrawable == null) {
			normalDrawable = new RoundRectDrawable();
			normalDrawable.setTopLeftRadius(topLeftRadius);
			normalDrawable.setTopRightRadius(topRightRadius);
			normalDrawable.setBottomRightRadius(bottomRightRadius);
			normalDrawable.setBottomLeftRadius(bottomLeftRadius);
			normalDrawable.setFillColor(normalFillColor);
			normalDrawable.onBoundsChange(bounds);
		}
		if (pressedDrawable == null) {
			pressedDrawable = new RoundRectDrawable();
			pressedDrawable.setTopLeftRadius(topLeftRadius);
			pressedDrawable.setTopRightRadius(topRightRadius);
			pressedDrawable.setBottomRightRadius(bottomRightRadius);
			pressedDrawable.setBottomLeftRadius(bottomLeftRadius);
			pressedDrawable.setFillColor(pressedFillColor);
			pressedDrawable.onBoundsChange(bounds);
		}
		addState(new int[]{-android.R.attr.state_pressed}, normalDrawable);
		addState(new int[]{android.R.attr.state_pressed}, pressedDrawable);
		normalDrawable.setStrokeColor(strokeColor);
		pressedDrawable.setStrokeColor(strokeColor);
	}
	
	
	
}
