/*
 * Pairs a Request with the section title it is listed under; both fields are public, and
 * getRequestItem returns the same item.
 */
package com.ef.myef.util;

import com.ef.myef.model.Request;

public class SectionListItem {
			public Request item;
		 	public String section;
			
			public SectionListItem(Request item, String section) {
				this.item = item;
				this.section = section;
				
			}
			
			public Request getRequestItem(){
				return item ;
			}
			
	
	
	
}
