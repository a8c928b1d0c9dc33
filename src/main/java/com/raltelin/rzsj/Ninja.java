/*
 * Hosts the Egret game engine in a full-screen activity and bridges it to the SFOnline SDK.
 * onCreate configures and starts the engine and registers named runtime interfaces. The game calls
 * these to trigger SDK login, logout, role data, generic data and payment, and login results flow
 * back to the game through callEgretInterface. Engine lifecycle calls are guarded by engineInited,
 * because on the hot-update path the engine starts only when runGameAfterHotUpdate runs. Back
 * presses go through the SDK exit flow, with a local confirmation dialog as the other branch.
 */
package com.raltelin.rzsj;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.snowfish.cn.ganga.helper.SFOnlineExitListener;
import com.snowfish.cn.ganga.helper.SFOnlineHelper;
import com.snowfish.cn.ganga.helper.SFOnlineLoginListener;
import com.snowfish.cn.ganga.helper.SFOnlinePayResultListener;
import com.snowfish.cn.ganga.helper.SFOnlineUser;

import java.io.File;
import java.util.HashMap;

import org.egret.egretframeworknative.engine.EgretGameEngine;

public class Ninja extends Activity {

    protected static final String TAG = "Ninja";
    static final String EGRET_PUBLISH_ZIP = "game_code_180423155744.zip";
    static final String EGRET_ROOT = "egret";

    /**
     * Chooses the startup path in onCreate. With false the engine starts at once; otherwise a
     * HotUpdate shows progress first.
     */
    private static boolean UseCustomHotUpdate = false;

    /**
     * Set true only after game_engine_init. Every engine lifecycle call checks it, so nothing
     * reaches an engine that was never initialized.
     */
    private boolean engineInited = false;
    private boolean bUsingPlugin = false;

    private HotUpdate hotUpdate;
    private EgretGameEngine gameEngine;
    private String loaderUrl;
    private String updateUrl;
    private String gameId;
    private String egretRoot;

