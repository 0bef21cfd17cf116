/*
 * Reads the plot count and program name from the first response element, writes the name into the
 * caller's Schedule and wraps both in a new ProgramPlots; null means no data or a bad field.
 */
package com.star.yytv.model.net;

import com.star.weibo4j.org.json.JSONArray;
import com.star.weibo4j.org.json.JSONException;
import com.star.weibo4j.org.json.JSONObject;
import com.star.yytv.Log;
import com.star.yytv.model.entity.ProgramPlots;

public class ProgramPlotsJsonHelper extends AbstractJsonHelper{
	public static ProgramPlots toProgramPlots(Schedule schedule, CommonObj comObj) throws JSONException
	{
		ProgramPlots  programPlots = null;
		JSONArray jsonPlots = comObj.getJsonDatas();
		if(jsonPlots == null || (comObj.getObjnums() <= 0))
			return  programPlots;
		
		JSONObject jsonPlot = jsonPlots.getJSONObject(0);
		
		try{
			// Parsed first, so a non-numeric value such as "3a" is logged and null is returned
			// before the schedule is touched; "3" gives 3.
			int num_plots = Integer.parseInt(jsonPlot.getString("num_plots"));
			String program_name = jsonPlot.getString("name");
			
			schedule.setProgram_name(program_name);
			
			programPlots =new ProgramPlots(schedule, num_plots);
		}catch(Exception e){
			Log.i(ProgramPlotsJsonHelper.class.getName(), e.getMessage());
		}
		
		return programPlots;
	}
}
