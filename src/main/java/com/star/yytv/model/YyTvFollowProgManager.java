/*
 * Keeps a local list of follow entries the app has seen, and fetches the own and friends' followed
 * programs from UserFollowProgramDao. Entries match on three fields: id, program id and datetime.
 * The list is never filled from the server; entries enter only through hasUserProgramInfo and
 * leave through completeChannelNodeInfo or reset. Fetched follows are tagged with user state 2 and
 * returned without being stored.
 */
package com.star.yytv.model;

import com.star.yytv.common.yytvConvertUtil;
import com.star.yytv.model.dao.UserFollowProgramDao;
import com.star.yytv.model.entity.UserProgramInfo;
import com.star.yytv.model.net.UserFollowProgram;

import java.util.ArrayList;
import java.util.List;

public class YyTvFollowProgManager {
    public static YyTvFollowProgManager instance = new YyTvFollowProgManager();
    private ArrayList<UserProgramInfo> userProgramInfos = new ArrayList<UserProgramInfo>();

    private YyTvFollowProgManager(){

    }

    public static synchronized YyTvFollowProgManager getInstance() {
        return instance;
    }

    public synchronized void reset(){
        userProgramInfos.clear();
    }

    /**
     * Checks and inserts in one step: it returns true if a matching entry is already held,
     * otherwise it stores the argument and returns false, so a second call with the same values
     * returns true.
     */
    public synchronized boolean hasUserProgramInfo(UserProgramInfo userProgramInfo){
        boolean isExisted = false;
        for(int i = 0; i < userProgramInfos.size(); i ++){
            UserProgramInfo tmpuserProgramInfo = userProgramInfos.get(i);
            if(tmpuserProgramInfo.getId() == userProgramInfo.getId() && tmpuserProgramInfo.getProgram_id() == userProgramInfo.getProgram_id()
                    && tmpuserProgramInfo.getDatetime() == userProgramInfo.getDatetime()) {
                isExisted = true;
                break;
            }
        }
        if(!isExisted){
            userProgramInfos.add(userProgramInfo);
        }
        return isExisted;
    }

    /**
     * Removes the first entry that matches on the same three fields; no match leaves the list
     * unchanged.
     */
    public synchronized void completeChannelNodeInfo(UserProgramInfo userProgramInfo){
        for(int i = 0; i < userProgramInfos.size(); i ++){
            UserProgramInfo tmpuserProgramInfo = userProgramInfos.get(i);
            if(tmpuserProgramInfo.getId() == userProgramInfo.getId() && tmpuserProgramInfo.getProgram_id() == userProgramInfo.getProgram_id()
                    && tmpuserProgramInfo.getDatetime() == userProgramInfo.getDatetime()){
                userProgramInfos.remove(i);
                break;
            }
        }
    }

    /**
     * Builds a new list on each call; the local variable shadows the field, so the held list is
     * not touched.
     */
    public synchronized List<UserProgramInfo> getFriendUserFollowProgramInfos(int userId){
        List<UserProgramInfo> userProgramInfos = new ArrayList<UserProgramInfo>();
        ArrayList<UserFollowProgram> userFollowPrograms = new UserFollowProgramDao().getFriendFollowPrograms(String.valueOf(userId));
        for(int i = 0; i < userFollowPrograms.size(); i ++){
            UserFollowProgram userFollowProgram = userFollowPrograms.get(i);
            UserProgramInfo userProgramInfo = yytvConvertUtil.toProgramInfo(userFollowProgram);
            userProgramInfo.setUserState(2);
            userProgramInfos.add(userProgramInfo);
        }
        return userProgramInfos;
    }

    /**
     * Same conversion for the user's own follows, also built fresh and not stored.
     */
    public synchronized List<UserProgramInfo> getUserFollowProgramInfos(int userId){
        List<UserProgramInfo> userProgramInfos = new ArrayList<UserProgramInfo>();
        ArrayList<UserFollowProgram> userFollowPrograms = new UserFollowProgramDao().getFollowPrograms(String.valueOf(userId));
        for(int i = 0; i < userFollowPrograms.size(); i ++){
            UserFollowProgram userFollowProgram = userFollowPrograms.get(i);
            UserProgramInfo userProgramInfo = yytvConvertUtil.toProgramInfo(userFollowProgram);
            userProgramInfo.setUserState(2);
            userProgramInfos.add(userProgramInfo);
        }
        return userProgramInfos;
    }
}
