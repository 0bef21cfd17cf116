/*
 * Holds fixed string values for the client's upload and authorization modes.
 */
package com.star.weibo4j.model;

  /**
   * 微博Client相关参数
   */
  public class Constants { 
  	
  	public static final String UPLOAD_MODE = "pic";
      public static final String X_AUTH_MODE = "client_auth";	
  
  }
