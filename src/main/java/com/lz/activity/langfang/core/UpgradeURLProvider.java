/*
 * Holds one upgrade template whose two "#" placeholders take versionId, then ditch.
 */
package com.lz.activity.langfang.core;

public class UpgradeURLProvider extends URLProvider{

	public static String UPGRADE_URL="/updateVersion/updateVersion.action?versionId=#&ditch=#";
}
