/*
 * Turns server schedule JSON into Schedule objects and per-channel current and next info.
 * toSchedules reads a flat list of "Schedule" entries; toPlayingSchedules and
 * toPlayingChannelNodeInfos read one element per channel holding a channel_id and a data object
 * with "prev" and "next" slots, and toSchedule parses one slot for the latter. toSchedules stops
 * at the first bad field, while toPlayingSchedules tolerates a bad datetime and
 * toPlayingChannelNodeInfos, through toSchedule, any bad slot field.
 */
package com.star.yytv.model.net;

import com.star.weibo4j.org.json.JSONArray;
import com.star.weibo4j.org.json.JSONException;
import com.star.weibo4j.org.json.JSONObject;
import com.star.yytv.Log;
import com.star.yytv.model.entity.ChannelNodeInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class ScheduleJsonHelper extends AbstractJsonHelper{
	public static ArrayList<Schedule> toSchedules(CommonObj comObj) throws JSONException {
		SimpleDateFormat date_format = new SimpleDateFormat("yyyyMMdd");
		SimpleDateFormat time_format = new SimpleDateFormat("yyMMddmmkk");
		
		int nums = comObj.getObjnums();
		JSONArray jsonDatas = comObj.getJsonDatas();
		
		ArrayList<Schedule> shceules = new ArrayList<Schedule>();
		
		// The count is the smaller of nums and the array length; nums 4 with 2 elements gives 2
		// schedules.
		for(int i = 0; i < nums && i < jsonDatas.length(); i++)
		{
			Schedule schedule = new Schedule();
			JSONObject scheduleJsonObject = ((JSONObject)jsonDatas.getJSONObject(i).get("Schedule"));
			
			// Every numeric field arrives as a string and is parsed; a missing key throws
			// JSONException and a non-numeric value NumberFormatException, and either ends the
			// call with no list.
			schedule.setId(Integer.parseInt(scheduleJsonObject.getString("id")));
			schedule.setProgram_id(Integer.parseInt(scheduleJsonObject.getString("program_id")));
			
			schedule.setProgram_name(scheduleJsonObject.getString("program_name"));
			schedule.setChannel_id(Integer.parseInt(scheduleJsonObject.getString("channel_id")));
			schedule.setProgram_type(Short.parseShort(scheduleJsonObject.getString("program_type")));
			
			String date = scheduleJsonObject.getString("date");
			schedule.setDate(Long.parseLong(scheduleJsonObject.getString("date")));
			schedule.setTime(Long.parseLong(scheduleJsonObject.getString("time")));
			schedule.setDatetime(Long.parseLong(scheduleJsonObject.getString("datetime")));
			shceules.add(schedule);
		}
		
		return shceules;
	}
	
	public static ArrayList<Schedule> toPlayingSchedules(CommonObj comObj) throws JSONException {
		int nums = comObj.getObjnums();
		JSONArray jsonDatas = comObj.getJsonDatas();
		
		ArrayList<Schedule> shceules = new ArrayList<Schedule>();
		
		for(int i = 0; i < nums && i < jsonDatas.length(); i++)	{
			Schedule schedule = new Schedule();
			// Added before it is filled, so a channel whose "prev" is null still appears, holding
			// only its channel_id with zeros and nulls elsewhere.
			shceules.add(schedule);
			
			//获得节目对象
			JSONObject jsonObject = jsonDatas.getJSONObject(i);
			// channel_id must be a JSON string; a number fails the cast with ClassCastException.
			schedule.setChannel_id(Integer.parseInt((String)jsonObject.get("channel_id")));
			JSONObject dataObj = ((JSONObject)jsonObject.get("data"));
			//取当前
			if(!dataObj.get("prev").toString().equals("null")){
				// Reached only when "prev" does not print as "null", as a JSON null does; "prev"
				// must then be an object holding "Schedule", or a ClassCastException or
				// JSONException escapes.
				JSONObject scheduleJsonObject = (JSONObject) ((JSONObject)dataObj.get("prev")).get("Schedule");
				
				schedule.setId(Integer.parseInt(scheduleJsonObject.getString("id")));
				schedule.setProgram_id(Integer.parseInt(scheduleJsonObject.getString("program_id")));
				schedule.setProgram_name(scheduleJsonObject.getString("program_name"));
				schedule.setChannel_id(Integer.parseInt((String)jsonObject.get("channel_id")));
				schedule.setProgram_type(Short.parseShort(scheduleJsonObject.getString("program_type")));
				
				// A missing or non-numeric datetime is only printed, leaving datetime at 0 while
				// the fields above stay set.
				try{
					String datetimeString = scheduleJsonObject.getString("datetime");
					schedule.setDatetime(Long.parseLong(datetimeString));
				}catch(Exception ex){
					ex.printStackTrace();
				}
			}
		}
		
		return shceules;
	}
	
	/**
	 * Never throws: on the first bad field it prints the error and returns the schedule filled up
	 * to that point, e.g. a non-numeric program_id leaves only id set. A null argument is caught
	 * the same way and gives a blank schedule; channel_id is not read here.
	 */
	public static Schedule toSchedule(JSONObject scheduleJsonObject) {
		Schedule schedule = new Schedule();
		try {
			schedule.setId(Integer.parseInt(scheduleJsonObject.getString("id")));
			schedule.setProgram_id(Integer.parseInt(scheduleJsonObject.getString("program_id")));
			schedule.setProgram_name(scheduleJsonObject.getString("program_name"));
			schedule.setProgram_type(Short.parseShort(scheduleJsonObject.getString("program_type")));
			
			String datetimeString = scheduleJsonObject.getString("datetime");
			schedule.setDatetime(Long.parseLong(datetimeString));
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return schedule;
	}

	public static ArrayList<ChannelNodeInfo> toPlayingChannelNodeInfos(CommonObj comObj) throws JSONException {
		int nums = comObj.getObjnums();
		JSONArray jsonDatas = comObj.getJsonDatas();
		
		ArrayList<ChannelNodeInfo> channelNodeInfos = new ArrayList<ChannelNodeInfo>();
		
		// Logs a timestamp at start and end under the "yytv" tag, bracketing the parse.
		Log.i("yytv", new Date() + "toPlayingChannelNodeInfos(CommonObj comObj) begin");
		for(int i = 0; i < nums && i < jsonDatas.length(); i++)	{
			ChannelNodeInfo channelNodeInfo = new ChannelNodeInfo();
			// Added first, so each element yields a node even when both slots are null.
			channelNodeInfos.add(channelNodeInfo);
			
			JSONObject jsonObject = jsonDatas.getJSONObject(i);
			channelNodeInfo.setId(Integer.parseInt((String)jsonObject.get("channel_id")));
			
			JSONObject dataObj = ((JSONObject)jsonObject.get("data"));
			//取当前
			if(!dataObj.get("prev").toString().equals("null")){
				JSONObject scheduleJsonObject = (JSONObject) ((JSONObject)dataObj.get("prev")).get("Schedule");
				// The setter is called only for a non-null slot; the same rule applies to "next"
				// below.
				channelNodeInfo.setCurSchedule(toSchedule(scheduleJsonObject));
			}
			//取下一个
			if(!dataObj.get("next").toString().equals("null")){
				JSONObject scheduleJsonObject = (JSONObject) ((JSONObject)dataObj.get("next")).get("Schedule");
				channelNodeInfo.setNextSchedule(toSchedule(scheduleJsonObject));
			}
		}
		Log.i("yytv", new Date() + "toPlayingChannelNodeInfos(CommonObj comObj) end");

		return channelNodeInfos;
	}

}
