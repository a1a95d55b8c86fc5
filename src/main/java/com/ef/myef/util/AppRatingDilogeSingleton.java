/*
 * Declares an empty public class with no fields or methods.
 */
package com.ef.myef.util;

public class AppRatingDilogeSingleton {
}
