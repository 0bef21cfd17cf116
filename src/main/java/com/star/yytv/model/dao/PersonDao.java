/*
 * Fetches a person by id and never returns null. A failed parse or an empty list gives an empty
 * Person, and from a longer list only the first element is returned.
 */
package com.star.yytv.model.dao;

import com.star.yytv.model.net.CommonObj;
import com.star.yytv.model.net.Person;
import com.star.yytv.model.net.PersonJsonHelper;
import com.star.yytv.model.net.PersonProgJsonHelper;

import java.util.ArrayList;

public class PersonDao {
	public Person getPerson(int pesonId) {
		Person person = null;
		String queryUrlStr = "http://www.tvlisting.example:8080/yytv/Persons/jquery?";
		queryUrlStr += "id=" + pesonId;
		CommonObj comObj = PersonProgJsonHelper
				.GetJsonObject(queryUrlStr);
		ArrayList<Person> listPerson = new ArrayList<Person>();
		try {
			listPerson = PersonJsonHelper.toPersons(comObj);
		} catch (Exception e) {
		}
		person = new Person();
		if (listPerson!=null&&listPerson.size() > 0) {
			person = listPerson.get(0);
		}
	 return person;
	}
}
