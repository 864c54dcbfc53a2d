/*
 * Derives two-finger vectors for subclasses and screens out touches near the screen border.
 * updateStateByEvent fills prevX, prevY, currX and currY from the previous and current events, so
 * subclasses read them after it runs. isSloppyGesture judges a single event, using the edge slop
 * read once at construction.
 */
package app.gesture;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * The base class for gestures made with two fingers. It keeps the vector from the first to the
 * second pointer of the previous and the current event.
 */public abstract class TwoFingerGestureDetector extends BaseGestureDetector {
  private final float edgeSlop;
  protected float prevX, prevY, currX, currY;

  public TwoFingerGestureDetector(Context context) {
    super(context);
    edgeSlop = ViewConfiguration.get(context).getScaledEdgeSlop();
  }

  @Override
  protected void updateStateByEvent(MotionEvent curr) {
    super.updateStateByEvent(curr);

    final MotionEvent prev = prevEvent;

    // Both events need at least two pointers, since index 1 is read; e.g. pointers at (100,200)
    // and (300,250) give prevX 200 and prevY 50.
    prevX = prev.getX(1) - prev.getX(0);
    prevY = prev.getY(1) - prev.getY(0);
    currX = curr.getX(1) - curr.getX(0);
    currY = curr.getY(1) - curr.getY(0);
  }

  /**
   * A gesture is sloppy while it has fewer than two pointers or one of the first two lies within
   * the edge slop of the screen.
   */
  protected boolean isSloppyGesture(MotionEvent event) {
    if (event.getPointerCount() < 2) {
      return true;
    }
    DisplayMetrics dm = context.getResources().getDisplayMetrics();
    // The view-to-screen offset comes from the primary pointer and is applied to both pointers.
    float dx = event.getRawX() - event.getX();
    float dy = event.getRawY() - event.getY();
    for (int i = 0; i < 2; i++) {
      float x = event.getX(i) + dx;
      float y = event.getY(i) + dy;
      if (x < edgeSlop || y < edgeSlop || x > dm.widthPixels - edgeSlop || y > dm.heightPixels - edgeSlop) {
        return true;
      }
    }
    return false;
  }
}
