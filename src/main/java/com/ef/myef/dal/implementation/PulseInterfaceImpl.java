/*
 * Posts pulse messages and photos to the remote service. Each method gets the URL for a fixed
 * service key with no extra arguments, posts the given model object as the body and returns the
 * decoded PostStatus.
 */
package com.ef.myef.dal.implementation;

import com.ef.myef.dal.interfaces.PulseInterface;
import com.ef.myef.model.MessagePulse;
import com.ef.myef.model.PhotoPulse;
import com.ef.myef.model.PostStatus;
import com.ef.myef.utils.JSONServiceStringUtility;
import com.ef.myef.utils.RestOperationsForPost;

public class PulseInterfaceImpl extends DefalultRestTemplate implements PulseInterface {

	@Override
	public PostStatus pulseMessage(MessagePulse messagePulse) throws Exception {

		String url = JSONServiceStringUtility.getServiceString("pulseMessage");

		// The caller's MessagePulse is sent as given; nothing here fills in or checks its fields.
		PostStatus response = new RestOperationsForPost<PostStatus>().post(messagePulse, url, getRestTemplate(), PostStatus.class);

		return response;
	}

	@Override
	public PostStatus pulseImage(PhotoPulse photo) throws Exception {

		String url = JSONServiceStringUtility.getServiceString("pulsePhoto");

		// This matches pulseMessage, with a PhotoPulse body and the "pulsePhoto" key.
		PostStatus response = new RestOperationsForPost<PostStatus>().post(photo, url, getRestTemplate(), PostStatus.class);

		return response;
	}

}
