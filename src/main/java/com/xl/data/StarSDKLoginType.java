/*
 * Login type names as static strings, each holding its own field name, e.g. LoginType_Guest holds
 * "LoginType_Guest".
 */
package com.xl.data;

public class StarSDKLoginType {

	public static String LoginType_None = "LoginType_None";
	public static String LoginType_GameCenter = "LoginType_GameCenter";
	public static String LoginType_Facebook = "LoginType_Facebook";
	public static String LoginType_Google = "LoginType_Google";
	public static String LoginType_Line = "LoginType_Line";
	public static String LoginType_Twitter = "LoginType_Twitter";
	public static String LoginType_Guest = "LoginType_Guest";

}
