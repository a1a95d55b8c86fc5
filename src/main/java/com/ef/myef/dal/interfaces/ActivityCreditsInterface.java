/*
 * Declares no methods, so implementing it adds no obligations.
 */
package com.ef.myef.dal.interfaces;

public interface ActivityCreditsInterface {

}
