/*
 * Single no-argument callback signalling that some task has finished.
 */
package com.ef.myef.interfaces;

public abstract interface TaskCallback {
	void done();
}
