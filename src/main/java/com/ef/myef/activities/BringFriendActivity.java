/*
 * Shows the bring-a-friend screen in a male or female layout and switches it between a headline
 * state and an info state. onCreate takes the gender code from preferences, or from the
 * user-profile provider when preferences hold none. It then builds the reward texts from the
 * stored price and currency code and wires the views. The info and cancel icons share
 * buttonListener, which flips isPressed on each click; the pick-friends icon and the
 * sent-invitations text open other activities.
 */
package com.ef.myef.activities;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ef.myef.R;
import com.ef.myef.provider.MyEFProvider;
import com.ef.myef.util.UserProfileUtils;
import com.google.android.gms.analytics.GoogleAnalytics;

import java.math.BigDecimal;

public class BringFriendActivity extends Activity {

     private ImageView bringFrinedInfo = null;
     private ImageView bringFriendInfoCancel = null;
     private ImageView pickFriends = null;
    private TextView bringFriendText = null;
     private TextView bringFriendInfoText = null;
    private TextView sentInvitations = null;
    private TextView textTwoValue = null;
    private TextView textThree = null;
    private RelativeLayout relativeLayout = null;
    private View include = null;
    private ScrollView scrollView = null;
    /**
     * False stands for the headline state. buttonListener shows the other state and then flips it,
     * so the first click opens the info state.
     */
    boolean isPressed = false;
    private ContentResolver contentResolver = null;
    /**
     * Holds "you will receive <price> <currency> \n"; the pink span in the info state covers
     * exactly this text.
     */
    private String totalCurrency = null;
    private String gender = null;
    /**
     * The info text is info1 + totalCurrency + info2, and the span offsets come from these
     * lengths, so they must follow this concatenation.
     */
    private String bring_friend_info1 =
        "For each of your friends \n who book with us\n";
    private String bring_friend_info2 =
        "that you can spend either on your \n trip or before you travel";

    private String totalAmount = null;

    private String threeTextValue = null;

