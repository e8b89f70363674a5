/*
 * A GridView that measures to the full height of all its rows, so it can sit inside a ScrollView,
 * and prints each down, up and move touch action to standard output.
 */
package org.kymjs.aframe.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

/**
 * 高度完全展开的GridView，可嵌套在ScrollView中使用
 */
public class KJGridView extends GridView {
	public KJGridView(Context context) {
		super(context);
	}

	public KJGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public KJGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Integer.MAX_VALUE >> 2 is the largest size a MeasureSpec holds, since its top two bits
		// store the mode; AT_MOST with it lets the grid take whatever height its rows need.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {

		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			System.out.println("ACTION_DOWN");
			return super.onTouchEvent(ev);
		case MotionEvent.ACTION_UP:
			System.out.println("ACTION_UP");
			return super.onTouchEvent(ev);
		case MotionEvent.ACTION_MOVE:
			// Move has no return, so it falls through to the final call; every action still
			// reaches the parent handler.
			System.out.println("ACTION_MOVE");
		}

		return super.onTouchEvent(ev);
	}

}
