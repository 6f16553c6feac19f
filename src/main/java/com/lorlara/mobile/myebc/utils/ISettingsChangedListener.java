package com.lorlara.mobile.myebc.utils;

/**
 * Listeners get only the toggled setting, not its new value.
 */
public interface ISettingsChangedListener {
	/**
	 * 
	 * Whenever a setting has been toggled, the settings manager calls this 
	 * function on each listener that has been registered with it
	 * 
	 * @param s	The specific setting that has been toggled
	 */
	void onSettingsChanged(SettingsManager.Setting s);
}
