/*
 * Performs a typed GET through a caller-supplied RestTemplate and reports any failure to the error
 * log before rethrowing it.
 */
package com.ef.myef.utils;

import org.springframework.http.ContentCodingType;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.web.client.HttpClientErrorException;
import org.springframework.web.client.HttpServerErrorException;
import org.springframework.web.client.RestTemplate;

public class RestOperation<T> {

	private static final String TAG = RestOperation.class.getSimpleName();
	
	/**
	 * Sends only headers asking for gzip, and returns the body converted to t, which may be null
	 * when the response has none. Client (4xx), server (5xx) and all other failures get the same
	 * handling: a synchronous report through PostErrorLog, which swallows its own errors, and then
	 * the original exception is rethrown unchanged.
	 */
	public T get(String url, RestTemplate restTemplate, Class<T> t) throws Exception {
	    
		HttpHeaders requestHeaders = new HttpHeaders();
		requestHeaders.setAcceptEncoding(ContentCodingType.GZIP);
		HttpEntity<?> requestEntity = new HttpEntity<Object>(requestHeaders);  
		ResponseEntity<T> response;
		try {
			response = restTemplate.exchange(url, HttpMethod.GET,  requestEntity, t);
		} catch (HttpClientErrorException ex) {
			PostErrorLog.POST(url, PostErrorLog.constructErrorLogObject(ex, url));
			throw ex;
		} catch (HttpServerErrorException serverException) {
			PostErrorLog.POST(url, PostErrorLog.constructErrorLogObject(serverException, url));
			throw serverException;
		} catch (Exception exception) {
			PostErrorLog.POST(url, PostErrorLog.constructErrorLogObject(exception, url));
			throw exception;
		}
		
	    return response.getBody();
	}
}
