/*
 * Downloads an update package from a URL into FileUtils.updateFile, shows percentages on a
 * ProgressBar and opens the package installer when progress reaches exactly 100. With no file
 * present it writes a new one; an existing file is resumed with an HTTP Range request. While the
 * transfer runs, a Handler-driven poller checks connectivity every second. When the network comes
 * back after a drop, the poller starts a new task with the same URL and bar. The completion,
 * cancel and install paths remove the poller again.
 */
package com.kd.android.tools;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;
import android.widget.ProgressBar;

import com.kd.android.ui.LoginActivity;
import com.kd.android.utils.FileUtils;
import com.kd.android.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.MalformedURLException;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;

public class DownloadAsyncTask extends AsyncTask<String, Integer, Long> {
    private static final String TAG = "DownloadAsyncTask";
    private String mUrl;
    private ProgressBar progressBar;
    private static DownloadAsyncTask instance;

    private Context context;
    /**
     * context must be a LoginActivity, because installApk casts it to start the installer.
     */
    public DownloadAsyncTask(Context context, String url, ProgressBar progressBar) {
        mUrl = url;
        this.progressBar = progressBar;
        this.context = context;
    }

    @Override
    protected Long doInBackground(String... params) {
        // Starting the counter at 1 means a network that stays up never hits the restart branch;
        // only a drop, which resets it to 0, followed by a reconnect starts a new task.
        isConnect =1;
        // The first connectivity check runs one second later on haler, which is bound to the
        // thread that constructed this task.
        haler.postDelayed(runnable, 1000);
        Log.i(TAG, "downloading");

        if (mUrl != null) {
            // The name is the text after the last slash, e.g. ".../app/kd.apk" gives "kd.apk"; it
            // goes to createAppFile, while the bytes are written to FileUtils.updateFile.
            String filename = mUrl.substring(mUrl.lastIndexOf("/") + 1);
            FileUtils.getInstance(context).createAppFile(filename);
            HttpClient httpclient = new DefaultHttpClient();

            HttpGet get = new HttpGet(mUrl);
            InputStream is = null;
            OutputStream output = null;
            RandomAccessFile raf = null;
            try {
                File updateFile = new File(FileUtils.updateFile.toString());
                // The full download is chosen only when the file is absent; any existing file,
                // even an empty one, takes the resume branch.
                if (!updateFile.exists()) {
                    output = new FileOutputStream(updateFile);
                    HttpResponse response = httpclient.execute(get);
                    // A status other than 200 becomes an IOException, which the catch below only
                    // logs; the file opened above then exists, so the next run resumes from its
                    // length.
                    if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
                        throw new IOException("update download answered " + response.getStatusLine());
                    }
                    is = response.getEntity().getContent();
                    updateFile.createNewFile();
                    byte[] buffer = new byte[1024];
                    long totalLenght = response.getEntity().getContentLength();
                    int lenght = 0;
                    while (true) {
                        int leng = is.read(buffer);
                        if (leng==-1){
                            break;
                        }
                        output.write(buffer, 0, leng);
                        lenght += leng;
                        // Percent is bytes so far over content length times 100, e.g. 512000 of
                        // 1024000 gives 50; with an unknown length (-1) the value is negative
                        // until the closing 100 below.
                        publishProgress((int) (((float) lenght / totalLenght) * 100));
                        // Cancellation is checked after every chunk of up to 1024 bytes, so a
                        // cancel stops the loop after at most one more read.
                        if (isCancelled()) {
                            break;
                        }
                    }
                    output.flush();
                    // without a length the whole package is in once the stream ends
                    if (totalLenght < 0) publishProgress(100);
                } else {
                    // resume a partial download from where the existing file ends; a server that
                    // sends the whole file (200) instead of the rest (206) starts it over
                    long readedSize = updateFile.length();
                    Header header_size = new BasicHeader("Range", "bytes=" + readedSize + "-");

                    get.addHeader(header_size);
                    HttpResponse response = httpclient.execute(get);
                    int status = response.getStatusLine().getStatusCode();
                    if (status != HttpStatus.SC_PARTIAL_CONTENT && status != HttpStatus.SC_OK) {
                        throw new IOException("update download answered " + response.getStatusLine());
                    }
                    // A 200 answer carries the whole file, so writing restarts at offset 0.
                    if (status == HttpStatus.SC_OK) readedSize = 0;
                    is = response.getEntity().getContent();
                    long contentLength = response.getEntity().getContentLength();
                    // The total is the bytes already held plus the remaining length, e.g. 300000
                    // held and 700000 sent gives 1000000, so progress resumes at 30, not 0.
                    long totalLenght = contentLength < 0 ? -1 : readedSize + contentLength;

                    raf = new RandomAccessFile(updateFile, "rw");
                    // setLength drops bytes beyond the write offset, which matters after a 200
                    // reset it to 0 and the old content must not survive past the new end.
                    raf.setLength(readedSize);
                    raf.seek(readedSize);

                    byte[] buffer = new byte[1024];
                    int lenght = (int) readedSize;
                    while (true) {
                        int leng = is.read(buffer);
                        if (leng==-1){
                            break;
                        }
                        raf.write(buffer, 0, leng);
                        lenght += leng;
                        publishProgress((int) (((float) lenght / totalLenght) * 100));
                        if (isCancelled()) {
                            break;
                        }
                    }
                    if (totalLenght < 0) publishProgress(100);
                }
            } catch (MalformedURLException e) {
                Log.e(TAG, e.getMessage());
            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
            } finally {
                try {
                    if (is != null) {
                        is.close();
                    }
                    if (output != null) {
                        output.close();
                    }
                    if (raf != null) {
                        raf.close();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    @Override
    protected void onPreExecute() {
        Log.i(TAG, "download begin ");
        super.onPreExecute();
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        Log.i(TAG, "downloading  " + values[0]);
        progressBar.setProgress(values[0]);

        // Only an exact 100 installs and stops the poller; values arrive on the UI thread even
        // though they are published from the worker.
        if (100 == values[0]) {
            installApk();
            haler.removeCallbacks(runnable);
        }
    }

    @Override
    protected void onPostExecute(Long aLong) {
        Log.i(TAG, "download success " + aLong);
        // with the network up the poller has nothing left to restart
        if (Utils.isNetworkConnected(context)) haler.removeCallbacks(runnable);
        super.onPostExecute(aLong);
    }

    @Override
    protected void onCancelled(Long aLong) {
        // Stopping the poller here keeps a cancelled download from being restarted when the
        // network returns.
        haler.removeCallbacks(runnable);
        super.onCancelled(aLong);
    }

    private void installApk() {
        File apkfile = new File(FileUtils.updateFile.toString());
        if (!apkfile.exists()) {
            return;
        }
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        i.setDataAndType(Uri.parse("file://" + apkfile.toString()), "application/vnd.android.package-archive");
        ((LoginActivity) context).startActivity(i);
    }
    /**
     * Shared by doInBackground and the poller: it is set to 0 on a check without network and grows
     * on each connected check, and only the step to exactly 1 restarts the download.
     */
    int isConnect = 0;

    final Handler haler = new Handler();

    // polls connectivity every second and restarts the download when the network comes back, in a
    // new task that brings its own poller
    final Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (Utils.isNetworkConnected(context)) {
                isConnect++;
                if (isConnect == 1) {
                    // The new task brings its own poller, so this one ends by returning without
                    // posting itself again.
                    new DownloadAsyncTask(context, mUrl, progressBar).execute();
                    return;
                }
            } else {
                isConnect = 0;
            }
            haler.postDelayed(runnable, 1000);
        }
    };
}
