/*
 * Exposes the app's SQLite tables to content resolvers. A static UriMatcher turns each URI path
 * into an integer code, and every operation switches on that code to pick a table whose name
 * equals the path. Each operation first fetches the database from the helper that onCreate builds,
 * so onCreate must run before any call. insert, update, delete and query pass their arguments
 * straight to SQLiteDatabase. bulkInsert wraps each batch in a transaction that commits only if
 * the loop finishes without throwing. Unknown paths raise SQLException in the four other data
 * methods but make bulkInsert return 0.
 */
package com.ef.myef.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

import com.ef.myef.model.ErrorLog;
import com.ef.myef.util.UserProfileUtils;
import com.ef.myef.utils.PostErrorLog;

public class MyEFProvider extends ContentProvider {

    /**
     * The authority text here must equal the one passed to every addURI call below, or the public
     * URIs built from it would not match any code.
     */
    public static final Uri AUTHORITY_URI = Uri
            .parse("content://com.ef.myef.provider.MyEFProvider");
    /**
     * Each content URI is the authority plus a path identical to its table name, e.g.
     * AUTHORITY_URI + "/userProfileTable" maps to code 1 and table userProfileTable.
     */
    public static final Uri USER_PROFILE_CONTENT_URI = Uri.parse(AUTHORITY_URI
            + "/userProfileTable");
    public static final Uri USER_BOOKING_INFO_URI = Uri.parse(AUTHORITY_URI
            + "/userBookingInfoTable");

    public static final Uri USER_PHOTO_URI = Uri.parse(AUTHORITY_URI
            + "/userPhotoTable");

    public static final Uri NOTIFICATION_URI = Uri.parse(AUTHORITY_URI
            + "/notificationTable");

    public static final Uri ME_PHOTO_USER_URI = Uri.parse(AUTHORITY_URI
            + "/mePhotoUserTable");
    public static final Uri SCHOOL_BOOK_CONTENT_URI = Uri.parse(AUTHORITY_URI
            + "/schoolBook");

    public static final Uri CALENDAR_EVENTS_URI = Uri.parse(AUTHORITY_URI
            + "/calendarEventTable");
    public static final Uri ADD_ON_URI = Uri.parse(AUTHORITY_URI
            + "/addOnTable");

    public static final Uri UPCOMING_ACTIVITIES_URI = Uri.parse(AUTHORITY_URI
            + "/upcomingActivitiesTable");

    public static final Uri CONTACT_URI = Uri.parse(AUTHORITY_URI
            + "/contactTable");

    public static final Uri URGENT_NOTICE = Uri.parse(AUTHORITY_URI
            + "/urgentNoticesTable");

    public static final Uri ONLINE_FRIENDS_URI = Uri.parse(AUTHORITY_URI
            + "/onlinefriendstable");

    public static final Uri FRIENDS_PROFILE_PHOTO_URI = Uri.parse(AUTHORITY_URI
            + "/FriendProfilePhotoData");

    public static final Uri LOGIN_RESULT_URI = Uri.parse(AUTHORITY_URI
            + "/loginResult");

    public static final String TAG = MyEFProvider.class.getSimpleName();

    /**
     * Reassigned from the helper at the start of every data method, so it holds whichever database
     * the most recent call fetched.
     */
    private SQLiteDatabase myDb;
    /**
     * Built in onCreate; every data method dereferences it, so a call before onCreate throws
     * NullPointerException.
     */
    private MyEfDatabaseHelper databaseHelper;
    /**
     * Paths that were never registered match as UriMatcher.NO_MATCH (-1), which lands in each
     * switch's default branch.
     */
    private static UriMatcher uriMatcher = new UriMatcher(
            UriMatcher.NO_MATCH);

