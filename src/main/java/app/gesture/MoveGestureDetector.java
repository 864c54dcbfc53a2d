/*
 * Reports single- or multi-finger drags. ACTION_DOWN stores a baseline copy of the event, and the
 * first ACTION_MOVE asks the listener whether to begin. Later moves compute focusDelta, the shift
 * of the average pointer position from the baseline, and call onMove. The result of onMove decides
 * whether the current event becomes the new baseline. ACTION_UP or ACTION_CANCEL calls onMoveEnd
 * and then resets.
 */
package app.gesture;

import android.content.Context;
import android.graphics.PointF;
import android.view.MotionEvent;

/**
 * Detects move (drag) based gestures. You can use this class for implementing
 * any kind of move-based gestures.
 */public class MoveGestureDetector extends BaseGestureDetector {
  /**
   * A static instance of ZERO_DELTA.
   */
  private static final PointF ZERO_DELTA = new PointF();
  /**
   * The listener that will inform about any gesture-based events.
   */
  private final OnMoveGestureListener listener;
  /**
   * The current focus coordinates.
   */
  private PointF currFocus;
  /**
   * The previous focus coordinates.
   */
  private PointF prevFocus;
  /**
   * The total delta of the current focus.
   */
  private PointF totalDelta = new PointF();
  /**
   * The delta of the current focus.
   */
  private PointF focusDelta = new PointF();

  /**
   * Create a new instance.
   *
   * @param context  The application context.
   * @param listener The listener that will inform about any gesture-based events.
   */
  public MoveGestureDetector(Context context, OnMoveGestureListener listener) {
    super(context);

    this.listener = listener;
  }

  @Override
  protected void handleStartEvent(int actionCode, MotionEvent event) {
    switch (actionCode) {
      case MotionEvent.ACTION_DOWN:
        // A fresh press discards any copies left from an earlier gesture before storing this event
        // as the baseline.
        reset();

        prevEvent = MotionEvent.obtain(event);
        updateStateByEvent(event);
        break;
      case MotionEvent.ACTION_MOVE:
        // The first move only asks the listener and computes no delta; a false answer means the
        // next move asks again.
        inProgress = listener.onMoveBegin(this);
        break;
    }
  }

  @Override
  protected void handleInProgressEvent(int actionCode, MotionEvent event) {
    switch (actionCode) {
      case MotionEvent.ACTION_UP:
      case MotionEvent.ACTION_CANCEL:
        listener.onMoveEnd(this);
        reset();
        break;
      case MotionEvent.ACTION_MOVE:
        updateStateByEvent(event);
        // Moves whose pressure is 67% or less of the baseline's are ignored. For example, 0.3
        // against 0.6 gives 0.5, so onMove is skipped.
        if (currPressure / prevPressure > 0.67f) {
          final boolean updatePrevious = listener.onMove(this);

          // True makes this event the baseline, so the next delta is measured from here. False
          // keeps the old baseline, so deltas keep growing from the earlier point.
          if (updatePrevious) {
            prevEvent.recycle();
            prevEvent = MotionEvent.obtain(event);
          }
        }
        break;
    }
  }

  @Override
  protected void updateStateByEvent(MotionEvent curr) {
    super.updateStateByEvent(curr);

    // prevEvent is the baseline, not necessarily the last touch event; it only advances when
    // onMove returns true.
    final MotionEvent prev = prevEvent;

    currFocus = calculateFocus(curr);
    prevFocus = calculateFocus(prev);

    // When a finger is added or lifted, the averaged focus jumps, so the delta is zeroed rather
    // than reported.
    boolean mSkipNextMoveEvent = prev.getPointerCount() != curr.getPointerCount();

    // ZERO_DELTA is one static instance shared by all detectors, so a caller that gets it from
    // getFocusDelta must not modify it.
    focusDelta = mSkipNextMoveEvent ? ZERO_DELTA : new PointF(currFocus.x - prevFocus.x, currFocus.y
        - prevFocus.y);

    //...SUM THE XDELTA AND YDELTA TO THE TOTALDELTA
    totalDelta.x += focusDelta.x;
    // Adds each computed delta to a running sum.
    totalDelta.y += focusDelta.y;
  }

  /**
   * Calculates the focus point of the specified motion event.
   *
   * @param event The motion event.
   * @return The focus point.
   */
  private PointF calculateFocus(MotionEvent event) {
    final int pCount = event.getPointerCount();
    float x = 0.0f;
    float y = 0.0f;

    for (int i = 0; i < pCount; i++) {
      x += event.getX(i);
      y += event.getY(i);
    }

    // Averages all pointer positions: (100,200) and (300,400) give (200,300). A MotionEvent always
    // has at least one pointer, so pCount is not zero.
    return new PointF(x / pCount, y / pCount);
  }

  /**
   * Return the delta of the current focus.
   *
   * @return the delta of the current focus.
   */
  public PointF getFocusDelta() {
    return focusDelta;
  }

  /**
   * The listener for listening to move-based gestures.
   */
  public interface OnMoveGestureListener {

    /**
     * True starts the gesture; false keeps the detector in its start state.
     */
    boolean onMoveBegin(MoveGestureDetector detector);

    /**
     * True makes the current event the new baseline for later deltas.
     */
    boolean onMove(MoveGestureDetector detector);

    void onMoveEnd(MoveGestureDetector detector);
  }

  /**
   * Helper class which may be extended and where the methods may be implemented. This way it is not
   * necessary to implement all methods of OnMoveGestureListener.
   */
  public static class SimpleOnMoveGestureListener implements OnMoveGestureListener {

    @Override
    public boolean onMoveBegin(MoveGestureDetector detector) {
      // By default the gesture begins on the first move.
      return true;
    }

    @Override
    public boolean onMove(MoveGestureDetector detector) {
      // By default the baseline never advances, so each delta is measured from the press.
      return false;
    }

    @Override
    public void onMoveEnd(MoveGestureDetector detector) {
    }
  }
}
