package com.tr.dalbedor.dbhelper;

import android.content.ContentValues;
import android.database.Cursor;

import com.google.gson.Gson;
import com.tr.dalbedor.MrSinghsApplication;
import com.tr.dalbedor.db.DBController;
import com.tr.dalbedor.wrappers.User;

import java.util.ArrayList;
import java.util.List;

/**
 * Shared access point for user_table. Each User is stored twice: as separate userId/userName
 * columns for lookups, and as one Gson JSON copy of the whole object.
 */
public class UserDB
{
    private static final String TAG = "UserDB";
    public static String TABLENAME = "user_table";

    public static String ID = "id";
    public static String COLUMN_INVENTORY_ID = "userId";
    public static String COLUMN_INVENTORY_NAME = "userName";
    public static String COLUMN_INVENTORY_DETAIL = "userDetail";
    public static String COLUMN_INVENTORY_APP_MAPPING = "userAppMapping";
    public static String COLUMN_INVENTORY_JSON = "userJson";
    public static String COLUMN_RELEASE_NOTE_JSON = "releaseNoteJson";
    public static String COLUMN_APK_VERSIONING_JSON = "apkVersioningJson";
    public static String COLUMN_TASK_CONFIGURATION_JSON = "taskConfigurationJson";

    /**
     * Rows written through userToContentValues fill only userId, userName and userJson. The other
     * columns stay null unless written separately, as updateApkVersioningJson does.
     */
    public static String CREATE_STATEMENT = "CREATE TABLE if not exists " + UserDB.TABLENAME + "(" +
            UserDB.ID + " INTEGER PRIMARY KEY, " +
            UserDB.COLUMN_INVENTORY_ID + " INTEGER," +
            UserDB.COLUMN_INVENTORY_NAME + " TEXT, " +
            UserDB.COLUMN_INVENTORY_DETAIL + " TEXT, " +
            UserDB.COLUMN_INVENTORY_APP_MAPPING + " TEXT, " +
            UserDB.COLUMN_RELEASE_NOTE_JSON + " TEXT, " +
            UserDB.COLUMN_INVENTORY_JSON + " TEXT, " +
            UserDB.COLUMN_APK_VERSIONING_JSON + " TEXT, " +
            UserDB.COLUMN_TASK_CONFIGURATION_JSON + " TEXT)";

    private static UserDB userDb = null;
    DBController controller = null;

    private UserDB()
    {
        controller = DBController.getInstance(MrSinghsApplication.getContext());
    }

    /**
     * Built on first call; every later call returns the same object until setInstance replaces it.
     */
    public static UserDB getInstance()
    {
        if (userDb == null)
            userDb = new UserDB();
        return userDb;
    }

    /**
     * Replaces the object that all later getInstance() calls return. Passing null makes the next
     * call build a new one.
     */
    public void setInstance(UserDB test)
    {
        userDb = test;
    }

    private ContentValues userToContentValues(User inventory)
    {
        ContentValues cValues = new ContentValues();
        cValues.put(COLUMN_INVENTORY_ID, inventory.getUserId());
        // Names are stored lowercased and null becomes "". Lookups by name therefore have to pass
        // a lowercase value.
        cValues.put(COLUMN_INVENTORY_NAME, inventory.getUsername() != null ? inventory.getUsername().toLowerCase() : "");

        // The full object goes into userJson. This column is the only place fields other than id
        // and name survive a round trip.
        cValues.put(COLUMN_INVENTORY_JSON, new Gson().toJson(inventory));

        return cValues;
    }

    // Reads the current row only; the caller owns and closes the cursor.
    private User cursorToInventory(Cursor cursor)
    {
        if (cursor != null && cursor.getCount() > 0)
        {
            User inventory = new User();
            inventory.setUserId(cursor.getInt(cursor.getColumnIndex(COLUMN_INVENTORY_ID)));
            // Only userId and userName are restored here; every other User field comes back empty.
            inventory.setUsername(cursor.getString(cursor.getColumnIndex(COLUMN_INVENTORY_NAME)).toLowerCase());

           return inventory;
        }
        return null;
    }

