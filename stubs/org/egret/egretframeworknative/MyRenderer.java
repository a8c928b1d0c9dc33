// Stand-in for the Egret runtime's renderer: it draws nothing and prints each touch it is handed.
package org.egret.egretframeworknative;

import android.util.Log;

import java.util.Arrays;

public class MyRenderer {
    private static final String TAG = "MyRenderer";

    public void touchesBegin(int id, float x, float y) {
        Log.i(TAG, "touchesBegin " + id + " " + x + " " + y);
    }

    public void touchesEnd(int id, float x, float y) {
        Log.i(TAG, "touchesEnd " + id + " " + x + " " + y);
    }

    public void touchesMove(int[] ids, float[] xs, float[] ys) {
        Log.i(TAG, "touchesMove " + Arrays.toString(ids) + " " + Arrays.toString(xs) + " " + Arrays.toString(ys));
    }

    public void touchesCancel(int[] ids, float[] xs, float[] ys) {
        Log.i(TAG, "touchesCancel " + Arrays.toString(ids) + " " + Arrays.toString(xs) + " " + Arrays.toString(ys));
    }
}
