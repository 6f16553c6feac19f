package com.gitlab.tallazo.network.interfaces;

/**
 * Answer of RequestServerNetworkCalls.requestAuthorization.
 */
public interface AuthorizationListener {

	/** The server accepted the e-mail and PIN; the key is its answer as sent, quotes included. */
	void authorizationPassedWithKey(String key);

	void authorizationFailedWithError(Error error);
}
