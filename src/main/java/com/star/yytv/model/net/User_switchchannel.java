package com.star.yytv.model.net;

/**
 * 切换频道行为
 * 
 */
// 切换频道行为
public class User_switchchannel {

}