    static {
        // Codes are not assigned in registration order (schoolBook is 6 but registered before
        // mePhotoUserTable at 5, addOnTable is 14); what matters is that each number agrees with
        // the case labels in all five switches. Only bare table paths are registered, so a URI
        // with an id appended, such as the one insert returns, matches no code.
        uriMatcher.addURI("com.ef.myef.provider.MyEFProvider",
                "userProfileTable", 1);
        uriMatcher.addURI("com.ef.myef.provider.MyEFProvider",
                "userBookingInfoTable", 2);
        uriMatcher.addURI("com.ef.myef.provider.MyEFProvider",
                "userPhotoTable", 3);
        uriMatcher.addURI("com.ef.myef.provider.MyEFProvider",
                "notificationTable", 4);
        uriMatcher.addURI("com.ef.myef.provider.MyEFProvider",
                "schoolBook", 6);
        uriMatcher.addURI("com.ef.myef.provider.MyEFProvider",
                "mePhotoUserTable", 5);
        uriMatcher.addURI("com.ef.myef.provider.MyEFProvider",
                "calendarEventTable", 7);
        uriMatcher.addURI("com.ef.myef.provider.MyEFProvider",
                "upcomingActivitiesTable", 8);
        uriMatcher.addURI("com.ef.myef.provider.MyEFProvider",
                "addOnTable", 14);
        uriMatcher.addURI("com.ef.myef.provider.MyEFProvider",
                "urgentNoticesTable", 9);
        uriMatcher.addURI("com.ef.myef.provider.MyEFProvider",
                "contactTable", 10);
        uriMatcher.addURI("com.ef.myef.provider.MyEFProvider",
                "onlinefriendstable", 11);
        uriMatcher.addURI("com.ef.myef.provider.MyEFProvider",
                "FriendProfilePhotoData", 12);
        uriMatcher.addURI("com.ef.myef.provider.MyEFProvider",
                "loginResult", 13);


    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Whatever SQLiteDatabase.delete returns is passed back as the count. A null selection
        // removes every row of the chosen table.
        myDb = databaseHelper.getWritableDatabase();
        int deleteCount;
        // The switch picks only the table name; selection and selectionArgs go through unchanged,
        // so callers must write the WHERE clause and its arguments themselves.
        switch (uriMatcher.match(uri)) {
            case 1:
                deleteCount = myDb
                        .delete("userProfileTable", selection,
                                selectionArgs);
                break;
            case 2:
                deleteCount = myDb.delete("userBookingInfoTable",
                        selection, selectionArgs);
                break;
            case 3:
                deleteCount = myDb.delete("userPhotoTable", selection,
                        selectionArgs);
                break;
            case 4:
                deleteCount = myDb.delete("notificationTable",
                        selection, selectionArgs);
                break;
            case 5:
                deleteCount = myDb.delete("mePhotoUserTable", selection,
                        selectionArgs);
                break;

            case 6:
                deleteCount = myDb.delete("schoolBook", selection,
                        selectionArgs);
                break;
            case 7:
                deleteCount = myDb.delete("calendarEventTable", selection,
                        selectionArgs);
                break;
            case 8:
                deleteCount = myDb.delete("upcomingActivitiesTable",
                        selection, selectionArgs);
                break;

            case 9:
                deleteCount = myDb.delete("urgentNoticesTable",
                        selection, selectionArgs);
                break;

            case 10:
                deleteCount = myDb.delete("contactTable",
                        selection, selectionArgs);
                break;
            case 11:
                deleteCount = myDb.delete("onlinefriendstable",
                        selection, selectionArgs);
                break;
            case 12:
                deleteCount = myDb.delete("FriendProfilePhotoData",
                        selection, selectionArgs);
                break;
            case 13:
                deleteCount = myDb.delete("loginResult",
                        selection, selectionArgs);
                break;
            case 14:
                deleteCount = myDb.delete("addOnTable",
                        selection, selectionArgs);
                break;
            default:
                // Reached for any path without a registered code, including a table URI with an id
                // appended.
                throw new SQLException("Failed to find table indicated by "
                        + uri);
        }
        return deleteCount;
    }

