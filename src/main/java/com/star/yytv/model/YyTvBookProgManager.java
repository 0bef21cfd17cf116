/*
 * Keeps an in-memory set of the signed-in user's upcoming bookings in one shared instance, and
 * answers which of them start within the next five minutes. The set is filled from
 * UserBookProgramDao, pruned as start times pass, and changed by add, complete and lookup calls.
 * Every method that touches the set is synchronized on the instance. Equality of UserProgramInfo
 * decides which entries count as the same booking. Lists of bookings for other users or friends
 * are built fresh from the DAO on each call and never stored. Start times are ten-digit numbers
 * read with the pattern yyMMddHHmm in the device's default time zone.
 */
package com.star.yytv.model;

import com.star.yytv.common.yytvConvertUtil;
import com.star.yytv.model.dao.UserBookProgramDao;
import com.star.yytv.model.db.ControllerChannelInfo;
import com.star.yytv.model.entity.UserProgramInfo;
import com.star.yytv.model.net.TvUser;
import com.star.yytv.model.net.UserBook;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public class YyTvBookProgManager {
    /**
     * Created eagerly when the class loads; getInstance hands back this same object.
     */
    public static YyTvBookProgManager instance = new YyTvBookProgManager();
    /**
     * Duplicates collapse according to UserProgramInfo.equals/hashCode, and HashSet.add keeps the
     * entry already held rather than replacing it.
     */
    private HashSet<UserProgramInfo> selfBookProgSet = new HashSet<>();

    private YyTvBookProgManager(){
    }

    /**
     * The server is queried only while the set is empty, such as on first use or after reset; once
     * it holds entries, bookings made elsewhere on the server do not appear until a reset.
     */
    public synchronized void loadSelfBookProg(){
        if(selfBookProgSet.size() <= 0){
            getSelfBookTvInfos();
        }
    }

    public synchronized void reset(){
        selfBookProgSet.clear();
    }

    public synchronized ArrayList<UserProgramInfo> getNext5MinsProg(){
        ArrayList<UserProgramInfo> userProgList = new ArrayList<>();
        // Iterates a snapshot array so that the removals below do not break iteration over the set
        // itself.
        UserProgramInfo[] selfBookProgs = selfBookProgSet.toArray(new UserProgramInfo[0]);
        for(int i = 0; i < selfBookProgs.length; i ++){
            UserProgramInfo userProg = selfBookProgs[i];
            try{
                SimpleDateFormat df2 = new SimpleDateFormat("yyMMddHHmm");
                Date beginDT = df2.parse(String.valueOf(userProg.getDatetime()));
                // A start 3 minutes ahead gives 180000 ms, which is above 0 and below 300000, so
                // it is returned; a start exactly 5 minutes ahead fails the strict bound and stays
                // for a later call; "now" is read separately for each comparison.
                if(beginDT.getTime() > ((new Date()).getTime()) && beginDT.getTime() < ((new Date()).getTime() + 300*1000)){
                    userProgList.add(userProg);
                }else if(beginDT.getTime() <= ((new Date()).getTime())){
                    // Bookings whose start has passed are dropped, so each booking can be returned
                    // by this method only before it begins.
                    selfBookProgSet.remove(userProg);
                }
            }catch (Exception ex){
                // An unparsable datetime is neither returned nor removed, so it stays in the set
                // and fails again on every call.
                ex.printStackTrace();
            }
        }
        return userProgList;
    }


    public static synchronized YyTvBookProgManager getInstance(){
        return instance;
    }

    public synchronized void addUserProgramInfo(UserProgramInfo userProgramInfo){
        // If an equal entry is already held, the set is unchanged and the argument's booking id is
        // not stored.
        selfBookProgSet.add(userProgramInfo);
    }

    /**
     * An equal entry made elsewhere (another row binding, screen or load) gets the booking id of
     * the held one, so that a cancel through it completes that booking on the server.
     */
    public synchronized boolean hasUserProgramInfo(UserProgramInfo userProgramInfo){
        for(UserProgramInfo booked : selfBookProgSet){
            if(booked.equals(userProgramInfo)) userProgramInfo.setUserBookId(booked.getUserBookId());
        }
        return selfBookProgSet.contains(userProgramInfo);
    }

    public synchronized void completeUserProgramInfo(UserProgramInfo userProgramInfo){
        // Removal uses equals, so any equal instance removes the held booking.
        selfBookProgSet.remove(userProgramInfo);
    }

    public synchronized List<TvUser> getYyBookProgUsers(int programId, int programtype, int beginat, int count){
        List<TvUser> tvUsers = new UserBookProgramDao().getBookProgUsers(programId, programtype, beginat, count);
        HashSet<TvUser> tvUserSet = new HashSet<TvUser>();
        // Users are de-duplicated by TvUser equality, so the result follows hash order rather than
        // the DAO's order.
        tvUserSet.addAll(tvUsers);
        // Arrays.asList gives a fixed-size list; add or remove on it throws
        // UnsupportedOperationException.
        return Arrays.asList(tvUserSet.toArray(new TvUser[0]));
    }

    public synchronized ArrayList<UserProgramInfo> getSelfBookTvInfos(){
        // An id of -1 makes this method return null without touching the set.
        int yytvUserId = OAuthInfoManager.getInstance().getYytvUserId();
        if(yytvUserId != -1){
            ArrayList<UserBook> userBooks = new UserBookProgramDao().getBookPrograms(String.valueOf(yytvUserId));
            for(int i = 0; i < userBooks.size(); i++){
                UserProgramInfo userProgramInfo = new UserProgramInfo();
                userProgramInfo.setUserBookId(userBooks.get(i).getId());
                userProgramInfo.setUserId(userBooks.get(i).getUser_id());
                userProgramInfo.setProgram_id(userBooks.get(i).getProgram_id());
                userProgramInfo.setProgram_name(userBooks.get(i).getProgram_name());
                userProgramInfo.setProgram_type(userBooks.get(i).getProgram_type());
                userProgramInfo.setChannel_id(userBooks.get(i).getChannel_id());
                userProgramInfo.setChannel_name(userBooks.get(i).getChannel_name());
                userProgramInfo.setDatetime(userBooks.get(i).getDatetime());
                userProgramInfo.setLength(userBooks.get(i).getLength());
                try{
                    SimpleDateFormat df2 = new SimpleDateFormat("yyMMddHHmm");
                    Date beginDT = df2.parse(String.valueOf(userProgramInfo.getDatetime()));
                    // Only bookings that start after now are kept; entries already in the set
                    // stay, and an equal one already held keeps its own booking id.
                    if(beginDT.getTime() > ((new Date()).getTime())){
                        selfBookProgSet.add(userProgramInfo);
                    }
                }catch (Exception ex){
                    ex.printStackTrace();
                }

            }
            ArrayList retList = new ArrayList();
            // Returns a copy of the whole set, so it also includes entries added earlier through
            // addUserProgramInfo.
            retList.addAll(Arrays.asList(selfBookProgSet.toArray(new UserProgramInfo[0])));
            return retList;
        }
        return null;
    }

    /**
     * Not synchronized and never touches the set; each call fetches the given user's bookings
     * anew.
     */
    public List<UserProgramInfo> getUserBookProgramInfos(int userId){
        List<UserProgramInfo> userProgramInfos = new ArrayList<UserProgramInfo>();
        ArrayList<UserBook> user_books = new UserBookProgramDao().getBookPrograms(String.valueOf(userId));
        for(int i = 0; i < user_books.size(); i ++){
            UserBook userBook = user_books.get(i);
            UserProgramInfo userProgramInfo = yytvConvertUtil.toProgramInfo(userBook);
            // Bookings are tagged with state 1, while the follow manager tags its entries with 2.
            userProgramInfo.setUserState(1);
            userProgramInfos.add(userProgramInfo);
        }
        return userProgramInfos;
    }

    public List<UserProgramInfo> getFriendUserBookProgramInfos(int userId, int maxBookId){
        ArrayList<ControllerChannelInfo> ctrChannels = ChannelManager.getInstance().getmCtrlChannelList();
        HashMap<Long, ControllerChannelInfo> ctrChannelMap = new HashMap<Long, ControllerChannelInfo>();
        int i = 0;
        for(i = 0; i < ctrChannels.size(); i ++){
            // Maps controller channels by their Long id, so each friend booking can take its
            // channel names from the local channel list.
            ctrChannelMap.put(ctrChannels.get(i).getId(), ctrChannels.get(i));
        }
        SimpleDateFormat df = new SimpleDateFormat("yyMMddHHmm");
        List<UserProgramInfo> userProgramInfos = new ArrayList<UserProgramInfo>();
        ArrayList<UserBook> user_books = new UserBookProgramDao().getFriendBookPrograms(String.valueOf(userId), maxBookId);
        for(i = 0; i < user_books.size(); i ++){
            UserBook userBook = user_books.get(i);
            UserProgramInfo userProgramInfo = yytvConvertUtil.toProgramInfo(userBook);
            userProgramInfo.setUserState(1);
            try{
                Date beginDT = df.parse(String.valueOf(userProgramInfo.getDatetime()));
                // Keeps bookings that began less than an hour ago: a start 30 minutes back gives
                // now minus 1800000, which is above now minus 3600000, so it is kept; one 90
                // minutes back is dropped.
                if(beginDT.getTime() > ((new Date()).getTime() - 60* 60 * 1000)){
                    int tmpChannelId = userProgramInfo.getChannel_id();
                    // The key is boxed as a Long because the map's keys are Long; an Integer key
                    // would never equal any of them.
                    ControllerChannelInfo tmpCtrlChannel = ctrChannelMap.get(new Long(tmpChannelId));
                    if(tmpCtrlChannel != null){
                        // Names are overwritten only when the channel is known locally; otherwise
                        // the names from the converted booking stay.
                        userProgramInfo.setChannel_name(tmpCtrlChannel.getName());
                        userProgramInfo.setChannel_name_short(tmpCtrlChannel.getName_s());
                    }
                    userProgramInfos.add(userProgramInfo);
                }
            }catch(Exception ex){
                // An entry whose datetime cannot be parsed is left out of the result.
                ex.printStackTrace();
            }
        }
        return userProgramInfos;
    }
}
