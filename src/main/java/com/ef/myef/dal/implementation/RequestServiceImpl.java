/*
 * Reads a user's requests and posts invitation-request updates over REST. Each method builds a URL
 * from a named service key, then hands it with the inherited RestTemplate to a fresh RestOperation
 * or RestOperationsForPost.
 */
package com.ef.myef.dal.implementation;

import com.ef.myef.dal.interfaces.RequestsInterface;
import com.ef.myef.model.PostStatus;
import com.ef.myef.model.Request;
import com.ef.myef.utils.JSONServiceStringUtility;
import com.ef.myef.utils.RestOperation;
import com.ef.myef.utils.RestOperationsForPost;

import java.util.Arrays;
import java.util.List;

public class RequestServiceImpl extends DefalultRestTemplate implements RequestsInterface {
    public List<Request> getRequests(String userId) throws Exception {
        String url = JSONServiceStringUtility.getServiceString("getRequestUrl", userId);
        RestOperation<Request[]> operation = new RestOperation<>();
        Request[] request = operation.get(url, getRestTemplate(), Request[].class);
        // The list is fixed-size and backed by the returned array.
        return Arrays.asList(request);
    }

    public PostStatus updateInvitationRequests(Request request,String deviceType) throws Exception {
        // The device type, not a user id, fills this URL, and the Request is sent as the body.
        String url = JSONServiceStringUtility.getServiceString("UpdateInvitationRequests", deviceType);
        RestOperationsForPost<PostStatus> operation = new RestOperationsForPost<>();
        PostStatus response = operation.post(request, url, getRestTemplate(), PostStatus.class);
        return response;
    }
}