    @Override
    public String getType(Uri uri) {
        // Returns null for every URI, including registered ones, so resolvers learn no MIME type
        // from this provider.
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // SQLiteDatabase.insert returns the new row id, or -1 on error. Only a positive id yields
        // a result URI; otherwise the case breaks and the method returns null. No notifyChange is
        // sent from this method.
        myDb = databaseHelper.getWritableDatabase();
        long rowId;
        switch (uriMatcher.match(uri)) {
            case 1:
                rowId = myDb.insert("userProfileTable", "", values);
                if (rowId > 0)
                    return ContentUris.withAppendedId(uri, rowId);
                break;
            case 2:
                rowId = myDb.insert("userBookingInfoTable", "", values);
                if (rowId > 0)
                    return ContentUris.withAppendedId(uri, rowId);
                break;
            case 3:
                rowId = myDb.insert("userPhotoTable", "", values);
                if (rowId > 0)
                    return ContentUris.withAppendedId(uri, rowId);

                break;
            case 4:
                rowId = myDb.insert("notificationTable", "", values);
                if (rowId > 0)
                    return ContentUris.withAppendedId(uri, rowId);

                break;
            case 5:
                rowId = myDb.insert("mePhotoUserTable", "", values);
                if (rowId > 0)
                    return ContentUris.withAppendedId(uri, rowId);

                break;
            case 6:
                rowId = myDb.insert("schoolBook", "", values);
                if (rowId > 0)
                    return ContentUris.withAppendedId(uri, rowId);
                break;
            case 7:
                rowId = myDb.insert("calendarEventTable", "", values);
                if (rowId > 0)
                    return ContentUris.withAppendedId(uri, rowId);

                break;
            case 8:
                rowId = myDb.insert("upcomingActivitiesTable",
                        "", values);
                if (rowId > 0)
                    return ContentUris.withAppendedId(uri, rowId);

                break;
            case 9:
                rowId = myDb.insert("urgentNoticesTable",
                        "", values);
                if (rowId > 0)
                    return ContentUris.withAppendedId(uri, rowId);

                break;
            case 10:
                rowId = myDb.insert("contactTable",
                        "", values);
                if (rowId > 0)
                    return ContentUris.withAppendedId(uri, rowId);
                break;
            case 11:
                rowId = myDb.insert("onlinefriendstable", "",
                        values);
                if (rowId > 0)
                    return ContentUris.withAppendedId(uri, rowId);
                break;
            case 12:
                rowId = myDb.insert("FriendProfilePhotoData", "",
                        values);
                if (rowId > 0)
                    return ContentUris.withAppendedId(uri, rowId);
                break;
            case 13:
                rowId = myDb.insert("loginResult", "",
                        values);
                if (rowId > 0)
                    return ContentUris.withAppendedId(uri, rowId);
                break;
            case 14:
                rowId = myDb.insert("addOnTable", "",
                        values);
                if (rowId > 0)
                    return ContentUris.withAppendedId(uri, rowId);
                break;
            default:
                // An unregistered path throws here, while a failed insert into a known table
                // returns null below, so callers must handle both.
                throw new SQLException("Failed to insert row into " + uri);
        }
        // Reached only after a matched insert produced a row id of zero or less.
        return null;
    }