    public Ninja() {
        hotUpdate = null;
        bUsingPlugin = false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        egretRoot = new File(getFilesDir(), EGRET_ROOT).getAbsolutePath();
        gameId = "local";

        gameEngine = new EgretGameEngine();
        if (!UseCustomHotUpdate) {
            // Must run before getGameOptions, which copies loaderUrl and updateUrl into the option
            // map.
            setLoaderUrl(1);
            HashMap<String, Object> options = getGameOptions();
            gameEngine.game_engine_set_options(options);
            gameEngine.game_engine_set_loading_view(new GameLoadingView(this));
            setInterfaces();
            gameEngine.game_engine_init(this);
            engineInited = true;
            setContentView(gameEngine.game_engine_get_view());
        } else {
            // Hot-update path: the engine object exists but is not initialized, and engineInited
            // stays false until runGameAfterHotUpdate is called.
            setContentView(R.layout.loading_view);
            hotUpdate = new HotUpdate(this, gameId);
            hotUpdate.doLoadGame();
            ProgressBar bar = this.findViewById(R.id.bar);
            hotUpdate.setProgressBar(bar);
        }

        SFOnlineHelper.onCreate(this);
        // Login results arrive after SFOnlineHelper.login, which the game triggers through the
        // 1sdkLogin interface.
        SFOnlineHelper.setLoginListener(this,new SFOnlineLoginListener(){
            @Override
            public void onLoginSuccess(SFOnlineUser user, Object object) {
                try {
                    String productCode = user.getProductCode();
                    String channelId = user.getChannelId();
                    String channelUserId = user.getChannelUserId();
                    String token = user.getToken();
                    String deviceID = Installation.id(Ninja.this);  //获取设备号
                    // Sends one comma-joined string in fixed order, for example P1,C2,U3,T4
                    // followed by the installation id, and the game must split it the same way.
                    // Any exception here, including a RuntimeException from Installation.id, is
                    // only printed, so the game gets no login message.
                    gameEngine.callEgretInterface(
                            "send1SdkLogin",
                            productCode+","+channelId+","+channelUserId+","+token+","+deviceID
                            );
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onLoginFailed(String s, Object object) {
                Toast.makeText(Ninja.this, "账户登录失败", Toast.LENGTH_SHORT).show();
            }
            @Override
            public void onLogout(Object object) {
                gameEngine.callEgretInterface("send1SdkLogout", "");
            }
        });
    }

    private interface IRuntimeInterface {
        void callback(String msg);
    }

    /**
     * Maps each name the game can call to a handler that forwards to SFOnlineHelper. Payloads are
     * delimited strings read by position, so a payload with too few fields throws
     * ArrayIndexOutOfBoundsException inside the callback.
     */
    private void setInterfaces() {
        gameEngine.setRuntimeInterface("1sdkLogin", new IRuntimeInterface() {
            @Override
            public void callback(String msg) {
                SFOnlineHelper.login(Ninja.this, "Login");
            }
        });

        gameEngine.setRuntimeInterface("1sdkLogout", new IRuntimeInterface() {
            @Override
            public void callback(String msg) {
                SFOnlineHelper.logout(Ninja.this, "LoginOut");
            }
        });

        gameEngine.setRuntimeInterface("setRoleData", new IRuntimeInterface() {
            @Override
            public void callback(String msg) {
                // Expects five comma-separated fields. For example, "1001,Hero,12,3,East" gives
                // roleId 1001, roleName Hero, roleLevel 12, zoneId 3 and zoneName East.
                String[] info = msg.split(",");
                String roleId = info[0];
                String roleName = info[1];
                String roleLevel = info[2];
                String zoneId = info[3];
                String zoneName = info[4];
                SFOnlineHelper.setRoleData(Ninja.this,roleId,roleName,roleLevel,zoneId,zoneName);
            }
        });

        gameEngine.setRuntimeInterface("setData", new IRuntimeInterface() {
            @Override
            public void callback(String msg) {
                // The separator here is & rather than a comma: "enterServer&42" gives datatype
                // enterServer and userId 42.
                String[] info = msg.split("&");
                String datatype = info[0];
                String userId = info[1];
                SFOnlineHelper.setData(Ninja.this,datatype,userId);
            }
        });

        gameEngine.setRuntimeInterface("1sdkPay", new IRuntimeInterface() {
            @Override
            public void callback(String msg) {
                String[] out =  msg.split(",");  //金额,产品code,产品名称,支付回调地址前缀
                // Integer.valueOf throws NumberFormatException for a non-integer amount, and the
                // SDK receives price times 100. For example, "6,P01,Gold,X" pays 600 for one P01,
                // with callback X/yiJiePayCallBack.do.
                int price = Integer.valueOf(out[0]);
                String productCode = out[1];
                int num = 1;
                String productName = out[2];
                String callbackUrl = out[3] + "/yiJiePayCallBack.do";
                SFOnlineHelper.pay(Ninja.this, price*100, productCode, num, productName, callbackUrl,
                        new SFOnlinePayResultListener() {
                            @Override
                            public void onSuccess(String productCode) {
                                // Pay results are only shown as toasts; nothing is sent back to
                                // the game.
                                Toast.makeText(Ninja.this,"支付成功",Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onFailed(String productCode) {
                                Toast.makeText(Ninja.this,"支付失败",Toast.LENGTH_SHORT).show();

                            }

                            @Override
                            public void onOderNo(String productCode) {
                            }
                        });
            }
        });
    }

    /**
     * Builds a new map from the current field values on each call, so it reflects whatever
     * setLoaderUrl or runGameAfterHotUpdate last stored.
     */
    private HashMap<String, Object> getGameOptions() {
        HashMap<String, Object> options = new HashMap<String, Object>();
        options.put("egret.runtime.egretRoot", egretRoot);
        options.put("egret.runtime.gameId", gameId);
        options.put("egret.runtime.loaderUrl", loaderUrl);
        options.put("egret.runtime.updateUrl", updateUrl);
        options.put("egret.runtime.publishZip", EGRET_PUBLISH_ZIP);

        return options;
    }

    /**
     * Called only with 1 here. Type 1 sets a remote loader address, 2 leaves both URLs empty, and
     * any other value uses the bundled publish zip name as the loader URL. updateUrl is empty in
     * every case.
     */
    private void setLoaderUrl(int type) {
        switch (type) {
            case 1:
                loaderUrl = "http://1sdk.update.example/NarutoMain/update/1sdk.jsp";
                updateUrl = "";
                break;
            case 2:
                loaderUrl = "";
                updateUrl = "";
                break;
            default:
                loaderUrl = EGRET_PUBLISH_ZIP;
                updateUrl = "";
                break;
        }
    }

    /**
     * Shared by the positive and neutral buttons of the exit dialog. Only the positive button
     * stops the engine and finishes the activity; the neutral button falls to default and the
     * dialog simply closes.
     */
    DialogInterface.OnClickListener dialogListener = new
            DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case DialogInterface.BUTTON_POSITIVE: {
                            if (engineInited)
                                gameEngine.game_engine_onStop();
                            Ninja.this.finish();
                            break;
                        }
                        default:
                            break;
                    }
                }
            };

    @Override
    public void onBackPressed() {
        // When the SDK calls onNoExiterProvide, a local confirmation dialog is shown. When it
        // calls onSDKExit with true, the engine is stopped if it was started and the activity
        // finishes.
        SFOnlineHelper.exit(this, new SFOnlineExitListener() {
            @Override
            public void onNoExiterProvide() {
                AlertDialog.Builder builder = new AlertDialog.Builder(Ninja.this);
                builder.setTitle("系统提示");
                builder.setMessage("确定要退出吗?");
                builder.setPositiveButton("确定", dialogListener);
                builder.setNeutralButton("取消", dialogListener);
                // Finally show the dialog
                builder.show();
            }
            @Override
            public void onSDKExit(boolean isExit) {
                if (isExit) {
                    if (engineInited)
                        gameEngine.game_engine_onStop();
                    Ninja.this.finish();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SFOnlineHelper.onDestroy(this);
    }

    @Override
    public void onPause() {
        super.onPause();

        if (engineInited)
            gameEngine.game_engine_onPause();
        SFOnlineHelper.onPause(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        SFOnlineHelper.onRestart(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        if (engineInited)
            gameEngine.game_engine_onResume();
        SFOnlineHelper.onResume(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        SFOnlineHelper.onStop(this);
    }

    /**
     * A second way to start the engine: it clears loaderUrl, points updateUrl at the given start
     * file, then repeats the init sequence from onCreate without setting a loading view.
     */
    public void runGameAfterHotUpdate(String startFilePath) {
        loaderUrl = "";
        updateUrl = startFilePath;
        HashMap<String, Object> options = getGameOptions();
        gameEngine.game_engine_set_options(options);
        setInterfaces();
        gameEngine.game_engine_init(this);
        engineInited = true;
        setContentView(gameEngine.game_engine_get_view());
    }
}
