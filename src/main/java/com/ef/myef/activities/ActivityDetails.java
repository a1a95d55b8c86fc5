/*
 * Shows one upcoming activity, read from the content provider by the id in the launching intent,
 * and lets the user join it, cancel it or show interest in it. hookInControls fills the inherited
 * views from the activity row and its add-on rows. It also computes the total credit price and
 * reveals exactly one of the join, cancel or show-interest buttons, or none. Each button confirms
 * through a dialog and then runs ActivityUpdateTask with an operation code. That task calls the
 * credits service in the background, adjusts the stored credit balance, then swaps the visible
 * buttons and writes the new state back to the provider. The listeners, activityPrice, addOnList,
 * canJoin and seatAvilableCount are shared across all of these steps, and onActivityResult
 * refreshes the price after the add-on picker returns.
 */
package com.ef.myef.activities;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ef.myef.R;
import com.ef.myef.application.MyEFApp;
import com.ef.myef.dal.implementation.ActivityCreditsImpl;
import com.ef.myef.model.ActivityJoining;
import com.ef.myef.model.PostActivityStatus;
import com.ef.myef.provider.MyEFProvider;
import com.ef.myef.util.MyEfUtil;
import com.ef.myef.util.UserProfileUtils;
import com.google.android.gms.analytics.Tracker;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ActivityDetails extends CalenderEventDetailsActivity {

	/**
	 * Seats left, taken from the activity row. onPostExecute lowers it by one after a join and
	 * raises it by one after a cancel, and writes it back as seatsAvailable.
	 */
	private int seatAvilableCount = 0;
	/**
	 * The three button listeners are built inside hookInControls and stay null until it runs.
	 * onPostExecute reattaches them when it swaps which button layout is visible.
	 */
	private View.OnClickListener cancelActivityListener = null;
	private View.OnClickListener joinActivityListner = null;
	private View.OnClickListener showInterestListner = null;
	private TextView creditsAmount;
	private Button cancelButton;
	private RelativeLayout cancelButtonLayout;
	private Button joinActivityButton;
	private RelativeLayout joinActivityLayout;
	private Button ShowActivityInterestButton;
	private RelativeLayout showInterestLayout;
	private RelativeLayout peopleShownInterestLayout;
	private RelativeLayout addOnLayout;
	private String location;
	private String address;
	/**
	 * Number of add-ons already booked (canJoin "false"), counted in hookInControls for the "N
	 * Selected" label. onActivityResult keeps its own local count instead.
	 */
	private int mSelectedCount = 0;
	private String activityId;
	/**
	 * Raw base price string from the activity row. It is kept so the total can be rebuilt from the
	 * base whenever the add-on choice changes.
	 */
	private String price = null;
	/**
	 * Both deadlines are raw provider strings that compareDate parses in yyyy-MM-dd'T'HH:mm:ss
	 * form.
	 */
	private String lastDateToJoin = null;
	private String lastDateToCancel = null;
	/**
	 * Text of the latest confirmation dialog. The cancel and join listeners check this text after
	 * building it to pick the dialog title and size.
	 */
	private String activityPopUpMsg = null;
	/**
	 * Total credits for the current booking: the base price plus every booked add-on. It is sent
	 * as the total credit with each request and used for the local balance change.
	 */
	private Double activityPrice = null;
	private TextView addOnSelectedCount;
	private int addOnSelectValue = 0;
	/**
	 * Ids of booked add-ons, sent with every request. It is rebuilt on each read of the add-on
	 * table and cleared after a successful cancel and in onDestroy.
	 */
	private List<Integer> addOnList = null;
	/**
	 * True while the user has not joined. False means the user is already booked, and the cancel
	 * button is shown instead.
	 */
	private boolean canJoin = false;
	/**
	 * Whether the activity row allows registering interest, which both decides if the interest
	 * button appears and gates the interest success branch.
	 */
	private boolean canShowInterest = false;
	private Tracker tracker = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// A window feature must be requested before any content is added to the window, so this
		// comes ahead of the parent's onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		// The app-wide analytics tracker is fetched once here and used later by the join listener.
		tracker = ((MyEFApp) getApplication()).getTracker(MyEFApp.TrackerName.APP_TRACKER);
		TextView eventDetails = (TextView) findViewById(R.id.event_details);
		eventDetails.setText(R.string.activity_details_label);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		addOnList = null;
	}

	@Override
	protected void hookInControls() {
		Intent intent = getIntent();
		activityId = intent.getStringExtra("activityId");
		Log.i("ActivityDetails", "Activity Id===>" + activityId);
		ContentResolver resolver = getContentResolver();
		// Selects the single upcoming-activity row whose _id equals the intent's activityId.
		Cursor cursor = resolver.query(MyEFProvider.UPCOMING_ACTIVITIES_URI, null, "_id =? ", new String[] { activityId }, null);

		if (cursor != null) {
			cursor.moveToFirst();
			String activityName = cursor.getString(cursor.getColumnIndex("eventName"));
			int type = cursor.getInt(cursor.getColumnIndex("calendarEventType_id"));
			String description = cursor.getString(cursor.getColumnIndex("event_description"));
			location = cursor.getString(cursor.getColumnIndex("LocationName"));
			String startDateString = cursor.getString(cursor.getColumnIndex("startDateTime"));
			String endDateString = cursor.getString(cursor.getColumnIndex("endDateTime"));
			String meetingPoint = cursor.getString(cursor.getColumnIndex("ActivityMeetingPoint"));
			String peopleShownInterest = cursor.getString(cursor.getColumnIndex("JoinedCount"));
			final String latitude = cursor.getString(cursor.getColumnIndex("Latitude"));
			final String longitude = cursor.getString(cursor.getColumnIndex("Longitude"));
			address = cursor.getString(cursor.getColumnIndex("Address"));
			final String calendarEventId = cursor.getString(cursor.getColumnIndex("_id"));
			lastDateToJoin = cursor.getString(cursor.getColumnIndex("JoinLastDate"));
			lastDateToCancel = cursor.getString(cursor.getColumnIndex("cancellationLastDate"));
			// Boolean.parseBoolean returns false for null or for any text other than "true" in any
			// case, so a missing flag hides the interest option.
			canShowInterest = Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex("CanShowInterest")));
			seatAvilableCount = Integer.parseInt(cursor.getString(cursor.getColumnIndex("seatsAvailable")));
			peopleShownInterestLayout = (RelativeLayout) findViewById(R.id.people_shown_interset_layout);

			// With nobody joined, the arrow icon is removed and the row is disabled. The row's
			// click listener repeats the count check because the count changes after a join or a
			// cancel.
			if (Integer.parseInt(peopleShownInterest) <= 0) {
				shownIntersetCount.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
				peopleShownInterestLayout.setEnabled(false);
			}

			addOnLayout = (RelativeLayout) findViewById(R.id.add_on);
			String addOnCount = cursor.getString(cursor.getColumnIndex("addOnCount"));
			int addOnIntCount = Integer.parseInt(addOnCount);
			// The add-on row and its divider are made visible only when the activity has at least
			// one add-on. Otherwise the row is only disabled.
			if (addOnIntCount > 0) {
				addOnLayout.setVisibility(View.VISIBLE);
				findViewById(R.id.add_below_view).setVisibility(View.VISIBLE);
				addOnLayout.setEnabled(true);
			} else {
				addOnLayout.setEnabled(false);
			}

			eventName.setText(activityName);
			eventType.setText(MyEfUtil.getActivityType(type));
			eventType.setTextColor(getResources().getColor(MyEfUtil.eventTextColor(type)));
			eventDescripation.setText(description);
			eventMeetingPoint.setText(meetingPoint);
			shownIntersetCount.setText(peopleShownInterest);
			locationOfEvent.setText(address);
			price = cursor.getString(cursor.getColumnIndex("price"));
			String currencyType = cursor.getString(cursor.getColumnIndex("destinatioCurrencyCode"));
			// activityPrice starts at the base price and gains the price of every add-on already
			// booked. The raw price string stays in a field so onActivityResult can restart from
			// the base. For example, a base of 20 plus booked add-ons at 5 and 10 gives 35. A price
			// that is null or not numeric counts as 0, as in the activities list.
			activityPrice = 0d;
			try {
				activityPrice = Double.parseDouble(price);
			} catch (Exception e) {
			}

			// The fee view shows the base price alone, because add-on prices are added to
			// activityPrice further down. For example, a price of 120 shows "120" and the currency
			// on the next line, and 45 shows " 45". A zero, missing or unparsable price shows
			// "Free" in green.
			if (activityPrice > 0) {
				int eventPrice = activityPrice.intValue();

				if (eventPrice < 100) {
					eventFee.setText(" " + eventPrice + "\n" + currencyType);
				} else {
					eventFee.setText(eventPrice + "\n" + currencyType);
				}
			} else {
				eventFee.setTextColor(getResources().getColor(R.color.credit_activity_green));
				eventFee.setText("Free");
			}

			addOnSelectedCount = (TextView) findViewById(R.id.add_on_selected_count);
			// Reads every add-on row linked to this activity id, so the booked ones can be counted
			// and priced.
			Cursor addOnCursor = resolver.query(MyEFProvider.ADD_ON_URI, null, "activity_Id =? ", new String[] { activityId }, null);

			// The list is reused and cleared rather than appended to, so reading the add-ons again
			// cannot leave duplicate ids.
			if (addOnList == null) {
				addOnList = new ArrayList<Integer>(3);
			} else {
				addOnList.clear();
			}

			// Add-ons already booked are stored with canJoin = "false"
			while (addOnCursor.moveToNext()) {

				// Each booked add-on adds to the count, adds its price string to the total and
				// adds its _id to the list sent with requests.
				if (addOnCursor.getString(addOnCursor.getColumnIndex("canJoin")).equalsIgnoreCase("false")) {
					mSelectedCount = mSelectedCount + 1;
					activityPrice = activityPrice + Double.parseDouble(addOnCursor.getString(addOnCursor.getColumnIndex("price")));
					addOnList.add(addOnCursor.getInt(addOnCursor.getColumnIndex("_id")));
				}
			}
			addOnCursor.close();

			// For example, two booked add-ons show "2 Selected", and none shows "View".
			if (mSelectedCount > 0) {
				addOnSelectedCount.setText(mSelectedCount + " Selected");
			} else {
				addOnSelectedCount.setText("View");
			}

			creditsAmount = (TextView) findViewById(R.id.event_details_currency_amount);
			TextView creditsText = (TextView) findViewById(R.id.event_details_currency_type);
			creditsAmount.setVisibility(View.VISIBLE);
			creditsText.setVisibility(View.VISIBLE);
			// The balance is read from preferences as a string. doInBackground rewrites it after a
			// join or a cancel, and onPostExecute shows the new value.
			creditsAmount.setText(UserProfileUtils.getCreditsFromPrefs(getApplicationContext()));
			Date startDate;
			Date enddate;
			String dateAndTime = "";

			// DateFormat.parse(String) accepts trailing text, so a value that also carries seconds
			// still parses at minute precision. If either date fails to parse, dateAndTime stays
			// empty and the date view is left blank.
			try {
				startDate = new SimpleDateFormat(
						"yyyy-MM-dd'T'HH:mm",
						Locale.getDefault()).parse(startDateString);
				enddate = new SimpleDateFormat(
						"yyyy-MM-dd'T'HH:mm",
						Locale.getDefault()).parse(endDateString);
				dateAndTime = MyEfUtil.getDateAsString(startDate, "EEEE, dd MMM yyyy, HH:mm")
						+ "\nto " + MyEfUtil.getDateAsString(enddate, "EEEE, dd MMM yyyy, HH:mm");
			} catch (ParseException e) {
				e.printStackTrace();
			}

			// The picker's canJoin flag is read again from the provider on each tap, not taken
			// from the field. That way it reflects a join or cancel already written back by
			// onPostExecute. Request code 1 is the one onActivityResult handles.
			addOnLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent addOnSelectActivity = new Intent(ActivityDetails.this, AddOnSelectActivity.class);
					ContentResolver resolverAddOnLayout = getContentResolver();
					Cursor addOnLayoutCursor = resolverAddOnLayout.query(MyEFProvider.UPCOMING_ACTIVITIES_URI, null, "_id =? ", new String[] { activityId }, null);
					addOnLayoutCursor.moveToFirst();
					canJoin = Boolean.parseBoolean(addOnLayoutCursor.getString(addOnLayoutCursor.getColumnIndex("CanJoin")));
					addOnLayoutCursor.close();
					addOnSelectActivity.putExtra("AddOn_ActivityId", activityId);
					addOnSelectActivity.putExtra("canJoinActivity", canJoin);
					startActivityForResult(addOnSelectActivity, 1);

				}
			});
			eventDateAndTime.setText(dateAndTime);
			RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.location_layout);
			// The map screen gets the row's latitude, longitude and address as strings.
			relativeLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(ActivityDetails.this, CalendarMapviewActivity.class);
					intent.putExtra("latitude", latitude);
					intent.putExtra("longitude", longitude);
					intent.putExtra("location", address);
					startActivity(intent);
				}
			});

			peopleShownInterestLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {

					// The visible count text is parsed on each tap, so the list opens only while
					// at least one person is shown, including counts changed by a join or cancel
					// on this screen.
					if (Integer.parseInt(shownIntersetCount.getText().toString()) > 0) {
						Intent intent = new Intent(ActivityDetails.this, PeopleShownInterest.class);
						intent.putExtra("calendarEventId", calendarEventId);
						intent.putExtra("calendarEventTypeId", Integer.toString(type));
						startActivity(intent);
					}
				}
			});
			showMarker(latitude, longitude, address);

			// This local shadows the field of the same name, which is why the assignment goes
			// through this.canJoin.
			String canJoin = cursor.getString(cursor.getColumnIndex("CanJoin"));
			this.canJoin = Boolean.parseBoolean(canJoin);
			joinActivityButton = (Button) findViewById(R.id.join_activity_button);
			cancelButton = (Button) findViewById(R.id.cancel_activity_button);
			ShowActivityInterestButton = (Button) findViewById(R.id.show_activity_interest_button);

			// The label shows the total with add-ons, for example 35 credits for a base of 20 plus
			// add-ons at 5 and 10. For a free activity the layout's own label stays.
			if (activityPrice > 0) {
				joinActivityButton.setText(activityPrice.intValue() + " credits, Join now");
			}
			
			this.cancelActivityListener = new OnClickListener() {
				@Override
				public void onClick(View v) {

					// compareDate returns false when the deadline has passed or cannot be parsed,
					// and either case shows the expired message.
					boolean lastDateTocancelCheck = compareDate(lastDateToCancel);

					if (!lastDateTocancelCheck) {
						String cancelActivityExpired = "Unfortunately, the cancellation date for this activity has expired. Please contact your activity coordinator for more information.";
						showDailouge(cancelActivityExpired, "Cancel Activity");
					} else {

						TextView title = new TextView(ActivityDetails.this);
						title.setText("Cancel  activity");
						title.setPadding(10, 30, 10, 30);
						title.setGravity(Gravity.CENTER);
						title.setTypeface(null, Typeface.BOLD);
						title.setTextSize(20);
						TextView msg = new TextView(ActivityDetails.this);

						// The refund shown is the total at the moment of the tap, add-ons
						// included, which matches what doInBackground adds back to the stored
						// balance.
						if (activityPrice > 0) {
							activityPopUpMsg = "It is sad to see you leave\nBut, we will refund " + activityPrice.intValue() + " credits\nback to your account.";
						} else {
							activityPopUpMsg = "It is sad to see you leave.";
						}

						msg.setText(activityPopUpMsg);
						msg.setPadding(10, 10, 10, 10);
						msg.setGravity(Gravity.CENTER);
						msg.setTextSize(18);

						DialogInterface.OnClickListener onClick = new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {

								// The negative button shares this listener and does nothing.
								if (which == DialogInterface.BUTTON_POSITIVE) {
									ActivityJoining activityJoining = new ActivityJoining();
									activityJoining.setActivityId(Integer.parseInt(calendarEventId));
									activityJoining.setUserId((UserProfileUtils.getUserIdFrmPrefs(getApplicationContext())));
									activityJoining.setCurrency(currencyType);
									activityJoining.setTotalActivityCredit(activityPrice);
									activityJoining.setAddOnSelections(addOnList);
									// Operation code 2 makes the task call cancelActivity and then
									// credit the total back to the local balance.
									ActivityUpdateTask activityTask = new ActivityUpdateTask(2);
									activityTask.execute(activityJoining);
								}
							}
						};

						Builder builder = new AlertDialog.Builder(ActivityDetails.this);
						builder.setCancelable(false);
						builder.setCustomTitle(title);
						builder.setView(msg);
						// The later setCancelable(true) replaces the earlier false, so tapping
						// outside dismisses the dialog.
						builder.setCancelable(true);
						builder.setPositiveButton(Html.fromHtml("<b>Yes<b>"), onClick);
						builder.setNegativeButton("No", onClick);
						AlertDialog dialog = builder.create();
						dialog.show();
						// Only the free-activity message gets a fixed 1000 by 500 pixel window.
						// The size is set after show() so it applies to the window that is
						// actually displayed.
						if (activityPopUpMsg.equalsIgnoreCase("It is sad to see you leave.")) {
							dialog.getWindow().setLayout(1000, 500);
						}
					}
				}
			};

			// Registering interest has no deadline or credit check, and it sends the same booking
			// data as a join, with operation code 3.
			this.showInterestListner = new OnClickListener() {
				@Override
				public void onClick(View v) {

					TextView title = new TextView(ActivityDetails.this);
					title.setText("Show Interest");
					title.setPadding(10, 30, 10, 30);
					title.setGravity(Gravity.CENTER);
					title.setTypeface(null, Typeface.BOLD);
					title.setTextSize(20);
					TextView msg = new TextView(ActivityDetails.this);
					// This local shadows the activityPopUpMsg field, so the interest dialog leaves
					// the field unchanged.
					String activityPopUpMsg = "This activity is fully booked. If we have enough people showing interest, we might be able to bring you along.";
					msg.setText(activityPopUpMsg);
					msg.setPadding(10, 20, 10, 20);
					msg.setGravity(Gravity.CENTER);
					msg.setTextSize(18);

					DialogInterface.OnClickListener onClick = new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {

							if (which == DialogInterface.BUTTON_POSITIVE) {
								ActivityJoining activityJoining = new ActivityJoining();
								activityJoining.setActivityId(Integer.parseInt(calendarEventId));
								activityJoining.setUserId((UserProfileUtils.getUserIdFrmPrefs(getApplicationContext())));
								activityJoining.setCurrency(currencyType);
								activityJoining.setTotalActivityCredit(activityPrice);
								activityJoining.setAddOnSelections(addOnList);
								ActivityUpdateTask activityTask = new ActivityUpdateTask(3);
								activityTask.execute(activityJoining);
							}
						}
					};

					Builder builder = new AlertDialog.Builder(ActivityDetails.this);
					builder.setCustomTitle(title);
					builder.setCancelable(false);
					builder.setView(msg);
					builder.setCancelable(true);
					builder.setPositiveButton(Html.fromHtml("<b>Yes<b>"), onClick);
					builder.setNegativeButton("No", onClick);
					AlertDialog dialog = builder.create();
					dialog.show();
				}
			};

			joinActivityListner = new OnClickListener() {

				@SuppressLint("DefaultLocale")
				@Override
				public void onClick(View v) {
					// The credit check runs before the deadline check, so a user who is short of
					// credits sees that message even after the deadline has passed. For example, a
					// balance of 30 against a total of 35 shows the not-enough-credits dialog.
					Double avilableCredits = Double.parseDouble(UserProfileUtils.getCreditsFromPrefs(getApplicationContext()));
					boolean joinLastDateCheck = compareDate(lastDateToJoin);
					if (avilableCredits < activityPrice) {
						String noSufficentCredits = "You don't have enough activity credits to join this activity."
								+ "You have only "
								+ avilableCredits.intValue()
								+ " Activity credits available.You can buy more credits on your My EF or through your activity coordinator in school.";
						showDailouge(noSufficentCredits, "Not Enough Activity Credits");
					} else {

						if (!joinLastDateCheck) {
							String joinActivityExpired = "Unfortunately, the joining date for this activity has expired. Please contact your activity coordinator for more information.";
							showDailouge(joinActivityExpired, "Join Activity");
						} else {
							// The analytics event is sent only after both checks pass and before
							// the confirmation dialog appears, so it also counts users who then
							// pick Cancel.
							MyEfUtil.onClickEventAnalytics(tracker, "Sign up for activity", "Sign up activity button pressed");
							// intValue truncates, so a total of 0.5 counts as free and gets the
							// "Join this activity." message.
							if (activityPrice.intValue() > 0) {

								activityPopUpMsg = "Please confirm that you will join\n this activity, " + activityPrice.intValue() + " activity credits\n will be deducted from your balance.";
							} else if (activityPrice.intValue() == 0) {
								activityPopUpMsg = "Join this activity.";
							}
							TextView title = new TextView(ActivityDetails.this);
							title.setText("Join activity");
							title.setPadding(10, 30, 10, 30);
							title.setGravity(Gravity.CENTER);
							title.setTypeface(null, Typeface.BOLD);
							title.setTextSize(20);
							TextView msg = new TextView(ActivityDetails.this);
							msg.setText(activityPopUpMsg);
							msg.setPadding(10, 20, 10, 20);
							msg.setGravity(Gravity.CENTER);
							msg.setTextSize(18);

							DialogInterface.OnClickListener onClick = new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {

									if (which == DialogInterface.BUTTON_POSITIVE) {
										ActivityJoining activityJoining = new ActivityJoining();
										activityJoining.setActivityId(Integer.parseInt(calendarEventId));
										activityJoining.setUserId((UserProfileUtils.getUserIdFrmPrefs(getApplicationContext())));
										activityJoining.setCurrency(currencyType);
										activityJoining.setTotalActivityCredit(activityPrice);
										activityJoining.setAddOnSelections(addOnList);
										// Operation code 1 makes the task call joinActivity and
										// then deduct the total from the local balance.
										ActivityUpdateTask activityTask = new ActivityUpdateTask(1);
										activityTask.execute(activityJoining);
									}
								}

							};

							AlertDialog.Builder builder = new AlertDialog.Builder(ActivityDetails.this);
							builder.setCancelable(false);

							// A free join gets no custom title and a bold message instead. A
							// priced join gets the "Join activity" title.
							if (activityPopUpMsg.equalsIgnoreCase("Join this activity.")) {
								msg.setTypeface(null, Typeface.BOLD);
							} else {
								builder.setCustomTitle(title);
							}
							builder.setView(msg);
							builder.setCancelable(true);
							builder.setPositiveButton(Html.fromHtml("<b>Join<b>"), onClick);
							builder.setNegativeButton("Cancel", onClick);
							AlertDialog dialog = builder.create();
							dialog.show();
							if (activityPopUpMsg.equalsIgnoreCase("Join this activity.")) {
								dialog.getWindow().setLayout(1000, 500);
							}
						}
					}
				}
			};

			// At most one action layout is shown, and the order of the checks matters. Not joined
			// with a seat free shows join, already joined shows cancel, and full but open to
			// interest shows the interest button. A full activity that does not accept interest
			// shows no button.
			joinActivityLayout = (RelativeLayout) findViewById(R.id.join_button_layout);

			if (this.canJoin && (seatAvilableCount > 0)) {
				joinActivityLayout.setVisibility(View.VISIBLE);
				joinActivityButton.setOnClickListener(joinActivityListner);
			} else if (!this.canJoin) {
				cancelButtonLayout = (RelativeLayout) findViewById(R.id.cancel_button_layout);
				cancelButtonLayout.setVisibility(View.VISIBLE);
				cancelButton.setOnClickListener(cancelActivityListener);
			} else if (seatAvilableCount <= 0 && this.canJoin && this.canShowInterest) {
				showInterestLayout = (RelativeLayout) findViewById(R.id.show_interest_button_layout);
				showInterestLayout.setVisibility(View.VISIBLE);
				ShowActivityInterestButton.setOnClickListener(showInterestListner);
			}
			cursor.close();
		}
	}

	/**
	 * Runs one service call off the main thread and then updates the screen. whatFuction chooses
	 * the operation: 1 joins, 2 cancels and 3 registers interest.
	 */
	private class ActivityUpdateTask extends AsyncTask<ActivityJoining, Void, PostActivityStatus> {

		/**
		 * Still null if the service call throws or the operation code is unknown, and
		 * onPostExecute then does nothing.
		 */
		private PostActivityStatus result;
		int whatFuction = 0;

		public ActivityUpdateTask(int whatFuction) {
			this.whatFuction = whatFuction;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected PostActivityStatus doInBackground(ActivityJoining... params) {
			// Every request is sent under the user id from preferences, together with the booking
			// data built in the dialog listeners.
			ActivityCreditsImpl activityCreditsImpl = new ActivityCreditsImpl();
			try {
				if (whatFuction == 1) {
					result = activityCreditsImpl.joinActivity(
							UserProfileUtils.getUserIdFrmPrefs(getApplicationContext()), params[0]);
					Log.i("Test", "" + params[0].getCurrency());
					Log.i("Test", "" + params[0].getActivityId());
					Log.i("Test", "" + params[0].getAddOnSelections());
					Log.i("Test", "" + params[0].getTotalActivityCredit());
				} else if (whatFuction == 2) {
					result = activityCreditsImpl.cancelActivity(
							UserProfileUtils.getUserIdFrmPrefs(getApplicationContext()), params[0]);
				} else if (whatFuction == 3) {
					result = activityCreditsImpl.interestActivity(
							UserProfileUtils.getUserIdFrmPrefs(getApplicationContext()), params[0]);
				}
			} catch (Exception e) {
				// An exception returns the result as it stands, before any balance change, so the
				// stored credits are left unchanged.
				return result;
			}
			// The local balance is updated here only when the service reports success. For
			// example, a balance of "50" with a total of 35 becomes "15" after a join and returns
			// to "50" after a cancel. The cast drops any fraction of the total.
			if (whatFuction == 1 && result.isIsSuccess()) {
				Integer deductAcivityCredit = Integer.parseInt(UserProfileUtils.getCreditsFromPrefs(getApplicationContext()));
				deductAcivityCredit = deductAcivityCredit - (int) params[0].getTotalActivityCredit();
				UserProfileUtils.setCreditsToPrefs(getApplicationContext(), deductAcivityCredit.toString());
			} else if (whatFuction == 2 && result.isIsSuccess()) {
				Integer deductAcivityCredit = Integer.parseInt(UserProfileUtils.getCreditsFromPrefs(getApplicationContext()));
				deductAcivityCredit = deductAcivityCredit + (int) params[0].getTotalActivityCredit();
				UserProfileUtils.setCreditsToPrefs(getApplicationContext(), deductAcivityCredit.toString());
			}
			return result;
		}

		@Override
		protected void onPostExecute(PostActivityStatus result) {
			// Branches are checked in order. Success is handled per operation, then the ACTFULL
			// and ACTNOTFULL error codes, and finally any other non-null result shows the service
			// message.
			if (result != null && result.isIsSuccess() && whatFuction == 1) {

				// hookInControls looks up the cancel layout only when the user had already joined,
				// so after a first join on this screen it may still be null.
				if (cancelButtonLayout == null) {
					cancelButtonLayout = (RelativeLayout) findViewById(R.id.cancel_button_layout);
				}

				joinActivityLayout.setVisibility(View.GONE);
				cancelButtonLayout.setVisibility(View.VISIBLE);
				cancelButton.setOnClickListener(cancelActivityListener);
				shownIntersetCount.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow, 0);
				// Re-resolves the people row if it was never looked up, then enables it now that
				// at least the current user has joined.
				peopleShownInterestLayout = createPeopleJoiningLayout(peopleShownInterestLayout);
				peopleShownInterestLayout.setEnabled(true);
				ContentResolver resolver = getContentResolver();
				ContentValues values = new ContentValues();

				// The displayed joined count goes up by one and is also saved as JoinedCount, so
				// both the screen and the stored row show the new total.
				if (shownIntersetCount.getText().toString() != "") {
					int peopleShowInterestCount = Integer.parseInt(shownIntersetCount.getText().toString());
					peopleShowInterestCount++;
					values.put("JoinedCount", Integer.toString(peopleShowInterestCount));
					shownIntersetCount.setText(Integer.toString(peopleShowInterestCount));
				}
				creditsAmount.setText(UserProfileUtils.getCreditsFromPrefs(getApplicationContext()));
				// The write-back marks the user as joined and saves the reduced seat count.
				// notifyChange then lets observers of the upcoming list reload.
				values.put("CanJoin", "false");
				seatAvilableCount = seatAvilableCount - 1;
				values.put("seatsAvailable", Integer.toString(seatAvilableCount));
				Toast.makeText(getApplicationContext(), "Registered Successfully", Toast.LENGTH_LONG)
						.show();
				resolver.update(MyEFProvider.UPCOMING_ACTIVITIES_URI, values, "_id =?", new String[] { activityId });
				resolver.notifyChange(MyEFProvider.UPCOMING_ACTIVITIES_URI, null);
			} else if (result != null && result.isIsSuccess() && whatFuction == 2) {

				if (joinActivityLayout == null) {
					joinActivityLayout = (RelativeLayout) findViewById(R.id.join_button_layout);
				}
				// After a cancel the booked add-ons are released, so their ids must no longer go
				// out with the next join request.
				if (addOnList != null) {
					addOnList.clear();
				}

				joinActivityLayout.setVisibility(View.VISIBLE);
				cancelButtonLayout.setVisibility(View.GONE);
				joinActivityButton.setOnClickListener(joinActivityListner);
				addOnSelectedCount.setText("View");
				creditsAmount.setText(UserProfileUtils.getCreditsFromPrefs(getApplicationContext()));
				ContentResolver resolver = getContentResolver();
				Cursor cursorResetCanJoin = resolver.query(MyEFProvider.ADD_ON_URI, null, "activity_Id =? ",
						new String[] { activityId }, null);
				// Each booked add-on takes its price back off activityPrice, bringing the total
				// down to the base price, for example 35 minus 5 minus 10 gives 20. Each update
				// uses the activity id, so all of this activity's add-ons are set back to canJoin
				// "true".
				while (cursorResetCanJoin.moveToNext()) {

					if (cursorResetCanJoin.getString(cursorResetCanJoin.getColumnIndex("canJoin")).equalsIgnoreCase(
							"false")) {
						ContentValues valuesLocal = new ContentValues();
						valuesLocal.put("canJoin", "true");
						activityPrice = activityPrice
								- Double.parseDouble(cursorResetCanJoin.getString(cursorResetCanJoin
										.getColumnIndex("price")));
						resolver.update(MyEFProvider.ADD_ON_URI, valuesLocal, "activity_Id =?",
								new String[] { activityId });
					}
				}
				if (activityPrice > 0) {
					joinActivityButton.setText(activityPrice.intValue() + " credits, Join now");
				} else {
					joinActivityButton.setText("Join now");
				}
				cursorResetCanJoin.close();
				ContentValues values = new ContentValues();
				if (shownIntersetCount.getText().toString() != "") {
					int peopleShowInterestCount = Integer.parseInt(shownIntersetCount.getText().toString());
					peopleShowInterestCount--;
					values.put("JoinedCount", Integer.toString(peopleShowInterestCount));
					shownIntersetCount.setText(Integer.toString(peopleShowInterestCount));
					// When the count falls to zero, the people row goes back to the disabled,
					// arrow-less state that hookInControls uses for an empty count.
					if (peopleShowInterestCount == 0) {
						peopleShownInterestLayout.setEnabled(false);
						shownIntersetCount.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
					}
				}
				// Marks the activity as joinable again and frees one seat in the stored row.
				values.put("CanJoin", "true");
				seatAvilableCount = seatAvilableCount + 1;
				values.put("seatsAvailable", Integer.toString(seatAvilableCount));
				Toast.makeText(getApplicationContext(), "Canceled Successfully", Toast.LENGTH_LONG).show();
				resolver.update(MyEFProvider.UPCOMING_ACTIVITIES_URI, values, "_id =?", new String[] { activityId });
				resolver.notifyChange(MyEFProvider.UPCOMING_ACTIVITIES_URI, null);
			} else if (result != null && result.isIsSuccess() && whatFuction == 3 && canShowInterest) {
				Toast.makeText(getApplicationContext(), "Thanks for showing interest", Toast.LENGTH_LONG)
						.show();
				Log.i("Show", "SHOW_INTEREST_ACTIVITY");

				if (joinActivityLayout == null) {
					joinActivityLayout = (RelativeLayout) findViewById(R.id.join_button_layout);
				}

				if (showInterestLayout == null) {
					showInterestLayout = (RelativeLayout) findViewById(R.id.show_interest_button_layout);
				}
				showInterestLayout.setVisibility(View.GONE);
				joinActivityLayout.setVisibility(View.GONE);
				ContentResolver resolver = getContentResolver();
				ContentValues values = new ContentValues();
				values.put("CanShowInterest", "false");
				resolver.update(MyEFProvider.UPCOMING_ACTIVITIES_URI, values, "_id =?", new String[] { activityId });
				resolver.notifyChange(MyEFProvider.UPCOMING_ACTIVITIES_URI, null);
			} else if (result != null && result.getErrorCode().equalsIgnoreCase("ACTFULL")) {
				ContentResolver resolver = getContentResolver();
				resolver.notifyChange(MyEFProvider.UPCOMING_ACTIVITIES_URI, null);

				if (showInterestLayout == null) {
					showInterestLayout = (RelativeLayout) findViewById(R.id.show_interest_button_layout);
				}

				if (joinActivityLayout == null) {
					joinActivityLayout = (RelativeLayout) findViewById(R.id.join_button_layout);
				}

				showDailouge("This activity is fully booked. If we have enough people showing interest, we might be able to bring you along",
						"Show Interest");
				showInterestLayout.setVisibility(View.VISIBLE);
				ShowActivityInterestButton.setText("Activity full, Show Interest");
				ShowActivityInterestButton.setOnClickListener(showInterestListner);
			} else if (result != null && result.getErrorCode().equalsIgnoreCase("ACTNOTFULL")) {

				if (showInterestLayout == null) {
					showInterestLayout = (RelativeLayout) findViewById(R.id.show_interest_button_layout);
				}

				if (joinActivityLayout == null) {
					joinActivityLayout = (RelativeLayout) findViewById(R.id.join_button_layout);
				}
				showInterestLayout.setVisibility(View.GONE);
				joinActivityLayout.setVisibility(View.VISIBLE);
				joinActivityButton.setOnClickListener(joinActivityListner);
				showDailouge("Now seat available please join", "Seat available");

			} else if (result != null) {
				// Any other reply shows the service's own message and logs its error code.
				Toast.makeText(getApplicationContext(), result.getMessage(), Toast.LENGTH_SHORT).show();
				Log.i("Error", result.getErrorCode());
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 1) {
			if (resultCode == RESULT_OK) {

				activityPrice = 0d;
				try {
					activityPrice = Double.parseDouble(price);
				} catch (Exception e) {
				}
				if (addOnList == null) {
					addOnList = new ArrayList<Integer>(3);
				} else {
					addOnList.clear();
				}
				ContentResolver resolver = getContentResolver();
				Cursor cursorLocal = resolver.query(MyEFProvider.ADD_ON_URI, null, "activity_Id =? ",
						new String[] { activityId }, null);
				int selectedCount = 0;

				while (cursorLocal.moveToNext()) {

					if (cursorLocal.getString(cursorLocal.getColumnIndex("canJoin")).equalsIgnoreCase("false")) {
						selectedCount++;
						activityPrice = activityPrice
								+ Double.parseDouble(cursorLocal.getString(cursorLocal.getColumnIndex("price")));
						addOnList.add(cursorLocal.getInt(cursorLocal.getColumnIndex("_id")));
					}
				}
				if (compareDate(lastDateToJoin)) {
					activityPopUpMsg = "Please confirm that you will join\n this activity, " + activityPrice.intValue()
							+ " activity credits\n will be deducated from your balance..";
				} else {
					activityPopUpMsg = "Join date is Over!!!";
				}
				joinActivityButton.setText(activityPrice.intValue() + " credits, Join now");
				if (selectedCount > 0) {
					addOnSelectedCount.setText(selectedCount + " Selected");
				} else {
					addOnSelectedCount.setText("View");
				}
				cursorLocal.close();
			}
		}
	}

	@SuppressLint("SimpleDateFormat")
	private boolean compareDate(String activityJoiningLastDate) {
		Date activityCurrentJoinLastDate;
		String currentDateTimeString;
		boolean joinDate = false;
		try {
			activityCurrentJoinLastDate = new SimpleDateFormat(
					"yyyy-MM-dd'T'HH:mm:ss",
					Locale.getDefault()).parse(activityJoiningLastDate);
			// The current time is formatted and parsed back with the same pattern to drop its
			// milliseconds, so it compares with the deadline at the same one-second precision.
			DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
			currentDateTimeString = dateFormat.format(new Date());
			Date currentDate = new SimpleDateFormat(
					"yyyy-MM-dd'T'HH:mm:ss",
					Locale.getDefault()).parse(currentDateTimeString);
			joinDate = currentDate.before(activityCurrentJoinLastDate);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return joinDate;
	}

	/**
	 * Shows an information dialog with the given title and message and a single Ok button. It is
	 * used for passed deadlines, too few credits and the seat notices from the service.
	 */
	private void showDailouge(String serverMessage, String activityHeader) {
		TextView title = new TextView(ActivityDetails.this);
		title.setText(activityHeader);
		title.setPadding(10, 30, 10, 30);
		title.setGravity(Gravity.CENTER);
		title.setTypeface(null, Typeface.BOLD);
		title.setTextSize(20);

		TextView msg = new TextView(ActivityDetails.this);
		msg.setText(serverMessage);
		msg.setPadding(10, 20, 10, 20);
		msg.setGravity(Gravity.CENTER);
		msg.setTextSize(18);

		DialogInterface.OnClickListener onClick = new DialogInterface.OnClickListener() {
			// Android dismisses the dialog on a button tap, so the Ok listener has nothing else to
			// do.
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		};

		Builder builder = new AlertDialog.Builder(ActivityDetails.this);
		builder.setCustomTitle(title);
		builder.setCancelable(false);
		builder.setView(msg);
		builder.setCancelable(true);
		builder.setPositiveButton(Html.fromHtml("<b>Ok<b>"), onClick);
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	/**
	 * If the given layout is null, looks up the people row and stores it in the field. Either way
	 * it returns the field, which the only caller passes in, so the result is the stored people
	 * row.
	 */
	private RelativeLayout createPeopleJoiningLayout(RelativeLayout peopleJoiningRelativeLayout) {

		if (peopleJoiningRelativeLayout == null) {
			peopleShownInterestLayout = (RelativeLayout) findViewById(R.id.people_shown_interset_layout);
		}

		return peopleShownInterestLayout;
	}
}
