package com.ef.myef.dal.interfaces;

import com.ef.myef.model.Contacts;

import java.util.List;

/**
 * onlyLive is a boolean flag, while the leader lookup filters by a userType String.
 */
public interface ContactsInterface {
    List<Contacts> getContacts(String userId,boolean onlyLive)throws Exception;
    List<Contacts> getLTLeaderContacts(String userId,String userType)throws Exception;
}
