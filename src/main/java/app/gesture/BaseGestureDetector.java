/*
 * Base for touch gesture detectors. onTouchEvent masks the action code and sends it to the
 * subclass's start handler until inProgress is set, then to its in-progress handler. Subclasses
 * keep private copies of a baseline event (prevEvent) and the latest event (currEvent), with their
 * pressures, through updateStateByEvent. reset recycles both copies and ends the gesture.
 */
package app.gesture;

import android.content.Context;
import android.view.MotionEvent;

/**
 * The base class for implementing different gestures.
 */public abstract class BaseGestureDetector {
  /**
   * The application context.
   */
  protected final Context context;
  /**
   * Indicates whether a gesture is currently on progress or not.
   */
  protected boolean inProgress;
  /**
   * Previous motion event.
   */
  protected MotionEvent prevEvent;
  /**
   * Current motion event.
   */
  protected MotionEvent currEvent;
  /**
   * Current touch pressure.
   */
  protected float currPressure;
  /**
   * Previous touch pressure.
   */
  protected float prevPressure;

  /**
   * Create a new instance.
   *
   * @param context The application context.
   */
  public BaseGestureDetector(Context context) {
    this.context = context;
  }

  /**
   * Process the specified motion event.
   *
   * @param event The motion event to process.
   * @return true if event is processed; false, otherwise.
   */
  public boolean onTouchEvent(MotionEvent event) {
    // Masking drops the pointer-index bits, so multi-touch actions compare equal to the ACTION_
    // constants.
    final int actionCode = event.getAction() & MotionEvent.ACTION_MASK;

    if (!inProgress) {
      handleStartEvent(actionCode, event);
    } else {
      handleInProgressEvent(actionCode, event);
    }

    // Always reports the event as consumed, whatever the handlers did.
    return true;
  }

  /**
   * Handles the event to be processed when the gesture is not in progress yet.
   *
   * @param actionCode The code of the action that was performed.
   * @param event      The motion event.
   */
  protected abstract void handleStartEvent(int actionCode, MotionEvent event);

  /**
   * Handles the event to be processed when the gesture is in progress.
   *
   * @param actionCode The code of the action that was performed.
   * @param event      The motion event.
   */
  protected abstract void handleInProgressEvent(int actionCode, MotionEvent event);

  /**
   * Updates the state according to event.
   *
   * @param curr The motion event.
   */
  protected void updateStateByEvent(MotionEvent curr) {
    // Requires prevEvent to be set already, so subclasses obtain it before their first call here.
    final MotionEvent prev = prevEvent;

    if (currEvent != null) {
      currEvent.recycle();
      currEvent = null;
    }
    // obtain makes a private copy of the event; the copy it replaces is recycled first, so only
    // one is held at a time.
    currEvent = MotionEvent.obtain(curr);

    curr.getEventTime();
    prev.getEventTime();

    // Pressure is read at each event's action index; subclasses compare the two values as a ratio.
    currPressure = curr.getPressure(curr.getActionIndex());
    prevPressure = prev.getPressure(prev.getActionIndex());
  }

  /**
   * Reset the state of the detector back to its initial position.
   */
  protected void reset() {
    // Fields are nulled after recycling, so a second reset does not recycle the same event twice.
    if (prevEvent != null) {
      prevEvent.recycle();
      prevEvent = null;
    }
    if (currEvent != null) {
      currEvent.recycle();
      currEvent = null;
    }
    inProgress = false;
  }

}
