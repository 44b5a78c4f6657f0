/*
 * Opens one SQLite database through SQLiteOpenHelper and offers general SQL helpers over it.
 * getInstance hands out one shared object. Its first getReadableDatabase or getWritableDatabase
 * call opens the file, and Android then runs onCreate or onUpgrade as needed. Write helpers return
 * a row id or a row count. Read helpers return a Cursor, which the caller must close. Overloads
 * that take a column array build the WHERE text with createWhereClause and bind values by
 * position; overloads that take a String put it in the query as written. Table, column, order and
 * IN-list values are joined into the SQL text; only whereValues are bound as parameters.
 */
package com.tr.dalbedor.db;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.tr.dalbedor.dbhelper.UserDB;
import com.tr.dalbedor.util.AppLogger;

public class DBController extends SQLiteOpenHelper {

    /**
     * The file name and version passed to the superclass constructor. Android compares the version
     * with the one stored in the file to decide between onCreate and onUpgrade.
     */
    private static String DB_NAME = "bluewave.db";
    private static int DB_VERSION = 1;
    private static String TAG = "DBController";
    /**
     * The instance is created on first use and then shared, so the context from the first
     * getInstance call is kept for the whole process.
     */
    private static DBController instance = null;
    /**
     * Read only by saveCurrentVersionInHelper, to look up package information.
     */
    private Context context;

    private DBController(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
        this.context = context;
    }

    /**
     * Only the first call uses its context argument; later calls return the object made then.
     */
    public static DBController getInstance(Context context) {
        if (instance == null) {
            instance = new DBController(context);
        }
        return instance;
    }

    /**
     * Creates user_table and logs the app versionName.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(UserDB.CREATE_STATEMENT);
        // The lookup catches its own exception, so a failed version lookup cannot stop table
        // creation.
        saveCurrentVersionInHelper();
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // When the version rises, this reruns the create statement on the existing file without
        // dropping anything, so it works only if UserDB.CREATE_STATEMENT tolerates a table that
        // already exists.
        if (newVersion > oldVersion) {
            onCreate(db);
        }
    }

    private void saveCurrentVersionInHelper() {
        try {
            // getPackageInfo with flags 0 returns basic package data, which includes versionName.
            String versionName = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionName;
            AppLogger.getInstance().writeDebug(TAG, "saveCurrentVersionInHelper version---> " + versionName);
        } catch (PackageManager.NameNotFoundException e) {
            AppLogger.getInstance().writeDebug(TAG, "checkApkVersioning ---> PackageManager.NameNotFoundException");
        }
    }

	/*-------------------------------- Generic API's For SqLite -------------------------------------*/

    private void dropTable(String tableName, SQLiteDatabase db) {
        // IF EXISTS makes dropping a missing table a no-op. The name is joined into the text
        // because SQLite cannot bind a table name as a ? parameter.
        String sql = "DROP TABLE IF EXISTS " + tableName;
        db.execSQL(sql);
    }

    // Method to insert values in table.
    public long insert(String tableName, ContentValues values) {
        SQLiteDatabase database = getWritableDatabase();
        // SQLiteDatabase.insert returns the new row id, or -1 when the insert fails.
        return database.insert(tableName, null, values);
    }

    // Method to update values in table.
    public int update(String tableName, ContentValues values,
                      String[] whereColumns, String[] whereValues) {
        // The WHERE text comes from createWhereClause, so whereValues must follow the order of
        // whereColumns. The return value is the number of rows changed.
        String selection = createWhereClause(whereColumns);
        SQLiteDatabase database = getWritableDatabase();
        return database.update(tableName, values, selection, whereValues);
    }

    // Method to delete rows from table based on a condition.
    public int delete(String tableName, String[] whereColumns, String[] whereValues) {
        SQLiteDatabase database = getWritableDatabase();
        String clause = createWhereClause(whereColumns);
        return database.delete(tableName, clause, whereValues);
    }


    // Method to get all rows from input
    public Cursor selectAll(String tableName) {
        SQLiteDatabase database = getReadableDatabase();
        String query = "SELECT * FROM " + tableName;
        // The empty array binds no parameters.
        return database.rawQuery(query, new String[]{});
    }

