/*
 * Builds one ProgramPlotOne from the first element of a response array, attaching it to the given
 * ProgramPlots and copying four string fields onto it.
 */
package com.star.yytv.model.net;

import com.star.weibo4j.org.json.JSONArray;
import com.star.weibo4j.org.json.JSONException;
import com.star.weibo4j.org.json.JSONObject;
import com.star.yytv.Log;
import com.star.yytv.model.entity.ProgramPlotOne;
import com.star.yytv.model.entity.ProgramPlots;

public class ProgramPlotOneJsonHelper extends AbstractJsonHelper{
	public static ProgramPlotOne toProgramPlotOne(ProgramPlots programPlots, CommonObj comObj) throws JSONException
	{
		ProgramPlotOne programPlotOne = null;
		JSONArray jsonPlot = comObj.getJsonDatas();
		
		// A null array or a count of zero or less returns null without reading anything.
		if(jsonPlot == null || (comObj.getObjnums() <= 0))
			return programPlotOne;
		
		// Read outside the try, so an empty array with a positive count throws JSONException to
		// the caller instead of returning null.
		JSONObject jsonPlotObj = jsonPlot.getJSONObject(0);
		// Any missing key among the four is logged and makes the whole result null, so callers
		// never get a half-filled plot.
		try{
			programPlotOne =new ProgramPlotOne(programPlots);
			
			String description = jsonPlotObj.getString("description");
			String path = jsonPlotObj.getString("path");
			String path_small = jsonPlotObj.getString("path_small");
			String review_url = jsonPlotObj.getString("review_url");
			 
			programPlotOne.setDescription(description);
			programPlotOne.setPath(path);
			programPlotOne.setPathSmall(path_small);
			programPlotOne.setReviewUrl(review_url);
		}catch(Exception e){
			Log.i(ProgramPlotsJsonHelper.class.getName(), e.getMessage());
			programPlotOne = null;
		}
		
		return programPlotOne;
	}
}
