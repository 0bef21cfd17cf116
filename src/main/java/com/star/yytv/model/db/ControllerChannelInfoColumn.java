/*
 * Names the columns of a channel info table, each declared next to its cursor index. CHSET lists
 * the names in index order, from ID at 0 to LID at 8, so a cursor projected with CHSET can be read
 * with these indexes.
 */
package com.star.yytv.model.db;

import android.provider.BaseColumns;

public class ControllerChannelInfoColumn implements BaseColumns{
	//table defines here.

    public static final String CHID = "ID";
    public static final int ID_COLUMN = 0;
    
    public static final String CHNAME = "NAME";
    public static final int NAME_COLUMN = 1;
    
    public static final String CHNAME_S = "NAME_S";
    public static final int NAME_S_COLUMN = 2;
    
    public static final String CHTYPE  = "TYPE";
    public static final int TYPE_COLUMN = 3;
    
    public static final String CHURL = "URL";
    public static final int URL_COLUMN = 4;
    
    /**
     * The column name keeps its CH prefix, unlike the other names, so queries must use "CHNUMBER".
     */
    public static final String CHNUMBER = "CHNUMBER";
    public static final int CHNUMBER_COLUMN = 5;
    
    public static final String CHHID = "HID";
    public static final int HID_COLUMN = 6;
    
    public static final String CHDID = "DID";
    public static final int DID_COLUMN = 7;
    
    public static final String CHLID = "LID";
    public static final int LID_COLUMN = 8;
    
    /**
     * A new column must be appended here and given the next index; inserting it anywhere else
     * shifts the positions that existing index reads depend on.
     */
    public static final String[] CHSET = {
    	ControllerChannelInfoColumn.CHID, 
    	ControllerChannelInfoColumn.CHNAME,
    	ControllerChannelInfoColumn.CHNAME_S,
    	ControllerChannelInfoColumn.CHTYPE,
    	ControllerChannelInfoColumn.CHURL,
    	ControllerChannelInfoColumn.CHNUMBER,
    	ControllerChannelInfoColumn.CHHID,
    	ControllerChannelInfoColumn.CHDID,
    	ControllerChannelInfoColumn.CHLID};

}
