/*
 * Fetches JSON over HTTP and unpacks the server's brief/data envelope into a CommonObj.
 * GetJsonObject builds a fresh client from getClient for each request, reads the body through
 * getJsonStringFromGZIP, which unzips it only when it starts with the gzip magic bytes, and shuts
 * the client down afterwards. getJsonObjectNrc instead parses a string the caller has already
 * fetched and signals every failure with ProgramException. The constants give base addresses for
 * the services.
 */
package com.star.yytv.model.net;

import com.star.weibo4j.org.json.JSONArray;
import com.star.weibo4j.org.json.JSONObject;
import com.star.yytv.Log;
import com.star.yytv.common.StackTrace;
import com.star.yytv.common.YyTvLogger;
import com.star.yytv.model.entity.ProgramException;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.zip.GZIPInputStream;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class AbstractJsonHelper {
	public static final String YYTVURL = "http://www.service-a.example:8080/yytv";
	public static final String BASEURL = "http://www.service-a.example:8080";
	public static final String YYTVNURL = "http://www.service-a.example:8080/beta/app";
	public static final String YYTVURLTWO = "http://www.service-a.example:8080/beta";
	public static final String BASEURLTWO = "http://www.service-b.example:8080";

	/**
	 * Each call returns a new client with a 5000 ms connect timeout and a 10000 ms read timeout;
	 * the caller owns it and must shut down its connection manager.
	 */
	public static synchronized HttpClient getClient() {
		HttpClient httpClient = new DefaultHttpClient();
		// 请求超时
		httpClient.getParams().setParameter("http.connection.timeout", 5000);
		// 读取数据超时
		httpClient.getParams().setParameter("http.socket.timeout", 10000);
		return httpClient;
	}

	/**
	 * Never throws: any failure, such as a network error, a body that is not JSON or a value of
	 * the wrong type, is logged and the empty CommonObj (0 items, null data) is returned.
	 */
	public static CommonObj GetJsonObject(String url) {

		YyTvLogger.Log(AbstractJsonHelper.class.getName(), "step1:" + url);

		CommonObj co = new CommonObj();
		HttpGet getMethod = new HttpGet(url);
		HttpClient httpClient = null;
		try {
			YyTvLogger.Log(AbstractJsonHelper.class.getName(), "step2:" + url);
			httpClient = getClient();
			YyTvLogger.Log(AbstractJsonHelper.class.getName(), "step3:" + url);
			HttpResponse response = httpClient.execute(getMethod);
			YyTvLogger.Log(AbstractJsonHelper.class.getName(), "step4:" + url);

			JSONObject myjsonObj = new JSONObject(getJsonStringFromGZIP(response));
			YyTvLogger.Log(AbstractJsonHelper.class.getName(), "step5:" + url);

			JSONObject jsonBrief = (JSONObject) myjsonObj.get("brief");
			String statusCode = (String) jsonBrief.get("retcode");
			Object lines = jsonBrief.get("lines");
			// The item count is taken from brief.lines as the server states it, not from the
			// length of the data array.
			if (lines != null) {
				Integer objnums = (Integer) jsonBrief.get("lines");
				JSONArray unit_datas = (JSONArray) myjsonObj.get("data");

				co.setObjnums(objnums);
				co.setJsonDatas(unit_datas);
			} else {
				co.setObjnums(0);
				co.setJsonDatas(null);
			}
		} catch (Exception e) {
			YyTvLogger.Log(AbstractJsonHelper.class.getName(), StackTrace.getExTrace(e));
		} finally {
			// Runs on success and failure alike, so the connection is released either way;
			// httpClient is still null only if getClient did not return.
			if (httpClient != null) {
				httpClient.getConnectionManager().shutdown();
			}
		}
		return co;
	}

	// 解析JSON字符串得到 CommonObj，retCode 不为0时抛出异常
	public static CommonObj getJsonObjectNrc(String jsonStr) throws ProgramException {

		// Every failure leaves this method as a ProgramException; errors inside the try are logged
		// and wrapped with the original as cause.
		CommonObj co = new CommonObj();
		try {
			JSONObject myjsonObj = new JSONObject(jsonStr);
			JSONObject jsonBrief = (JSONObject) myjsonObj.get("brief");
			// Keeps -1 when the null check fails, which sends the call down the error path.
			int statusCode = -1;
			if (jsonBrief.get("retCode") != null) {
				statusCode = (Integer) jsonBrief.get("retCode");
			}
			// Here the item count is the actual array length, unlike GetJsonObject, which takes it
			// from brief.lines; a missing data array ends in the exception path.
			if (statusCode == 0) {
				JSONArray unit_datas = (JSONArray) myjsonObj.get("data");
				co.setObjnums(unit_datas.length());
				co.setJsonDatas(unit_datas);
				Log.i("plots", "retCode = 0");
			} else {
				co.setObjnums(0);
				co.setJsonDatas(null);
				Log.i("plots", "retCode != 0");
				throw new ProgramException("AbstractJsonHelper.getJsonObjectNrc error: " + statusCode, statusCode);
			}

		} catch (Exception e) {
			YyTvLogger.Log(AbstractJsonHelper.class.getName(), StackTrace.getExTrace(e));
			throw new ProgramException("AbstractJsonHelper.getJsonObjectNrc error", e);
		}
		return co;
	}

	/**
	 * Joins two bytes big-endian: for 0x1f and 0x8b, (0x1f << 8) | 0x8b = 0x1f8b. Only the second
	 * byte is masked, so a first byte of 0x80 or more sign-extends to a negative result; data
	 * needs at least two elements.
	 */
	public static int getShort(byte[] data) {
		return ((data[0] << 8) | data[1] & 0xff);
	}

	public static String getJsonStringFromGZIP(HttpResponse response) {
		YyTvLogger.Log(AbstractJsonHelper.class.getName(), "step1:getJsonStringFromGZIP");
		InputStream in = null;
		InputStreamReader isr = null;
		BufferedInputStream bis = null;

		// Stays null if anything in the try fails, since that exception is swallowed; callers get
		// null back rather than an exception.
		String jsonString = null;
		try {
			in = response.getEntity().getContent();
			bis = new BufferedInputStream(in);
			// mark(2) followed by reset pushes the two peeked bytes back, so both the gzip and the
			// plain stream start from the first byte of the body.
			bis.mark(2);
			// 取前两个字节
			byte[] header = new byte[2];
			// read may fill fewer than two bytes; an unfilled byte stays 0, so a one-byte body
			// never matches the gzip header, and -1 marks an empty body.
			int result = bis.read(header);
			// reset输入流到开始位置
			bis.reset();
			// 判断是否是GZIP格式
			int headerData = getShort(header);
			if (result != -1 && headerData == 0x1f8b) {
				in = new GZIPInputStream(bis);
			} else {
				in = bis;
			}
			// The text is decoded as UTF-8 whether or not it was compressed, read 100 chars at a
			// time until the reader reports end of stream.
			isr = new InputStreamReader(in, "utf-8");
			char[] data = new char[100];
			int readSize;
			YyTvLogger.Log(AbstractJsonHelper.class.getName(), "step2:getJsonStringFromGZIP");
			StringBuffer sb = new StringBuffer();
			while ((readSize = isr.read(data)) > 0) {
				sb.append(data, 0, readSize);
			}
			YyTvLogger.Log(AbstractJsonHelper.class.getName(), "step3:getJsonStringFromGZIP");
			jsonString = sb.toString();
			YyTvLogger.Log(AbstractJsonHelper.class.getName(), "step4:getJsonStringFromGZIP");
		} catch (Exception e) {
		} finally {
			// Each close has its own try, so a failing close does not skip the ones after it.
			try {
				if (bis != null) {
					bis.close();
				}
			} catch (Exception e) {
			}
			try {
				if (isr != null) {
					isr.close();
				}
			} catch (Exception e) {
			}
			try {
				if (in != null) {
					in.close();
				}
			} catch (Exception e) {
			}
		}
		return jsonString;
	}
}
