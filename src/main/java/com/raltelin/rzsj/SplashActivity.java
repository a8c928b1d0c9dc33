/*
 * Splash screen built on the SDK's splash activity. It supplies white as its background color and,
 * when the splash ends, launches the game activity and closes itself. The target is the first
 * activity in the package manifest whose meta-data has a "type" key.
 */
package com.raltelin.rzsj;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.util.Log;

import com.snowfish.cn.ganga.helper.SFOnlineSplashActivity;

public class SplashActivity extends SFOnlineSplashActivity {

    /*闪屏背景色*/

    @Override
    public int getBackgroundColor() {
        return Color.WHITE;
    }

    @Override
    public void onSplashStop() {
        try {
            startGame();
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("SplashActivity", "find game activity error. ");
            e.printStackTrace();
        }
    }

    private void startGame() throws PackageManager.NameNotFoundException {
        PackageManager pManager = getPackageManager();

        PackageInfo pInfo = pManager.getPackageInfo(getPackageName(), PackageManager.GET_ACTIVITIES | PackageManager.GET_META_DATA);

        String className = "";

        ActivityInfo[] activities = pInfo.activities;

        for (int i = 0; activities != null && i < activities.length; i++) {
            ActivityInfo activity = activities[i];

            if (activity.metaData != null
                    && activity.metaData.containsKey("type")) {
                className = activity.name;
                break;
            }
        }

        // If no activity qualifies, className stays empty. onSplashStop only logs the exception,
        // so nothing is launched and finish is never reached.
        if (className.isEmpty()) {
            throw new PackageManager.NameNotFoundException();
        }

        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.setClassName(getPackageName(), className);
        // NEW_TASK with CLEAR_TASK makes the game the root of a fresh task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);

        finish();
    }
}
