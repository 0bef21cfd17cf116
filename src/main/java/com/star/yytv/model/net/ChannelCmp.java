package com.star.yytv.model.net;

import java.util.Comparator;

/**
 * Orders channels by name. When both names contain CCTV, only the first seven characters count if
 * the seventh is a digit; otherwise (also when there is no seventh) the name compares as empty.
 */
public class ChannelCmp implements Comparator<Channel>{

	@Override
	public int compare(Channel c1, Channel c2) {
		int ret;
		String n1 = c1.getName();
		String n2 = c2.getName();
		
		if((n1.indexOf("CCTV")>=0)&&(n2.indexOf("CCTV")>=0)) {
			String tmpc1 = n1.length() > 6 ? n1.substring(6, 7) : "";
			
			if((tmpc1.compareTo("0")>=0)&&(tmpc1.compareTo("9")<=0)) {
				n1 = n1.substring(0, 7);
			}else {
				n1 = n1.substring(0,0);
			}
			String tmpc2 = n2.length() > 6 ? n2.substring(6, 7) : "";
			if((tmpc2.compareTo("0")>=0)&&(tmpc2.compareTo("9")<=0)) {
				n2 = n2.substring(0, 7);
			}else {
				n2 = n2.substring(0,0);
			}
			
				
			ret = n1.compareTo(n2);
			
		}else {
			ret = c1.getName().compareTo(c2.getName());
		}
		
		return ret;
	}

}
