/*
 * Declares no methods, so any class may implement it freely.
 */
package com.ef.myef.dal.interfaces;

public interface MiniEvalEligibilityInterface {

}
