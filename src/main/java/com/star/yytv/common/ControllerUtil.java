/*
 * Gets the channel list and its logo images, plus a few shared helpers. Channels come from the
 * local channel database when it has rows. Otherwise the prefecture comes from saved settings or
 * from a GPS fix turned into a city by a geocoding request. The first TV operator for that
 * prefecture selects the channels from the server, which are stored in the database while their
 * logo files are downloaded under the app files directory. Cached logo files are turned into
 * bitmaps by openChannelIcon, and the progress dialog helpers show and dismiss a logo-style
 * dialog.
 */
package com.star.yytv.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.location.LocationManager;

import com.star.weibo4j.org.json.JSONArray;
import com.star.weibo4j.org.json.JSONObject;
import com.star.yytv.Log;
import com.star.yytv.controller.setting.BluetoothSettingData;
import com.star.yytv.model.db.ControllerChannelInfo;
import com.star.yytv.model.db.ControllerChannelInfoHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

import yytv.nrclib.helper.NrcServerStub;
import yytv.nrclib.helperobj.NrcObjChannel;
import yytv.nrclib.helperobj.NrcObjTvOperator;

/**
 *
 * class name:ControllerUtil <BR>
 * Remark:ControllerUtil is singleton . <BR>
 *
 */
public class ControllerUtil {

	/**
	 * The single lazily created instance; every field and helper is static, so the instance
	 * carries no state of its own.
	 */
	private static ControllerUtil controller=null;
	/**
	 * Set and read through the two static accessors; getChannelInfo clears it when it finds
	 * channels already stored locally.
	 */
	private static boolean isChannelInfoUpdate = false;

	private ControllerUtil(){
	}

	public static ControllerUtil getInstance(){
		if(controller==null){
			// The null check is repeated inside the class lock so concurrent first calls create
			// only one instance, while later calls skip locking.
			synchronized(ControllerUtil.class){
				if(controller==null){
					controller = new ControllerUtil();
				}
			}
		}
		return controller;
	}

	public static void setChannelInfoUpdateStatus(boolean isUpdate){
		isChannelInfoUpdate =isUpdate;
	}

	public static boolean getChannelInfoUpdateStatus(){
		return isChannelInfoUpdate;
	}

	//utility program
	public static String getMemoryFileDir(Context cnt){
		// Base directory for the downloaded logo files and for the base url handed to the channel
		// database helper.
		return cnt.getFilesDir().getAbsolutePath();
	}

	/**
	 * download channel icon files to the local files directory
	 *
	 * @param cnt  The caller's Context object
	 * @param chRes   the channels whose logo files are downloaded
	 */
	public static void getChannelImgFiles(Context cnt, List<NrcObjChannel> chRes){
		// Downloads run one after another on the calling thread, so this blocks until every logo
		// has been fetched or has failed; logos already on disk are skipped.
		int len = chRes.size();
		for(int i=0; i<len; i++){
			String url = chRes.get(i).getLogoPath();
			downloadImgFile(cnt, url);
		}
	}

	/**
	 * get Bitmap object from channel logo file path
	 *
	 * @param filePath String the specify the image file path
	 */
	public static Bitmap openChannelIcon(String filePath){
		// Any exception while opening or decoding leaves ret null, so a missing or unreadable file
		// yields null rather than an exception.
		Bitmap ret = null;
		FileInputStream fis = null;

		try {
			File iconFile = new File(filePath);
			fis = new FileInputStream(iconFile);
			BitmapFactory.Options ops= new BitmapFactory.Options();
            ops.inPreferredConfig = Bitmap.Config.ARGB_8888;
            ops.inPurgeable = true;
            ops.inInputShareable = true;
            ret = BitmapFactory.decodeStream(fis, null, ops);
		} catch (Exception e) {
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (Exception e) {
					// a failed close yields no bitmap
					return null;
				}
			}
		}

