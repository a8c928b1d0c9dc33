/*
 * Hands the renderer the ids and positions of all current pointers.
 */
package org.egret.egretframeworknative.touch;

public class TouchMove extends TouchHandler {
    @Override
    protected void handle(TouchState state) {
        renderer.touchesMove(state.ids, state.xs, state.ys);
    }
}
