/*
 * Wraps one boxed Boolean, which stays null until set and so is distinct from false.
 */
package com.ef.myef.model;

public class MiniEvalEligibility {
	private Boolean Result;

	public Boolean getResult() {
		return Result;
	}

	public void setResult(Boolean result) {
		Result = result;
	}
}