		return ret;
	}

	private static void downloadImgFile(Context cnt, String imgUrl){
		HttpURLConnection conn = null;
		InputStream is = null;
		FileOutputStream fos = null;

		// check channel logo local directory
		String baseDir = getMemoryFileDir(cnt);
		// The url is a path relative to the files directory starting with "/": for "/logo/a.png"
		// and base "/data/files", myDir is "/logo" and the file is "/data/files/logo/a.png". A url
		// with no "/" makes lastIndexOf return -1 and substring throw.
		String myDir = imgUrl.substring(0, imgUrl.lastIndexOf("/"));
		File imgDirFile = new File(baseDir, myDir);
		File imgFile= new File(baseDir+imgUrl);
		// A url that resolves outside the files directory, such as "/../x.png", is logged and
		// skipped; one without a leading "/", like "logo/a.png", gives "/data/fileslogo/a.png" and
		// is rejected as well.
		if (!isInsideDir(baseDir, imgDirFile) || !isInsideDir(baseDir, imgFile)) {
			Log.d("ControllerUtil", "downloadImgFile invalid path: "+imgUrl);
			return;
		}
		if (false == imgDirFile.exists()) {
			// make new local channel logo directory
			imgDirFile.mkdirs();
		}

		// check channel logo file in local disk
		if (imgFile.exists() == false) {

			// create empty file
			try {
				imgFile.createNewFile();
			} catch (Exception e1) {
			}

			// copy network file to local file
			boolean done = false;
			try {
				// The same relative url is appended to the server's base path, so the local layout
				// mirrors the server's.
				URL url = new URL("http://www.tvapp.example:8080/yytv/"+imgUrl);
				conn = (HttpURLConnection)url.openConnection();
				conn.setRequestProperty("User-Agent", "PacificHttpClient");
				// Timeouts are in milliseconds: 10 seconds to connect and 20 seconds between
				// reads.
				conn.setConnectTimeout(10 * 1000);
				conn.setReadTimeout(20 * 1000);
				// Any status other than 200 leaves done false, so the empty file created above is
				// deleted.
				if (HttpURLConnection.HTTP_OK == conn.getResponseCode()) {
					is = conn.getInputStream();
					fos = new FileOutputStream(imgFile, false);
					byte buf[]=new byte[1024*4];
					// Copies in 4 KB chunks until read returns -1 at end of stream.
					while(true) {
						int readLen = is.read(buf);
						if(readLen<=0) {
							break;
						}
						fos.write(buf, 0, readLen);
					}
					fos.close();
					is.close();
					done = true;
				}
			} catch (Exception e) {
				Log.d("ControllerUtil", "downloadImgFile exception: "+e.getMessage());
			} finally {
				// Closes whatever is still open after an exception; close errors are ignored.
				try {
					if(conn != null) {conn.disconnect();}
					if(is != null) {is.close();}
					if(fos != null) {fos.close();}
				} catch (Exception e2) {
				}
			}
			// Deleting the file on any failure stops the existence check from treating an empty or
			// partial file as a finished download next time.
			if (!done) {
				imgFile.delete();
			}
		}
	}

	/**
	 * Canonical paths resolve ".." and links, and the separator suffix stops a sibling like
	 * "/data/files2" from matching base "/data/files"; an IOException counts as outside.
	 */
	private static boolean isInsideDir(String baseDir, File f) {
		try {
			String base = new File(baseDir).getCanonicalPath();
			String path = f.getCanonicalPath();
			return path.equals(base) || path.startsWith(base + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * The caller keeps the returned dialog and passes it to stopProgress.
	 */
	public static YaoyaoProgressDialog startProgress(Context cnt){
		YaoyaoProgressDialog progressDlg = YaoyaoProgressDialog.createDialog(cnt);
		progressDlg.setLogo();
		progressDlg.show();
		return progressDlg;
	}

	public static void stopProgress(YaoyaoProgressDialog dlg){
		// Accepting null lets callers stop a progress that was never started.
		if (dlg != null) {
			dlg.dismiss();
		}
	}

	private static Location location=null;

	private static String cityName;

	/**
	 * 取得GPS数据
	 * @param context
	 */
	private static void getLocation(final Context context) {
		// Every path through this method sets cityName: no location manager, no last GPS fix, or
		// any network or JSON failure all fall back to the default city.
		LocationManager locationManager = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
    	if (locationManager == null) {
    		Log.d("getLocation", "LocationManager is null.");
    		cityName = "上海";
    	} else {
    		// Only the cached last fix of the GPS provider is read; no new location is requested,
    		// so without a fix the default city is used.
    		location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER); //from GPS
    		if (location != null) {
    			double lat = location.getLatitude();
    			double lng = location.getLongitude();
    			Log.d("getLocation", "lat=" +lat+"; lng="+lng);
    			//通过google地图，获得地址
    			String url = String.format("http://ditu.google.cn/maps/geo?key=YOUR_MAPS_API_KEY&q=%s,%s", lat, lng);
    			HttpGet httpGet = new HttpGet(url);
    			HttpClient client = new DefaultHttpClient();
    			StringBuilder stringBuilder = new StringBuilder();

    			try {
    				HttpResponse response = client.execute(httpGet);
    				HttpEntity entity = response.getEntity();
    				BufferedReader br = new BufferedReader(new InputStreamReader(entity.getContent()));
    				String result = br.readLine();
    				while (result != null) {
    					stringBuilder.append(result);
    					result = br.readLine();
    				}
    				br.close();
    				JSONObject jsonObject = new JSONObject(stringBuilder.toString());
    				// Each Placemark must hold AddressDetails, Country, AdministrativeArea and
    				// Locality, or a JSON exception falls back to the default city; with several
    				// placemarks the last one wins, and an empty array keeps the default set just
    				// before.
    				JSONArray jsonArray = jsonObject.getJSONArray("Placemark");
    				int len = jsonArray.length();
    				cityName = "上海";
    				for (int i=0; i<len; i++) {
    					JSONObject jsonObj = (JSONObject) jsonArray.get(i);
    					JSONObject jsonObjLocality = jsonObj.getJSONObject("AddressDetails").
    							getJSONObject("Country").
    							getJSONObject("AdministrativeArea").
    							getJSONObject("Locality");
    					cityName = jsonObjLocality.getString("LocalityName");
    					if (cityName.endsWith("市")) {
    						cityName = cityName.substring(0, cityName.length()-1); //conver "xxxx市" to "xxxx"
    					}
    				}
    			} catch (Exception e) {
    				cityName = "上海";
    			} finally {
    				// Runs on success and failure, releasing the connections of the client created
    				// for this call.
    				client.getConnectionManager().shutdown();
    			}
    		} else {
    			Log.d("getLocation", "cannot get Location info.");
    			cityName = "上海";
    		}
    	}
	}

	/**
	 * Returns the stored channels when the local database has any; otherwise the channels saved
	 * from the server, or null when no operator or no channel list comes back.
	 */
	public static ArrayList<ControllerChannelInfo> getChannelInfo(final Context cnt) {
		ArrayList<ControllerChannelInfo> channels = null;

		// get channel info from local database
		ControllerChannelInfoHelper helper = ControllerChannelInfoHelper.getInstance(cnt);
		helper.setBaseUrl(getMemoryFileDir(cnt));
		helper.open();
		ArrayList<ControllerChannelInfo> localChannels = helper.getAllChannelInfo();
		helper.close();
		if((localChannels == null) || (localChannels.size()==0)){
			// get bluetooth setting data(prefecture,operation)
			BluetoothSettingData bsd = new BluetoothSettingData(cnt);
			String store = bsd.getPrefecture();
			// An empty prefecture means none is saved yet; the looked-up city is saved so later
			// calls skip the GPS lookup.
			if ("".equals(store)){
				// get location info from GPS and setup store info
				getLocation(cnt);
				store = cityName;
				// save store to BluetoothSettingData class
				bsd.setPrefecture(cityName);
				Log.d("ControllerUtil","prefecture is " + store);
			}

			// get tv operator info from server and setup store info
			NrcServerStub nss = NrcServerStub.getInstance();
			List<NrcObjTvOperator> operatons = nss.getTvOperators(store);
			if ((operatons == null) || (operatons.size() == 0)) {
				Log.e("ControllerUtil", "operators is null.");
			} else {
				// Only the first operator returned for the prefecture is used and saved.
				NrcObjTvOperator operation = operatons.get(0);
				String storeOperation = operation.getName();

				// save store operation to BluetoothSettingData class
				bsd.setTvOperator(storeOperation);

				// get channel info from server and save to database
				NrcServerStub srv = NrcServerStub.getInstance();
				List<NrcObjChannel> chRes = srv.getChannels(storeOperation, 0L);

				if (chRes == null) {
					Log.d("ControllerUtil", "channel list is null.");
				} else {
					helper.open();
					// initData runs before create, and the returned list is read back from the
					// database rather than taken from chRes.
					helper.initData();
					helper.create(chRes);
					channels = helper.getAllChannelInfo();
					helper.close();

					// get channel logo image to local and data set imagefullpath
					getChannelImgFiles(cnt, chRes);
				}
			}
		} else {
			// Only the local-data path clears the update flag; the server path leaves it as it
			// was.
			isChannelInfoUpdate = false;
			channels = localChannels;
		}

		return channels;
	}

}
