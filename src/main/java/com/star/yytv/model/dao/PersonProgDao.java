/*
 * Fetches the person-program records for an id. When parsing throws, the empty list created
 * beforehand is returned.
 */
package com.star.yytv.model.dao;

import com.star.yytv.model.net.CommonObj;
import com.star.yytv.model.net.PersonProg;
import com.star.yytv.model.net.PersonProgJsonHelper;

import java.util.ArrayList;

public class PersonProgDao {

	public ArrayList<PersonProg> getPersonProgs(int pesonProgInfoId) {
		String queryUrlStr = "http://www.tvlisting.example:8080/yytv/PersonProgs/jget?";
		queryUrlStr += "id=" + pesonProgInfoId;
		CommonObj comObj = PersonProgJsonHelper
				.GetJsonObject(queryUrlStr);
		ArrayList<PersonProg> perProgs = new ArrayList<PersonProg>();
		try {
			perProgs = PersonProgJsonHelper.toPersonProgs(comObj);
		} catch (Exception e) {
		}
		return perProgs;
	}

}
