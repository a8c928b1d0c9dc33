/*
 * Robolectric tests that drive the Ninja activity against the stubbed channel SDK and Egret
 * engine. They check behaviour only through what those stubs print with android.util.Log, the
 * toasts and dialogs shown, and the view set as the activity's content. Each test reaches the
 * engine through Ninja's private gameEngine field and plays the game script by calling the runtime
 * interfaces Ninja registered on it by name. SFOnlineHelper's account and paid flag and Ninja's
 * UseCustomHotUpdate switch are static, so tests that depend on them set them first or restore
 * them in finally.
 */
package com.raltelin.rzsj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.snowfish.cn.ganga.helper.SFOnlineHelper;
import com.snowfish.cn.ganga.helper.SFOnlineSplashActivity;
import com.snowfish.cn.ganga.helper.SFOnlineUser;

import org.egret.egretframeworknative.engine.EgretGameEngine;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class NinjaTest {

    /**
     * Joins the messages printed under one tag, each followed by a newline, so assertions can use
     * contains or endsWith on the whole log.
     */
    private static String logs(String tag) {
        StringBuilder text = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            text.append(item.msg).append('\n');
        }
        return text.toString();
    }

    /**
     * Reads Ninja's private gameEngine field by reflection, since the stub engine is what the
     * tests inspect.
     */
    private static EgretGameEngine engine(Ninja ninja) {
        return ReflectionHelpers.getField(ninja, "gameEngine");
    }

    /**
     * The first child of the activity's content frame is the view most recently set as content.
     */
    private static View contentOf(Ninja ninja) {
        return ((ViewGroup) ninja.findViewById(android.R.id.content)).getChildAt(0);
    }

    /**
     * Plays the game script: the stub engine invokes the callback method of the interface
     * registered under name, passing msg.
     */
    private static void play(Ninja ninja, String name, String msg) throws Exception {
        engine(ninja).callRuntimeInterface(name, msg);
    }

    private static Ninja startNinja() {
        return Robolectric.buildActivity(Ninja.class).setup().get();
    }

    @Test
    public void launchRunsSplashThroughToTheGameView() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Advancing the main looper by the stub's splash delay lets onSplashStop run, which must
        // start Ninja and finish the splash.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(SFOnlineSplashActivity.SPLASH_MILLIS));
        Intent intent = shadowOf(splash).getNextStartedActivity();
        assertEquals(Ninja.class.getName(), intent.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // Ninja is started with the intent the splash sent, so anything that intent carries
        // reaches the activity.
        Ninja ninja = Robolectric.buildActivity(Ninja.class, intent).setup().get();
        assertEquals(engine(ninja).game_engine_get_view(), contentOf(ninja));
        // The stub engine prints its options map, so each option appears in its log as key=value.
        String options = logs("EgretGameEngine");
        assertTrue(options.contains("egret.runtime.egretRoot=" + new File(ninja.getFilesDir(), "egret").getAbsolutePath()));
        assertTrue(options.contains("egret.runtime.gameId=local"));
        assertTrue(options.contains("egret.runtime.loaderUrl=http://1sdk.update.example/NarutoMain/update/1sdk.jsp"));
        assertTrue(options.contains("egret.runtime.publishZip=game_code_180423155744.zip"));
        assertTrue(logs("SFOnlineHelper").contains("setLoginListener"));
    }

    @Test
    public void signInSendsTheAccountAndDeviceIdOrToastsFailure() throws Exception {
        Ninja ninja = startNinja();
        // With no account, the stub's login reports failure, which Ninja must show as a toast and
        // must not forward to the game.
        SFOnlineHelper.signIn(null);
        play(ninja, "1sdkLogin", "");
        assertEquals("账户登录失败", ShadowToast.getTextOfLatestToast());
        assertFalse(logs("EgretGameEngine").contains("send1SdkLogin"));

        SFOnlineHelper.signIn(new SFOnlineUser("pc", "ch", "cu", "tk"));
        // Two logins in a row must send identical lines, so the device id stays the same between
        // calls.
        play(ninja, "1sdkLogin", "");
        play(ninja, "1sdkLogin", "");
        // The expected message is the four account fields and then the id Ninja stored in the
        // INSTALLATION file, all comma separated.
        String deviceId = new String(Files.readAllBytes(new File(ninja.getFilesDir(), "INSTALLATION").toPath()));
        String sent = "callEgretInterface send1SdkLogin pc,ch,cu,tk," + deviceId + "\n";
        assertTrue(logs("EgretGameEngine").endsWith(sent + sent));
    }

    @Test
    public void signOutTellsTheGame() throws Exception {
        Ninja ninja = startNinja();
        play(ninja, "1sdkLogout", "");
        // The space before the newline shows the logout is sent with an empty message.
        assertTrue(logs("EgretGameEngine").endsWith("callEgretInterface send1SdkLogout \n"));
    }

    @Test
    public void roleDataReachesTheSdk() throws Exception {
        // The five comma-separated fields must reach the SDK in order.
        play(startNinja(), "setRoleData", "r1,Name,10,z1,Zone");
        assertTrue(logs("SFOnlineHelper").contains("setRoleData r1,Name,10,z1,Zone\n"));
    }

    @Test
    public void dataReachesTheSdk() throws Exception {
        // Ninja splits the message at '&' into key and value, and the stub prints them joined by a
        // comma.
        play(startNinja(), "setData", "enterServer&u1");
        assertTrue(logs("SFOnlineHelper").contains("setData enterServer,u1\n"));
    }

    @Test
    public void payChargesInCentsAndToastsTheResult() throws Exception {
        Ninja ninja = startNinja();
        // A price of 6 becomes a unit price of 600 cents with a count of 1, and
        // /yiJiePayCallBack.do is appended to the given callback base.
        play(ninja, "1sdkPay", "6,p1,Gold,http://pay.local");
        assertTrue(logs("SFOnlineHelper").contains("pay 600,p1,1,Gold,http://pay.local/yiJiePayCallBack.do\n"));
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());

        // The paid flag is static stub state, so it is reset in finally for later tests.
        SFOnlineHelper.setPaid(true);
        try {
            play(ninja, "1sdkPay", "6,p1,Gold,http://pay.local");
            assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        } finally {
            SFOnlineHelper.setPaid(false);
        }
    }

    /**
     * Sends a full back press, down then up, and returns the confirmation dialog it must raise
     * after checking that dialog's title and message.
     */
    private static AlertDialog pressBack(Ninja ninja) {
        ninja.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ninja.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("系统提示", shadowOf(dialog).getTitle().toString());
        assertEquals("确定要退出吗?", shadowOf(dialog).getMessage().toString());
        return dialog;
    }

    @Test
    public void backAsksBeforeExiting() {
        Ninja ninja = startNinja();
        // The neutral button must only dismiss the dialog, leaving the activity running and the
        // engine not stopped.
        pressBack(ninja).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        // Idling the main looper lets anything the click posted run before the assertions.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ninja.isFinishing());
        assertFalse(logs("EgretGameEngine").contains("game_engine_onStop"));

        // The positive button must stop the engine and finish the activity.
        pressBack(ninja).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ninja.isFinishing());
        assertTrue(logs("EgretGameEngine").contains("game_engine_onStop"));
    }

    /**
     * Builds a MotionEvent from x,y pairs, giving pointer i the id i. For example,
     * touch(ACTION_MOVE, 5, 6, 7, 8) puts pointer 0 at (5,6) and pointer 1 at (7,8).
     */
    private static MotionEvent touch(int action, float... xy) {
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    /**
     * Clears the log, dispatches the event to the engine view and idles the main looper so
     * anything posted there has run, then returns only what the renderer printed for this event.
     */
    private static String renderedAfter(Ninja ninja, MotionEvent event) {
        ShadowLog.clear();
        engine(ninja).game_engine_get_view().dispatchTouchEvent(event);
        shadowOf(Looper.getMainLooper()).idle();
        return logs("MyRenderer");
    }

    @Test
    public void touchesReachTheRendererWhileTheEngineRuns() {
        Ninja ninja = startNinja();
        // Shifting 1 by ACTION_POINTER_INDEX_SHIFT encodes action index 1, so the pointer-down and
        // pointer-up below concern the second pointer, id 1.
        int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        assertEquals("touchesBegin 0 1.0 2.0\n", renderedAfter(ninja, touch(MotionEvent.ACTION_DOWN, 1, 2)));
        assertEquals("touchesBegin 1 3.0 4.0\n",
                renderedAfter(ninja, touch(MotionEvent.ACTION_POINTER_DOWN | second, 1, 2, 3, 4)));
        assertEquals("touchesMove [0, 1] [5.0, 7.0] [6.0, 8.0]\n",
                renderedAfter(ninja, touch(MotionEvent.ACTION_MOVE, 5, 6, 7, 8)));
        assertEquals("touchesEnd 1 7.0 8.0\n",
                renderedAfter(ninja, touch(MotionEvent.ACTION_POINTER_UP | second, 5, 6, 7, 8)));
        assertEquals("touchesEnd 0 5.0 6.0\n", renderedAfter(ninja, touch(MotionEvent.ACTION_UP, 5, 6)));
        assertEquals("touchesCancel [0, 1] [1.0, 3.0] [2.0, 4.0]\n",
                renderedAfter(ninja, touch(MotionEvent.ACTION_CANCEL, 1, 2, 3, 4)));
        // The renderer must print nothing for an action with no touch meaning, such as hover.
        assertEquals("", renderedAfter(ninja, touch(MotionEvent.ACTION_HOVER_MOVE, 1, 2)));
    }

    @Test
    public void lifecycleReachesTheSdkAndPausesTheEngine() {
        ActivityController<Ninja> controller = Robolectric.buildActivity(Ninja.class).setup();
        // While the activity is paused, touches must not reach the renderer; after resume they
        // must reach it again.
        controller.pause();
        assertEquals("", renderedAfter(controller.get(), touch(MotionEvent.ACTION_DOWN, 1, 2)));
        controller.resume();
        assertEquals("touchesBegin 0 1.0 2.0\n", renderedAfter(controller.get(), touch(MotionEvent.ACTION_DOWN, 1, 2)));
        // Drives the rest of the lifecycle so that each SDK hook checked below has been called at
        // least once.
        controller.pause().stop().restart().resume().pause().stop().destroy();
        String sdk = logs("SFOnlineHelper");
        for (String call : new String[] {"onPause", "onResume", "onStop", "onRestart", "onDestroy"}) {
            assertTrue(call, sdk.contains(call));
        }
    }

    @Test
    public void customHotUpdateUnpacksTheGameThenRunsIt() throws Exception {
        // Switches Ninja to the unpack path before create. The finally block restores the default
        // so other tests are unaffected.
        ReflectionHelpers.setStaticField(Ninja.class, "UseCustomHotUpdate", true);
        try {
            // Only create is run, and the progress bar is expected as content while the worker
            // thread unpacks.
            Ninja ninja = Robolectric.buildActivity(Ninja.class).create().get();
            ProgressBar bar = ninja.findViewById(R.id.bar);
            assertEquals(bar, contentOf(ninja));
            // Polls up to 500 times, 10 ms apart (about five seconds), idling the main looper so
            // the posted runGameAfterHotUpdate can replace the bar with the engine view.
            for (int i = 0; i < 500 && contentOf(ninja) == bar; i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
            File start = new File(ninja.getFilesDir(), "egret/local/index.html");
            assertTrue(start.isFile());
            // A full bar shows that the final showProgress(total, total) call ran.
            assertTrue(bar.getMax() > 0);
            assertEquals(bar.getMax(), bar.getProgress());
            assertEquals(engine(ninja).game_engine_get_view(), contentOf(ninja));
            String options = logs("EgretGameEngine");
            // In HashMap's toString format, a comma right after '=' means loaderUrl is set to an
            // empty value, and the update URL must be the unpacked index.html.
            assertTrue(options.contains("egret.runtime.loaderUrl=,"));
            assertTrue(options.contains("egret.runtime.updateUrl=" + start.getAbsolutePath()));
        } finally {
            ReflectionHelpers.setStaticField(Ninja.class, "UseCustomHotUpdate", false);
        }
    }
}
