package com.ef.myef.util;

/**
 * Declares no fields or methods, so there is nothing to call here.
 */
public class MemoryCacheUtils {
}
