/*
 * Started with the package address in the APP_URL extra. It takes the file name from the last part
 * of the address and downloads on a worker thread. Back on the main thread, it starts the package
 * installer if the download finished, and it always stops itself. No client can bind, since onBind
 * returns null.
 */
package com.kd.android.service;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import com.kd.android.utils.FileUtils;
import com.kd.android.view.UpdateDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the package at the APP_URL extra into FileUtils.updateFile on a background thread,
 * then opens the installer on it and stops. A failed download is only logged.
 */
public class UpdateService extends Service {
    private static final String TAG = "UpdateService";

    /**
     * Created along with the service on the main thread, so the runnables posted to it run there.
     */
    final Handler handler = new Handler();

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        final String url = intent.getStringExtra(UpdateDialog.APP_URL);
        // Everything after the last slash becomes the file name, so ".../kd-2.apk" gives
        // "kd-2.apk".
        final File file = FileUtils.getInstance(this).createAppFile(url.substring(url.lastIndexOf("/") + 1));
        // Network I/O is not allowed on the main thread, so the download runs on this thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final boolean done = download(url, file);
                // Back on the main thread to start the installer and stop.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (done) {
                            Intent install = new Intent(Intent.ACTION_VIEW);
                            install.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                            install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(install);
                        }
                        stopSelf();
                    }
                });
            }
        }).start();
        // If the process is killed, the system does not restart the service with this intent.
        return START_NOT_STICKY;
    }

    private boolean download(String url, File file) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            InputStream is = conn.getInputStream();
            // FileOutputStream replaces any earlier file of that name.
            OutputStream os = new FileOutputStream(file);
            byte[] buffer = new byte[4096];
            int len;
            // Copies 4096 bytes at a time until read returns -1 at the end of the stream.
            while ((len = is.read(buffer)) != -1) {
                os.write(buffer, 0, len);
            }
            os.close();
            is.close();
            return true;
        } catch (IOException e) {
            Log.e(TAG, "download failed: " + url, e);
            return false;
        } finally {
            if (conn != null) {
                // Runs on success and on failure alike.
                conn.disconnect();
            }
        }
    }
}
