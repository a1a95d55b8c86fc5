/*
 * Downloads the signed-in user's contacts, with the source chosen by user type, and replaces the
 * local contact table with them. On success it writes the rows, stores the sync time and sends 1
 * to RECEIVER. Any exception while fetching sends 0 and leaves the table as it was.
 * getBookingNumber supplies the booking-info studentId used by two of the three branches.
 */
package com.ef.myef.services;

import android.app.IntentService;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.ef.myef.dal.implementation.ContatsServiceImpl;
import com.ef.myef.dal.interfaces.ContactsInterface;
import com.ef.myef.helper.ContactsDataLoadHelper;
import com.ef.myef.model.Contacts;
import com.ef.myef.provider.MyEFContentValues;
import com.ef.myef.provider.MyEFProvider;
import com.ef.myef.util.MyEfUtil;
import com.ef.myef.util.UserProfileUtils;

import java.util.LinkedList;
import java.util.List;

public class ContactService extends IntentService 
{
	public ContactService() 
	{
		super("ContactService");
	}

	@Override
	protected void onHandleIntent(Intent intent)
	{
		ResultReceiver receiver = intent.getParcelableExtra("RECEIVER");
		String userId= String.valueOf(UserProfileUtils.getUserIdFrmPrefs(getApplicationContext()));
		String[] projection = { "_id" };
		String sortOrder = null;
		// Checks whether a stored contact row has this user's id, which decides below whether old
		// rows are deleted.
		String selection =   "_id = " + userId.toString();
		String[] selectionArgs = null;
		
		Cursor cursor = getContentResolver().query(MyEFProvider.CONTACT_URI, projection, selection, selectionArgs, sortOrder);
		
		ContactsInterface contactInterface = new ContatsServiceImpl();
		List<Contacts> listOfContacts = new LinkedList<Contacts>();
		try 
		{
			if(UserProfileUtils.getUserType(this).equals("lt"))
			{
				listOfContacts = contactInterface.getContacts(getBookingNumber(getContentResolver()),true);
			}
			else if(UserProfileUtils.getUserType(this).equals("ls"))
			{
				listOfContacts = contactInterface.getContacts(userId,false);
			}
			else
			{
				// booking number is the sales office code followed by the rep id
				String bookingNumber = getBookingNumber(getContentResolver());
				// For example, "XYZ789" gives office "XYZ" and rep "789"; a booking number shorter
				// than three characters throws, which is caught and reported as 0.
				String salesOfficeCode = bookingNumber.substring(0, 3);
				String repId = bookingNumber.substring(3, bookingNumber.length());
				listOfContacts = contactInterface.getLTLeaderContacts(repId,salesOfficeCode);
			}
		} 
		catch (Exception e)
		{
			receiver.send(0, Bundle.EMPTY);
			cursor.close();
			return;
		}		
		// The delete has no selection, so it removes all contact rows, but only when the check
		// above found a row with the user's id; otherwise the new rows are added beside any
		// existing ones.
		if(cursor.moveToFirst()){
			
			getContentResolver().delete(MyEFProvider.CONTACT_URI, null, null);
			
		}
		cursor.close();
		
		MyEFContentValues myEFContentValues= new MyEFContentValues();
		getContentResolver().bulkInsert(MyEFProvider.CONTACT_URI, myEFContentValues.getContactValues(getApplicationContext(),listOfContacts, userId));
		ContactsDataLoadHelper.setContactsSyncTimetoPrefs(ContactService.this, MyEfUtil.getCurrentTime(2));
		receiver.send(1, Bundle.EMPTY);

		
	}


	private String getBookingNumber(ContentResolver contentResolver)
	{
		String bookingNumber ="";
		String[] projection = { "studentId" };
		Cursor bookingInfoCursor = contentResolver.query(MyEFProvider.USER_BOOKING_INFO_URI, projection, null, null, null);
		try {
			// With no booking-info row, moveToFirst returns false and getString throws; the cursor
			// is still closed, and the exception reaches the caller's catch.
			bookingInfoCursor.moveToFirst();
			bookingNumber = bookingInfoCursor.getString(bookingInfoCursor.getColumnIndex("studentId"));
		} finally {
			bookingInfoCursor.close();
		}
		return bookingNumber;
	}
}
