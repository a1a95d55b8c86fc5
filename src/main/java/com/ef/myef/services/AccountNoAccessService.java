package com.ef.myef.services;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.ef.myef.dal.implementation.AccountAccessHelpImpl;
import com.ef.myef.dal.interfaces.AccontAccessHelpInterface;
import com.ef.myef.model.PostStatus;

/**
 * Sends the outcome of a MyEF access-help request for the email in "emailId" to the caller's
 * RECEIVER: result code 1 when the status flag is 1, 0 for any other flag, and 2 when the request
 * fails.
 */
public class AccountNoAccessService extends IntentService 
{

	public AccountNoAccessService() 
	{
		super("AccountNoAccessService");
	}

	@Override
	protected void onHandleIntent(Intent intent) 
	{
		String eMailId = intent.getStringExtra("emailId");
		ResultReceiver receiver = intent.getParcelableExtra("RECEIVER");
		AccontAccessHelpInterface helpService = new AccountAccessHelpImpl();
		try 
		{
			PostStatus status = helpService.helpAccessMyEF(eMailId);
			if(status.getStatusFlag()==1)
			{
				receiver.send(1, Bundle.EMPTY);
			}
			else{
				receiver.send(0, Bundle.EMPTY);
			}
		} 
		catch (Exception e) 
		{
			receiver.send(2, Bundle.EMPTY);
		}
			
	}

}
