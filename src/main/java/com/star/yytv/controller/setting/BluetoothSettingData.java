/*
 * Wraps one private SharedPreferences file holding the remote-box settings: TV brand and model,
 * region, operator, remote type, pairing flags, Bluetooth name, password and address, code-library
 * ids and the channel-switch delay. Each setter writes its key and commits at once. Each getter
 * returns a fixed default when the key was never written.
 */
package com.star.yytv.controller.setting;

import android.content.Context;
import android.content.SharedPreferences;

// 摇摇精灵配置参数类
public class BluetoothSettingData {

	/**
	 * Every instance opened with this name reads and writes the same preferences store, so values
	 * saved on one page are seen on the others.
	 */
	private String spFileName = "yytv_control_btpara";

	private SharedPreferences sp;
	/**
	 * One editor, taken in the constructor, serves every setter of this instance.
	 */
	private SharedPreferences.Editor editor;

	public BluetoothSettingData(Context context) {
		sp = context.getSharedPreferences(spFileName, Context.MODE_PRIVATE);
		editor = sp.edit();
	}

	// 设置品牌
	public void setBrand(String name) {
		// All setters follow the same steps: remove the key, put the new value, then commit, which
		// writes synchronously before returning.
		editor.remove("brand");
		editor.putString("brand", name);
		editor.commit();
	}

	// 获取品牌
	public String getBrand() {
		return sp.getString("brand", "");
	}

	// 设置型号
	public void setModel(String name) {
		editor.remove("model");
		editor.putString("model", name);
		editor.commit();
	}

	// 获取型号
	public String getModel() {
		return sp.getString("model", "");
	}

	// 设置省份
	public void setProvince(String name) {
		editor.remove("province");
		editor.putString("province", name);
		editor.commit();
	}

	// 获取省份
	public String getProvince() {
		return sp.getString("province", "");
	}

	// 设置城市（地级市）
	public void setPrefecture(String name) {
		editor.remove("prefecture");
		editor.putString("prefecture", name);
		editor.commit();
	}

	// 获取城市（地级市）
	public String getPrefecture() {
		return sp.getString("prefecture", "");
	}

	// 设置运营商
	public void setTvOperator(String name) {
		editor.remove("tvoperator");
		editor.putString("tvoperator", name);
		editor.commit();
	}

	// 获取运营商
	public String getTvOperator() {
		return sp.getString("tvoperator", "");
	}

	// 设置遥控器类型
	public void setRCType(String name) {
		editor.remove("rctype");
		editor.putString("rctype", name);
		editor.commit();
	}

	// 获取遥控器类型
	public String getRCType() {
		return sp.getString("rctype", "");
	}

	// 设置蓝牙匹配状态
	public void setPairBTStatus(boolean status) {
		editor.remove("pair_bt_status");
		editor.putBoolean("pair_bt_status", status);
		editor.commit();
	}

	// 获取蓝牙匹配状态
	public boolean getPairBTStatus() {
		return sp.getBoolean("pair_bt_status", false);
	}

	// 设置遥控器匹配状态
	public void setPairRCStatus(boolean status) {
		editor.remove("pair_rc_status");
		editor.putBoolean("pair_rc_status", status);
		editor.commit();
	}

	// 获取遥控器匹配状态
	public boolean getPairRCStatus() {
		return sp.getBoolean("pair_rc_status", false);
	}

	// 设置蓝牙设备名称
	public void setBTDeviceName(String name) {
		editor.remove("bt_device_name");
		editor.putString("bt_device_name", name);
		editor.commit();
	}

	// 获取蓝牙设备名称
	public String getBTDeviceName() {
		// Returned when no name has been saved; the advanced settings popup shows this value.
		return sp.getString("bt_device_name", "HC-07");
	}

	// 设置蓝牙设备密码
	public void setBTDevicePasswd(String name) {
		editor.remove("bt_device_passwd");
		editor.putString("bt_device_passwd", name);
		editor.commit();
	}

	// 获取蓝牙设备密码
	public String getBTDevicePasswd() {
		// Default password returned until setBTDevicePasswd stores one.
		return sp.getString("bt_device_passwd", "1234");
	}

	// 设置蓝牙码库
	public void setProtocolId(long id) {
		editor.remove("protocolid");
		editor.putLong("protocolid", id);
		editor.commit();
	}

	// 获取蓝牙码库
	public long getProtocolId() {
		// Returns -1 when no protocol id has ever been stored.
		return sp.getLong("protocolid", -1);
	}
	
	// 设置蓝牙码库(副库)
	public void setSubProtocolId(long id) {
		editor.remove("subprotocolid");
		editor.putLong("subprotocolid", id);
		editor.commit();
	}

	// 获取蓝牙码库（副库）
	public long getSubProtocolId() {
		// Same -1 default as getProtocolId for the secondary library.
		return sp.getLong("subprotocolid", -1);
	}

	// 设置蓝牙设备地址
	public void setBTDeviceAddress(String addr) {
		editor.remove("bt_device_addr");
		editor.putString("bt_device_addr", addr);
		editor.commit();
	}

	// 获取蓝牙设备地址
	public String getBTDeviceAddress() {
		return sp.getString("bt_device_addr", "");
	}

	// 设置换台指令时间间隔
	public void setBTSwitchChannelDelay(int delay) {
		editor.remove("bt_switch_channel_delay");
		editor.putInt("bt_switch_channel_delay", delay);
		editor.commit();
	}

	// 获取换台指令时间间隔
	public int getBTSwitchChannelDelay() {
		// Returns 0 when never set, the same default the advanced settings page starts its SeekBar
		// from.
		return sp.getInt("bt_switch_channel_delay", 0);
	}
}