    @Override
    public boolean onCreate() {
        // Only creates the helper; the database is opened lazily by getWritableDatabase in each
        // data method. Returning true reports a successful start.
        databaseHelper = new MyEfDatabaseHelper(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {

        // The builder holds only the table name chosen below; projection, selection and sort order
        // are applied when query runs.
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        // A writable handle is used for reads too, the same handle the other methods fetch.
        myDb = databaseHelper.getWritableDatabase();

        switch (uriMatcher.match(uri)) {
            case 1:
                qb.setTables("userProfileTable");
                break;
            case 2:
                qb.setTables("userBookingInfoTable");
                break;
            case 3:
                qb.setTables("userPhotoTable");
                break;
            case 4:
                qb.setTables("notificationTable");
                break;
            case 5:
                qb.setTables("mePhotoUserTable");
                break;
            case 6:
                qb.setTables("schoolBook");
                break;
            case 7:
                qb.setTables("calendarEventTable");
                break;

            case 8:
                qb.setTables("upcomingActivitiesTable");
                break;
            case 9:
                qb.setTables("urgentNoticesTable");
                break;
            case 10:
                qb.setTables("contactTable");
                break;
            case 11:
                qb.setTables("onlinefriendstable");
                break;
            case 12:
                qb.setTables("FriendProfilePhotoData");
                break;
            case 13:
                qb.setTables("loginResult");
                break;
            case 14:
                qb.setTables("addOnTable");
                break;
            default:
                throw new SQLException("Failed to query " + uri);
        }
        // groupBy and having are always null, so results come back as raw rows of the single
        // chosen table.
        Cursor c = qb.query(myDb, projection, selection, selectionArgs, null,
                null, sortOrder);
        // Registers the cursor on the request URI, so a later notifyChange on that same URI, as
        // bulkInsert sends, tells the cursor's observers the data changed.
        c.setNotificationUri(getContext().getContentResolver(), uri);
        return c;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {
        // The switch only selects the table; values, selection and selectionArgs go to
        // SQLiteDatabase.update unchanged, and a null selection updates every row.
        myDb = databaseHelper.getWritableDatabase();
        int count;
        switch (uriMatcher.match(uri)) {
            case 1:
                count = myDb.update("userProfileTable", values,
                        selection, selectionArgs);
                break;
            case 2:
                count = myDb.update("userBookingInfoTable", values,
                        selection, selectionArgs);
                break;
            case 3:
                count = myDb.update("userPhotoTable", values, selection,
                        selectionArgs);
                break;
            case 4:
                count = myDb.update("notificationTable", values,
                        selection, selectionArgs);
                break;

            case 5:
                count = myDb.update("mePhotoUserTable", values, selection,
                        selectionArgs);
                break;

            case 6:
                count = myDb.update("schoolBook", values, selection,
                        selectionArgs);
                break;
            case 7:
                count = myDb.update("calendarEventTable", values,
                        selection, selectionArgs);
                break;
            case 8:
                count = myDb.update("upcomingActivitiesTable", values,
                        selection, selectionArgs);
                break;
            case 9:
                count = myDb.update("urgentNoticesTable", values,
                        selection, selectionArgs);
                break;
            case 10:
                count = myDb.update("contactTable", values,
                        selection, selectionArgs);
                break;
            case 11:
                count = myDb.update("onlinefriendstable", values,
                        selection, selectionArgs);
                break;
            case 12:
                count = myDb.update("FriendProfilePhotoData", values,
                        selection, selectionArgs);
                break;
            case 13:
                count = myDb.update("loginResult", values,
                        selection, selectionArgs);
                break;
            case 14:
                count = myDb.update("addOnTable", values,
                        selection, selectionArgs);
                break;
            default:
                throw new SQLException("Failed to update " + uri);
        }
        // Number of rows SQLiteDatabase.update reports as changed; zero when the selection matched
        // nothing.
        return count;

    }

    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        // Each batch runs in one transaction. If anything inside the try throws,
        // setTransactionSuccessful is skipped and endTransaction in finally rolls back every row
        // of the batch.
        myDb = databaseHelper.getWritableDatabase();
        int numInserted = 0;
        // No default branch: codes 1, 2 and 13 and unregistered paths skip the switch and return 0
        // without inserting or throwing.
        switch (uriMatcher.match(uri)) {

            case 3:
                // Codes 3, 4 and 9 share one pattern: check each row id, notify after each row,
                // then set the count to the array length once the loop ends.
                myDb.beginTransaction();

                try {
                    for (ContentValues cv : values) {
                        long newID = myDb.insert(
                                "userPhotoTable", null, cv);
                        // insert returns -1 on failure; throwing here aborts the batch, and the
                        // finally block rolls back the rows already written.
                        if (newID <= 0) {
                            throw new SQLException("Failed to insert row into "
                                    + uri);
                        }
                        // Sent once per row and before commit, so observers can be told of a
                        // change that a later failing row then rolls back.
                        getContext().getContentResolver()
                                .notifyChange(uri, null);

                    }
                    // Set only after every row succeeded; e.g. three ContentValues all inserted
                    // gives 3, and an empty array gives 0.
                    numInserted = values.length;
                    myDb.setTransactionSuccessful();
                } finally {
                    // Ends the transaction on both paths: commits if setTransactionSuccessful ran,
                    // otherwise rolls back.
                    myDb.endTransaction();
                }
                break;

            case 4:
                myDb.beginTransaction();

                try {
                    for (ContentValues cv : values) {
                        long newID = myDb.insert(
                                "notificationTable", null, cv);
                        if (newID <= 0) {
                            throw new SQLException("Failed to insert row into "
                                    + uri);
                        }
                        getContext().getContentResolver()
                                .notifyChange(uri, null);

                    }
                    numInserted = values.length;
                    myDb.setTransactionSuccessful();
                } finally {
                    myDb.endTransaction();
                }
                break;

            // Codes 5, 12 and 14 ignore each insert's result, so a row that fails is skipped while
            // the batch still commits. They notify once after the loop.
            case 5:
                myDb.beginTransaction();
                try {
                    for (ContentValues cv : values) {
                        myDb.insert("mePhotoUserTable", null, cv);
                    }
                    getContext().getContentResolver()
                            .notifyChange(uri, null);
                    // Counts rows offered, not rows stored: with two of five inserts returning -1
                    // this still reports 5.
                    numInserted = values.length;
                    myDb.setTransactionSuccessful();
                } finally {
                    myDb.endTransaction();
                }
                break;

            case 6:
                myDb.beginTransaction();
                try {
                    for (ContentValues cv : values) {
                        long newID = myDb.insert("schoolBook", null,
                                cv);
                        if (newID <= 0) {
                            throw new SQLException("Failed to insert row into "
                                    + uri);
                        }
                    }
                    // The success flag is set before the notification, but the commit itself
                    // happens in endTransaction, after observers have been notified.
                    myDb.setTransactionSuccessful();
                    getContext().getContentResolver().notifyChange(uri, null);
                    numInserted = values.length;
                } finally {
                    myDb.endTransaction();
                }
                break;
            case 7:
                myDb.beginTransaction();
                try {
                    for (ContentValues cv : values) {
                        long newID = myDb.insert(
                                "calendarEventTable", null, cv);
                        if (newID <= 0) {
                            throw new SQLException("Failed to insert row into "
                                    + uri);
                        }
                        getContext().getContentResolver()
                                .notifyChange(uri, null);
                        // Assigned inside the loop, so the count equals values.length once any row
                        // succeeds; for an empty array it stays 0, the same value the other cases
                        // give.
                        numInserted = values.length;
                    }
                    myDb.setTransactionSuccessful();
                } catch (Exception ex) {
                    // Any failure in the batch is reported through PostErrorLog with the stored
                    // user id, then rethrown so the caller still sees it after the rollback.
                    Integer userID = UserProfileUtils
                            .getUserIdFrmPrefs(this.getContext());
                    ErrorLog errorLog = PostErrorLog.constructErrorLogObject(ex, userID.toString());
                    PostErrorLog.POST("calendarEventTable", errorLog);
                    // Rethrowing the Exception-typed ex compiles because the try body can throw
                    // only unchecked exceptions.
                    throw ex;
                } finally {
                    myDb.endTransaction();
                }
                break;

            case 8:
                myDb.beginTransaction();
                try {
                    for (ContentValues cv : values) {
                        long newID = myDb.insert(
                                "upcomingActivitiesTable", null, cv);
                        if (newID <= 0) {
                            throw new SQLException("Failed to insert row into "
                                    + uri);
                        }
                        getContext().getContentResolver()
                                .notifyChange(uri, null);
                        numInserted = values.length;
                    }
                    myDb.setTransactionSuccessful();
                } catch (SQLiteConstraintException ex) {
                    // Constraint violations are caught first but handled exactly like the general
                    // catch below: logged with the user id under upcomingActivitiesTable and
                    // rethrown.
                    Integer userID = UserProfileUtils
                            .getUserIdFrmPrefs(this.getContext());
                    ErrorLog errorLog = PostErrorLog.constructErrorLogObject(ex, userID.toString());
                    PostErrorLog.POST("upcomingActivitiesTable", errorLog);
                    throw ex;

                } catch (Exception ex) {
                    Integer userID = UserProfileUtils
                            .getUserIdFrmPrefs(this.getContext());
                    ErrorLog errorLog = PostErrorLog.constructErrorLogObject(ex, userID.toString());
                    PostErrorLog.POST("upcomingActivitiesTable", errorLog);
                    throw ex;
                } finally {
                    myDb.endTransaction();
                }
                break;

            // Same pattern as code 3: per-row id check, per-row notify, count set after the loop.
            case 9:
                myDb.beginTransaction();
                try {
                    for (ContentValues cv : values) {
                        long newID = myDb.insert(
                                "urgentNoticesTable", null, cv);
                        if (newID <= 0) {
                            throw new SQLException("Failed to insert row into "
                                    + uri);
                        }
                        getContext().getContentResolver()
                                .notifyChange(uri, null);

                    }
                    numInserted = values.length;
                    myDb.setTransactionSuccessful();
                } finally {
                    myDb.endTransaction();
                }
                break;
            // Like code 9, but with no catch: a failing row throws SQLException straight to the
            // caller after the rollback, and nothing is logged.
            case 10:
                myDb.beginTransaction();
                try {
                    for (ContentValues cv : values) {
                        long newID = myDb.insert(
                                "contactTable", null, cv);
                        if (newID <= 0) {
                            throw new SQLException("Failed to insert row into "
                                    + uri);
                        }
                        getContext().getContentResolver()
                                .notifyChange(uri, null);
                        numInserted = values.length;
                    }
                    myDb.setTransactionSuccessful();
                } finally {
                    myDb.endTransaction();
                }
                break;

            // Unlike code 10, a failure here does not reach the caller; the method returns 0
            // instead.
            case 11:
                myDb.beginTransaction();

                try {
                    for (ContentValues cv : values) {
                        long newID = myDb.insert(
                                "onlinefriendstable", null, cv);
                        if (newID <= 0) {
                            throw new SQLException("Failed to insert row into "
                                    + uri);
                        }
                        getContext().getContentResolver()
                                .notifyChange(uri, null);
                        numInserted = values.length;

                    }
                    myDb.setTransactionSuccessful();
                } catch (Exception ex) {
                    // Failures are logged and not rethrown; the transaction is rolled back, so
                    // no row is stored
                    numInserted = 0;
                    // The second argument is the table name, where codes 7 and 8 pass the stored
                    // user id.
                    PostErrorLog.POST("onlinefriendstable", PostErrorLog.constructErrorLogObject(ex, "onlinefriendstable"));
                } finally {
                    myDb.endTransaction();
                }
                break;

            // Inserts without checking row ids, so failing rows are dropped silently and the count
            // still equals the array length.
            case 12:
                myDb.beginTransaction();

                try {
                    for (ContentValues cv : values) {
                        myDb.insert(
                                "FriendProfilePhotoData", null, cv);
                    }
                    getContext().getContentResolver().notifyChange(uri, null);
                    numInserted = values.length;
                    myDb.setTransactionSuccessful();
                } finally {
                    myDb.endTransaction();
                }
                break;
            // Same unchecked pattern as code 12, for addOnTable.
            case 14:
                myDb.beginTransaction();

                try {
                    for (ContentValues cv : values) {
                        myDb.insert(
                                "addOnTable", null, cv);
                    }
                    getContext().getContentResolver().notifyChange(uri, null);
                    numInserted = values.length;
                    myDb.setTransactionSuccessful();
                } finally {
                    myDb.endTransaction();
                }
                break;
        }

        // 0 for unhandled codes, an empty array or a swallowed failure on code 11; otherwise the
        // array length, whether or not every row was stored.
        return numInserted;

    }

}
