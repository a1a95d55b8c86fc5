/*
 * Returns one user's requests, keyed by a String user id.
 */
package com.ef.myef.dal.interfaces;

import com.ef.myef.model.Request;

import java.util.List;

public interface RequestsInterface {
    public List<Request> getRequests(String userId) throws Exception;


}
