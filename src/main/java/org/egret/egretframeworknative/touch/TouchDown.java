/*
 * Reports the action pointer's id and position as a touch beginning.
 */
package org.egret.egretframeworknative.touch;

public class TouchDown extends TouchHandler {
    @Override
    protected void handle(TouchState state) {
        renderer.touchesBegin(state.id, state.x, state.y);
    }
}
