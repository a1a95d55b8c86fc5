/*
 * Declares no fields, and its constructor does nothing, so an instance carries no data.
 */
package com.ef.myef.model;

public class PostResponseElectra {

	public PostResponseElectra() {
		
	}

}
