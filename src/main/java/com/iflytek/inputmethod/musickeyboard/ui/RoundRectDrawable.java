/*
 * Draws a rounded rectangle with per-corner radii: a RoundRectShape filled with fillPaint and, on
 * top, a one-pixel stroke along a Path inset one pixel from the bounds. The radius and color
 * setters only record values. The shape, radii array and path are rebuilt in onBoundsChange, so
 * radii set after a bounds change take effect only at the next one. draw needs onBoundsChange to
 * have run first, since shape is built there.
 */
package com.iflytek.inputmethod.musickeyboard.ui;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.shapes.RoundRectShape;

public class RoundRectDrawable extends Drawable {

	private Paint fillPaint = new Paint();
	
	private float topLeftRadius = 6;
	private float topRightRadius = 6;
	private float bottomRightRadius = 6;
	private float bottomLeftRadius = 6;
	
	private RectF bounds;
	
	private float[] radii;
	
	private RoundRectShape shape;
	
	private Path path = new Path();
	
	private Paint strokePaint;
	private float strokeWidth = 1;
	private boolean hasStroke;
	
	private int fillColor = Color.WHITE;
	private int backupColor = Color.WHITE;
	
	private int strokeColor;
	
	public RoundRectDrawable() {
		fillPaint.setColor(fillColor);
		fillPaint.setAntiAlias(true);
	}
	
	/**
	 * Builds the eight-value array that Path and RoundRectShape expect: an x and a y radius for
	 * each corner, clockwise from top left. For example, all radii at 6 give eight 6s. Reapplying
	 * strokeColor sets hasStroke, so the outline is drawn after every bounds change.
	 */
	private void updateRadii() {
		radii = new float[] {
				topLeftRadius,topLeftRadius, 
				topRightRadius,topRightRadius,
				bottomRightRadius,bottomRightRadius,
				bottomLeftRadius, bottomLeftRadius};
		shape = new RoundRectShape(radii, null, null);
		this.setStrokeColor(strokeColor);
	}
	
	public void setTopLeftRadius(float radius) {
		this.topLeftRadius = radius;
	}
	
	public void setStrokeColor(int color) {
		this.hasStroke = true;
		if (strokePaint==null) {
			strokePaint = new Paint();
			strokePaint.setStyle(Style.STROKE);
			strokePaint.setAntiAlias(true);
			strokePaint.setStrokeWidth(strokeWidth);
		}
		strokePaint.setColor(color);
		this.strokeColor = color;
	}
	
	public void setTopRightRadius(float radius) {
		this.topRightRadius = radius;
	}
	
	public void setFillColor(int color) {
		this.fillColor = color;
		fillPaint.setColor(color);
	}
	public void setBottomRightRadius(float radius) {
		this.bottomRightRadius = radius;
	}
	
	public void setBottomLeftRadius(float radius) {
		this.bottomLeftRadius = radius;
	}

	@Override
	public void draw(Canvas canvas) {
		// A transparent fill skips the shape draw, which leaves only the outline, as the normal
		// state of the share button in TryView uses.
		if (fillColor != Color.TRANSPARENT) {
			shape.draw(canvas, fillPaint);
		}
		if (hasStroke) {
			canvas.drawPath(path, strokePaint);
		}
	}
	
	@Override
	public int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}

	@Override
	protected void onBoundsChange(Rect bounds) {
		super.onBoundsChange(bounds);
		// The stroke path is inset by one pixel on every side
		this.bounds = new RectF(bounds.left+1, bounds.top+1, 
				bounds.right-1, bounds.bottom-1);
		updateRadii();
		path.reset();
		path.addRoundRect(this.bounds, radii, Path.Direction.CW);
		shape.resize(bounds.right-bounds.left, bounds.bottom-bounds.top);
	}

	@Override
	public void setAlpha(int alpha) {
		// Alpha and the color filter reach only the fill, not the stroke.
		fillPaint.setAlpha(alpha);
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
		fillPaint.setColorFilter(cf);
	}

}
