package com.star.weibo;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.star.yytv.Log;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

/**
 * Loads portraits and programme images on a thread, keeps them in memory by key and sets them
 * on the ImageView on the UI thread.
 */
public class AsyncImageLoader {

	// Programme image paths from the server come without a host.
	private static final String SERVER_URL = "http://www.server.example:8080";

	private static AsyncImageLoader instance = new AsyncImageLoader();
	private HashMap<String, Bitmap> imageCache = new HashMap<String, Bitmap>();
	private Handler handler = new Handler(Looper.getMainLooper());

	private AsyncImageLoader() {
	}

	public static synchronized AsyncImageLoader getInstance() {
		return instance;
	}

	public void loadPortrait(long weiboUserId, String imageUrl, ImageView imageView) {
		load("portrait/" + weiboUserId, imageUrl, imageView);
	}

	public void loadTV(int progId, String imagePath, ImageView imageView, String folder) {
		load(folder + "/" + progId, SERVER_URL + imagePath, imageView);
	}

	public void loadPlotsTV(int progId, String imageUrl, ImageView imageView, String folder) {
		load(folder + "/" + progId, imageUrl, imageView);
	}

	public void loadPlotOneTV(int programId, String imageUrl, ImageView imageView, String folder, int seriesId) {
		load(folder + "/" + programId + "_" + seriesId, imageUrl, imageView);
	}

	/**
	 * The key is kept as the view's tag, so a recycled row view only gets its latest image.
	 */
	private void load(final String key, final String imageUrl, final ImageView imageView) {
		imageView.setTag(key);
		Bitmap cached;
		synchronized (imageCache) {
			cached = imageCache.get(key);
		}
		if (cached != null) {
			imageView.setImageBitmap(cached);
			return;
		}
		new Thread() {
			public void run() {
				final Bitmap bitmap = download(imageUrl);
				if (bitmap == null) {
					return;
				}
				synchronized (imageCache) {
					imageCache.put(key, bitmap);
				}
				handler.post(new Runnable() {
					public void run() {
						if (key.equals(imageView.getTag())) {
							imageView.setImageBitmap(bitmap);
						}
					}
				});
			}
		}.start();
	}

	private Bitmap download(String imageUrl) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(imageUrl).openConnection();
			InputStream in = conn.getInputStream();
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			in.close();
			return bitmap;
		} catch (Exception e) {
			Log.e("AsyncImageLoader", "load " + imageUrl + " failed: " + e.toString());
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
