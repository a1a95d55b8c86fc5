/*
 * Wraps one primitive boolean result, which is false until setResult is called.
 */
package com.ef.myef.model;

public class PostOfStudentSatisfaction {

	public PostOfStudentSatisfaction() {
	}

	private boolean Result;

	public boolean getResult() {
		return Result;
	}

	public void setResult(boolean result) {
		Result = result;
	}

}
