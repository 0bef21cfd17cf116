/*
 * Asks the NRC box server for one episode, identified by the program id in the plots' schedule
 * plus serieId. If the plots or their schedule are missing, null is returned.
 */
package com.star.yytv.model.dao;

import com.star.weibo4j.org.json.JSONException;
import com.star.yytv.model.entity.ProgramException;
import com.star.yytv.model.entity.ProgramPlotOne;
import com.star.yytv.model.entity.ProgramPlots;
import com.star.yytv.model.net.CommonObj;
import com.star.yytv.model.net.ProgramPlotOneJsonHelper;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import yytv.nrclib.helper.NrcServerStub;

public class ProgramPlotOneDao {
	/**
	 * 通过NRC盒子获取节目某一集的信息
	 * @param programPlots
	 * @param serieId
	 * @return
	 * @throws JSONException
	 * @throws ProgramException
	 */
	public ProgramPlotOne getProgramPlotOne(ProgramPlots programPlots,int	serieId) 
	throws JSONException,ProgramException{
		ProgramPlotOne programPlot = null;
		if (programPlots == null || programPlots.getSchedule() == null) {
			return programPlot;
		}
		// JSONException and ProgramException pass through unchanged. Any other failure, including
		// a null result from the parser reaching setSerieId, is wrapped in a ProgramException
		// labelled ProgramPlots.
		try {
			List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
			// Both values are sent as text parameters, so the request carries the schedule's
			// program id together with the requested serie id.
			nameValuePair.add(new BasicNameValuePair("program_id", ""
					+ programPlots.getSchedule().getProgram_id()));
			nameValuePair.add(new BasicNameValuePair("serie_id", ""
					+ serieId));

			String jsonRet = NrcServerStub.doHttpGet(
					1, 
					"queryProgSeries.php",nameValuePair,false);
			CommonObj commonObj = ProgramPlotOneJsonHelper
					.getJsonObjectNrc(jsonRet);
			programPlot = ProgramPlotOneJsonHelper.toProgramPlotOne(programPlots, commonObj);
			// serieId is copied onto the result so each episode keeps its sequence number,
			// whatever the reply contains.
			programPlot.setSerieId(serieId); //数据顺序编号
		} catch (JSONException e) {
			throw e;
		}catch (ProgramException e){
			throw e;
		}catch (Exception e) {
			throw new ProgramException("ProgramPlots",e);
		}
		return programPlot;
	}
}
