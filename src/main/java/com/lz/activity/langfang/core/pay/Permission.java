/*
 * Four permission states, with conversion to and from their string names; any unmatched input
 * falls back to none.
 */
package com.lz.activity.langfang.core.pay;

public enum Permission
{
	none,  
	loginNoPermission,  
	loginHasPermission,
	verifying;
	/**
	 * Calls equals on str, so a null argument throws NullPointerException; any string other than
	 * the four names maps to none.
	 */
	public static Permission stringToEnum(String str){
		return str.equals("none")?none:str.equals("loginNoPermission")?loginNoPermission:str.equals("loginHasPermission")?loginHasPermission:str.equals("verifying")?verifying:none;
	}	
	
	public static String enumToString(Permission p){
		return p==none?"none":p==loginNoPermission?"loginNoPermission":p==loginHasPermission?"loginHasPermission":p==verifying?"verifying":"none";
	}
}
