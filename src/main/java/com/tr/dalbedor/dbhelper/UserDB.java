/*
 * Stores User records in one SQLite table through a shared DBController, turning each User into a
 * row and rows back into User objects. All writes of a whole user go through userToContentValues.
 * It fills the user id, a lower-cased name and a Gson JSON copy of the whole object. Reads either
 * rebuild a User from the id and name columns, or, in the lookups by name and detail, decode the
 * JSON column. The class is a lazily created singleton, and each method that opens a cursor also
 * closes it, except getUserCursor, which hands the cursor to the caller.
 */
package com.tr.dalbedor.dbhelper;

import android.content.ContentValues;
import android.database.Cursor;

import com.google.gson.Gson;
import com.tr.dalbedor.MrSinghsApplication;
import com.tr.dalbedor.db.DBController;
import com.tr.dalbedor.wrappers.User;

import java.util.ArrayList;
import java.util.List;

public class UserDB
{
    private static final String TAG = "UserDB";
    public static String TABLENAME = "user_table";

    public static String ID = "id";
    public static String COLUMN_USER_ID = "userId";
    public static String COLUMN_USER_NAME = "userName";
    public static String COLUMN_USER_DETAIL = "userDetail";
    public static String COLUMN_USER_APP_MAPPING = "userAppMapping";
    public static String COLUMN_USER_JSON = "userJson";
    public static String COLUMN_RELEASE_NOTE_JSON = "releaseNoteJson";
    public static String COLUMN_APK_VERSIONING_JSON = "apkVersioningJson";
    public static String COLUMN_TASK_CONFIGURATION_JSON = "taskConfigurationJson";

    /**
     * The id column is the INTEGER PRIMARY KEY, so SQLite assigns it on insert; userId is a
     * separate column, and it is the one the lookups and updates below match against. "if not
     * exists" lets this statement run again without failing.
     */
    public static String CREATE_STATEMENT = "CREATE TABLE if not exists " + UserDB.TABLENAME + "(" +
            UserDB.ID + " INTEGER PRIMARY KEY, " +
            UserDB.COLUMN_USER_ID + " INTEGER," +
            UserDB.COLUMN_USER_NAME + " TEXT, " +
            UserDB.COLUMN_USER_DETAIL + " TEXT, " +
            UserDB.COLUMN_USER_APP_MAPPING + " TEXT, " +
            UserDB.COLUMN_RELEASE_NOTE_JSON + " TEXT, " +
            UserDB.COLUMN_USER_JSON + " TEXT, " +
            UserDB.COLUMN_APK_VERSIONING_JSON + " TEXT, " +
            UserDB.COLUMN_TASK_CONFIGURATION_JSON + " TEXT)";

    /**
     * Created on the first getInstance call; setInstance can replace it, after which getInstance
     * returns the replacement.
     */
    private static UserDB userDb = null;
    DBController controller = null;

    private UserDB()
    {
        // The controller comes from the application context, so that context must be available
        // when the instance is first built.
        controller = DBController.getInstance(MrSinghsApplication.getContext());
    }

    public static UserDB getInstance()
    {
        if (userDb == null)
            userDb = new UserDB();
        return userDb;
    }

    public void setInstance(UserDB test)
    {
        userDb = test;
    }

    private ContentValues userToContentValues(User user)
    {
        ContentValues cValues = new ContentValues();
        cValues.put(COLUMN_USER_ID, user.getUserId());
        // Names are stored lower-cased, e.g. "Ravi" becomes "ravi", and a null name becomes an
        // empty string, so name lookups must pass lower-case text to match.
        cValues.put(COLUMN_USER_NAME, user.getUsername() != null ? user.getUsername().toLowerCase() : "");

        // The whole User is also kept as JSON, and this column is the only one read back by
        // getUserByUserName and getUser(String, String); the detail, mapping and other JSON
        // columns are not set here.
        cValues.put(COLUMN_USER_JSON, new Gson().toJson(user));

        return cValues;
    }

    // Reads the current row only; the caller owns and closes the cursor.
    private User cursorToUser(Cursor cursor)
    {
        if (cursor != null && cursor.getCount() > 0)
        {
            User user = new User();
            // Only userId and userName are copied back; other User fields keep their defaults,
            // because the JSON column is not read here.
            user.setUserId(cursor.getInt(cursor.getColumnIndex(COLUMN_USER_ID)));
            user.setUsername(cursor.getString(cursor.getColumnIndex(COLUMN_USER_NAME)).toLowerCase());

           return user;
        }
        return null;
    }

