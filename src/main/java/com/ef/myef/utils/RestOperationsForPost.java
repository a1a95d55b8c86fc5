/*
 * Sends typed POST requests through a caller-supplied RestTemplate. The response type is fixed per
 * instance by T2, and the request type is chosen per call by T1. The two methods differ only in
 * the Content-Type they declare; each reports a failure through PostErrorLog, tagged with the
 * request URL, and then rethrows it.
 */
package com.ef.myef.utils;

import org.springframework.http.ContentCodingType;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.web.client.HttpClientErrorException;
import org.springframework.web.client.HttpServerErrorException;
import org.springframework.web.client.RestTemplate;

public class RestOperationsForPost<T2> {
	
	private static final String TAG = RestOperationsForPost.class.getSimpleName();

    /**
     * Declares application/json, so the RestTemplate needs a converter able to write T1 as JSON.
     * If none fits, exchange throws and the last catch handles it. Returns the converted body,
     * which may be null when the response has none.
     */
    public <T1> T2 post(T1 request, String url, RestTemplate restTemplate, Class<T2> response) throws Exception {
	   
		HttpHeaders headers = new HttpHeaders();
	    headers.setAcceptEncoding(ContentCodingType.GZIP);
	    headers.setContentType(new MediaType("application", "json"));
	    
	    HttpEntity<T1> requestEntity = new HttpEntity<T1>(request, headers);
	    ResponseEntity<T2> responseEntity;
	    
	    try {
	    	// The catches run from most to least specific, and all three report and then rethrow
	    	// the same exception object, so callers still see the 4xx and 5xx types as distinct.
	    	responseEntity = restTemplate.exchange(url, HttpMethod.POST,  requestEntity, response);
	    } catch (HttpClientErrorException ex) {
	    	PostErrorLog.POST("http://exception-log.example/AppException.svc/SaveException", PostErrorLog.constructErrorLogObject(ex, url));
	    	throw ex; 
	    } catch (HttpServerErrorException serverException) {
	    	PostErrorLog.POST("http://exception-log.example/AppException.svc/SaveException", PostErrorLog.constructErrorLogObject(serverException, url));
	    	throw serverException;
	    } catch (Exception exception) {
	    	PostErrorLog.POST("http://exception-log.example/AppException.svc/SaveException", PostErrorLog.constructErrorLogObject(exception, url));
	    	throw exception;
	    }

	    T2 responseBody = responseEntity.getBody();
	    return responseBody;
	}
	
	/**
	 * Works like post but declares application/raw, which only a converter registered for that
	 * media type on the given RestTemplate can write; without one, the exchange fails and is
	 * reported and rethrown.
	 */
	public <T1> T2 postStream(T1 request, String url, RestTemplate restTemplate, Class<T2> response) throws Exception {
		HttpHeaders headers = new HttpHeaders();
	    headers.setAcceptEncoding(ContentCodingType.GZIP);
	    headers.setContentType(new MediaType("application", "raw"));
	    
	    HttpEntity<T1> requestEntity = new HttpEntity<T1>(request, headers);
	    ResponseEntity<T2> responseEntity;
	    
	    try {
	    	responseEntity = restTemplate.exchange(url, HttpMethod.POST,  requestEntity, response);
	    } catch (HttpClientErrorException ex) {
	    	PostErrorLog.POST("http://exception-log.example/AppException.svc/SaveException", PostErrorLog.constructErrorLogObject(ex, url));
			throw ex;
		} catch (HttpServerErrorException serverException) {
			PostErrorLog.POST("http://exception-log.example/AppException.svc/SaveException", PostErrorLog.constructErrorLogObject(serverException, url));
			throw serverException;
		} catch (Exception exception) {
			PostErrorLog.POST("http://exception-log.example/AppException.svc/SaveException", PostErrorLog.constructErrorLogObject(exception, url));
			throw exception;
		}

	    T2 responseBody = responseEntity.getBody();
	    return responseBody;
	}
}
