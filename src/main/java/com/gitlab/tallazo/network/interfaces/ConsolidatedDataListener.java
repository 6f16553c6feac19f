/*
 * Receives either the consolidated data as one JSON object or the error that stopped it.
 */
package com.gitlab.tallazo.network.interfaces;

import org.json.JSONObject;

/**
 * Answer of RequestServerNetworkCalls.getConsolidatedData.
 */
public interface ConsolidatedDataListener {

	void consolidatedDataReceived(JSONObject json);

	void consolidatedDataFailedWithError(Error error);
}
