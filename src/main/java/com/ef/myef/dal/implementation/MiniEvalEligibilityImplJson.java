/*
 * Checks mini-evaluation eligibility for a booking and saves a student satisfaction answer. Both
 * methods build their URLs with getServiceStringElektraMiniEval instead of the general builder.
 * Like AlbumServiceImpl, the class overrides the template builder to append
 * RawBitmapMessageConverter after the Gson converter. Each call still builds a new template and
 * stores it in the inherited field.
 */
package com.ef.myef.dal.implementation;

import android.util.Log;

import com.ef.myef.converters.RawBitmapMessageConverter;
import com.ef.myef.dal.interfaces.MiniEvalEligibilityInterface;
import com.ef.myef.model.MiniEvalEligibility;
import com.ef.myef.model.PostOfStudentSatisfaction;
import com.ef.myef.utils.JSONServiceStringUtility;
import com.ef.myef.utils.RestOperation;
import com.ef.myef.utils.RestOperationsForPost;

import org.springframework.http.client.HttpComponentsClientHttpRequestFactory;
import org.springframework.http.converter.json.GsonHttpMessageConverter;
import org.springframework.web.client.RestTemplate;

public class MiniEvalEligibilityImplJson extends DefalultRestTemplate implements MiniEvalEligibilityInterface  {

	public MiniEvalEligibility getMiniEvalEligibilityRest(String bookingNumber)	throws Exception {
		// Every call writes the booking number to the Android log at info level.
		Log.i(MiniEvalEligibilityImplJson.class.getSimpleName(), "bookingNumber_"+bookingNumber);
		Log.i(MiniEvalEligibilityImplJson.class.getSimpleName(), "JSONServiceStringUtility.GETMINIEVAL_GetMiniEvalEligibilityRest");
		String url = JSONServiceStringUtility.getServiceStringElektraMiniEval("GetMiniEvalEligibilityRest", bookingNumber);

		MiniEvalEligibility miniEvalEligibility = new RestOperation<MiniEvalEligibility>().get(url, getRestTemplate(), MiniEvalEligibility.class);
		return miniEvalEligibility;
	}
	
	@Override
	protected RestTemplate getRestTemplate() {
		// This is the same as the AlbumServiceImpl builder. The bitmap converter comes after Gson,
		// and converters earlier in the list are asked first when a response is read.
		restTemplate = new RestTemplate();

		restTemplate.getMessageConverters().add(new GsonHttpMessageConverter());
		restTemplate.setRequestFactory(new HttpComponentsClientHttpRequestFactory());
		restTemplate.getMessageConverters().add(new RawBitmapMessageConverter());

		return restTemplate;
	}

	public PostOfStudentSatisfaction postStudentSatisfaction(String RegistrantID, String destinationcode, String satisfactioncode,
			String userId, String satisfactionMethod) throws Exception {
		String url = JSONServiceStringUtility.getServiceStringElektraMiniEval("SaveStudentSatisfactionRest", RegistrantID, destinationcode, satisfactioncode, userId, satisfactionMethod);

		// All five values travel in the URL, so postStream gets a null body.
		PostOfStudentSatisfaction response = new RestOperationsForPost<PostOfStudentSatisfaction>().postStream(null, url, getRestTemplate(), PostOfStudentSatisfaction.class);

		return response;
	}


}
