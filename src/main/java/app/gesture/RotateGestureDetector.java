/*
 * Detects two-finger rotation on top of TwoFingerGestureDetector. The second finger's
 * ACTION_POINTER_DOWN stores a baseline, and once isSloppyGesture reports false the listener is
 * asked to begin. While the gesture is in progress, each move that passes the pressure check calls
 * onRotate, which may advance the baseline. getRotationDelta turns the baseline and current values
 * into an angle change in degrees. Lifting a finger or cancelling ends the gesture and resets it.
 */
package app.gesture;

import android.content.Context;
import android.view.MotionEvent;

/**
 * Detects rotation based gestures. You can use this class for implementing rotation-based gestures.
 */public class RotateGestureDetector extends TwoFingerGestureDetector {
  /**
   * The listener to be used for listening to rotate-based gestures.
   */
  private final OnRotateGestureListener listener;
  /**
   * A flag indicating a gesture that cannot be recognized as a rotation.
   */
  private boolean sloppyGesture;


  /**
   * Create a new instance.
   *
   * @param context  The application context.
   * @param listener The listener to use for listening to rotation-based gestures.
   */
  public RotateGestureDetector(Context context, OnRotateGestureListener listener) {
    super(context);

    this.listener = listener;
  }

  @Override
  protected void handleStartEvent(int actionCode, MotionEvent event) {
    switch (actionCode) {
      case MotionEvent.ACTION_POINTER_DOWN:
        // Resetting first clears event copies and the sloppy flag left from an earlier gesture.
        reset();

        prevEvent = MotionEvent.obtain(event);
        updateStateByEvent(event);

        sloppyGesture = isSloppyGesture(event);
        if (!sloppyGesture) {
          inProgress = listener.onRotateBegin(this);
        }
        break;
      case MotionEvent.ACTION_MOVE:
        // A sloppy start is checked again on each move, so the gesture can begin later without a
        // new pointer-down.
        if (sloppyGesture) {
          sloppyGesture = isSloppyGesture(event);
          if (!sloppyGesture) {
            inProgress = listener.onRotateBegin(this);
          }
        }
        break;
    }
  }

  @Override
  protected void handleInProgressEvent(int actionCode, MotionEvent event) {
    switch (actionCode) {
      case MotionEvent.ACTION_POINTER_UP:
        // State is updated before onRotateEnd so the listener sees the final positions; a cancel
        // skips this update.
        updateStateByEvent(event);

        if (!sloppyGesture) {
          listener.onRotateEnd(this);
        }

        reset();
        break;
      case MotionEvent.ACTION_CANCEL:
        if (!sloppyGesture) {
          listener.onRotateEnd(this);
        }

        reset();
        break;
      case MotionEvent.ACTION_MOVE:
        updateStateByEvent(event);
        // Uses the same pressure filter as the move detector: moves at 67% or less of the baseline
        // pressure are skipped.
        if (currPressure / prevPressure > 0.67f) {
          final boolean updatePrevious = listener.onRotate(this);
          // True advances the baseline, so the next rotation delta is relative to this event.
          if (updatePrevious) {
            prevEvent.recycle();
            prevEvent = MotionEvent.obtain(event);
          }
        }
        break;
    }
  }

  @Override
  protected void reset() {
    super.reset();

    // Clearing the flag lets the next pointer-down decide afresh.
    sloppyGesture = false;
  }

  /**
   * Return the rotation difference.
   *
   * @return The rotation difference in degrees.
   */
  public float getRotationDelta() {
    // Subtracts the current angle from the baseline angle: prev (1,0) at 0 and curr (0,1) at 90
    // degrees give -90. The result isn't wrapped, so crossing the ±180 line can give 170 minus
    // -170, that is 340.
    final double diffRadians = Math.atan2(prevY, prevX) - Math.atan2(currY, currX);
    return (float) (diffRadians * 180 / Math.PI);
  }

  /**
   * The listener for listening to rotation-based gestures.
   */
  public interface OnRotateGestureListener {

    /**
     * If this returns false on a non-sloppy start, later moves do not ask again; only a new
     * pointer-down does.
     */
    boolean onRotateBegin(RotateGestureDetector detector);

    boolean onRotate(RotateGestureDetector detector);

    void onRotateEnd(RotateGestureDetector detector);
  }

  /**
   * Helper class which may be extended and where the methods may be implemented. This way it is not
   * necessary to implement all methods of OnRotateGestureListener.
   */
  public static class SimpleOnRotateGestureListener implements OnRotateGestureListener {

    @Override
    public boolean onRotateBegin(RotateGestureDetector detector) {
      // By default rotation begins as soon as the gesture isn't sloppy.
      return true;
    }

    @Override
    public boolean onRotate(RotateGestureDetector detector) {
      // By default the baseline never advances.
      return false;
    }

    @Override
    public void onRotateEnd(RotateGestureDetector detector) {
    }
  }
}
