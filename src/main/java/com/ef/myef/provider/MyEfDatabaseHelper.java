/*
 * Builds and maintains the app's local SQLite database file "MyEf.db" at schema version 109. When
 * the file does not exist, onCreate creates fifteen tables for profile, booking, photo,
 * notification, calendar, activity, friend, contact and login data. When the stored version is
 * older, onUpgrade drops and recreates six of those tables. The nested interfaces declare no
 * members, so every table and column name lives only as a literal in the SQL strings below.
 */
package com.ef.myef.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class MyEfDatabaseHelper extends SQLiteOpenHelper {
    /**
     * getClass() is resolved at run time, so a subclass would log under its own simple name; for
     * this class the tag is "MyEfDatabaseHelper".
     */
    private final String TAG = getClass().getSimpleName();

    /**
     * Has no constants. Renaming a table or column means editing the matching literal in both
     * onCreate and onUpgrade.
     */
    public interface Tables {
    }

    public interface UserBookingInfoColums {
    }

    public interface UserProfileColumns {
    }

    public interface UserPhotoColums {
    }

    public interface NotificationColums {
    }

    public interface CalendarEventColums {
    }

    public interface ActivityAddOnColumns {
    }

    public interface SchoolBookColumns {
    }

    public interface MeUserPhotosColumns {
    }

    public interface FriendsColumns {
    }

    public interface UrgentNoticeColums {
    }

    public interface ContactsColums {
    }

    public interface OnlineFriendsColumns {
    }

    public interface FriendProfilePhotoData {
    }

    public interface LoginResultColumns {
    }

    /**
     * SQLiteOpenHelper opens the file lazily on the first getReadableDatabase or
     * getWritableDatabase call and compares its stored version with 109: a missing file runs
     * onCreate, a lower version runs onUpgrade. The null factory selects the default cursor.
     */
    public MyEfDatabaseHelper(Context context) {
        super(context, "MyEf.db", null, 109);
    }

    /**
     * Runs once for a new file, inside a transaction opened by SQLiteOpenHelper, so if any
     * statement throws, none of the tables are kept and the version is not recorded.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

        // _id is NOT NULL but not a key, so several rows may share one _id. Every column, counts
        // included, is TEXT, so numbers come back as strings.
        db.execSQL("CREATE TABLE userProfileTable("
                + "_id TEXT NOT NULL, " + "interestXml TEXT, "
                + "introductionText TEXT, " + "email1 TEXT, " + "email2 TEXT, "
                + "faceBookId TEXT, " + "firstName TEXT, " + "lastName TEXT, "
                + "dateOfBirth TEXT, " + "maritalStatus TEXT, "
                + "genderCode TEXT, " + "hometown TEXT, "
                + "hometownSchool TEXT, " + "homeCountryCode TEXT, "
                + "homeCountryName TEXT, " + "profileImageGuid TEXT, "
                + "mobile TEXT, " + "address TEXT, " + "postalCode TEXT, "
                + "state TEXT, " + "region TEXT, " + "city TEXT, "
                + "userName TEXT, " + "userType TEXT, "
                + "forwardMessagesToEmail TEXT, " + "studentStatusName TEXT, "
                + "currencyCode TEXT, " + "price TEXT, "
                + "emailDefaultText TEXT, " + "destinationName TEXT, "
                + "deviceBackgroundImage TEXT, " + "availableCredits TEXT, "
                + "meLikeCount TEXT, " + "lastSyncTime TEXT" + ")");
        db.execSQL("CREATE TABLE userBookingInfoTable("
                + "_id TEXT NOT NULL, " + "arrivalDate TEXT, "
                + "courseTypeCode TEXT, " + "poseidonSchoolCode TEXT, "
                + "departureDate TEXT, " + "destinationCode TEXT, "
                + "studentId TEXT" + ")");
        // SQLite needs no space after the comma in "likeCount TEXT,"; the column list parses the
        // same either way.
        db.execSQL("CREATE TABLE userPhotoTable("
                + "_id TEXT NOT NULL, " + "userPhotoId TEXT, "
                + "meUserPhotoType TEXT, " + "profileImageGuid TEXT, "
                + "likeCount TEXT," + "userPhotoCatagory TEXT" + ")");


        db.execSQL("CREATE TABLE notificationTable(" + "_id TEXT NOT NULL, "
                + "description TEXT, " + "insertDate TEXT, "
                + "invitedBy TEXT, " + "status TEXT," + "mediaId TEXT,"
                + "notificationEndDate TEXT," + "reqId TEXT,"
                + "requestTypeId TEXT," + "startDateTime TEXT,"
                + "endDateTime TEXT," + "userName TEXT" + ")");
        // Unlike most tables here, _id may be NULL. The column set matches upcomingActivitiesTable
        // plus a Note column.
        db.execSQL("CREATE TABLE calendarEventTable(" + "_id TEXT, "
                + "eventName TEXT, " + "Note TEXT, "
                + "event_description TEXT, " + "startDateTime TEXT, "
                + "endDateTime TEXT," + "MediaId TEXT,"
                + "calendarEventType_id TEXT," + "InsertBy_id TEXT,"
                + "InsertDate TEXT," + "LocationName TEXT," + "Address TEXT,"
                + "Latitude TEXT," + "Longitude TEXT,"
                + "InvitationStatus_id TEXT," + "CalendarEventStatus TEXT,"
                + "DestinationCode TEXT," + "UpdateDate TEXT,"
                + "IsJoinIgnore TEXT," + "ShowGoogleMap TEXT,"
                + "ActivityFor TEXT," + "CanJoin TEXT,"
                + "NotificationStartDate TEXT," + "JoinedCount TEXT,"
                + "ActivityCoordinator TEXT," + "price TEXT,"
                + "cancellationLastDate TEXT," + "destinatioCurrencyCode TEXT,"
                + "seatsAvailable TEXT," + "isPaidActivity TEXT,"
                + "CanShowInterest TEXT," + "addOnCount TEXT,"
                + "JoinLastDate TEXT," + "ActivityMeetingPoint TEXT" + ")");
        // INTEGER PRIMARY KEY makes _id an alias for the rowid, so an insert that omits _id gets
        // one more than the current largest, e.g. 8 after a row with 7.
        db.execSQL("CREATE TABLE addOnTable(" + "_id INTEGER PRIMARY KEY NOT NULL, " + "activity_Id TEXT, "
                + "title TEXT, " + "price TEXT, " + "canJoin TEXT, " + "currency TEXT" + ")");

        // Same columns as calendarEventTable except Note, but _id is NOT NULL here.
        db.execSQL("CREATE TABLE upcomingActivitiesTable(_id TEXT NOT NULL, eventName TEXT, event_description TEXT, startDateTime TEXT, endDateTime TEXT,MediaId TEXT,calendarEventType_id TEXT,InsertBy_id TEXT,InsertDate TEXT,LocationName TEXT,Address TEXT,Latitude TEXT,Longitude TEXT,InvitationStatus_id TEXT,CalendarEventStatus TEXT,DestinationCode TEXT,UpdateDate TEXT,IsJoinIgnore TEXT,ShowGoogleMap TEXT,ActivityFor TEXT,CanJoin TEXT,NotificationStartDate TEXT,JoinedCount TEXT,ActivityCoordinator TEXT,JoinLastDate TEXT,addOnCount TEXT,price TEXT,cancellationLastDate TEXT,destinatioCurrencyCode TEXT,seatsAvailable TEXT,isPaidActivity TEXT,CanShowInterest TEXT,ActivityMeetingPoint TEXT)");

        // IF NOT EXISTS lets this statement run again without error; on a fresh file it simply
        // creates the table.
        db.execSQL("CREATE TABLE IF NOT EXISTS schoolBook("
                + "destinationCode TEXT, " + "firstName TEXT, " + "_id TEXT, "
                + "friendshipStatus TEXT, " + "isFriend TEXT, "
                + "isFriendsofFriends TEXT, " + "lastName TEXT, "
                + "mePhotoCount TEXT, " + "profileImageGuid TEXT, "
                + "updateDate TEXT" + ")");
        // SQLite has no boolean type, so is_like holds a plain integer. Its _id is a rowid alias,
        // as in addOnTable.
        db.execSQL("CREATE TABLE mePhotoUserTable("
                + "_id INTEGER PRIMARY KEY NOT NULL, " + "first_name TEXT, "
                + "last_name TEXT, " + "like_count INTEGER,"
                + "me_photo_mediaid TEXT," + "me_typeid INTEGER,"
                + "is_like INTEGER," + "view_count INTEGER" + ")");


        db.execSQL("CREATE TABLE IF NOT EXISTS friends("
                + "firstName TEXT, " + "_id TEXT, " + "lastName TEXT, "
                + "mePhotoCount TEXT, " + "profileImageGuid TEXT, "
                + "locationName TEXT, " + "address TEXT, " + "latitude TEXT, "
                + "longitude TEXT, " + "updateDate TEXT" + ")");
        // _id is INTEGER but not a primary key, so it is not a rowid alias and may repeat or be
        // NULL.
        db.execSQL("CREATE TABLE IF NOT EXISTS urgentNoticesTable("
                + "color TEXT, " + "description TEXT, " + "endDateTime TEXT, "
                + "insertDate TEXT, " + "_id INTEGER, "
                + "coverPhotoMediaId TEXT, " + "startDateTime TEXT, "
                + "title TEXT, " + "typeId INTEGER, " + "urgencyLevel INTEGER, "
                + "utcEndDateTime  TEXT, " + "utcStartDateTime TEXT" + ")");
        db.execSQL("CREATE TABLE IF NOT EXISTS contactTable("
                + "_id TEXT, " + "label TEXT, " + "address TEXT, "
                + "mainphone TEXT, " + "emergencyphone TEXT, " + "lat TEXT, "
                + "log TEXT, " + "currentlat TEXT, " + "currentlog TEXT, "
                + "currentaddress TEXT, " + "mobilephone TEXT" + ")");
        // BOOL matches none of SQLite's type-name rules for INTEGER, TEXT, BLOB or REAL, so the
        // column gets NUMERIC affinity: inserting the string '1' stores the integer 1.
        db.execSQL("CREATE TABLE IF NOT EXISTS onlinefriendstable("
                + "_id TEXT, " + "firstName TEXT, " + "lastName TEXT, "
                + "profileImageGuid TEXT, " + "updateDate TEXT, "
                + "mePhotoCount TEXT, " + "isFriend TEXT, "
                + "friendshipStatus INTEGER, " + "friendOnlineStatus BOOL, "
                + "threadId INTEGER" + ") ");
        // The key is MeUserPhotoTypeId, not _id, so a plain insert that repeats a type id fails
        // with a constraint error, while _id may repeat freely.
        db.execSQL("CREATE TABLE FriendProfilePhotoData("
                + "MeUserPhotoTypeId INTEGER PRIMARY KEY NOT NULL,"
                + "_id INTEGER, " + "ProfileimageGUID TEXT,"
                + "LikeCount INTEGER," + "Islike INTEGER,"
                + "UserPhotoCategory TEXT" + ")");
        // _id is a rowid alias. Column order differs from the onUpgrade version of this table, but
        // the set of names is the same, so queries by column name behave alike.
        db.execSQL("CREATE TABLE loginResult("
                + "_id INTEGER PRIMARY KEY NOT NULL," + "firstName TEXT, "
                + "lastName TEXT," + "profileImageGuid TEXT,"
                + "languageCode TEXT," + "destinationCode TEXT,"
                + "destinationCountryCode TEXT,"
                + "destinationLongitude TEXT," + "deviceBackgroundImage TEXT,"
                + "destinationLatitude TEXT" + ")");
    }

    /**
     * Runs inside a transaction when the stored version is below 109. The same steps run whatever
     * oldVersion is, e.g. 100 or 108. Only calendarEventTable, userProfileTable, loginResult,
     * addOnTable, upcomingActivitiesTable and contactTable are dropped and rebuilt, losing their
     * rows. The other nine tables keep their rows and their old columns, so a new column or table
     * added in onCreate reaches upgraded installs only if it is also added here.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.w(TAG, "Upgrading database from version " + oldVersion + " to "
                + newVersion + ", which will destroy all old data");
        Log.i("onUpgrade", "onUpgrade");

        // The drop has to come first: the CREATE TABLE below has no IF NOT EXISTS and would throw
        // "table already exists" on the existing table, rolling back the whole upgrade.
        db.execSQL("DROP TABLE IF EXISTS calendarEventTable");
        // Column names match onCreate. Only their order differs from there for some tables, which
        // matters only to code that reads columns by position.
        String calendarEventTable = "CREATE TABLE calendarEventTable("
                + "_id TEXT, " + "eventName TEXT, " + "Note TEXT, "
                + "event_description TEXT, " + "startDateTime TEXT, "
                + "endDateTime TEXT," + "MediaId TEXT,"
                + "calendarEventType_id TEXT," + "InsertBy_id TEXT,"
                + "InsertDate TEXT," + "LocationName TEXT," + "Address TEXT,"
                + "Latitude TEXT," + "Longitude TEXT,"
                + "InvitationStatus_id TEXT," + "CalendarEventStatus TEXT,"
                + "DestinationCode TEXT," + "UpdateDate TEXT,"
                + "IsJoinIgnore TEXT," + "ShowGoogleMap TEXT,"
                + "ActivityFor TEXT," + "CanJoin TEXT,"
                + "NotificationStartDate TEXT," + "JoinedCount TEXT,"
                + "ActivityCoordinator TEXT," + "price TEXT,"
                + "cancellationLastDate TEXT," + "destinatioCurrencyCode TEXT,"
                + "seatsAvailable TEXT," + "isPaidActivity TEXT,"
                + "CanShowInterest TEXT," + "addOnCount TEXT,"
                + "JoinLastDate TEXT," + "ActivityMeetingPoint TEXT" + ")";
        db.execSQL(calendarEventTable);

        // Same drop-then-create pattern. Any stored profile rows are lost, so the profile has to
        // be written again after the upgrade.
        db.execSQL("DROP TABLE IF EXISTS userProfileTable");
        String userProfileTable = "CREATE TABLE userProfileTable("
                + "_id TEXT NOT NULL, " + "interestXml TEXT, "
                + "introductionText TEXT, " + "email1 TEXT, " + "email2 TEXT, "
                + "faceBookId TEXT, " + "firstName TEXT, " + "lastName TEXT, "
                + "dateOfBirth TEXT, " + "maritalStatus TEXT, "
                + "genderCode TEXT, " + "hometown TEXT, "
                + "hometownSchool TEXT, " + "homeCountryCode TEXT, "
                + "homeCountryName TEXT, " + "profileImageGuid TEXT, "
                + "mobile TEXT, " + "address TEXT, " + "postalCode TEXT, "
                + "state TEXT, " + "region TEXT, " + "city TEXT, "
                + "userName TEXT, " + "userType TEXT, "
                + "forwardMessagesToEmail TEXT, " + "destinationName TEXT, "
                + "meLikeCount TEXT, " + "studentStatusName TEXT, "
                + "currencyCode TEXT, " + "price TEXT, "
                + "emailDefaultText TEXT, " + "availableCredits TEXT, "
                + "deviceBackgroundImage TEXT, " + "lastSyncTime TEXT" + ")";
        db.execSQL(userProfileTable);

        // Rebuilt empty, so code reading loginResult right after an upgrade finds no row until a
        // new result is inserted.
        db.execSQL("DROP TABLE IF EXISTS loginResult");
        String loginResult = "CREATE TABLE loginResult("
                + "_id INTEGER PRIMARY KEY NOT NULL," + "firstName TEXT, "
                + "lastName TEXT," + "profileImageGuid TEXT,"
                + "languageCode TEXT," + "destinationCode TEXT,"
                + "destinationCountryCode TEXT,"
                + "deviceBackgroundImage TEXT,"
                + "destinationLongitude TEXT," + "destinationLatitude TEXT"
                + ")";
        db.execSQL(loginResult);
        // Recreating the table also restarts the _id rowid sequence, so the first new insert gets
        // _id 1.
        db.execSQL("DROP TABLE IF EXISTS addOnTable");
        db.execSQL("CREATE TABLE addOnTable(" + "_id INTEGER PRIMARY KEY NOT NULL, "+ "activity_Id TEXT, "
                + "title TEXT, " + "price TEXT, " + "canJoin TEXT, "+ "currency TEXT" + ")");

        // The column order differs from onCreate (JoinLastDate is placed after price), but the set
        // of names is the same.
        db.execSQL("DROP TABLE IF EXISTS upcomingActivitiesTable");
        db.execSQL("CREATE TABLE upcomingActivitiesTable(_id TEXT NOT NULL, eventName TEXT, event_description TEXT, startDateTime TEXT, endDateTime TEXT,MediaId TEXT,calendarEventType_id TEXT,InsertBy_id TEXT,InsertDate TEXT,LocationName TEXT,Address TEXT,Latitude TEXT,Longitude TEXT,InvitationStatus_id TEXT,CalendarEventStatus TEXT,DestinationCode TEXT,UpdateDate TEXT,IsJoinIgnore TEXT,ShowGoogleMap TEXT,ActivityFor TEXT,CanJoin TEXT,NotificationStartDate TEXT,JoinedCount TEXT,ActivityCoordinator TEXT,addOnCount TEXT,price TEXT,JoinLastDate TEXT,cancellationLastDate TEXT,destinatioCurrencyCode TEXT,seatsAvailable TEXT,isPaidActivity TEXT,CanShowInterest TEXT,ActivityMeetingPoint TEXT)");

        db.execSQL("DROP TABLE IF EXISTS contactTable");
        // The drop just above means IF NOT EXISTS never skips here; the table is always created
        // fresh.
        db.execSQL("CREATE TABLE IF NOT EXISTS contactTable("
                + "_id TEXT, " + "label TEXT, " + "address TEXT, "
                + "mainphone TEXT, " + "emergencyphone TEXT, " + "lat TEXT, "
                + "log TEXT, " + "currentlat TEXT, " + "currentlog TEXT, "
                + "currentaddress TEXT, " + "mobilephone TEXT" + ")");
    }
}
