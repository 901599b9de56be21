package com.melvalia.cutie.dragsortlist;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

import com.melvalia.cutie.R;

/**
 * A ListView whose rows can be dragged by their drag_handle view to another place (DropListener)
 * and swiped sideways out of the list (RemoveListener); a row that has a click_remove view is
 * removed by a tap on it instead. Other touches scroll and click as usual.
 */
public class DragSortListView extends ListView {

	public interface DropListener {
		void drop(int from, int to);
	}

	public interface RemoveListener {
		void remove(int which);
	}

	private DropListener dropListener;
	private RemoveListener removeListener;
	private int touchSlop;
	private float downX, downY;
	private int downPosition = INVALID_POSITION;
	private View touchedView;
	private boolean dragging, swiping, scrolling;

	public DragSortListView(Context context) {
		this(context, null);
	}

	public DragSortListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setDropListener(DropListener dropListener) {
		this.dropListener = dropListener;
	}

	public void setRemoveListener(RemoveListener removeListener) {
		this.removeListener = removeListener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		float dx = ev.getX() - downX, dy = ev.getY() - downY;
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			downPosition = pointToPosition((int) downX, (int) downY);
			touchedView = downPosition == INVALID_POSITION ? null : getChildAt(downPosition - getFirstVisiblePosition());
			swiping = scrolling = false;
			dragging = touchedView != null && dropListener != null && on(touchedView, R.id.drag_handle, downX, downY);
			if (dragging) {
				return true;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (dragging) {
				touchedView.setTranslationY(dy);
				invalidate();
				return true;
			}
			if (!swiping && !scrolling && touchedView != null && removeListener != null
					&& touchedView.findViewById(R.id.click_remove) == null) {
				swiping = Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy);
				scrolling = !swiping && Math.abs(dy) > touchSlop;
				if (swiping) {
					// the list lets go of the touch: no click, no press state
					MotionEvent cancel = MotionEvent.obtain(ev);
					cancel.setAction(MotionEvent.ACTION_CANCEL);
					super.onTouchEvent(cancel);
					cancel.recycle();
				}
			}
			if (swiping) {
				touchedView.setTranslationX(dx);
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			boolean up = ev.getActionMasked() == MotionEvent.ACTION_UP;
			if (dragging) {
				dragging = false;
				touchedView.setTranslationY(0);
				if (up) {
					dropListener.drop(downPosition, positionAt(ev.getY()));
				}
				return true;
			}
			if (swiping) {
				swiping = false;
				touchedView.setTranslationX(0);
				if (up && Math.abs(dx) > getWidth() / 3) {
					removeListener.remove(downPosition);
				}
				return true;
			}
			if (up && touchedView != null && removeListener != null && on(touchedView, R.id.click_remove, ev.getX(), ev.getY())) {
				// the tap removes the row: the list lets go of it, no click
				MotionEvent cancel = MotionEvent.obtain(ev);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				super.onTouchEvent(cancel);
				cancel.recycle();
				removeListener.remove(downPosition);
				return true;
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	/** the dragged row is drawn last, over the rows it passes */
	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (dragging) {
			drawChild(canvas, touchedView, getDrawingTime());
		}
	}

	/** whether (x, y) is on the row's shown view of that id */
	private boolean on(View row, int id, float x, float y) {
		View handle = row.findViewById(id);
		if (handle == null || handle.getVisibility() != View.VISIBLE) {
			return false;
		}
		Rect rect = new Rect();
		handle.getDrawingRect(rect);
		offsetDescendantRectToMyCoords(handle, rect);
		return rect.contains((int) x, (int) y);
	}

	/** the row under y; above the rows the first, below them the last */
	private int positionAt(float y) {
		int i = 0;
		while (i < getChildCount() - 1 && getChildAt(i).getBottom() < y) {
			i++;
		}
		return getFirstVisiblePosition() + i;
	}
}
