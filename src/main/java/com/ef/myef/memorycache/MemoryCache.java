/*
 * Class without state or behavior apart from a log tag.
 */
package com.ef.myef.memorycache;

public class MemoryCache {
	
	private static final String TAG = MemoryCache.class.getSimpleName();

	public MemoryCache(){
	}
	
}
