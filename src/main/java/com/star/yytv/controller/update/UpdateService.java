/*
 * When started, it copies the file at Global.downloadUrl on a worker thread. Back on the main
 * thread through the Handler, it toasts the result, opens the installer for a downloaded file and
 * stops itself.
 */
package com.star.yytv.controller.update;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.widget.Toast;

import com.star.yytv.Log;

import java.io.Closeable;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the new version from Global.downloadUrl into the app's files folder, readable by the
 * package installer, tells the result, hands the file to the installer and stops.
 */
public class UpdateService extends Service {

	/**
	 * Created with the service on the main thread, so posted runnables run there, where toasts and
	 * startActivity belong.
	 */
	private Handler handler = new Handler();

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// The address is read once when the command starts; a later change to Global.downloadUrl
		// does not affect this download.
		final String url = Global.downloadUrl;
		new Thread() {
			public void run() {
				final File file = download(url);
				handler.post(new Runnable() {
					public void run() {
						Toast.makeText(getApplicationContext(), file != null ? "新版本下载完成" : "新版本下载失败",
								Toast.LENGTH_LONG).show();
						if (file != null) {
							Intent install = new Intent(Intent.ACTION_VIEW);
							install.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
							// NEW_TASK is needed because the activity is started from a service,
							// not from an activity.
							install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(install);
						}
						stopSelf();
					}
				});
			}
		}.start();
		// If the process is killed, the download is not restarted.
		return START_NOT_STICKY;
	}

	private File download(String url) {
		HttpURLConnection conn = null;
		InputStream in = null;
		OutputStream out = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			in = conn.getInputStream();
			// The file name is the part after the last '/', e.g. .../beta/yytv.apk is saved as
			// yytv.apk.
			String name = url.substring(url.lastIndexOf('/') + 1);
			out = openFileOutput(name, MODE_WORLD_READABLE);
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			out.close();
			File file = getFileStreamPath(name);
			Log.d("UpdateService", "downloaded " + url + " to " + file.getPath());
			return file;
		} catch (Exception e) {
			Log.e("UpdateService", "download " + url + " failed: " + e.toString());
			return null;
		} finally {
			closeQuietly(out);
			closeQuietly(in);
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private static void closeQuietly(Closeable c) {
		if (c == null) {
			return;
		}
		try {
			c.close();
		} catch (Exception e) {
			// ignored
		}
	}
}