    // Method to get all rows from result order by  /
    public Cursor selectOrderBy(String tableName, String whereClause, String orderByValue, String[] values) {
        SQLiteDatabase database = getReadableDatabase();
        // whereClause is used as the whole WHERE expression, for example "id = ?". values must supply
        // one entry for each '?' in it.
        String query = "SELECT * FROM " + tableName + " WHERE " + whereClause + " ORDER BY " + orderByValue + " DESC";
        return database.rawQuery(query, values);
    }

    // Method to get some rows from table based on a condition.
    public Cursor select(String tableName, String[] whereColumns, String[] whereValues) {
        SQLiteDatabase database = getReadableDatabase();
        String clause = createWhereClause(whereColumns);
        String query = "SELECT * FROM " + tableName + " WHERE " + clause;
        // whereValues line up with the generated "= ?" markers in the order of whereColumns.
        return database.rawQuery(query, whereValues);
    }

    // Method to create where clause.
    private String createWhereClause(String[] whereColumns) {
        // Example: ["a","b"] runs the loop once (i < 1) and gives "a = ? AND b =?", and ["id"]
        // gives "id =?". An empty array skips the loop and then reads index -1, which throws
        // ArrayIndexOutOfBoundsException.
        String where = "";
        for (int i = 0, isize = whereColumns.length; i < isize - 1; i++) {
            where += whereColumns[i] + " = ? AND ";
        }
        where += whereColumns[whereColumns.length - 1] + " =?";
        return where;
    }

    // Method to update values in table.
    public int update(String tableName, ContentValues values,
                      String whereClause, String[] whereValues) {
        // With a null whereClause, SQLiteDatabase.update changes every row.
        SQLiteDatabase database = getWritableDatabase();
        return database.update(tableName, values, whereClause, whereValues);
    }

    // Method to delete rows from table based on a condition.
    public int delete(String tableName, String whereClause, String[] whereValues) {
        SQLiteDatabase database = getWritableDatabase();
        // With a null whereClause, SQLiteDatabase.delete removes every row. The result is the
        // number of rows deleted.
        return database.delete(tableName, whereClause, whereValues);
    }

    // Method to get some rows from table based on a condition.
    public Cursor select(String tableName, String whereClause,
                         String[] whereValues) {
        SQLiteDatabase database = getReadableDatabase();
        String query = "SELECT * FROM " + tableName + " WHERE " + whereClause;
        return database.rawQuery(query, whereValues);
    }

    // Method to get specific column values from table based on a condition.
    public Cursor selectColumn(String tableName, String columnName,
                               String whereClause, String[] whereValues) {
        SQLiteDatabase database = getReadableDatabase();
        String query = "SELECT " + columnName + " FROM " + tableName + " WHERE "
                + whereClause;
        return database.rawQuery(query, whereValues);
    }

    // Method to get specific column values from all rows of table.
    public Cursor selectColumn(String tableName, String columnName) {
        SQLiteDatabase database = getReadableDatabase();
        String query = "SELECT " + columnName + " FROM " + tableName;
        // A null argument array binds nothing, so the query must contain no ? markers.
        return database.rawQuery(query, null);
    }

    // Method to get specific distinct column values from table.
    public Cursor selectDistinct(String tableName, String columnName) {
        SQLiteDatabase database = getReadableDatabase();
        String query = "SELECT DISTINCT " + columnName + " FROM " + tableName;
        return database.rawQuery(query, null);
    }

    /**
     * The order is always DESC here, and always ASC in selectWithOrderByASC below. The other
     * overloads take the direction as a string.
     */
    public Cursor selectWithOrderBy(String tableName, String whereClause,
                                    String orderbycolumn, String[] whereValues) {
        SQLiteDatabase database = getReadableDatabase();
        String query = "SELECT * FROM " + tableName + " WHERE " + whereClause
                + " ORDER BY " + orderbycolumn + " DESC";
        return database.rawQuery(query, whereValues);
    }

    public Cursor selectWithOrderByASC(String tableName, String whereClause,
                                       String orderbycolumn, String[] whereValues) {
        SQLiteDatabase database = getReadableDatabase();
        String query = "SELECT * FROM " + tableName + " WHERE " + whereClause
                + " ORDER BY " + orderbycolumn + " ASC";
        return database.rawQuery(query, whereValues);
    }

