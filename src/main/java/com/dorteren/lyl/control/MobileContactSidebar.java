/*
 * Draws a vertical strip of 27 letters by splitting the view's height into equal cells, and maps a
 * touch's Y position back to one of those cells. It then scrolls the attached ListView to the
 * first MobileContact row whose key equals that letter. setListView must be called first; until
 * then touches are consumed but do nothing.
 */
package com.dorteren.lyl.control;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.dorteren.lyl.model.MobileContact;

/**
 * Vertical letter strip (#, A to Z) beside a phone-contact list. Touching a letter scrolls the
 * list to the first contact whose key is that letter.
 */
public class MobileContactSidebar extends View {
	/**
	 * The array index is the drawing slot from top to bottom, so a cell index computed in
	 * onTouchEvent picks the letter drawn in that cell.
	 */
	private static final String[] LETTERS = { "#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
			"N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z" };

	private ListView mListView;
	private Paint mPaint;

	public MobileContactSidebar(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaint.setColor(Color.GRAY);
		mPaint.setTextAlign(Paint.Align.CENTER);
	}

	public void setListView(ListView listView) {
		mListView = listView;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Each letter gets an equal slice, e.g. a 540px tall view gives 20px cells. The text is
		// sized to 80% of the smaller of cell height and view width so it fits both ways.
		float cell = (float) getHeight() / LETTERS.length;
		mPaint.setTextSize(Math.min(cell * 0.8f, getWidth() * 0.8f));
		for (int i = 0; i < LETTERS.length; i++) {
			// The baseline sits 20% of a cell above the cell's bottom edge, e.g. 16px down for the
			// first 20px cell.
			canvas.drawText(LETTERS[i], getWidth() / 2f, cell * (i + 1) - cell * 0.2f, mPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
			// The touch position scales to a cell index, e.g. Y=100 on a 540px view gives
			// 100*27/540 = 5, which is "E". A touch dragged below the bottom or above the top
			// gives 27 or more, or a negative index, and the next check drops it.
			int index = (int) (event.getY() * LETTERS.length / getHeight());
			if (index >= 0 && index < LETTERS.length && mListView != null && mListView.getAdapter() != null) {
				ListAdapter adapter = mListView.getAdapter();
				for (int i = 0; i < adapter.getCount(); i++) {
					Object item = adapter.getItem(i);
					// Only a row whose key matches is a target; when no row carries that letter
					// the list stays where it is.
					if (item instanceof MobileContact && LETTERS[index].equals(((MobileContact) item).getKey())) {
						mListView.setSelection(i);
						break;
					}
				}
			}
		}
		// Returning true for every action keeps MOVE events coming to this view, so dragging along
		// the strip keeps jumping the list.
		return true;
	}
}