    /**
     * A null or empty cursor gives an empty list. The cursor is closed after all its rows have
     * been read.
     */
    private List<User> cursorToUserList(Cursor cursor)
    {
        List<User> users = new ArrayList<User>();
        if (cursor != null && cursor.getCount() > 0)
        {
            // Each pass moves one row forward and rebuilds a User from it, so the list keeps the
            // cursor's row order.
            while (cursor.moveToNext())
            {
                users.add(cursorToUser(cursor));
            }
        }
        if (cursor != null)
            cursor.close();
        return users;
    }

    /**
     * Builds a User from the first row only, then closes the cursor; a null or empty cursor gives
     * null.
     */
    private User getUser(Cursor cursor)
    {
        User user = null;
        if (cursor != null && cursor.getCount() > 0)
        {
            if (cursor.moveToFirst())
            {
                user = cursorToUser(cursor);
            }
        }
        if (cursor != null)
            cursor.close();
        return user;
    }

    /**
     * Returns whatever controller.insert reports for the new row.
     */
    public long create(User user)
    {
        ContentValues cValues = userToContentValues(user);
        return controller.insert(TABLENAME, cValues);
    }

    /**
     * Overwrites userId, userName and userJson in every row matching clause and args, and returns
     * the count from controller.update.
     */
    public int update(User user, String clause, String[] args)
    {
        ContentValues cValues = userToContentValues(user);
        return controller.update(TABLENAME, cValues, clause, args);
    }

    public int delete(String clause, String[] args)
    {
        return controller.delete(TABLENAME, clause, args);
    }

    public List<User> getUserList(String clause, String[] args)
    {
        return cursorToUserList(controller.select(TABLENAME, clause, args));
    }

    public List<User> getAllUserList()
    {
        return cursorToUserList(controller.selectAll(TABLENAME));
    }

    /**
     * Reads the whole table and returns its first row as a User, or null when the table is empty.
     */
    public User getUser()
    {
        return getUser(controller.selectAll(TABLENAME));
    }

    /**
     * The id becomes a string argument, e.g. 42 becomes {"42"}, and is matched against userId, not
     * the primary key.
     */
    public List<User> getUserListById( long id )
    {
        return getUserList(COLUMN_USER_ID + "=?",
                new String[]{id +""});
    }

    /**
     * Inserts a new row on every call, with no check for an existing row with the same userId.
     */
    public long saveUserDetail(User user)
    {
        return create(user);
    }

    /**
     * The caller must close the returned cursor. LIMIT 1 is appended inside the where clause, so
     * at most one row comes back.
     */
    public Cursor getUserCursor(String userName,String userDetail)
    {
        return controller.select(TABLENAME, COLUMN_USER_NAME + "=? AND " + COLUMN_USER_DETAIL
                        + "=? LIMIT 1",
                new String[]{userName, userDetail});
    }

    /**
     * Decodes the first matching row's JSON column into a User, or returns null when nothing
     * matches; userName must be lower-case to match the stored names.
     */
    public User getUserByUserName (String userName,String app) {

        User user = null;
        Cursor cursor = controller.select(TABLENAME, COLUMN_USER_NAME + "=? AND " + COLUMN_USER_DETAIL
                        + "=?",
                new String[]{userName, app});

        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            user = new Gson().fromJson(cursor.getString(cursor.getColumnIndex(COLUMN_USER_JSON)), User.class);
        }
        if (cursor != null)
            cursor.close();
        return user;
    }

    /**
     * Runs the same query and JSON decoding as getUserByUserName.
     */
    public User getUser(String userName,String app) {

        User user = null;
        Cursor cursor = controller.select(TABLENAME, COLUMN_USER_NAME + "=? AND " + COLUMN_USER_DETAIL
                +"=?",
                new String[]{userName, app});

        if (cursor != null && cursor.getCount() > 0)
        {
            cursor.moveToFirst();
            user = new Gson().fromJson(cursor.getString(cursor.getColumnIndex(COLUMN_USER_JSON)), User.class);
        }
        if (cursor != null)
            cursor.close();
        return user;
    }
    /**
     * Changes only the apkVersioningJson column, in rows whose userId equals id, and returns the
     * number of rows changed as given by controller.update.
     */
    public int updateApkVersioningJson(long id, String apkVersioningJson)
    {
        ContentValues args = new ContentValues();
        args.put(COLUMN_APK_VERSIONING_JSON, apkVersioningJson);
        return controller.update(TABLENAME,args, COLUMN_USER_ID+"=? ",
                new String[]{id+""});

    }
}
