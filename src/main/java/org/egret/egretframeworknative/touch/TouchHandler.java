/*
 * Turns an Android MotionEvent into a handler chosen by its masked action, snapshots the event
 * into a TouchState, and posts the handler to TouchDispatcher so that handle runs later through
 * run(). dispatch does this in order: createHandler, then start, then post. start must come before
 * run, because run skips handle while state or renderer is null. handle also runs only if
 * TouchDispatcher.running is true when the posted task executes.
 */
package org.egret.egretframeworknative.touch;

import android.view.MotionEvent;

import org.egret.egretframeworknative.MyRenderer;
import org.egret.egretframeworknative.TouchDispatcher;

public abstract class TouchHandler implements Runnable {
    // Picks the handler for the masked action; unsupported actions yield null.
    private static TouchHandler createHandler(MotionEvent motionEvent) {
        TouchHandler touchHandler = null;
        // Masking with ACTION_MASK drops the pointer-index bits, so an extra finger going down
        // matches ACTION_POINTER_DOWN whichever pointer it is.
        switch (motionEvent.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_POINTER_DOWN:
                touchHandler = new PointerDown();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                touchHandler = new PointerUp();
                break;
            case MotionEvent.ACTION_DOWN:
                touchHandler = new TouchDown();
                break;
            case MotionEvent.ACTION_UP:
                touchHandler = new TouchUp();
                break;
            case MotionEvent.ACTION_CANCEL:
                touchHandler = new TouchCancel();
                break;
            case MotionEvent.ACTION_MOVE:
                touchHandler = new TouchMove();
                break;
        }
        return touchHandler;
    }

    public static void dispatch(MyRenderer renderer, MotionEvent motionEvent) {
        TouchHandler touchHandler = createHandler(motionEvent);
        // Actions outside the six cases give null and are dropped without posting anything.
        if (touchHandler != null) {
            touchHandler.start(motionEvent, renderer);
            TouchDispatcher.post(touchHandler);
        }
    }

    protected TouchState state;
    protected MyRenderer renderer;

    public final void start(MotionEvent motionEvent, MyRenderer myRenderer) {
        // A fresh TouchState is filled at dispatch time, not when the posted task later runs.
        state = new TouchState();
        state.capture(motionEvent);
        renderer = myRenderer;
    }

    protected abstract void handle(TouchState state);

    @Override public void run() {
        // Skips handling if the dispatcher has stopped before the task runs, or if start was never
        // called.
        if (TouchDispatcher.running && state != null && renderer != null) {
            handle(state);
        }
    }
}
