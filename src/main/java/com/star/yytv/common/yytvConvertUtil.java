/*
 * Copies fields from network records (schedule, watch, follow and booking) into a new
 * UserProgramInfo, and wraps a UserProgramInfo as a ChannelNodeInfo. Each method builds a new
 * object, and fields a source does not supply stay at their defaults.
 */
package com.star.yytv.common;

import com.star.yytv.model.entity.ChannelNodeInfo;
import com.star.yytv.model.entity.UserProgramInfo;
import com.star.yytv.model.net.Schedule;
import com.star.yytv.model.net.UserBook;
import com.star.yytv.model.net.UserFollowProgram;
import com.star.yytv.model.net.UserWatchProgram;

public class yytvConvertUtil {

	/**
	 * Channel id, names and type are taken from the program, and the program object itself is
	 * passed as the node's current schedule.
	 */
	public static ChannelNodeInfo toChannelNode(UserProgramInfo userProgram){
		ChannelNodeInfo obj = new ChannelNodeInfo();
		obj.setId(userProgram.getChannel_id());
		obj.setName(userProgram.getChannel_name());
		obj.setName_s(userProgram.getChannel_name_short());
		obj.setType(userProgram.getChannel_type());
		obj.setCurSchedule(userProgram);
		return obj;
	}


	/**
	 * This is the only overload that sets the watch id.
	 */
	public static UserProgramInfo toProgramInfo(final Schedule schedule){
		UserProgramInfo obj = new UserProgramInfo();
		obj.setScheduleId(schedule.getId());
		obj.setChannel_id(schedule.getChannel_id());
		obj.setChannel_name(schedule.getChannel_name());
		obj.setProgram_id(schedule.getProgram_id());
		obj.setProgram_name(schedule.getProgram_name());
		obj.setDatetime(schedule.getDatetime());
		obj.setLength(schedule.getLength());
		obj.setProgram_type(schedule.getProgram_type());
		obj.setWatchId(schedule.getWatchId());
		return obj;
	}

	/**
	 * The watch record's own id is stored as the schedule id, and its program type is narrowed to
	 * short.
	 */
	public static UserProgramInfo toProgramInfo(final UserWatchProgram userWatchProgram) {
		UserProgramInfo obj = new UserProgramInfo();
		obj.setScheduleId(userWatchProgram.getId());
		obj.setUserId(userWatchProgram.getUser_id());
		obj.setUserName(userWatchProgram.getUser_name());
		obj.setProgram_id(userWatchProgram.getProgram_id());
		obj.setProgram_type((short)userWatchProgram.getProgram_type());
		obj.setProgram_name(userWatchProgram.getProgram_name());
		obj.setDatetime(userWatchProgram.getDatetime());
		obj.setChannel_id(userWatchProgram.getChannel_id());
		return obj;
	}

	/**
	 * A follow record supplies only ids, user and program name, so channel, time, length and type
	 * stay unset.
	 */
	public static UserProgramInfo toProgramInfo(final UserFollowProgram userFollowProgram) {
		UserProgramInfo obj = new UserProgramInfo();
		obj.setScheduleId(userFollowProgram.getId());
		obj.setUserId(userFollowProgram.getUser_id());
		obj.setUserName(userFollowProgram.getUser_name());
		obj.setProgram_id(userFollowProgram.getProgram_id());
		obj.setProgram_name(userFollowProgram.getProgram_name());
		return obj;
	}

	public static UserProgramInfo toProgramInfo(final UserBook userBook) {
		UserProgramInfo obj = new UserProgramInfo();
		// The booking id goes to userBookId instead of scheduleId, so the schedule id keeps its
		// default for booked programs.
		obj.setUserBookId(userBook.getId());
		obj.setUserId(userBook.getUser_id());
		obj.setUserName(userBook.getUser_name());
		obj.setChannel_id(userBook.getChannel_id());
		obj.setChannel_name(userBook.getChannel_name());
		obj.setProgram_id(userBook.getProgram_id());
		obj.setProgram_name(userBook.getProgram_name());
		obj.setProgram_type(userBook.getProgram_type());
		obj.setDatetime(userBook.getDatetime());
		obj.setLength(userBook.getLength());
		return obj;
	}
}
