/*
 * Two-outcome callback: a result object, or a no-connection report text.
 */
package com.ef.myef.interfaces;

public interface AsyncHttpPostResponse {
	void processFinish(Object output);
	void processNoConnection(String reportText);
}
