/*
 * Opens the system package installer for the APK path carried in a broadcast's "downloadFile"
 * extra, such as the one DownloadFileService sends. It first starts a chmod 644 on the file. It
 * then uses a FileProvider content URI on API levels above 23 and a plain file URI below that.
 */
package com.selratia.yjs.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import com.socks.library.KLog;

import java.io.File;
import java.io.IOException;

public class InstallApkBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Intent i = new Intent(Intent.ACTION_VIEW);
        String downloadFile = intent.getStringExtra("downloadFile");

        // chmod runs as a separate process and is not waited for; if it fails to start, the error
        // is only printed and the install intent is still sent.
        String[] commands = {"chmod", "644", downloadFile};
        ProcessBuilder pb = new ProcessBuilder(commands);
        try {
            pb.start();

        } catch (IOException e) {
            e.printStackTrace();
        }
        // From API 24 a content URI with a temporary read grant is used; getUriForFile needs a
        // FileProvider registered under this authority whose paths cover the file.
        if (Build.VERSION.SDK_INT > 23) {
            File file = new File(downloadFile);
            KLog.d("downloadFile InstallApkBroadcastReceiver file",file.toString());
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Uri contentUri = FileProvider.getUriForFile(context, "com.selratia.yjs.installapk", file);
            KLog.d("downloadFile InstallApkBroadcastReceiver",contentUri);
            i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            i.setDataAndType(contentUri, "application/vnd.android.package-archive");
            context.startActivity(i);
        } else {
            i.setDataAndType(Uri.fromFile(new File(downloadFile)), "application/vnd.android.package-archive");
            // NEW_TASK is required because a receiver's context is not an Activity.
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);
        }

    }
}
