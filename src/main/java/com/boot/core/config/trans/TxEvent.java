/*
 * Callback run by Trans inside a transaction; an unsuccessful JsonResult rolls it back.
 */
package com.boot.core.config.trans;

import com.boot.core.json.JsonResult;

public interface TxEvent {

	boolean success = true;
	boolean error = false;

	JsonResult run() throws Exception;
}