    View.OnClickListener pickFriendListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            Intent intent = new Intent(BringFriendActivity.this,PickFriendsTypesActivity.class);
            // Passes the gender code found in onCreate, which may be null.
            intent.putExtra("genderCode", gender);
            startActivity(intent);
        }
    };

    View.OnClickListener sentInvitationsListner = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            Intent intent = new Intent(BringFriendActivity.this,InvitationSatusActivity.class);
            startActivity(intent);
        }
    };

    View.OnClickListener buttonListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            if (isPressed) {

                // Back to the headline state. Anything but "m", null included, gets the female
                // background; the icons swap and the info panel hides.
                if (gender != null && gender.equalsIgnoreCase("m")) {
                    relativeLayout.setBackgroundResource(R.drawable.bring_a_friend_male);
                } else {
                    relativeLayout.setBackgroundResource(R.drawable.bring_a_friend_female);
                }
                bringFriendInfoCancel.setVisibility(View.GONE);
                bringFrinedInfo.setVisibility(View.VISIBLE);
                bringFriendInfoText.setVisibility(View.GONE);
                bringFriendText.setVisibility(View.VISIBLE);
                include.setVisibility(View.GONE);
                Spannable wordtoSpan =
                    new SpannableString("BRING A FRIEND & \n GET MONEY TO SPEND \n ON YOUR TRIP");
                // Offsets 16 to 40 color the headline's middle part, " \n GET MONEY TO SPEND \n ",
                // pink. They must match the literal above.
                wordtoSpan.setSpan(
                    new ForegroundColorSpan(getResources().getColor(R.color.bring_friend_pink)),
                    16, 40,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                bringFriendText.setText(wordtoSpan);

            } else {

                if (gender != null && gender.equalsIgnoreCase("m")) {
                    relativeLayout.setBackgroundResource(R.drawable.bring_a_friend_info_male);
                } else {
                    relativeLayout.setBackgroundResource(R.drawable.bring_a_friend_info_female);
                }
                bringFrinedInfo.setVisibility(View.GONE);
                bringFriendInfoCancel.setVisibility(View.VISIBLE);
                bringFriendText.setVisibility(View.GONE);
                bringFriendInfoText.setVisibility(View.VISIBLE);
                include.setVisibility(View.VISIBLE);
                Spannable wordtoSpan =
                    new SpannableString(bring_friend_info1 + totalCurrency +
                        bring_friend_info2);
                // info1 is 44 characters long, so with totalCurrency "you will receive 50 USD \n"
                // (25 characters) the pink span runs from 44 to 69.
                wordtoSpan.setSpan(
                    new ForegroundColorSpan(getResources().getColor(R.color.bring_friend_pink)),
                    bring_friend_info1.length(),
                    bring_friend_info1.length() + totalCurrency.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                bringFriendInfoText.setText(wordtoSpan);
                // The info panel's two other lines take texts built once in onCreate.
                textTwoValue.setText(totalAmount);
                textThree.setText(threeTextValue);
            }

            isPressed = !isPressed;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        gender = UserProfileUtils.getGenderCodeFromPrefs(BringFriendActivity.this);
        // Preferences come first; a null gender falls back to the provider query below.
        if (gender != null) {
            if (gender.equalsIgnoreCase("m")) {
                setContentView(R.layout.bring_friend_male);
            } else {
                setContentView(R.layout.bring_friend_female);
            }
        }

        else {
            String[] projection = { "genderCode" };
            contentResolver = getContentResolver();
            Cursor userProfileCursor =
                contentResolver.query(MyEFProvider.USER_PROFILE_CONTENT_URI, projection, null, null,
                    null);
            // Only the first row is read; with no rows gender stays null and the female layout is
            // chosen. The cursor is closed either way.
            if (userProfileCursor.moveToFirst()) {
                gender =
                    userProfileCursor.getString(userProfileCursor.
                        getColumnIndex("genderCode"));
            }
            userProfileCursor.close();
            if (gender != null && gender.equalsIgnoreCase("m")) {
                setContentView(R.layout.bring_friend_male);
            } else {
                setContentView(R.layout.bring_friend_female);
            }
        }

        String price = UserProfileUtils.getPriceFromPrefs(BringFriendActivity.this);
        String currency = UserProfileUtils.getCurrencyCodeFromPrefs(BringFriendActivity.this);
        // Example: price "50" and currency "USD" give "you will receive 50 USD \n".
        totalCurrency = "you will receive " + price + " " + currency + " \n";
        // With price "50" and currency "USD", the example total reads "get 500 USD"; "49.50"
        // gives "get 495.00 USD". A missing price reads "null", as in the other texts.
        totalAmount =
            "Get " + price + " " + currency +
                " for each friend that books,\n for example, if you get 10 friends to book, you \n get "
                + (price == null ? null : new BigDecimal(price).multiply(BigDecimal.TEN)) + " " + currency;
        // Shown in text_three each time the info state opens.
        threeTextValue =
            "Each of your friends will receive a " + price + " " + currency + "\n discount on trip with EF";

        // Initialize fields.
        bringFrinedInfo = (ImageView) findViewById(R.id.bringFriendInfo);
        bringFriendInfoCancel = (ImageView) findViewById(R.id.bringFriendInfo_cancel);
        pickFriends = (ImageView) findViewById(R.id.pickFriends);
        bringFriendText = (TextView) findViewById(R.id.bringFriendText);
        bringFriendInfoText = (TextView) findViewById(R.id.bringFriendInfoText_info);
        sentInvitations = (TextView) findViewById(R.id.sentInvitations);
        relativeLayout = (RelativeLayout) findViewById(R.id.bringFriend);
        include = findViewById(R.id.include_bring_friend_info);
        scrollView = (ScrollView) findViewById(R.id.pickContactLayout);
        textTwoValue = (TextView) findViewById(R.id.text_two);
        textThree = (TextView) findViewById(R.id.text_three);

        // Both info icons share one listener, so either toggles the state; the listener keeps just
        // one of them visible.
        bringFrinedInfo.setOnClickListener(buttonListener);
        bringFriendInfoCancel.setOnClickListener(buttonListener);
        pickFriends.setOnClickListener(pickFriendListener);
        sentInvitations.setOnClickListener(sentInvitationsListner);

        Spannable wordtoSpan =
            new SpannableString("BRING A FRIEND & \n GET MONEY TO SPEND \n ON YOUR TRIP");
        // The same headline and span as the listener's headline branch, so the screen opens in the
        // state that isPressed false stands for.
        wordtoSpan.setSpan(
            new ForegroundColorSpan(getResources().getColor(R.color.bring_friend_pink)), 16, 40,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        bringFriendText.setText(wordtoSpan);
    }

    @Override
    protected void onStart() {
        super.onStart();
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }

}
