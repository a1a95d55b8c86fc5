/*
 * Gathers a photo post: user id, caption, description and a stream string. Each field has only a
 * setter, so this class never reads them back.
 */
package com.ef.myef.model;

public class PhotoPulse {
	private int UserId;
	private String Caption, Description, Stream;

	public void setUserId(int userId) {
		this.UserId = userId;
	}

	public void setCaption(String caption) {

		this.Caption = caption;
	}

	public void setDescription(String description) {

		this.Description = description;
	}

	public void setStream(String stream) {
		this.Stream = stream;

	}
}
