/*
 * Empty placeholder class carrying only a log tag; it holds no cached data.
 */
package com.ef.myef.memorycache;

public class LruFileCache{
	
	public LruFileCache(){
	}

	private static final String TAG = LruFileCache.class.getSimpleName();
}
