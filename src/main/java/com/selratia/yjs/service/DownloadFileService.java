/*
 * Downloads an APK from the URL in the start intent into the app's external downloads folder,
 * shows its progress in a notification, and announces the finished file through a local broadcast.
 * onCreate registers an InstallApkBroadcastReceiver for the same action string that onHandleIntent
 * later broadcasts, and onDestroy unregisters it. onHandleIntent runs downloadFile on the worker
 * thread. Meanwhile progressRunnable, posted to the handler, reads the shared fileSize and
 * downloadedSize fields every two seconds to redraw the notification. The broadcast goes out only
 * if the file still exists, because a failed download deletes it.
 */
package com.selratia.yjs.service;

import android.app.IntentService;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;

import com.socks.library.KLog;
import com.selratia.yjs.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;

public class DownloadFileService extends IntentService {


    /**
     * Content length reported by the server; it is zero or negative when unknown, which makes the
     * progress bar indeterminate.
     */
    private int fileSize;
    /**
     * Running count of bytes written, increased after each read and read by progressRunnable.
     */
    private int downloadedSize;

    /**
     * Built when the service instance is constructed, so it posts to that thread's looper rather
     * than to the worker thread that runs onHandleIntent.
     */
    private Handler handler = new Handler();
    private NotificationManager notificationManager;
    private NotificationCompat.Builder notificationBuilder;
    private InstallApkBroadcastReceiver installReceiver;


    public DownloadFileService() {
        super("DownloadFileService");
    }


    @Override
    public void onCreate() {
        super.onCreate();
        KLog.d("downloadFile onCreate");
        installReceiver = new InstallApkBroadcastReceiver();
        // The action is the package name plus a fixed suffix; onHandleIntent builds the same
        // string for its broadcast, so the two must stay in step.
        IntentFilter filter = new IntentFilter(this.getPackageName() + ".DownloadFileService");
        LocalBroadcastManager.getInstance(this).registerReceiver(installReceiver, filter);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String url = intent.getExtras().getString("url");
        String version = intent.getStringExtra("veriosn");
        // The name is the package name, an underscore, the version and ".apk"; for example,
        // version "2.1" gives "<package>_2.1.apk". If the "veriosn" extra is absent, the name
        // contains "null".
        File file = new File(this.getExternalFilesDir( Environment.DIRECTORY_DOWNLOADS),  this.getPackageName() +"_"+version+".apk");
        KLog.d("downloadFile file",file.toString());

        notificationManager = (NotificationManager) this.getSystemService(this.NOTIFICATION_SERVICE);
        notificationBuilder = new NotificationCompat.Builder(this);
        notificationBuilder.setContentTitle("版本更新下载");
        notificationBuilder.setSmallIcon(R.mipmap.ic_launcher);
        notificationBuilder.setWhen(System.currentTimeMillis());
        notificationBuilder.setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.mipmap.ic_launcher));
        notificationBuilder.setAutoCancel(false);
        notificationBuilder.setContentText("新版本 " + version);
        // Max 100 and current 0 start a determinate bar at zero; notification id 1 is reused for
        // every progress update and for the cancel below.
        notificationBuilder.setProgress(100, 0, false);
        notificationManager.notify(1, notificationBuilder.build());

        downloadFile(url, file);

        // The notification is removed whether the download succeeded or not.
        notificationManager.cancel(1);

        // downloadFile deletes the partial file on failure, so when the file is missing here there
        // is nothing to install and no broadcast is sent.
        if (!file.exists()) {
            return;
        }

        Intent broadCastIntent = new Intent(this.getPackageName() + ".DownloadFileService");
        broadCastIntent.putExtra("downloadFile", file.getPath());
        LocalBroadcastManager.getInstance(this).sendBroadcast(broadCastIntent);
    }

    /**
     * Streams url into file and follows 301 and 302 responses by calling itself with the Location
     * header. On success done is set and the file is kept; on any other status or an exception,
     * the finally block deletes it. Errors are only printed and never reach the caller.
     */
    private void downloadFile(String url, File file) {
        InputStream is = null;
        FileOutputStream fos = null;
        boolean done = false;

        KLog.d("downloadFile downloadFile",file.toString()+"---"+url);

        try {

            // Opening the output creates or truncates the file before any network work; if it
            // cannot be opened, the method returns with nothing to clean up.
            fos = new FileOutputStream(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return;
        }

        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setReadTimeout(10000);
            conn.setConnectTimeout(3000);
            // Taken from the response headers before the body is read; it is -1 when the server
            // sends no length.
            fileSize = conn.getContentLength();
            is = conn.getInputStream();
            int responseCode = conn.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK) {
                // Progress updates start only for a 200 response; they repost themselves until
                // onDestroy removes them.
                handler.post(progressRunnable);

                byte[] bytes = new byte[8192];
                int offset;
                while ((offset = is.read(bytes)) != -1) {
                    fos.write(bytes, 0, offset);
                    downloadedSize += offset;
                }
                done = true;

            } else if (responseCode == HttpURLConnection.HTTP_MOVED_PERM || responseCode == HttpURLConnection.HTTP_MOVED_TEMP) {
                // 重定向
                String redirectUrl = conn.getHeaderField("Location");
                // Without a Location header there is nowhere to follow; the finally block then
                // deletes the empty file, because fos is still set and done is false.
                if(redirectUrl==null){
                    return;
                }
                // Both streams are closed and fos is set to null before recursing, so this call's
                // finally block skips deleting the file that the recursive call is writing.
                if (fos != null) {
                    fos.close();
                    fos = null;
                }
                if (is != null) {
                    is.close();
                    is = null;
                }
                downloadFile(redirectUrl, file);
                return;
            }

        } catch (ProtocolException e) {
            e.printStackTrace();

        } catch (MalformedURLException e) {
            e.printStackTrace();

        } catch (IOException e) {
            e.printStackTrace();

        } finally {
            // If fos is still set and done is false (a status other than 200 or a redirect, or an
            // exception mid-stream), the partial file is deleted so onHandleIntent sees no file.
            try {
                if (fos != null) {
                    fos.close();
                    if (!done) {
                        file.delete();
                    }
                }
                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Redraws the notification every 2000 ms by reposting itself on the handler. The percentage
     * uses long math: 30,000,000 of 60,000,000 bytes gives 3,000,000,000 / 60,000,000 = 50, where
     * the int product would overflow.
     */
    private Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            notificationBuilder.setProgress(100, fileSize > 0 ? (int) (downloadedSize * 100L / fileSize) : 0, fileSize <= 0);
            notificationManager.notify(1, notificationBuilder.build());
            handler.postDelayed(progressRunnable, 2000);
        }
    };

    @Override
    public void onDestroy() {
        // Stops the self-reposting progress updates before the service goes away.
        handler.removeCallbacks(progressRunnable);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(installReceiver);
        super.onDestroy();
    }
}
