/*
 * Describes a TV channel, built empty, from a ControllerChannelInfo record, or from a JSON object.
 * The record constructor copies the record's ids, names and image URL, keeps the record itself and
 * maps its type text to one of three type codes; the JSON constructor reads id, name, type, image
 * path and a yyyyMMdd update date. The other fields are plain properties that only the setters
 * fill.
 */
package com.star.yytv.model.net;

import com.star.weibo4j.org.json.JSONException;
import com.star.weibo4j.org.json.JSONObject;
import com.star.yytv.model.db.ControllerChannelInfo;

import java.io.Serializable;
import java.text.SimpleDateFormat;

public class Channel implements Serializable {

	/**
	 * Type codes held in type; each matching *_FLAG string is compared, ignoring case, with the
	 * record's type text to choose the code.
	 */
	public static final int CHANNEL_CCTV = 1;
	public static final String CHANNEL_CCTV_FLAG = "cctv";
	public static final int CHANNEL_SATELLITE = 2;
	public static final String CHANNEL_SATELLITE_FLAG = "satellite";
	public static final int CHANNEL_LOCAL = 3;
	public static final String CHANNEL_LOCAL_FLAG = "local";

	private static final long serialVersionUID = 1L;

	/**
	 * 频道所属的分公司ID
	 */
	private int prId;

	/**
	 * 用户对频道的关注ID
	 */
	private int followId = -1;

	/**
	 * 频道ID
	 */
	private int id;

	/**
	 * 频道名称
	 */
	private String name = "";

	/**
	 * Set by the record constructor; the JSON constructor leaves it empty.
	 */
	private String name_s = "";



	/**
	 * 频道英文简写
	 */
	private String abbrev = "";

	/**
	 * 频道种类
	 * 
	 * @see #CHANNEL_CCTV
	 * @see #CHANNEL_LOCAL
	 * @see #CHANNEL_SATELLITE
	 */
	private short type;

	/**
	 * 频道LOGO服务器路径
	 */
	private String profile_image_path = "";

	/**
	 * 频道所属的分公司ID
	 */
	private int prefecture_id;

	/**
	 * 最新数据更新时间
	 */
	private long lastUpdateDate;

	/**
	 * 评论总票数
	 */
	private int num_votes;

	/**
	 * 评论总分数值
	 */
	private int vote_score;

	/**
	 * Neither constructor sets this, abbrev, the vote counts, prId, prefecture_id or followId;
	 * they change only through their setters.
	 */
	private String description = "";

	/**
	 * Set only by the record constructor; it stays null for channels built empty or from JSON.
	 */
	private ControllerChannelInfo mCtrlChannel = null;


	/**
	 * Filled only by the record constructor or the setters; the JSON constructor leaves all three
	 * at 0.
	 */
	private long mChhid;
	private long mChdid;
	private long mChlid;



	public Channel() {

	}

	public Channel(ControllerChannelInfo ctrlChannel) {
		super();
		mChdid = ctrlChannel.getChdid();
		mChhid = ctrlChannel.getChhid();
		mChlid = ctrlChannel.getChlid();


		this.id = (int) ctrlChannel.getId();
		this.name = ctrlChannel.getName();
		this.name_s = ctrlChannel.getName_s();
		// Type text matching none of the flags leaves type at 0, which is none of the three codes;
		// a null type text throws NullPointerException here.
		if(ctrlChannel.getType().equalsIgnoreCase(Channel.CHANNEL_CCTV_FLAG)) {
			this.type = Channel.CHANNEL_CCTV;
		} else if(ctrlChannel.getType().equalsIgnoreCase(Channel.CHANNEL_SATELLITE_FLAG)) {
			this.type = Channel.CHANNEL_SATELLITE;
		} else if(ctrlChannel.getType().equalsIgnoreCase(Channel.CHANNEL_LOCAL_FLAG)) {
			this.type = Channel.CHANNEL_LOCAL;
		}
		this.profile_image_path = ctrlChannel.getUrl();
		mCtrlChannel = ctrlChannel;
	}
	/**
	*提供台HHID
	* */
	public long getmChhid() {
		return mChhid;
	}

	public void setmChhid(long Chhid) {
		this.mChhid = Chhid;
	}
	/**
	*提供台DID
	* */
	public long getmChdid() {
		return mChdid;
	}

	public void setmChdid(long Chdid) {
		this.mChdid = Chdid;
	}
	/**
	*频道ID
	* */
	public long getmChlid() {
		return mChlid;
	}

	public void setmChlid(long Chlid) {
		this.mChlid = Chlid;
	}

	public Channel(JSONObject jsonObj) throws JSONException {
		// A failed date parse is printed and leaves lastUpdateDate at 0; a non-numeric id or type
		// throws NumberFormatException out of the constructor. A parsed date becomes the start of
		// that day in the default time zone, in epoch milliseconds.
		SimpleDateFormat sf = new SimpleDateFormat("yyyyMMdd");
		this.id = Integer.parseInt(jsonObj.getString("id"));
		this.name = jsonObj.getString("name");
		this.type = Short.parseShort(jsonObj.getString("type"));
		this.profile_image_path = jsonObj.getString("profile_image_path");
		String lastUpdateDate = jsonObj.getString("lastUpdateDate");
		try {
			this.lastUpdateDate = sf.parse(lastUpdateDate).getTime();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public int getFollowId() {
		return followId;
	}

	public void setFollowId(int followId) {
		this.followId = followId;
	}

	public int getPrId() {
		return prId;
	}

	public void setPrId(int prId) {
		this.prId = prId;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}
	public String getName_s() {
		return name_s;
	}

	public void setName_s(String name_s) {
		this.name_s = name_s;
	}
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAbbrev() {
		return abbrev;
	}

	public void setAbbrev(String abbrev) {
		this.abbrev = abbrev;
	}

	public short getType() {
		return type;
	}

	public void setType(short type) {
		this.type = type;
	}

	public String getProfile_image_path() {
		return profile_image_path;
	}

	public void setProfile_image_path(String profile_image_path) {
		this.profile_image_path = profile_image_path;
	}

	public int getPrefecture_id() {
		return prefecture_id;
	}

	public void setPrefecture_id(int prefecture_id) {
		this.prefecture_id = prefecture_id;
	}

	public long getLastUpdateDate() {
		return lastUpdateDate;
	}

	public void setLastUpdateDate(long lastUpdateDate) {
		this.lastUpdateDate = lastUpdateDate;
	}

	public int getNum_votes() {
		return num_votes;
	}

	public void setNum_votes(int num_votes) {
		this.num_votes = num_votes;
	}

	public int getVote_score() {
		return vote_score;
	}

	public void setVote_score(int vote_score) {
		this.vote_score = vote_score;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

}
