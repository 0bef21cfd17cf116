/*
 * Turns server replies about programme bookings into UserBook or TvUser lists, and sends add,
 * delete and complete requests for bookings over HTTP. The CommonObj readers walk its JSON array
 * up to the smaller of its object count and the array length, and unwrap each element's "UserBook"
 * object. Each posting method builds its own DefaultHttpClient, reads the whole body only on
 * status 200, parses it and takes its "brief" object, prints and swallows any exception, and shuts
 * the client down in finally. GetFriendJsonObject and the JSONObject overload of toUserBooks form
 * a fetch-then-convert pair.
 */
package com.star.yytv.model.net;

import com.star.weibo4j.org.json.JSONArray;
import com.star.weibo4j.org.json.JSONException;
import com.star.weibo4j.org.json.JSONObject;
import com.star.yytv.model.OAuthInfoManager;
import com.star.yytv.model.entity.UserProgramInfo;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class UserBookJsonHelper extends AbstractJsonHelper {

	// 把json内容填充到user_book数据里
	public static ArrayList<UserBook> toUserBooks(CommonObj comObj)
			throws JSONException {

		SimpleDateFormat date = new SimpleDateFormat("yyyyMMdd");
		int nums = comObj.getObjnums();
		JSONArray jsonArray = comObj.getJsonDatas();

		ArrayList<UserBook> user_books = new ArrayList<UserBook>();
		// The loop stops at the smaller bound: with an object count of 5 and an array of 3 it runs
		// 3 times, and with a count of 0 it returns an empty list.
		for (int i = 0; i < nums && i < jsonArray.length(); i++) {
			JSONObject srcJsonObject = (JSONObject) jsonArray.getJSONObject(i);
			// get throws JSONException when "UserBook" is absent, and the cast fails when the
			// value is not an object.
			JSONObject userBookJsonObject = (JSONObject) srcJsonObject
					.get("UserBook");
			// A parse failure in any one record aborts the whole list.
			UserBook user_book = new UserBook(userBookJsonObject);
			user_books.add(user_book);

		}
		return user_books;
	}

	// 提交节目的预约表单;返回节目预约标识;
	public static int postBookData(UserProgramInfo userProgramInfo) {
		// Stays -1 unless the reply has status 200 and a book_id is parsed; since every exception
		// is caught, -1 also covers network and parse failures.
		int bookId = -1;
		HttpClient httpclient = new DefaultHttpClient();
		try {
			String uri = "http://www.tvservice.example:8080/yytv/UserBooks/jadd";
			HttpPost httpPost = new HttpPost(uri);
			List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();

			// The user's identity comes from the OAuthInfoManager singleton, not from
			// userProgramInfo, so a login must be stored there before this is called.
			String user_id = String.valueOf(OAuthInfoManager.getInstance()
					.getYytvUserId());
			String user_name = OAuthInfoManager.getInstance().getYytvUserName();

			nameValuePair.add(new BasicNameValuePair("user_id", user_id));
			nameValuePair.add(new BasicNameValuePair("user_name", user_name));
			// Always sent as "1" whatever userProgramInfo holds; description below is likewise
			// always sent empty.
			nameValuePair.add(new BasicNameValuePair("issingleten", "1"));
			nameValuePair.add(new BasicNameValuePair("onlyfirstplay",
					String.valueOf(userProgramInfo.getIsfirstplay())));
			nameValuePair.add(new BasicNameValuePair("program_type",
					String.valueOf(userProgramInfo.getProgram_type())));
			nameValuePair.add(new BasicNameValuePair("program_id",
					String.valueOf(userProgramInfo.getProgram_id())));
			nameValuePair.add(new BasicNameValuePair("program_name",
					userProgramInfo.getProgram_name()));
			nameValuePair.add(new BasicNameValuePair("channel_id",
					String.valueOf(userProgramInfo.getChannel_id())));
			nameValuePair.add(new BasicNameValuePair("channel_name",
					userProgramInfo.getChannel_name()));
			nameValuePair.add(new BasicNameValuePair("datetime",
					String.valueOf(userProgramInfo.getDatetime())));
			nameValuePair.add(new BasicNameValuePair("length",
					String.valueOf(userProgramInfo.getLength())));
			nameValuePair.add(new BasicNameValuePair("description", ""));
			// UTF-8 form encoding keeps non-ASCII programme and channel names intact.
			httpPost.setEntity(new UrlEncodedFormEntity(nameValuePair, "UTF-8"));

			HttpResponse response = httpclient.execute(httpPost);
			int ret = response.getStatusLine().getStatusCode();
			// Any other status skips parsing and leaves bookId at -1.
			if (ret == 200) {
				StringBuilder builder = new StringBuilder();
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(response.getEntity().getContent()));
				// Lines are joined with no separator, which does not alter the JSON because line
				// breaks are only whitespace there.
				String l = reader.readLine();
				while (l != null) {
					builder.append(l);
					l = reader.readLine();
				}
				JSONObject json = new JSONObject(builder.toString());
				JSONObject brief = (JSONObject) json.get("brief");
				if (brief != null) {
					// book_id must arrive as a JSON string; any other type fails the cast, is
					// caught below, and the method returns -1.
					String tmpWathId = (String) brief.get("book_id");
					bookId = Integer.parseInt(tmpWathId);
				}
				Integer retcode = (Integer) brief.get("retcode");
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Runs after success or failure alike, releasing the connection; each call has its own
			// client, so calls share no state.
			httpclient.getConnectionManager().shutdown();
		}
		return bookId;
	}

	// 提交要删除的预约节目id
	public static void postDelData(UserProgramInfo userProgramInfo) {
		HttpClient httpclient = new DefaultHttpClient();

		// 提交要删除的id号
		String uri = "http://www.tvservice.example:8080/yytv/UserBooks/jdel?";
		// Only the booking id from userProgramInfo is sent, in the query string; the POST has no
		// body.
		uri += "id=" + userProgramInfo.getUserBookId();

		try {
			HttpPost httpPost = new HttpPost(uri);
			HttpResponse response = httpclient.execute(httpPost);
			int ret = response.getStatusLine().getStatusCode();
			if (ret == 200) {
				StringBuilder builder = new StringBuilder();
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(response.getEntity().getContent()));
				String l = reader.readLine();
				while (l != null) {
					builder.append(l);
					l = reader.readLine();
				}
				JSONObject json = new JSONObject(builder.toString());
				JSONObject brief = (JSONObject) json.get("brief");
				Integer retcode = (Integer) brief.get("retcode");
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			httpclient.getConnectionManager().shutdown();
		}
	}

	// 提交已观看的预约节目id
	public static void postComplete(UserProgramInfo userProgramInfo) {
		HttpClient httpclient = new DefaultHttpClient();

		// 记录此节目预约id
		String uri = "http://www.tvservice.example:8080/yytv/UserBooks/jcomplete?";
		// The booking id plus programme id, type and channel id are all passed as query parameters
		// of an empty POST.
		uri += "id=" + userProgramInfo.getUserBookId();

		// 记录节目元数据
		uri += "&programid=" + userProgramInfo.getProgram_id();
		uri += "&programtype=" + userProgramInfo.getProgram_type();
		uri += "&channelid=" + userProgramInfo.getChannel_id();

		try {
			HttpPost httpPost = new HttpPost(uri);
			HttpResponse response = httpclient.execute(httpPost);
			int ret = response.getStatusLine().getStatusCode();
			if (ret == 200) {
				StringBuilder builder = new StringBuilder();
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(response.getEntity().getContent()));
				String l = reader.readLine();
				while (l != null) {
					builder.append(l);
					l = reader.readLine();
				}
				JSONObject json = new JSONObject(builder.toString());
				JSONObject brief = (JSONObject) json.get("brief");
				Integer retcode = (Integer) brief.get("retcode");
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			httpclient.getConnectionManager().shutdown();
		}
	}

	/**
	 * Returns one TvUser per booking record, carrying only the booker's user_id and user_name,
	 * with the same loop bound as toUserBooks.
	 */
	public static ArrayList<TvUser> getBookUser(CommonObj comObj)
			throws JSONException {

		int nums = comObj.getObjnums();
		JSONArray jsonArray = comObj.getJsonDatas();

		ArrayList<TvUser> users = new ArrayList<TvUser>();
		for (int i = 0; i < nums && i < jsonArray.length(); i++) {
			TvUser user = new TvUser();
			JSONObject srcJsonObject = (JSONObject) jsonArray.getJSONObject(i);
			JSONObject userBookJsonObject = (JSONObject) srcJsonObject
					.get("UserBook");
			// user_id arrives as text and is parsed to int; non-numeric text throws
			// NumberFormatException.
			user.setId(Integer.parseInt(userBookJsonObject.getString("user_id")));
			user.setNickname(userBookJsonObject.getString("user_name"));
			users.add(user);

		}
		return users;
	}

	/**
	 * 根据用户的朋友 获取其预定的节目
	 */
	public static JSONObject GetFriendJsonObject(String url) {
		// 声明 http get 对象
		HttpClient client = new DefaultHttpClient();
		HttpResponse response;
		// Stays null on any exception; the JSONObject overload of toUserBooks turns null into an
		// empty list, so the two can be chained safely.
		JSONObject retJsonObject = null;
		StringBuilder builder = new StringBuilder();
		HttpGet get = new HttpGet(url);
		try {
			// Unlike the posting methods, the status is not checked: whatever body arrives is
			// parsed, and a non-JSON body throws and is caught.
			response = client.execute(get);
			BufferedReader reader = new BufferedReader(
					new InputStreamReader(response.getEntity().getContent()));

			String l = reader.readLine();
			while (l != null) {
				builder.append(l);
				l = reader.readLine();
			}
			JSONObject json = new JSONObject(builder.toString());
			// Returns the "brief" object, from which the JSONObject overload of toUserBooks reads
			// its "results" array.
			retJsonObject = (JSONObject) json.get("brief");
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			client.getConnectionManager().shutdown();
		}

		return retJsonObject;
	}

	// 把json内容填充到节目数据里
	public static ArrayList<UserBook> toUserBooks(JSONObject srcJsonObject)
			throws JSONException {

		ArrayList<UserBook> user_bookprogs = new ArrayList<UserBook>();

		// A null input, such as after a failed GetFriendJsonObject, gives an empty list instead of
		// an exception.
		if (srcJsonObject == null)
			return user_bookprogs;

		JSONArray jsonArray = (JSONArray) srcJsonObject.get("results");
		// Each element here wraps its record under "UPA" rather than "UserBook".
		for (int i = 0; i < jsonArray.length(); i++) {

			// Built by setters: only id, user id and name, programme type, id and name, datetime
			// and channel_id are set, and the other fields keep their defaults.
			UserBook userBook = new UserBook();

			JSONObject userBookJsonObject = (JSONObject) jsonArray
					.getJSONObject(i).get("UPA");
			userBook.setId(Integer.parseInt(userBookJsonObject.getString("id")));
			userBook.setUser_id(Integer.parseInt(userBookJsonObject
					.getString("user_id")));
			userBook.setUser_name(userBookJsonObject.getString("user_name"));
			userBook.setProgram_type(Short.parseShort(userBookJsonObject
					.getString("program_type")));
			userBook.setProgram_id(Integer.parseInt(userBookJsonObject
					.getString("program_id")));
			userBook.setProgram_name(userBookJsonObject
					.getString("program_name"));

			userBook.setDatetime(Long.parseLong(userBookJsonObject
					.getString("datetime")));
			userBook.setChannel_id(Integer.parseInt(userBookJsonObject
					.getString("channel_id")));
			user_bookprogs.add(userBook);
		}

		return user_bookprogs;
	}

}
