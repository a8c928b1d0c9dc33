// Stand-in for the Egret runtime: it keeps what it is handed and prints it with android.util.Log,
// shows the loading view, passes touches on to TouchHandler, and plays the game script through
// callRuntimeInterface. It runs no script and renders nothing.
package org.egret.egretframeworknative.engine;

import android.content.Context;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import org.egret.egretframeworknative.MyRenderer;
import org.egret.egretframeworknative.TouchDispatcher;
import org.egret.egretframeworknative.touch.TouchHandler;

import java.util.HashMap;

public class EgretGameEngine {
    private static final String TAG = "EgretGameEngine";

    private final HashMap<String, Object> runtimeInterfaces = new HashMap<String, Object>();
    private final MyRenderer renderer = new MyRenderer();
    private HashMap<String, Object> options;
    private View loadingView;
    private FrameLayout view;

    public void game_engine_set_options(HashMap<String, Object> options) {
        Log.i(TAG, "game_engine_set_options " + options);
        this.options = options;
    }

    public void game_engine_set_loading_view(View loadingView) {
        Log.i(TAG, "game_engine_set_loading_view " + loadingView);
        this.loadingView = loadingView;
    }

    public void setRuntimeInterface(String name, Object runtimeInterface) {
        Log.i(TAG, "setRuntimeInterface " + name);
        runtimeInterfaces.put(name, runtimeInterface);
    }

    public void game_engine_init(Context context) {
        Log.i(TAG, "game_engine_init " + options);
        view = new FrameLayout(context);
        if (loadingView != null) {
            view.addView(loadingView);
        }
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                TouchHandler.dispatch(renderer, event);
                return true;
            }
        });
        TouchDispatcher.running = true;
    }

    public View game_engine_get_view() {
        return view;
    }

    public void game_engine_onPause() {
        Log.i(TAG, "game_engine_onPause");
        TouchDispatcher.running = false;
    }

    public void game_engine_onResume() {
        Log.i(TAG, "game_engine_onResume");
        TouchDispatcher.running = true;
    }

    public void game_engine_onStop() {
        Log.i(TAG, "game_engine_onStop");
        TouchDispatcher.running = false;
    }

    public void callEgretInterface(String name, String message) {
        Log.i(TAG, "callEgretInterface " + name + " " + message);
    }

    // Plays the game script: it calls the runtime interface registered under the name.
    public void callRuntimeInterface(String name, String message) throws Exception {
        Object runtimeInterface = runtimeInterfaces.get(name);
        java.lang.reflect.Method callback = runtimeInterface.getClass().getMethod("callback", String.class);
        callback.setAccessible(true);
        callback.invoke(runtimeInterface, message);
    }
}
