/*
 * Asks the service for help accessing an account by email.
 */
package com.ef.myef.dal.interfaces;

import com.ef.myef.model.PostStatus;

public interface AccontAccessHelpInterface {
   PostStatus helpAccessMyEF(String email) throws Exception;

}
