/*
 * Unlock callback, with shared intent action and extra keys for showing, hiding and finishing the
 * locker and for screen power events.
 */
package com.jalrilio.neon3d.neon.lockscreen;

public interface IUnlockDelegate {
	String EXTRA_PREVIEW = "preview";
	String ACTION_SHOW = "locker.show";
	String ACTION_HIDE = "locker.hide";
	String ACTION_FINISH = "locker.finish";
	String ACTION_SCREEN_OFF = "locker.poweroff";
	String ACTION_SCREEN_ON = "locker.poweron";

	void onUnlock();

}
