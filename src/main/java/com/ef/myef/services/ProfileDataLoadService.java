/*
 * Loads a user's server data into local storage and reports the outcome over a ResultReceiver.
 * onHandleIntent picks a job from the "serviceType" extra, defaulting to the full load.
 * Notifications go into the notification table; the profile goes into SharedPreferences and the
 * profile, booking and photo tables; weather, fetched for "ls" users, goes into temperature
 * preferences. Some jobs stamp a sync time in ProfileDataLoadHelper, which the launcher job checks
 * to skip data that is still fresh. Every job calls send on the "RECEIVER" extra, mostly with its
 * own type code on success and 0 on failure.
 */
package com.ef.myef.services;

import android.app.IntentService;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.util.Log;

import com.ef.myef.dal.implementation.RequestServiceImpl;
import com.ef.myef.dal.implementation.UserProfileImplJson;
import com.ef.myef.dal.interfaces.RequestsInterface;
import com.ef.myef.dal.interfaces.UserProfileInterface;
import com.ef.myef.helper.ProfileDataLoadHelper;
import com.ef.myef.model.Request;
import com.ef.myef.model.UserProfile;
import com.ef.myef.model.weather.Weather;
import com.ef.myef.provider.MyEFContentValues;
import com.ef.myef.provider.MyEFProvider;
import com.ef.myef.util.MyEfUtil;
import com.ef.myef.util.TemperatureUtils;
import com.ef.myef.util.UserProfileUtils;
import com.ef.myef.utils.WeatherUtils;

import java.io.IOException;
import java.util.Date;
import java.util.List;

import org.json.JSONException;

public class ProfileDataLoadService extends IntentService {

    private static final String TAG = ProfileDataLoadService.class.getSimpleName();

    /**
     * These values select the job in the serviceType extra and most of them are also the result
     * code sent back on success.
     */
    private static final int TYPE_NOTIFICATION = 1 ;
    private static final int TYPE_BASIC_USERPROFILE = 2 ;
    private static final int ALL_DATA_PRF_LOAD = 4;
    private static final int TYPE_DESTINATION_IMAGE = 5;
    private static final int ALL_DATA_PRF_LAUCHER = 6;

