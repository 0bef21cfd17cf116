/*
 * Lazily created singleton that handles user relationships: following and unfollowing, listing
 * users tied to a program, listing friends without duplicates, and turning Weibo followers into TV
 * friendships. Each call makes a fresh DAO and passes the work to it. Building relations fetches
 * the Weibo followers, unless a list is supplied, and hands them to a background thread. That
 * thread finds which follower names have linked accounts, drops those already friends and creates
 * friendships for the rest in one batch.
 */
package com.star.yytv.model;

import com.star.weibo.Sina;
import com.star.weibo4j.model.User;
import com.star.yytv.model.dao.UserFollowProgramDao;
import com.star.yytv.model.dao.UserFollowUserDao;
import com.star.yytv.model.dao.UserMicroblogDao;
import com.star.yytv.model.dao.UserWatchPrgramDao;
import com.star.yytv.model.net.TvUser;
import com.star.yytv.model.net.UserMicroblog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

public class UserRelationManager {

	private static UserRelationManager instance = null;
	private UserRelationManager() {
		
	}
	
	/**
	 * Synchronized so that concurrent first calls still create only one instance.
	 */
	synchronized public static UserRelationManager getInstance() {
		if (instance == null) {
			instance = new UserRelationManager();
		}
		return instance;
	}
	
	public void createFriendshipByUserid(TvUser tvUser) {
		UserFollowUserDao followUserDao = new UserFollowUserDao();
		followUserDao.createFriendshipByUserid(tvUser);
	}
	
	public void destroyFriendship(TvUser tvUser) {
		UserFollowUserDao dao = new UserFollowUserDao();
		dao.destroyFriendship(tvUser);
	}
	
	public List<TvUser> getYyWatchProgUsers(int programId, int programtype,
			int beginat, int count) {
		UserWatchPrgramDao dao = new UserWatchPrgramDao();
		List<TvUser> users = dao.getWatchProgUsers(programId, programtype, beginat, count);
		return users;
	}
	
	public List<TvUser> getFollowersByUserid(long user_id) {
		UserFollowUserDao dao = new UserFollowUserDao();
		List<TvUser> users = dao.getYyFriendUsers(user_id);
		HashSet<TvUser> tvuserSet = new HashSet<TvUser>();
		tvuserSet.addAll(users);
		// Duplicates are removed through the HashSet, so TvUser equality decides what counts as
		// the same user. The DAO's order is lost and the returned list is fixed-size.
		users = Arrays.asList(tvuserSet.toArray(new TvUser[0]));
		return users;
	}
	
	public List<TvUser> getYyFollowProgUsers(int programId, int programtype,
			int beginat, int count) {
	 	UserFollowProgramDao dao = new UserFollowProgramDao();
		List<TvUser> users = dao.getFollowProgUsers(programId, programtype, beginat, count);
		HashSet<TvUser> tvuserSet = new HashSet<TvUser>();
		tvuserSet.addAll(users);
		// Duplicates are removed after paging, so a page can hold fewer than count users.
		users = Arrays.asList(tvuserSet.toArray(new TvUser[0]));
		return users;
	}
	
	public void buildTvWeiboRelation() {
		List<User> wbFriends = new ArrayList<User>();
		String userid = OAuthInfoManager.getInstance().getWeiboUserId();
		try {
			// A failed fetch is swallowed and the thread still starts, with the empty list.
			wbFriends = Sina.getInstance().getWeibo().getFollowersStatuses(userid);
		} catch (Exception e) {
			
		}
		// Returns before any friendship is created.
		new BuildThread(wbFriends).start();
	}
	
	public void buildTvWeiboRelation(List<User> wbFriends) {
		new BuildThread(wbFriends).start();
	}
	
	class BuildThread extends Thread {
		private List<User> mWeiboFriends = new ArrayList<User>();
		
		public BuildThread(List<User> weiboFriends) {
			mWeiboFriends = weiboFriends;
		}
		
		@Override
		public void run() {
			try {
				doProcess();
			} catch (Exception ex) {
				// Failures are only printed, and the caller is never told.
				ex.printStackTrace();
			}
		}
		
		private void doProcess() throws Exception {
			int user_id = OAuthInfoManager.getInstance().getYytvUserId();
			// get tv friends
			ArrayList<TvUser> tvFriends = new UserFollowUserDao().getYyFriendUsers(user_id);
			HashSet<Long> userIdSet = new HashSet<Long>();
			int i=0;
			for (i=0; i<tvFriends.size(); i++) {
				// Widened to long so the contains check below compares like with like.
				userIdSet.add((long) tvFriends.get(i).getId());
			}
			
			// Get weibo names
			ArrayList<String> microblogUsers = new ArrayList<String>();
			for (i=0; i<mWeiboFriends.size(); i++) {
				microblogUsers.add(mWeiboFriends.get(i).getName());
			}
			
			UserMicroblogDao dao = new UserMicroblogDao();
			ArrayList<UserMicroblog> exitsUserMicroblogs = dao.checkMicroYyusers(microblogUsers);
			HashSet<TvUser> backupSet = new HashSet<TvUser>();
			for (i=0; i<exitsUserMicroblogs.size(); i++) {
				long tmpUserId = exitsUserMicroblogs.get(i).getUser_id();
				if (!userIdSet.contains(tmpUserId)) {
					TvUser newRelation = new TvUser();
					// Ids outside int range make parseInt throw, which aborts the whole batch.
					newRelation.setId(Integer.parseInt(String.valueOf(tmpUserId)));
					newRelation.setNickname(exitsUserMicroblogs.get(i).getAccount_name());
					backupSet.add(newRelation);
				}
			}
			// Example: with current friends {5} and matched ids 5 and 7, only 7 is sent.
			new UserFollowUserDao().createFriendshipByUserid(backupSet.toArray(new TvUser[0]));
		}
	}
}
