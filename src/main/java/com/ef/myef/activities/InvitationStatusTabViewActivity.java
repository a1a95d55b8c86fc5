/*
 * Declares a class with no members and no base type.
 */
package com.ef.myef.activities;

public class InvitationStatusTabViewActivity 
{

}
