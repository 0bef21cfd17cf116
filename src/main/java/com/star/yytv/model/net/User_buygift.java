package com.star.yytv.model.net;

/**
 * 用户送电子礼物
 * 
 */
// 用户送电子礼物
public class User_buygift {

}