    public ProfileDataLoadService() {
        super("ProfileDataLoadService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        ResultReceiver receiver = intent.getParcelableExtra("RECEIVER");
        // When no serviceType is given, the full load runs.
        int serviceType = intent.getIntExtra("serviceType",ALL_DATA_PRF_LOAD);
        switch (serviceType) {
            // On failure nothing is sent, so a caller waiting here gets no reply.
            case TYPE_NOTIFICATION:
                try {
                    fetchAndStoreNotificationData();
                    receiver.send(TYPE_NOTIFICATION, Bundle.EMPTY);
                } catch (Exception e) {
                    // no result is sent when loading notifications fails
                }

                break;

            case TYPE_BASIC_USERPROFILE:
                try {
                    fetchAndStoreProfileData();
                    // The profile sync time is stamped only after the profile was stored without
                    // error.
                    ProfileDataLoadHelper.setDataSyncTimeToPrefs(this, ProfileDataLoadHelper.SyncData.PROFILE, MyEfUtil.getCurrentTime(2));
                    receiver.send(TYPE_BASIC_USERPROFILE, Bundle.EMPTY);
                } catch (Exception e) {
                    receiver.send(0, Bundle.EMPTY);
                }
                break;

            case ALL_DATA_PRF_LOAD:
                // Order: notifications, then profile, then weather for "ls" users only.
                // Any exception sends 0.
                try
                {
                    fetchAndStoreNotificationData();
                    fetchAndStoreProfileData();

                    // User type is compared ignoring case; fetchAndStoreClimateData catches its
                    // own network and JSON errors, so those weather failures do not turn the reply
                    // into 0.
                    if (UserProfileUtils.getUserType(this).equalsIgnoreCase("ls")) {
                         fetchAndStoreClimateData();
                    }
                    // Stamped only after every step above finished without throwing.
                    ProfileDataLoadHelper.setDataSyncTimeToPrefs(this, ProfileDataLoadHelper.SyncData.LAUNCHER_DATA_EVER_LOADED, MyEfUtil.getCurrentTime(2));
                    receiver.send(ALL_DATA_PRF_LOAD, Bundle.EMPTY);
                } catch (IOException | JSONException e)
                {
                    receiver.send(0, Bundle.EMPTY);
                }
                catch (Exception e) {
                    receiver.send(0, Bundle.EMPTY);
                }
                break;

            case TYPE_DESTINATION_IMAGE:

                try {
                    // A stored URL of "empty" triggers a profile fetch first so the URL is filled
                    // in; it is then read again from preferences before the image is saved.
                    if(UserProfileUtils.getDestImageUrlFromPrefs(this).equalsIgnoreCase("empty")){
                        fetchAndStoreProfileData();
                    }
                    MyEfUtil.saveDestinationImageGenric(UserProfileUtils.getDestImageUrlFromPrefs(this));
                    receiver.send(TYPE_DESTINATION_IMAGE, Bundle.EMPTY);
                } catch (Exception e) {
                    receiver.send(0, Bundle.EMPTY);
                }
                break;
            case ALL_DATA_PRF_LAUCHER:
                try
                {
                    // Each part runs only when its sync is due. Success replies with
                    // TYPE_NOTIFICATION (1), not ALL_DATA_PRF_LAUCHER, even when nothing was
                    // fetched.
                    if(ProfileDataLoadHelper.isDataSyncNeeded(this, ProfileDataLoadHelper.SyncData.PROFILE)){
                        fetchAndStoreProfileData();
                        ProfileDataLoadHelper.setDataSyncTimeToPrefs(this, ProfileDataLoadHelper.SyncData.PROFILE, MyEfUtil.getCurrentTime(2));
                    }

                    if(ProfileDataLoadHelper.isDataSyncNeeded(this, ProfileDataLoadHelper.SyncData.TEMPERATURE)&& UserProfileUtils.getUserType(this).equalsIgnoreCase("ls")){
                        fetchAndStoreClimateData();
                        ProfileDataLoadHelper.setDataSyncTimeToPrefs(this, ProfileDataLoadHelper.SyncData.TEMPERATURE, MyEfUtil.getCurrentTime(2));
                    }

                    receiver.send(TYPE_NOTIFICATION, Bundle.EMPTY);
                } catch (Exception e) {
                    receiver.send(0, Bundle.EMPTY);
                }
                break;
        }
    }


    private void fetchAndStoreNotificationData() throws Exception {
        String userId = String.valueOf(UserProfileUtils.getUserIdFrmPrefs(getApplicationContext()));
        RequestsInterface ri = new RequestServiceImpl();
        // The network request comes before any deletion, so a failed request leaves the stored
        // notifications untouched.
        List<Request> requests = ri.getRequests(userId);
        Cursor cursor = getContentResolver().query(MyEFProvider.NOTIFICATION_URI,
                new String[]{"count(*) AS count"}, null, null, null);
        // Reads the row count from the first row; the table is cleared only when it holds rows,
        // then refilled with the fresh list.
        cursor.moveToFirst();
        int rowCount = cursor.getInt(0);
        cursor.close();
        if (rowCount > 0) {
            getContentResolver().delete(MyEFProvider.NOTIFICATION_URI, null, null);
        }
        getContentResolver().bulkInsert(MyEFProvider.NOTIFICATION_URI,
                MyEFContentValues.getNoticationValues(requests));
    }


    private void fetchAndStoreProfileData() throws Exception
    {
        UserProfileInterface userProfileInterface=new UserProfileImplJson();
        String userId = String.valueOf(UserProfileUtils.getUserIdFrmPrefs(getApplicationContext()));
        String userName=UserProfileUtils.getUserNameFrmPrefs(getApplicationContext());
        UserProfile userProfile=userProfileInterface.getUserProfile(userId,userName);
        // Age is derived from the date-of-birth string through MyEfUtil and stored with the other
        // profile fields.
        String dob=userProfile.getDateOfBirth();
        Date date= MyEfUtil.stringToDate(dob);
        UserProfileUtils.setUserAgetoPrefs(this,MyEfUtil.ageFromDOB(date));
        UserProfileUtils.setProfileGuidtoPrefs(this, userProfile.getProfileImageGuid());
        UserProfileUtils.setDestinationNameToPrefs(this, userProfile.getDestinationName());
        UserProfileUtils.setBookingNumberToPrefs(this, userProfile.getUserBookingInfo().getBookingNumber());
        UserProfileUtils.setPosidenDestCodetoPrefs(this, userProfile.getUserBookingInfo().getPoseidonSchoolCode());
        UserProfileUtils.setStudentStatusNameToPrefs(this, userProfile.getStudentStatusName());
        UserProfileUtils.setCurrencyCodeToPrefs(this, userProfile.getCurrencyCode());
        UserProfileUtils.setPriceToPrefs(this, userProfile.getPrice());
        UserProfileUtils.setGenderCodeToPrefs(this, String.valueOf(userProfile.getGenderCode()));
        UserProfileUtils.setEmailTextToPrefs(this, userProfile.getEmailDefaultText());
        UserProfileUtils.setCreditsToPrefs(this, userProfile.getAvailableCredits());
        UserProfileUtils.setDestImageUrltoPrefs(this, userProfile.getDeviceBackgroundImage());
        Log.i("Image", "Url===>" + userProfile.getDeviceBackgroundImage());

        // Destination code and region flag are written only for "lt" or "ltl" users whose profile
        // flag is 0; otherwise the previously stored values remain.
        if ((userProfile.getIsLTUserRegionBased()==0)&& (UserProfileUtils.getUserType(this).equalsIgnoreCase("lt")|| (UserProfileUtils.getUserType(this).equalsIgnoreCase("ltl")))){
            UserProfileUtils.setDestCodetoPrefs(this, userProfile.getUserBookingInfo().getDestinationCode());
            UserProfileUtils.setIsLTUserRegionBasedToPrefs(this,userProfile.getIsLTUserRegionBased());
        }
        ContentResolver cr=getContentResolver();
        /*
		 * Check if profile data exists in DB
		 */
        Cursor idCursor = cr.query(MyEFProvider.USER_PROFILE_CONTENT_URI,
                new String[] { "_id" }, "_id"
                        + " = " + userId, null, null);

        // Existence is checked for this user's id, but the deletes take no selection and clear
        // every row of the three tables before the fresh inserts.
        if (idCursor.moveToFirst()) {
            // Profile exists in DB: clear stored profile, booking and photos
            cr.delete(MyEFProvider.USER_PROFILE_CONTENT_URI, null, null);
            cr.delete(MyEFProvider.USER_BOOKING_INFO_URI, null, null);
            cr.delete(MyEFProvider.USER_PHOTO_URI, null, null);
        }
		/*
		 * Insert the profile into the profile table.
		 */
        cr.insert(
                MyEFProvider.USER_PROFILE_CONTENT_URI,
                MyEFContentValues
                        .getProfileValues(userProfile));

		/*
		 * Insert booking into table irrespective of profile status
		 */
        cr.insert(
                MyEFProvider.USER_BOOKING_INFO_URI,
                MyEFContentValues
                        .getBookingValues(userProfile.getUserBookingInfo()));

        // Booking and photo rows are inserted whether or not a profile row existed before; photos
        // are tagged with the user id from preferences.
        cr.bulkInsert(
                MyEFProvider.USER_PHOTO_URI,
                MyEFContentValues.getUserPhotosValues(
                        userProfile.getUserPhotoList(), userId));
        idCursor.close();

    }

    /**
     * Coordinates come from preferences. On a network or JSON failure, the previous icon,
     * description, temperature and sync time stay as they were.
     */
    private void fetchAndStoreClimateData(){
        String latitude=UserProfileUtils.getDestinationLatitudeFromPrefs(this);
        String longitude=UserProfileUtils.getDestinationLongitudeFromPrefs(this);
        try {
            Weather weather= WeatherUtils.getWeather(latitude,longitude);
            TemperatureUtils.setIconIdToPrefs(getApplicationContext(),weather.getIcon_id());
            TemperatureUtils.setClimateDesToPrefs(getApplication(),weather.getClimateDes());
            TemperatureUtils.setTemptoPrefs(getApplicationContext(),weather.getTemperature());
            TemperatureUtils.setTempSyncedTimeToPrefs(getApplicationContext(),MyEfUtil.getCurrentTime(2));
        } catch (IOException | JSONException e) {
            // keep the previously stored weather
        }
    }
}
