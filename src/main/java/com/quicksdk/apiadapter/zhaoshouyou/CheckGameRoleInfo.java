/*
 * Keeps the most recent role info in a static field and logs an error when that info is null, and
 * another for each of five required fields that is null or empty; it only logs and never refuses
 * the info.
 */
package com.quicksdk.apiadapter.zhaoshouyou;

import android.text.TextUtils;
import android.util.Log;

import com.quicksdk.entity.GameRoleInfo;

/**
 * 游戏角色信息检查：保存最近一次的角色信息，并记录缺少的必填项
 */
public class CheckGameRoleInfo {

	private static GameRoleInfo gameRoleInfo;

	public static void setGameRoleInfo(GameRoleInfo roleInfo) {
		// Assigned before the null check, so a null role still replaces the one stored before.
		gameRoleInfo = roleInfo;
		if (roleInfo == null) {
			Log.e(ActivityAdapter.logTag, "gameRoleInfo is null");
			return;
		}
		String[][] required = { { "serverID", roleInfo.getServerID() },
				{ "serverName", roleInfo.getServerName() },
				{ "gameRoleID", roleInfo.getGameRoleID() },
				{ "gameRoleName", roleInfo.getGameRoleName() },
				{ "gameRoleLevel", roleInfo.getGameRoleLevel() } };
		for (String[] value : required) {
			if (TextUtils.isEmpty(value[1])) {
				Log.e(ActivityAdapter.logTag, "gameRoleInfo." + value[0] + " is empty");
			}
		}
	}
}
