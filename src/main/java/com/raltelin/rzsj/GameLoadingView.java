/*
 * A frame layout whose only child is an indeterminate spinner, sized to its own content and
 * centred by its layout parameters, so it turns without any progress value being set.
 */
package com.raltelin.rzsj;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

// Shown by the engine while the game loads.
public class GameLoadingView extends FrameLayout {

    public GameLoadingView(Context context) {
        super(context);
        ProgressBar bar = new ProgressBar(context);
        bar.setIndeterminate(true);
        addView(bar, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }
}
