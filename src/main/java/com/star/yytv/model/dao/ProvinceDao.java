/*
 * Loads all provinces by paging the server, and reads the province saved in preferences. Network
 * results and saved values are not combined.
 */
package com.star.yytv.model.dao;

import android.content.SharedPreferences;

import com.star.yytv.model.net.CommonObj;
import com.star.yytv.model.net.Province;
import com.star.yytv.model.net.ProvinceJsonHelper;

import java.util.ArrayList;
import java.util.List;

public class ProvinceDao {
	public ArrayList<Province> getAllProvinces() {
		ArrayList<Province> retProvinces = new ArrayList<Province>();
		int i = 0;
		int beginId = i * 20;
		// Pages of 20 are requested at offsets 0, 20 and so on up to 180, so at most 200 provinces
		// are returned. For example, if the page at offset 40 comes back empty, the 40 provinces
		// already gathered are returned.
		while (i < 10) {//循环10次后退出
			List<Province> p = getOneStepProvinces(beginId,
					20);
			if (p == null || p.size() <= 0) {
				return retProvinces;
			}
			retProvinces.addAll(p);
			i++;
			beginId = i * 20;
		}
		return retProvinces;

	}

	private ArrayList<Province> getOneStepProvinces(int beginat, int count) {
		String queryUrlStr = "http://www.tvlisting.example:8080/yytv/provinces/jquery?";
		// 页码设置
		queryUrlStr += "&beginat=" + beginat;
		queryUrlStr += "&count=" + count;
		CommonObj comObj = ProvinceJsonHelper.GetJsonObject(queryUrlStr);
		ArrayList<Province> listProvince = new ArrayList<Province>();
		try {
			listProvince = ProvinceJsonHelper.toProvinces(comObj);
		} catch (Exception e) {
			// 解析JSON数据出错
			e.printStackTrace();
		}
		// A parse error returns the empty list, which ends the paging loop in getAllProvinces.
		return listProvince;
	}

	/**
	 * 
	 * 获取保存的省份信息
	 * 
	 * @param sp
	 *            SharedPreferences
	 * @return Province 如果没有保存省份信息则返回未设置的Province对象
	 * */
	public Province getProvince(SharedPreferences sp) {
		String prId = "";
		String prName = "";
		Province province = new Province();

		prId = sp.getString("prId", "");
		prName = sp.getString("prName", "");
		// A saved id that is not numeric makes parseInt throw. With no saved id, the Province
		// keeps its unset defaults.
		if (prId != null && prId.trim().length() > 0) {
			province.setId(Integer.parseInt(prId));
			province.setName(prName.trim());
		}
		return province;
	}
}