    /**
     * A null or empty cursor gives an empty list. The cursor is closed after all its rows have
     * been read.
     */
    private List<User> cursorToInventoryList(Cursor cursor)
    {
        List<User> inventories = new ArrayList<User>();
        if (cursor != null && cursor.getCount() > 0)
        {
            while (cursor.moveToNext())
            {
                inventories.add(cursorToInventory(cursor));
            }
        }
        if (cursor != null)
            cursor.close();
        return inventories;
    }

    /**
     * Returns the first row only, or null when there are no rows.
     */
    private User getInventory(Cursor cursor)
    {
        User inventory = null;
        if (cursor != null && cursor.getCount() > 0)
        {
            if (cursor.moveToFirst())
            {
                inventory = cursorToInventory(cursor);
            }
        }
        if (cursor != null)
            cursor.close();
        return inventory;
    }

    public long create(User inventory)
    {
        ContentValues cValues = userToContentValues(inventory);
        return controller.insert(TABLENAME, cValues);
    }

    /**
     * Rewrites userId, userName and userJson on every row matching clause/args, and returns how
     * many rows changed.
     */
    public int update(User inventory, String clause, String[] args)
    {
        ContentValues cValues = userToContentValues(inventory);
        return controller.update(TABLENAME, cValues, clause, args);
    }

    public int delete(String clause, String[] args)
    {
        return controller.delete(TABLENAME, clause, args);
    }

    public List<User> getInventoryList(String clause, String[] args)
    {
        return cursorToInventoryList(controller.select(TABLENAME, clause, args));
    }

    public List<User> getAllInventoryList()
    {
        return cursorToInventoryList(controller.selectAll(TABLENAME));
    }

    /**
     * Returns the first row of the whole table. No ordering is applied.
     */
    public User getInventory()
    {
        return getInventory(controller.selectAll(TABLENAME));
    }

    public List<User> getInventoryListByIdAndType( long id )
    {
        return getInventoryList(COLUMN_INVENTORY_ID + "=?",
                new String[]{id +""});
    }

    public long saveuserDetail(User inventory)
    {
        return create(inventory);
    }

    /**
     * The caller owns the returned cursor and must close it.
     */
    public Cursor getuser(String userName,String userDetail)
    {
        return controller.select(TABLENAME, COLUMN_INVENTORY_NAME + "=? AND " + COLUMN_INVENTORY_DETAIL
                        + "=? LIMIT 1",
                new String[]{userName, userDetail});
    }

    /**
     * Both values are matched exactly, so the name must be lowercase to match the stored form. The
     * User is rebuilt from userJson, and only the first match is used.
     */
    public User getInventoryByInventoryName (String inventoryName,String app) {

        User user = null;
        Cursor cursor = controller.select(TABLENAME, COLUMN_INVENTORY_NAME + "=? AND " + COLUMN_INVENTORY_DETAIL
                        + "=?",
                new String[]{inventoryName, app});

        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            user = new Gson().fromJson(cursor.getString(cursor.getColumnIndex(COLUMN_INVENTORY_JSON)), User.class);
        }
        if (cursor != null)
            cursor.close();
        return user;
    }

    public User getInventory(String inventoryName,String app) {

        User user = null;
        Cursor cursor = controller.select(TABLENAME, COLUMN_INVENTORY_NAME + "=? AND " + COLUMN_INVENTORY_DETAIL
                +"=?",
                new String[]{inventoryName, app});

        if (cursor != null && cursor.getCount() > 0)
        {
            cursor.moveToFirst();
            user = new Gson().fromJson(cursor.getString(cursor.getColumnIndex(COLUMN_INVENTORY_JSON)), User.class);
        }
        if (cursor != null)
            cursor.close();
        return user;
    }
    /**
     * Matches on userId, not the id primary key. Only apkVersioningJson is touched.
     */
    public int updateApkVersioningJson(long id, String apkVersioningJson)
    {
        ContentValues args = new ContentValues();
        args.put(COLUMN_APK_VERSIONING_JSON, apkVersioningJson);
        return controller.update(TABLENAME,args, COLUMN_INVENTORY_ID+"=? ",
                new String[]{id+""});

    }
}
