/*
 * Collects one friend's first name, last name, email and message, checks the required fields, and
 * sends a single invitation through PostFriendsInvitationTask. onCreate prefills the message box
 * from stored preferences. The click listener copies all four fields into the activity's fields,
 * then either starts the task or marks the missing or invalid input.
 */
package com.ef.myef.activities;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.ef.myef.R;
import com.ef.myef.model.BringFriendInvitation;
import com.ef.myef.tasks.PostFriendsInvitationTask;
import com.ef.myef.util.UserProfileUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EmailFriendsActivity extends Activity {

	private EditText firstNameEditText = null;
	private EditText lastNameEditText = null;
	private EditText mailToEditText = null;
	private EditText messageEditText = null;
	private Button inviteButton = null;
	private String firstName = null;
	private String lastName = null;
	private String toMailId = null;
	private String messageBody = null;
	private List<BringFriendInvitation> bringFriendInvitationsList = new ArrayList<BringFriendInvitation>(
			1);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.email_friends);
		firstNameEditText = (EditText) findViewById(R.id.first_name);
		lastNameEditText = (EditText) findViewById(R.id.friends_last_name);
		mailToEditText = (EditText) findViewById(R.id.mail_to);
		messageEditText = (EditText) findViewById(R.id.message_edittext);
		inviteButton = (Button) findViewById(R.id.invite_email_friends);

		messageEditText
				.setText(UserProfileUtils.getEmailTextFromPrefs(EmailFriendsActivity.this));
		inviteButton.setOnClickListener(inviteFriend);
	}

	/**
	 * Called when user clicks the invite button.
	 */

	View.OnClickListener inviteFriend = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			firstName = firstNameEditText.getText().toString();
			lastName = lastNameEditText.getText().toString();
			toMailId = mailToEditText.getText().toString();
			messageBody = messageEditText.getText().toString();
			// Only first name and email are required, and last name may be empty. Lengths are not
			// trimmed, so a single space counts as filled in.
			if (firstName.length() > 0 && toMailId.length() > 0) {
				if (isValidEmail(toMailId)) {
					BringFriendInvitation bringFriendInvitation = new BringFriendInvitation(
							toMailId, messageBody, firstName, lastName);
					// A new one-element list is built on each click, so an earlier invitation is
					// never sent again with the next one.
					bringFriendInvitationsList = new ArrayList<BringFriendInvitation>(1);
					bringFriendInvitationsList.add(bringFriendInvitation);
					PostFriendsInvitationTask postFriendsInvitationTask = new PostFriendsInvitationTask(
							EmailFriendsActivity.this,
							bringFriendInvitationsList, 2);
					postFriendsInvitationTask.execute();
				} else {
					Toast.makeText(EmailFriendsActivity.this,
							"Please enter Valid email address",
							Toast.LENGTH_SHORT).show();
				}
			} else if (firstName.length() <= 0 && toMailId.length() <= 0) {
				// When both fields are empty, both get errors, and first name is focused last so
				// the cursor ends up there.
				mailToEditText.requestFocus();
				mailToEditText.setError(Html
						.fromHtml("<font color='red'>Please enter emailID!</font>"));
				firstNameEditText.requestFocus();
				firstNameEditText
						.setError(Html
								.fromHtml("<font color='red'>Please enter firstName!</font>"));
			} else if (firstName.length() <= 0) {
				firstNameEditText.requestFocus();
				firstNameEditText
						.setError(Html
								.fromHtml("<font color='red'>Please enter firstName!</font>"));
				Toast.makeText(EmailFriendsActivity.this,
						"Please enter first Name", Toast.LENGTH_SHORT).show();

			} else if (toMailId.length() <= 0) {
				mailToEditText.requestFocus();
				mailToEditText.setError(Html
						.fromHtml("<font color='red'>Please enter emailID!</font>"));

			}

		}
	};

	/**
	 * Validation of Email address.
	 */

	private boolean isValidEmail(String email) {
		String EMAIL_PATTERN = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
		Pattern pattern = Pattern.compile(EMAIL_PATTERN);
		Matcher matcher = pattern.matcher(email);
		return matcher.matches();
	}

}
