/*
 * Unlocks achievements by id and shows the achievements screen, both through the games client
 * GooglePlusNative provides.
 */
package jp.valdefen.services.social;

import jp.valdefen.runner.UnityPlayerBridge;

public class Achievements {
	/**
	 * Request code sent with the achievements intent, identifying its result.
	 */
	private static final int REQUEST_ACHIEVEMENTS = 100;
	public void unlockAchievement(String achieve_id) {
		GooglePlusNative.getInterface().getGamesClient().unlockAchievement(achieve_id);
	}
	public void getAchievementList() {
	
	}
	public void showAchievements() {
		UnityPlayerBridge.getActivity().startActivityForResult(GooglePlusNative.getInterface().getGamesClient().getAchievementsIntent(), REQUEST_ACHIEVEMENTS);
	}
}
