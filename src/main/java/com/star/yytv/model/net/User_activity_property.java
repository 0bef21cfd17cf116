package com.star.yytv.model.net;

/**
 * 用户活动影响的属性 如用户的积分 经验等
 * 
 */
// 用户活动影响的属性 如用户的积分 经验等
public class User_activity_property {

}
