/*
 * Base class for the service classes. Its builder hands subclasses a RestTemplate with a Gson JSON
 * converter and an Apache HttpComponents request factory.
 */
package com.ef.myef.dal.implementation;

import org.springframework.http.client.HttpComponentsClientHttpRequestFactory;
import org.springframework.http.converter.json.GsonHttpMessageConverter;
import org.springframework.web.client.RestTemplate;

public class  DefalultRestTemplate {
	protected RestTemplate restTemplate;
	
	protected RestTemplate getRestTemplate(){
		
		// A new template is created on every call and overwrites the field, so each request uses
		// its own instance.
		restTemplate = new RestTemplate();
        restTemplate.getMessageConverters().add(new GsonHttpMessageConverter());
        restTemplate.setRequestFactory(new HttpComponentsClientHttpRequestFactory());
		return restTemplate;
	}
}