    public Cursor selectAllWithOrderBy(String tableName, String whereClause, String[] whereValues, String order_by_column, String asc_desc) {
        SQLiteDatabase database = getReadableDatabase();
        // asc_desc follows a space as written, so it should be "ASC" or "DESC".
        String query = "SELECT * FROM " + tableName + " WHERE " + whereClause + " ORDER BY " + order_by_column + " " + asc_desc;
        return database.rawQuery(query, whereValues);
    }

    public Cursor selectAllWithGroupBy(String tableName, String whereClause, String[] whereValues, String group_by_column) {
        SQLiteDatabase database = getReadableDatabase();
        // SELECT * with GROUP BY gives one row per group. SQLite takes columns outside the
        // grouping from some row of that group.
        String query = "SELECT * FROM " + tableName + " WHERE " + whereClause + " GROUP BY " + group_by_column;
        return database.rawQuery(query, whereValues);
    }

    public Cursor selectAllWithGroupBy(String tableName, String group_by_column) {
        SQLiteDatabase database = getReadableDatabase();
        String query = "SELECT * FROM " + tableName + " GROUP BY " + group_by_column;
        return database.rawQuery(query, new String[]{});
    }

    public Cursor selectCount(String tableName, String whereClause,
                              String[] whereValues) {
        SQLiteDatabase database = getReadableDatabase();
        // The result is a single row with one column; after moveToFirst, read it with getInt(0) or
        // getLong(0).
        String query = "SELECT COUNT(*) FROM " + tableName + " WHERE "
                + whereClause;
        return database.rawQuery(query, whereValues);
    }

    public Cursor selectDistinct(String tableName, String columnName,
                                 String clause, String[] values) {
        SQLiteDatabase database = getReadableDatabase();
        String query = "SELECT DISTINCT " + columnName + " FROM " + tableName
                + " WHERE " + clause;
        return database.rawQuery(query, values);
    }

    public Cursor selectAllWithOrderByWithNoCase(String tableName,
                                                 String whereClause, String[] whereValues,
                                                 String orderbycolumn, String asc_desc) {
        SQLiteDatabase database = getReadableDatabase();
        // COLLATE NOCASE folds only ASCII letters, so "apple" sorts before "Banana" instead of
        // after it.
        String query = "SELECT * FROM " + tableName + " WHERE " + whereClause + " ORDER BY " + orderbycolumn + " COLLATE NOCASE " + asc_desc;
        return database.rawQuery(query, whereValues);
    }

    public Cursor selectAllWithOrderByAndColumnValueIn(String tableName,
                                                       String whereClause, String[] whereValues,
                                                       String orderbycolumn, String asc_desc, String withIn_column,
                                                       String with_in_clause_values) {
        SQLiteDatabase database = getReadableDatabase();
        // with_in_clause_values goes into IN (...) as written, for example "1,2,3" or "'x','y'".
        // whereValues bind only the ? markers in whereClause.
        String query = "SELECT * FROM " + tableName + " WHERE " + whereClause + " AND " + withIn_column + " IN (" + with_in_clause_values + ") "
                + "ORDER BY " + orderbycolumn + "  COLLATE NOCASE " + asc_desc;
        return database.rawQuery(query, whereValues);
    }


    // Method to delete all rows from table.
    public int deleteAllRow(String tableName) {
        SQLiteDatabase database = getWritableDatabase();
        // Passing "1" as the clause matches every row, and it makes delete return how many rows it
        // removed.
        return database.delete(tableName, "1", null);
    }

    // Gets the given column from at most limit rows of the table.
    public Cursor getDataByNoofRecords(String tableName, int limit, String groupbycolumn) {
        SQLiteDatabase database = getReadableDatabase();
        // groupbycolumn is the selected column; this query has no GROUP BY or ORDER BY, so which
        // rows come back is not fixed. The limit is bound as its decimal string.
        String query = "SELECT " + groupbycolumn + " FROM " + tableName + " LIMIT ?";
        return database.rawQuery(query, new String[]{String.valueOf(limit)});
    }

}
