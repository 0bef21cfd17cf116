/*
 * Extends a schedule entry with the user it belongs to, a booking id and a comment. getUserById
 * fetches that user from Weibo, preferring a stored account id and falling back to the user name.
 * equals matches entries only by channel id, program id and datetime, and clone copies the user
 * fields and the schedule fields one by one.
 */
package com.star.yytv.model.entity;

import com.star.weibo.Sina;
import com.star.weibo4j.model.User;
import com.star.weibo4j.model.WeiboException;
import com.star.yytv.model.OAuthInfoManager;
import com.star.yytv.model.dao.UserMicroblogDao;
import com.star.yytv.model.net.Schedule;
import com.star.yytv.model.net.UserMicroblog;

public class UserProgramInfo extends Schedule {

	private int userId = -1;
	private User user = null;
	/**
	 * getUserById uses this as the lookup name when no stored account exists, so this default name
	 * is sent if setUserName was never called.
	 */
	private String userName = "张三";
	private int userState = 0;

	private int userBookId = -1;
	private String comment = "";

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public int getUserBookId() {
		return userBookId;
	}

	public void setUserBookId(int userBookId) {
		this.userBookId = userBookId;
	}

	/**
	 * Not copied by clone, so a cloned entry always has 1 here.
	 */
	private int scheduleId = 1;

	public int getScheduleId() {
		return scheduleId;
	}

	public void setScheduleId(int scheduleId) {
		this.scheduleId = scheduleId;
	}

	public UserProgramInfo() {

	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public int getUserState() {
		return userState;
	}

	public void setUserState(int userState) {
		this.userState = userState;
	}

	/**
	 * The user field starts null and is replaced only by a successful lookup; when the token is
	 * not ready or a WeiboException is thrown, the previous value, possibly null, is returned.
	 */
	public User getUserById() {
		if (OAuthInfoManager.getInstance().tokenIsReady()) {
			try {
				UserMicroblogDao userDao = new UserMicroblogDao();
				// A stored account row for userId selects lookup by account id; without one the
				// lookup goes by userName.
				UserMicroblog user = userDao.getWeibo(userId);
				if (user != null) {
					this.user = Sina.getInstance().getWeibo()
							.showUser(user.getAccount_id_str());
				} else {
					this.user = Sina.getInstance().getWeibo()
							.showUserByName(userName);
				}
			} catch (WeiboException ex) {
				ex.printStackTrace();
			}
		}
		return user;
	}

	/**
	 * A constant keeps hashCode consistent with equals whatever fields equals compares.
	 */
	public int hashCode() {
		return 1;
	}

	@Override
	public boolean equals(Object o) {
		boolean ret = false;
		if (o != null && o instanceof UserProgramInfo) {
			UserProgramInfo u = (UserProgramInfo) o;
			// userId, userBookId and comment take no part, so entries for different users with the
			// same channel, program and datetime are equal.
			ret = (this.getChannel_id() == u.getChannel_id()
					&& this.getProgram_id() == u.getProgram_id() && this
					.getDatetime() == u.getDatetime());
		}
		return ret;
	}

	/**
	 * comment, the cached user and scheduleId are not copied: the copy has an empty comment, a
	 * null user and a scheduleId of 1.
	 */
	public UserProgramInfo clone() {
		UserProgramInfo cloneObj = new UserProgramInfo();
		cloneObj.userId = this.userId;
		cloneObj.userName = this.userName;
		cloneObj.userState = this.userState;
		cloneObj.userBookId = this.userBookId;

		// Only the schedule fields listed below are copied; any other Schedule field keeps its
		// default value in the copy.
		Schedule s = this;

		cloneObj.setId(s.getId());
		cloneObj.setChannel_id(s.getChannel_id());
		cloneObj.setChannel_name(s.getChannel_name());
		cloneObj.setChannel_name_short(s.getChannel_name_short());
		cloneObj.setChannel_type(s.getChannel_type());
		cloneObj.setProgram_name(s.getProgram_name());
		cloneObj.setProgram_type(s.getProgram_type());
		cloneObj.setProgram_post(s.getProgram_post());
		cloneObj.setProgram_id(s.getProgram_id());
		cloneObj.setDate(s.getDate());
		cloneObj.setTime(s.getTime());
		cloneObj.setDatetime(s.getDatetime());
		cloneObj.setLength(s.getLength());
		cloneObj.setIsfirstplay(s.getIsfirstplay());
		cloneObj.setWatchId(s.getWatchId());

		return cloneObj;
	}
}
