/*
 * Fetches contact lists from the remote service. Both methods GET a Contacts array and wrap it
 * with Arrays.asList, which gives a fixed-size list backed by that array. The isLT flag, or a
 * supplied sales office, decides which key and URL builder are used.
 */
package com.ef.myef.dal.implementation;

import com.ef.myef.dal.interfaces.ContactsInterface;
import com.ef.myef.model.Contacts;
import com.ef.myef.utils.JSONServiceStringUtility;
import com.ef.myef.utils.RestOperation;

import java.util.Arrays;
import java.util.List;

public class ContatsServiceImpl extends DefalultRestTemplate implements ContactsInterface{

	@Override
	public List<Contacts> getContacts(String userId, boolean isLT) throws Exception {
			String url;
			// The flag changes only the URL; the request and the response type stay the same in
			// both branches.
			if(!isLT){
				url = JSONServiceStringUtility.getServiceString("getContacts", userId);
			}else{
				url = JSONServiceStringUtility.getServiceStringElektra("contactsElektra", userId);
			}
			Contacts[] contact = new RestOperation<Contacts[]>().get(url, getRestTemplate(), Contacts[].class);
			
			// Arrays.asList needs a non-null array, so a null from the GET throws
			// NullPointerException here.
			return Arrays.asList(contact);
	}

	/**
	 * This Method used to get the contacts list for LTL
	 * */
	@Override
	public List<Contacts> getLTLeaderContacts(String userId, String salesOffice) throws Exception {
		
		String url;
	
		// Both the user ID and the sales office go into the URL.
		url = JSONServiceStringUtility.getServiceStringElektra("contactsLtlElektra", userId, salesOffice);
	
		Contacts[] contact = new RestOperation<Contacts[]>().get(url,getRestTemplate(), Contacts[].class);
		
		return Arrays.asList(contact);
	}
}
