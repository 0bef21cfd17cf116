/*
 * Fetches details for a user's program and posts, deletes and lists comments on it through a
 * remote service. The program type decides which DAO loads the details. Each comment method builds
 * its own request URL and hands it to ProgBaseInfoJsonHelper, so no state is shared between calls.
 */
package com.star.yytv.model.dao;

import com.star.weibo4j.org.json.JSONArray;
import com.star.yytv.model.entity.UserProgramInfo;
import com.star.yytv.model.net.ProgBaseInfo;
import com.star.yytv.model.net.ProgBaseInfoJsonHelper;
import com.star.yytv.model.net.ProgComment;

import java.util.ArrayList;

public class UserProgramInfoDao {
	
	public ProgBaseInfo getUserProgramInfo(UserProgramInfo info)
	{
		// Types other than 1, 2 and 3 match no case, so this empty object is returned instead of
		// null.
		ProgBaseInfo data=new ProgBaseInfo();
		switch (info.getProgram_type()) {
		case 1:
			ProgmovieDao dao= new ProgmovieDao();
			data=dao.getProgMovie(info.getProgram_id());
			break;
		case 2:
			ProgserieDao dao1= new ProgserieDao();
			data=dao1.getProgseries(info.getProgram_id());
			break;
		case 3:
			ProgcolumnDao dao2= new ProgcolumnDao();
			data=dao2.getProgcolumn(info.getProgram_id());
			break;
		}
		return data;
	}
	
	public void doComment(UserProgramInfo info) {
		String URL="http://www.media-host.example:8080/beta/app/addProgComment.php";
		ProgBaseInfoJsonHelper.commentProg(URL, info);
	}
	
	public int delComment(ProgComment comment)
	{
		String URL="http://www.media-host.example:8080/beta/app/delProgComment.php?";
		// The id follows the trailing '?' directly, so id 42 gives
		// "...delProgComment.php?comment_id=42".
		URL+="comment_id="+comment.getId();
		return ProgBaseInfoJsonHelper.delCommentProg(URL);
		
	}
	
	/**
	 * Any exception while turning the reply into comments is printed and an empty list comes
	 * back, so a failed request looks the same as a program with no comments.
	 */
	public ArrayList<ProgComment> getComments(UserProgramInfo info)
	{
		String URL="http://www.media-host.example:8080/beta/app/queryProgComment.php?";
		// iszip=1 is added first, so the later parameters start with '&'. Program 5 of type 2
		// gives "...?iszip=1&program_id=5&program_type=2".
		URL+="iszip=1";
		URL+="&program_id="+info.getProgram_id();
		URL+="&program_type="+info.getProgram_type();
		JSONArray obj=ProgBaseInfoJsonHelper.queryComment(URL);
		// Kept as the result if parsing throws, so callers never receive null.
		ArrayList<ProgComment> data=new ArrayList<ProgComment>();
		try
		{
			ProgComment comment=new ProgComment();
			data=comment.getProgComments(obj);
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		return data;
		
		
	}

}
