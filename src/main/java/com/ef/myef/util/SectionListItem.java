package com.ef.myef.util;

import com.ef.myef.model.Request;

/**
 * Pairs a Request with its section label. Both fields are public and can be reassigned directly.
 */
public class SectionListItem {
			public Request item;
		 	public String section;
			
			public SectionListItem(Request readStatus, String string) {
				this.item = readStatus;
				this.section = string;
				
			}
			
			public Request getRequestItem(){
				return item ;
			}
			
	
	
	
}
