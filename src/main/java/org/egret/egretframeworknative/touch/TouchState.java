package org.egret.egretframeworknative.touch;

import android.view.MotionEvent;

// The action pointer and every pointer of a touch event, as the handlers hand them to the renderer.
public class TouchState {
    public int id;
    public float x;
    public float y;
    public int[] ids;
    public float[] xs;
    public float[] ys;

    /**
     * Every field is replaced on each event, and the arrays are fresh, so arrays handed out
     * earlier are not altered.
     */
    public void capture(MotionEvent motionEvent) {
        // For down, up, move and cancel the index is 0, so id, x and y hold the first pointer.
        int index = motionEvent.getActionIndex();
        id = motionEvent.getPointerId(index);
        x = motionEvent.getX(index);
        y = motionEvent.getY(index);
        int count = motionEvent.getPointerCount();
        ids = new int[count];
        xs = new float[count];
        ys = new float[count];
        for (int i = 0; i < count; i++) {
            // Ids need not equal i; ids[i] pairs with xs[i] and ys[i].
            ids[i] = motionEvent.getPointerId(i);
            xs[i] = motionEvent.getX(i);
            ys[i] = motionEvent.getY(i);
        }
    }
}
