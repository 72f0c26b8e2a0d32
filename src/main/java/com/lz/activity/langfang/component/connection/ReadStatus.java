/*
 * Reading modes, with conversion to and from the strings kept in the cache.
 */
package com.lz.activity.langfang.component.connection;

/**
 * 阅读状态
 * 
 */
public enum ReadStatus
{
	online, offline, other;

	public static String enumToString(ReadStatus status)
	{
		// online and offline map to their names; other maps to null.
		return status == ReadStatus.online ? "online"
				: (status == ReadStatus.offline ? "offline" : null);
	}

	public static ReadStatus stringToEnum(String status)
	{
		// Any string other than "online" or "offline" maps to other; a null argument throws
		// NullPointerException.
		return status.equals("online") ? ReadStatus.online
				: (status.equals("offline") ? ReadStatus.offline : ReadStatus.other);
	}
}
