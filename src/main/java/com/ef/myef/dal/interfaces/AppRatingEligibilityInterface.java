/*
 * Declares no methods, so implementers need provide nothing for it.
 */
package com.ef.myef.dal.interfaces;

public interface AppRatingEligibilityInterface {

}
