/*
 * Passes every pointer's id and position to the renderer's cancel call.
 */
package org.egret.egretframeworknative.touch;

public class TouchCancel extends TouchHandler {
    @Override
    protected void handle(TouchState state) {
        renderer.touchesCancel(state.ids, state.xs, state.ys);
    }
}
