/*
 * Holds a channel id, a name and a number, with helpers that split the number into decimal digits.
 */
package yytv.nrclib.helperobj;

public class NrcChannelNumber {
	private long channelId = 0;
	private String channelName = null;
	private int number = 0;
	
	public NrcChannelNumber(){
		super();
	}
	
	public NrcChannelNumber(long channelId, String name, int number){
		super();
		this.channelId = channelId;
		this.channelName = name;
		this.number = number;
	}
	
	public long getChannelId() {
		return channelId;
	}
	public void setChannelId(long channelId) {
		this.channelId = channelId;
	}
	public String getChannelName() {
		return channelName;
	}
	public void setChannelName(String channelName) {
		this.channelName = channelName;
	}
	public int getNumber() {
		return number;
	}
	public void setNumber(int number) {
		this.number = number;
	}
	
	/**
	 * For example, 357 gives hundreds 3, decades 5 and units 7; numbers of 1000 or more put all
	 * the upper digits in getHundreds, so 1234 gives 12.
	 */
	public int getHundreds() {
		return number /100;
	}
	
	public int getDecades() {
		return (number % 100) / 10;
	}
	
	/**
	 * Negative numbers give negative digits because Java's % keeps the dividend's sign: -12 gives
	 * decades -1 and units -2.
	 */
	public int getUnits() {
		return number % 10;
	}
}
