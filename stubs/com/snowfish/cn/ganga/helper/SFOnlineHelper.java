// Stand-in for the channel SDK's entry point (sign-in, billing, exit): no channel is reached.
// It prints each call with android.util.Log. Sign-in answers with the account that signIn handed it;
// billing answers unpaid unless a test's own call to setPaid says otherwise.
package com.snowfish.cn.ganga.helper;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class SFOnlineHelper {
    private static final String TAG = "SFOnlineHelper";

    private static SFOnlineLoginListener loginListener;
    private static SFOnlineUser account;
    private static boolean paid = false;

    // The person signing in on the channel's page; null when nobody has.
    public static void signIn(SFOnlineUser user) {
        account = user;
    }

    public static void setPaid(boolean isPaid) {
        paid = isPaid;
    }

    public static void onCreate(Activity activity) {
        Log.i(TAG, "onCreate");
    }

    public static void onPause(Activity activity) {
        Log.i(TAG, "onPause");
    }

    public static void onResume(Activity activity) {
        Log.i(TAG, "onResume");
    }

    public static void onRestart(Activity activity) {
        Log.i(TAG, "onRestart");
    }

    public static void onStop(Activity activity) {
        Log.i(TAG, "onStop");
    }

    public static void onDestroy(Activity activity) {
        Log.i(TAG, "onDestroy");
    }

    public static void setLoginListener(Activity activity, SFOnlineLoginListener listener) {
        Log.i(TAG, "setLoginListener");
        loginListener = listener;
    }

    public static void login(Activity activity, Object customParams) {
        Log.i(TAG, "login " + customParams);
        if (account != null) {
            loginListener.onLoginSuccess(account, customParams);
        } else {
            loginListener.onLoginFailed("no account", customParams);
        }
    }

    public static void logout(Activity activity, Object customParams) {
        Log.i(TAG, "logout " + customParams);
        account = null;
        loginListener.onLogout(customParams);
    }

    public static void setRoleData(Context context, String roleId, String roleName, String roleLevel,
                                   String zoneId, String zoneName) {
        Log.i(TAG, "setRoleData " + roleId + "," + roleName + "," + roleLevel + "," + zoneId + "," + zoneName);
    }

    public static void setData(Context context, String key, String value) {
        Log.i(TAG, "setData " + key + "," + value);
    }

    public static void pay(Context context, int unitPrice, String itemName, int count, String chargeDesc,
                           String callbackUrl, SFOnlinePayResultListener listener) {
        Log.i(TAG, "pay " + unitPrice + "," + itemName + "," + count + "," + chargeDesc + "," + callbackUrl);
        if (paid) {
            listener.onSuccess(itemName);
        } else {
            listener.onFailed(itemName);
        }
    }

    // No channel exit screen here.
    public static void exit(Activity activity, SFOnlineExitListener listener) {
        Log.i(TAG, "exit");
        listener.onNoExiterProvide();
    }
}
