/*
 * Reports the action pointer's id and position as a touch ending.
 */
package org.egret.egretframeworknative.touch;

public class TouchUp extends TouchHandler {
    @Override
    protected void handle(TouchState state) {
        renderer.touchesEnd(state.id, state.x, state.y);
    }
}
