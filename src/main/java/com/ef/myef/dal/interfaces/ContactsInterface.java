package com.ef.myef.dal.interfaces;

import com.ef.myef.model.Contacts;

import java.util.List;

/**
 * isLT picks the lookup for group leaders ("lt"); getLTLeaderContacts takes the sales office code.
 */
public interface ContactsInterface {
    List<Contacts> getContacts(String userId,boolean isLT)throws Exception;
    List<Contacts> getLTLeaderContacts(String userId,String salesOffice)throws Exception;
}
