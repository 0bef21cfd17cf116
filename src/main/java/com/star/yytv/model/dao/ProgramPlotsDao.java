/*
 * Asks the NRC box server how many plots a scheduled program has and parses the reply against the
 * schedule. A null schedule returns null without a request.
 */
package com.star.yytv.model.dao;

import com.star.weibo4j.org.json.JSONException;
import com.star.yytv.model.entity.ProgramException;
import com.star.yytv.model.entity.ProgramPlots;
import com.star.yytv.model.net.CommonObj;
import com.star.yytv.model.net.ProgramPlotsJsonHelper;
import com.star.yytv.model.net.Schedule;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import yytv.nrclib.helper.NrcServerStub;

public class ProgramPlotsDao {
	public ProgramPlots getProgramPlots(Schedule schedule) 
	throws JSONException, ProgramException{
		if (schedule == null) {
			return null;
		}
		ProgramPlots programPlots = null;
		// JSONException and ProgramException are rethrown as they are. Every other exception is
		// wrapped in a ProgramException labelled ProgramPlots, so callers only handle these two
		// types.
		try {
			List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
			nameValuePair.add(new BasicNameValuePair("program_id", ""
					+ schedule.getProgram_id()));

			String jsonRet = NrcServerStub.doHttpGet(
					1, 
					"queryNumPlots.php",nameValuePair,false);
			CommonObj commonObj = ProgramPlotsJsonHelper
					.getJsonObjectNrc(jsonRet);
			programPlots = ProgramPlotsJsonHelper.toProgramPlots(schedule, commonObj);
		} catch (JSONException e) {
			throw e;
		}catch (ProgramException e){
			throw e;
		}catch (Exception e) {
			throw new ProgramException("ProgramPlots",e);
		}
		return programPlots;
	}
}
