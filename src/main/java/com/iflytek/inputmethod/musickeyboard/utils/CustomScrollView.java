/*
 * A ScrollView whose measured height is capped: at maxHeight when one is set, otherwise at the
 * screen height less a fixed margin. The cap is applied with AT_MOST, so a shorter child still
 * gives a shorter view. Any failure while computing the cap, such as a context that is not an
 * Activity, leaves the parent's own height spec in place.
 */
package com.iflytek.inputmethod.musickeyboard.utils;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.widget.ScrollView;

import com.iflytek.common.util.data.ConvertUtils;

public class CustomScrollView extends ScrollView {

	private Context context;
	private int maxHeight;
	
	public CustomScrollView(Context context) {
		super(context);
		setContext(context);
	}

	public CustomScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setContext(context);
	}

	public CustomScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setContext(context);
	}

	private void setContext(Context context) {
		this.context = context;
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		try {
			if (maxHeight > 0) {
				heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight, 
						MeasureSpec.AT_MOST);
			}else {
				// Without a max height, cap at the screen height minus 170dp
				Display display = 
					((Activity)context).getWindowManager().getDefaultDisplay();
				DisplayMetrics metrics = new DisplayMetrics();
				display.getMetrics(metrics);
				// For example, at density 2 on a 1920 px screen this is 340 px, so the cap is 1920
				// − 340 = 1580 px.
				int minus = 
					ConvertUtils.convertDipOrPx(context, 165+5);
				heightMeasureSpec = 
					MeasureSpec.makeMeasureSpec(metrics.heightPixels-minus, 
						MeasureSpec.AT_MOST);
			}
		} catch (Exception e) {
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	
	public void setMaxHeight(int maxHeight) {
		this.maxHeight = maxHeight;
	}
	
}
