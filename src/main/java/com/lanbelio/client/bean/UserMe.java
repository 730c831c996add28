/*
 * Plain holder of seven profile strings plus an authcode string.
 */
package com.lanbelio.client.bean;

public class UserMe {


	public String student;
	public String studentname;
	public String username;
	public String mobile;
	public String my_phone;
	public String icon;
	public String sign;

	public String authcode;

}
