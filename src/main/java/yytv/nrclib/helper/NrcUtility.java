/*
 * Static helpers for hex and byte conversion, for packing dates and times into decimal integers
 * and back, for lenient parsing of strings and JSON fields, for logging, and for running a task
 * behind a progress dialog. Parsing helpers report failure through return values such as -1, 0,
 * null or an empty string instead of throwing. Logging is filtered by level and sent to a file,
 * the console, or both, as selected by the logMethod bitmask. doTaskWithProgressBar shows a dialog
 * on the calling thread, runs the task on a new thread, and posts the dismissal back through the
 * given Handler.
 */
package yytv.nrclib.helper;

import com.star.yytv.Log;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.widget.Toast;

import java.io.FileWriter;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class NrcUtility {
	public static boolean DEBUG = true;
	
    /**
     * Indexed by a nibble value 0..15 to give its uppercase hex digit.
     */
    private static String []digitString = new String[]{
        "0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "A", "B", "C", "D", "E", "F"
    }; 
    
    public static final int LOGLEVEL_INFO = 0;
    public static final int LOGLEVEL_WARNING = 1;
    public static final int LOGLEVEL_ERROR = 2;
    public static final int LOGLEVEL_CRITICAL = 3;
    public static final int LOGLEVEL_MAX = LOGLEVEL_CRITICAL;
    
    /**
     * log drops any message whose level is below this value.
     */
    private static int loglevel = LOGLEVEL_INFO;
    
    private static int logMethod = 0x2; // file(0x1) or stdout(0x2), could be both
    private final static int LOGMETHOD_FILE =      0x1;
    private final static int LOGMETHOD_STDOUT =    0x2;

    /**
     * Masking with 0xff turns negative bytes into 0..255, so -1 gives "FF" and 10 gives "0A".
     */
    public static String byte2HexString(int b){
    	int bb = b & 0xff;
    	String s1 = digitString[(bb>>4)&0xf];
    	String s2 = digitString[bb & 0xf];
    	return s1 + s2;
    }
    
    /**
     * Accepts either case, e.g. 'c' gives 12; any other character gives -1.
     */
    public static int hex2HalfByte(byte b){
    	int n = -1;
    	if ('a' <= b && b <= 'f')
    		n = 10 + b - 'a';
    	else if ('A' <= b && b <= 'F')
    		n = 10 + b - 'A';
    	else if ('0' <= b && b <= '9')
    		n = b - '0';
    	
    	return n;
    }
    /**
     * Only the first two characters are read, and a shorter string makes hex2Byte index past the
     * array and throw.
     */
    public static int hexString2Byte(String str){
    	byte[] b = str.getBytes();
    	return hex2Byte(b);
    }
    /**
     * Example: "7f" gives 7 * 16 + 15 = 127; -1 if either digit is not hex.
     */
    public static int hex2Byte(byte[] b){
    	int l, h;
    	h = hex2HalfByte(b[0]);
    	l = hex2HalfByte(b[1]);
    	if (h == -1 || l == -1)
    		return -1;
    	else
    		return h*16 + l;
    }
    /**
     * Odd-length input or any non-hex digit gives null; for example "0A01" decodes to {10, 1}.
     */
    public static byte[] hexString2ByteArray(String str){
    	int n = str.length();
    	if (n % 2 == 0){
    		int h = 0, l = 0;
    		n /= 2;
    		
    		byte[] ttt = str.getBytes();
    		byte[] output = new byte[n];
    		// Values are staged here so output is filled only after every pair has been validated.
    		int[] output_i = new int[n];
    		
    		for (int i=0; i<n; i++){
	    		h = hex2HalfByte(ttt[i*2]);
	    		l = hex2HalfByte(ttt[i*2+1]);

	    		if (h == -1 || l == -1){
	    			return null;
	    		}
	    		else{
	    			output_i[i] = h*16 + l;
	    		}
    		}
    		for (int i=0; i<n; i++)
    			output[i] = (byte) output_i[i];
    		
    		return output;
    	}
    	else{
    		return null;
    	}
    }

    /**
     * Two digits per byte: {0x0A, 0x01} gives "0A01", valid input for hexString2ByteArray.
     */
    public static String byteArray2hexString(byte[] b){
		// A null array is logged and gives an empty string.
		String r = "";
		if (b != null){
			int n = b.length;
			for(int i=0;i<n;i++){
				r += byte2HexString(b[i]);
			}
		}
		else{
			Log.e("byteArray2hexString", "!!!!!!!!!!!!! Error: buf is null !!!!!!!!!!!!!");
		}
    	return r;
    }
    
    /**
     * The full-width colon is first replaced with ':', so "12：30" becomes "12:30" and yields 1230.
     */
    public static int strTime2WPInteger(String _time){
    	String time = _time.replace('：', ':');
    	String[] sa = time.split(":");
    	
    	if (sa.length == 2){
    		return strTime2WPInteger(sa[0], sa[1]);
    	}
    	else{
    		sa = time.split("：");
    		if (sa.length == 2)
    			return strTime2WPInteger(sa[0], sa[1]);
    		else 
    			return -1;
    	}

    }
    /**
     * Hour may be 0..24 and minute 0..59; for example "7" and "5" give 7 * 100 + 5 = 705.
     */
    public static int strTime2WPInteger(String hour, String minute){
    	int iHour = NrcUtility.str2Int(hour);
    	int iMinute = NrcUtility.str2Int(minute);
    	
    	if (iHour != -1 && iMinute != -1 && 0 <= iHour && iHour <=24 && 0 <= iMinute && iMinute < 60){
    		return str2Int(hour)*100 + str2Int(minute);
    	}
    	else
    		return -1;
    }
    /**
     * Reverses the packing with zero padding, so 705 gives "07:05"; out-of-range values give "".
     */
    public static String WPInteger2StrTime(int time){
		int iHour = time / 100;
		int iMinute = time % 100;
		DecimalFormat formater=new DecimalFormat("00");
		if (0 <= iHour && iHour <=24 && 0 <= iMinute && iMinute < 60){
    		return formater.format(iHour) + ":" + formater.format(iMinute);
    	}
    	else
    		return "";
    }
    

    /**
     * Needs exactly three '/'-separated parts, e.g. "2012/3/4".
     */
    public static int strDate2WPInteger(String date){
    	String[] sa = date.split("/");
    	
    	if (sa.length == 3){
    		return strDate2WPInteger(sa[0], sa[1], sa[2]);
    	}
    	else{
    		return -1;
    	}
    }
    /**
     * Year must be 2011..9999 and month 1..12; day is checked only against 1..31, whatever the
     * month.
     */
    public static int strDate2WPInteger(String year, String month, String day){
    	int iYear = NrcUtility.str2Int(year);
    	int iMonth = NrcUtility.str2Int(month);
    	int iDay = NrcUtility.str2Int(day);
    	
    	if (iYear != -1 && iMonth != -1 && iDay != -1 && 2011 <= iYear && iYear <=9999 && 1 <= iMonth && iMonth <= 12 && 1 <= iDay && iDay <= 31){
    		// Example: "2012", "3", "4" gives 2012 * 10000 + 3 * 100 + 4 = 20120304.
    		return iYear*10000 + iMonth*100 + iDay;
    	}
    	else
    		return -1;
    }
    /**
     * Example: 20120304 gives year 2012, month 3 and day 4, returned as "2012/3/4" without zero
     * padding, a form that strDate2WPInteger(String) accepts again.
     */
    public static String WPInteger2StrDate(int date){
		int iYear = date / 10000;
		int iMonth = (date % 10000) / 100;
		int iDay = (date % 10000) % 100;
		
		if (2011 <= iYear && iYear <=9999 && 1 <= iMonth && iMonth <= 12 && 1 <= iDay && iDay <= 31){
    		return iYear + "/" + iMonth + "/" + iDay;
    	}
    	else
    		return "";
    }
    
    public static int bool2Int(boolean b){
    	return b? 1 : 0;
    }
    /**
     * Any nonzero value counts as true.
     */
    public static boolean Int2Bool(int i){
    	return i == 0 ? false : true;
    }
    /**
     * Null, blank or unparseable input gives -1, and so does a literal "-1", so callers cannot
     * tell that value from a failure.
     */
    public static int str2Int(String _str){
    	if (_str != null){
    		try{
    			String str = _str.trim();
		    	if (str != null && !str.equals(""))
		    		return Integer.parseInt(str);
    		}catch(Exception e){
    			e.printStackTrace();
    		}
    	}
    	return -1;
    }
    /**
     * Same rules as str2Int, for the long range.
     */
    public static long str2Long(String _str){
    	if (_str != null){
    		try{
    			String str = _str.trim();
		    	if (str != null && !str.equals(""))
		    		return Long.parseLong(str);
    		}catch(Exception e){
    			e.printStackTrace();
    		}
    	}
    	return -1;
    }
    
    public static String getCurrentDateTime(){
    	return innerGetCurrentDateTime("yyyy/MM/dd HH:mm:ss");
    }
    /**
     * Adds milliseconds and the time-zone offset to the plain format.
     */
    public static String getCurrentDateTime_Long(){
    	return innerGetCurrentDateTime("yyyy/MM/dd HH:mm:ss.SSSZ");
    }
    private static String innerGetCurrentDateTime(String format){
        // Uses the default locale and time zone.
        SimpleDateFormat formatter = new SimpleDateFormat(format);       
        Date curDate  = new Date(System.currentTimeMillis());//获取当前时间       
        String ret = formatter.format(curDate);
        return ret;
    }
    public static void logi(String msg){
    	log(LOGLEVEL_INFO, "NRC", msg);
    }
    public static void logw(String msg){
    	log(LOGLEVEL_WARNING, "NRC", msg);
    }
    public static void loge(String msg){
    	log(LOGLEVEL_ERROR, "NRC", msg);
    }
    public static void logc(String msg){
    	log(LOGLEVEL_CRITICAL, "NRC", msg);
    }
    public static void log(int level, String msg){
    	log(level, "NRC", msg);
    }
    /**
     * A message is handled only when its level lies between loglevel and LOGLEVEL_MAX; the console
     * always uses the fixed tag below and prefixes the message with the caller's tag.
     */
    public static void log(int level, String tag, String msg){
		String TAG = "ReIntelli";
		if (level >= loglevel && level <= LOGLEVEL_MAX){
			String strMsg = level + "," + tag + ", " + msg + "," + NrcUtility.getCurrentDateTime();

			if ((NrcUtility.logMethod & NrcUtility.LOGMETHOD_FILE) != 0){
				try {
					// Opened in append mode and closed for each message; the relative name
					// resolves against the process working directory.
					FileWriter fw = new FileWriter("webparser.log", true);
					fw.append(strMsg + "\r\n");
					fw.flush();
					fw.flush();
					fw.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
	
			if ((NrcUtility.logMethod & NrcUtility.LOGMETHOD_STDOUT) != 0){
				switch(level){
				// default sits just above the INFO case, so unknown levels, and LOGLEVEL_CRITICAL,
				// which has no case of its own, are logged as info.
				default:
				case NrcUtility.LOGLEVEL_INFO:
					Log.i(TAG, tag + ": " + msg);
					break;
				case NrcUtility.LOGLEVEL_WARNING:
					Log.w(TAG, tag + ": " + msg);
					break;
				case NrcUtility.LOGLEVEL_ERROR:
					Log.e(TAG, tag + ": " + msg);
					break;
				}
			}
		}
	}
    /**
     * Bitmask: 1 for the file, 2 for the console, 3 for both; 0 turns off both outputs.
     */
    public static void setLogMethod(int logMethod){
    	NrcUtility.logMethod = logMethod;
    }
    public static int getLogMethod(){
    	return logMethod;
    }

    public static int getDayofWeek(){
    	// 得到星期几
        Calendar cd = Calendar.getInstance();
        // Calendar numbers days from 1 for Sunday to 7 for Saturday; subtracting 1 and mapping
        // Sunday's 0 to 7 makes Monday 1.
        int dow = cd.get(Calendar.DAY_OF_WEEK) - 1;
        
        if (dow == 0) dow = 7;

        return dow; // [1..7] 1: 星期一 7: 星期天
    }
    /**
     * Packs yyMMddHHmm. Calendar.HOUR_OF_DAY is the 24-hour field (0-23), so 15:07 on 2012-03-04
     * gives 1203041507.
     */
    public static int getIntegerDateTime(){
    	Calendar c = Calendar.getInstance();
		int y = c.get(Calendar.YEAR);
		int M = c.get(Calendar.MONTH)+1;
		int d = c.get(Calendar.DATE);
		int h = c.get(Calendar.HOUR_OF_DAY);
		int m = c.get(Calendar.MINUTE);
        
        int ret = y%100;
        ret = ret*100 + M;
        ret = ret*100 + d;
        ret = ret*100 + h;
        ret = ret*100 + m;
        
        return ret;
    }
    /**
     * Packs yyyyMMdd, so 4 March 2012 gives 20120304, the same layout that strDate2WPInteger
     * produces.
     */
    public static int getIntegerDate(){
    	Calendar c = Calendar.getInstance();
		int y = c.get(Calendar.YEAR);
		int m = c.get(Calendar.MONTH)+1;
		int d = c.get(Calendar.DATE);
        
        int ret = y;
        ret = ret*100 + m;
        ret = ret*100 + d;
        
        return ret;
    }
    /**
     * Packs HHmm using the 24-hour field, so 15:07 gives 1507.
     */
    public static int getIntegerTime(){
    	Calendar c = Calendar.getInstance();
		int h = c.get(Calendar.HOUR_OF_DAY);
		int m = c.get(Calendar.MINUTE);
        
        int ret = h;
        ret = ret*100 + m;
        
        return ret;
    }
    
    public static int getIntegerDateTomorrow(){
    	return getIntegerDateAfterNDays(1);
    }
    
    /**
     * Calendar.add carries across months and years, so 31 December plus 1 gives 1 January of the
     * next year; a negative count moves back.
     */
    public static int getIntegerDateAfterNDays(int nDaysLater){
    	Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, nDaysLater);
		int y = c.get(Calendar.YEAR);
		int m = c.get(Calendar.MONTH)+1;
		int d = c.get(Calendar.DATE);
        
        int ret = y;
        ret = ret*100 + m;
        ret = ret*100 + d;
        
        return ret;
    }

	/**
	 * Expects decimal numbers separated by single spaces; each is cut to its low 8 bits, so "255
	 * 1" gives {-1, 1}, and any bad token, including an empty one from a double space, gives null.
	 */
	public static byte[] string2ByteArray(String str) {
		if (str == null)
			return null;

		byte[] bytes = null;

		try {
			String[] s = str.split(" ");

			bytes = new byte[s.length];

			for (int i = 0; i < s.length; i++) {
				long x = Long.parseLong(s[i]);
				bytes[i] = (byte) x;
			}

		} catch (Exception e) {
			e.printStackTrace();
			bytes = null;
		}

		return bytes;
	}
	
	/**
	 * Parses the same space-separated form, but keeps full int values and prints no stack trace on
	 * failure.
	 */
	public static int[] string2ShortArray(String str) {
		if (str == null)
			return null;

		int[] bytes = null;

		try {
			String[] s = str.split(" ");

			bytes = new int[s.length];

			for (int i = 0; i < s.length; i++) {
				int x = Integer.parseInt(s[i]);
				bytes[i] = (int) x;
			}

		} catch (Exception e) {
			bytes = null;
		}

		return bytes;
	}
	/**
	 * A missing key gives 0, while a present but unparseable value gives -1 through str2Int.
	 */
	public static int getIntFromJsonObj(JSONObject jObj, String colName){
		int iValue = 0;
		if (jObj.has(colName)){
			try{
				String strValue = jObj.getString(colName);
				if (strValue != null)
					iValue = str2Int(strValue);
			}catch(JSONException e){
			}
		}
		
		return iValue;
	}
	/**
	 * A missing key gives null.
	 */
	public static int[] getIntArrayFromJsonObj(JSONObject jObj, String colName){
		int[] values = null;
		if (jObj.has(colName)){
			try{
				String strValue = jObj.getString(colName);
				if (strValue != null)
					values = string2ShortArray(strValue);
			}catch(JSONException e){
			}
		}
		
		return values;
	}
	
	/**
	 * Rounds up to whole bytes, e.g. 9 bits gives 2.
	 */
	public static int bitNum2ByteNum(int nBits){
		return nBits % 8 == 0 ? nBits/8 : (nBits/8)+1;
	}
	
	/**
	 * Each int element holds one byte, so the bit count is rounded up to whole elements before
	 * copying.
	 */
	public static int[] copyNBits(int[] data, int pos, int nBits){
		
		int nBytes = bitNum2ByteNum(nBits);
		
		return copyNBytes(data, pos, nBytes);
	}
	/**
	 * A negative pos, a non-positive count or a slice running past the end gives null.
	 */
	public static int[] copyNBytes(int[] data, int pos, int nBytes){
		// The slice must lie within the array: for data of length 4, pos 0 and nBytes 4
		// returns the whole array.
		if (pos < 0 || nBytes <= 0 || (data.length < (pos+nBytes))){
			return null;
		}
		
		int[] ret = new int[nBytes];
		
		for(int i=0;i<nBytes;i++){
			ret[i] = data[pos+i];
		}
		
		return ret;
	}
	
	public static long getTimeInMillis() {
		return Calendar.getInstance().getTimeInMillis();
	}
	/**
	 * A missing key raises JSONException, which is printed, and null is returned.
	 */
	public static String getStringFromJsonObj(JSONObject jObj, String name){
		String data = null;
		
		try {
            data = jObj.getString(name);
        } catch (JSONException e) {
            e.printStackTrace();
        }
		return data;
	}
	/**
	 * A missing or unconvertible value gives 0 after printing the exception.
	 */
	public static long getLongFromJsonObj(JSONObject jObj, String name){
		long ret = 0;
		
		try {
            ret = jObj.getLong(name);
        } catch (JSONException e) {
            e.printStackTrace();
        }
		return ret;
	}
	/**
	 * Returns false if the sleep is interrupted; the thread's interrupt status is cleared by the
	 * exception and not set again.
	 */
	public static boolean delay(int ms){
		boolean ret = false;
		try {
			Thread.sleep(ms);
			ret = true;
		} catch (InterruptedException e) {
		}
		return ret;
	}
	public static void showToast(Context ctx, String str){
		// Toast must be shown from a thread with a Looper, normally the UI thread.
		Toast toast = Toast.makeText(ctx, str, Toast.LENGTH_SHORT);
		toast.setDuration(Toast.LENGTH_LONG);// 长显示Toast   
		toast.show(); 
	}
	/**
	 * 
	 * 
	 * @param context
	 * @param handler
	 * @param message
	 * @param runnable
	 * @param dismissListener
	 * @param cancelable 是否可以被用户手动关闭
	 */
	public static void doTaskWithProgressBar(Context context, Handler handler, 
			String message, final Runnable runnable,
			DialogInterface.OnDismissListener dismissListener, boolean cancelable) {
		
	// Any exception while creating or showing the dialog is swallowed, and then the task thread is
	// never started.
	try {
		doShowProgressDialog(context, handler, message, runnable, dismissListener, cancelable);
	} catch (Exception e) {
	}
	}
	private static ProgressDialog createProgressDialog(Context context, String message) {
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setIndeterminate(false);
		dialog.setMessage(message);

		return dialog;
	}
	/**
	 * 完全靠runnable来完成真实任务。
	 * @param context
	 * @param handler
	 * @param message
	 * @param runnable
	 * @param dismissListener
	 * @param cancelable
	 */
	private static void doShowProgressDialog(Context context, final Handler handler, String message, final Runnable runnable, 
			DialogInterface.OnDismissListener dismissListener, boolean cancelable) {
		// The dialog is shown on the calling thread, so this must run on the UI thread; handler
		// should post to that thread too, because dismiss is sent through it.
		final ProgressDialog dialog = createProgressDialog(context, message);

		dialog.setCancelable(cancelable);
		if (dismissListener != null){
			
			dialog.setOnDismissListener(dismissListener );
		}
		dialog.show();
		
		(new Thread() {
			// The task runs on this new thread, and the dismissal is posted only after it returns.
			public void run() {
				runnable.run();
				handler.post(new Runnable() {
					public void run() {
						try {
							// Any exception from dismiss is ignored.
							dialog.dismiss();
						} catch (Exception e) {
						}
					}
				});
			}
		}).start();
	}
}
