package com.star.yytv.controller.update;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.widget.Toast;

import com.star.yytv.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the new version from Global.downloadUrl into the app's files folder, tells the
 * result and stops.
 */
public class UpdateService extends Service {

	private Handler handler = new Handler();

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		final String url = Global.downloadUrl;
		new Thread() {
			public void run() {
				final boolean ok = download(url);
				handler.post(new Runnable() {
					public void run() {
						Toast.makeText(getApplicationContext(), ok ? "新版本下载完成" : "新版本下载失败",
								Toast.LENGTH_LONG).show();
						stopSelf();
					}
				});
			}
		}.start();
		return START_NOT_STICKY;
	}

	private boolean download(String url) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			InputStream in = conn.getInputStream();
			File file = new File(getFilesDir(), url.substring(url.lastIndexOf('/') + 1));
			FileOutputStream out = new FileOutputStream(file);
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			out.close();
			in.close();
			conn.disconnect();
			Log.d("UpdateService", "downloaded " + url + " to " + file.getPath());
			return true;
		} catch (Exception e) {
			Log.e("UpdateService", "download " + url + " failed: " + e.toString());
			return false;
		}
	}
}
