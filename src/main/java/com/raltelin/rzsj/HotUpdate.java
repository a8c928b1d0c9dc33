/*
 * A background thread streams the publish zip bundled in the APK assets into the per-game folder
 * under the app's files directory. After each file entry it updates whichever progress bar is
 * attached at that moment. It then hands the path of the unpacked index.html to the activity on
 * the UI thread. The bar may be attached at any time through setProgressBar, and the field is
 * volatile so the worker sees the latest one. Any exception is only printed, so after a failure
 * runGameAfterHotUpdate is not called.
 */
package com.raltelin.rzsj;

import android.widget.ProgressBar;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

// Unpacks the publish zip into <files>/egret/<gameId>/, then runs the game from it.
public class HotUpdate {

    private final Ninja activity;
    private final String gameId;
    private volatile ProgressBar progressBar;

    public HotUpdate(Ninja activity, String gameId) {
        this.activity = activity;
        this.gameId = gameId;
    }

    public void setProgressBar(ProgressBar bar) {
        progressBar = bar;
    }

    public void doLoadGame() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    File gameDir = new File(new File(activity.getFilesDir(), Ninja.EGRET_ROOT), gameId);
                    InputStream in = activity.getAssets().open(Ninja.EGRET_PUBLISH_ZIP);
                    // The bytes still available on the asset stream before reading begins are
                    // taken as the total. Progress is how much of that has been consumed since.
                    int total = in.available();
                    ZipInputStream zip = new ZipInputStream(in);
                    byte[] buffer = new byte[8192];
                    ZipEntry entry;
                    while ((entry = zip.getNextEntry()) != null) {
                        File file = new File(gameDir, entry.getName());
                        if (entry.isDirectory()) {
                            file.mkdirs();
                            continue;
                        }
                        file.getParentFile().mkdirs();
                        FileOutputStream out = new FileOutputStream(file);
                        int len;
                        while ((len = zip.read(buffer)) != -1) {
                            out.write(buffer, 0, len);
                        }
                        out.close();
                        // done counts the archive bytes read so far, so with a total of 1000 and
                        // 400 still available the bar shows 600 of 1000.
                        showProgress(total - in.available(), total);
                    }
                    zip.close();
                    showProgress(total, total);
                    final String startFilePath = new File(gameDir, "index.html").getAbsolutePath();
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            activity.runGameAfterHotUpdate(startFilePath);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    private void showProgress(int done, int total) {
        ProgressBar bar = progressBar;
        if (bar != null) {
            bar.setMax(total);
            bar.setProgress(done);
        }
    }
}
