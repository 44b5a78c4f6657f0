/*
 * Names the SQLite file, its schema version, and the table and column names for cards, inventory,
 * business categories, merchants, geofences, alarms and countries, all as string constants.
 * DBController in this package opens the file named by its own fields, so changing DB_NAME or
 * DB_VERSION here does not change the database it opens. Some constants share a value, so two
 * names can point at one column.
 */
package com.tr.dalbedor.db;

/**
 * All Constants DB Constants
 */
public interface DBConstants {

    //Database name and version
    public static final String DB_NAME = "childTracker.db";
    /**
     * A SQLiteOpenHelper built with this number runs its upgrade callback when the number is
     * higher than the version stored in the file.
     */
    public static final int DB_VERSION = 6;

    /**
     * The generic "id" column name. No table prefix is added, so it can appear in several tables.
     */
    public static final String ID = "id";
    //search
    public static final String SEARCH_ID = "search_id";
    public static final String COLUMN_INVENTORY_DETAIL = "inventoryDetail";

    public static final String TABLE_GEO_FENCE = "geo_fence_table";
    public static final String COLUMN_RELEASE_NOTE_JSON = "releaseNoteJson";
    public static final String COLUMN_APK_VERSIONING_JSON = "apkVersioningJson";
    public static final String COLUMN_TASK_CONFIGURATION_JSON = "taskConfigurationJson";
    public static final String COLUMN_INVENTORY_APP_MAPPING = "inventoryAppMapping";

    public static final String COLUMN_COUNTRY_ID = "country_id";
    public static final String COLUMN_COUNTRY_NAME = "country_name";
    public static final String COLUMN_COUNTRY_CODE = "country_code";
    public static final String COLUMN_COUNTRY_JSON = "country_json";

    //Cards
    public static final String CARDS_TABLE = "cards_table";
    public static final String COLUMN_CARD_ID = "cardId";
    public static final String COLUMN_CARD_CARDNO = "cardNo";
    public static final String COLUMN_CARD_CARDSCHEMA = "cardSchema";
    public static final String COLUMN_CARD_JSON = "columnCardJson";

    //Inventory
    public static final String INVENTORY_TABLE = "inventory_table";
    public static final String COLUMN_INVENTORY_ID = "inventoryId";
    public static final String COLUMN_INVENTORY_NAME = "inventoryName";
    public static final String COLUMN_INVENTORY_JSON = "inventoryJson";

    //BusinessCategory
    public static final String BUSINESS_CATEGORY_TABLE = "business_category_table";
    public static final String COLUMN_BUSINESS_CATEGORY_ID = "business_category_Id";
    public static final String COLUMN_BUSINESS_CATEGORY_NAME = "business_name";
    public static final String COLUMN_BUSINESS_CATEGORY_JSON= "business_category_json";

    //Merchant
    public static final String MERCHANT_TABLE = "merchant_table";
    public static final String COLUMN_MERCHANT_ID= "merchant_Id";
    public static final String COLUMN_MERCHANT_NAME = "merchant_name";
    public static final String COLUMN_MERCHANT_JSON = "merchant_json";
    public static final String COLUMN_MERCHANT_LATLNG = "merchant_latlng";
    public static final String COLUMN_MERCHANT_ADDRESS = "merchant_address";
    /**
     * Unlike its neighbours, this value has no "merchant_" prefix; SQL must use "address_json"
     * exactly.
     */
    public static final String COLUMN_MERCHANT_ADDRESS_JSON = "address_json";
    public static final String COLUMN_MERCHANT_CITY = "city";
    public static final String COLUMN_MERCHANT_CONTACTNO = "contactNo";
    public static final String COLUMN_MERCHANT_COUNT = "merchant_count";


    //Merchant Location
    public static final String MERCHANT_LOCATION_TABLE = "merchant_location_table";
    /**
     * The stored column name is "workpace", and queries must spell it that way.
     */
    public static final String WORKSACE = "workpace";
    public static final String COLUMN_MODIFIED_DATE = "modified_date";

    /**
     * SEARCH_RESULT and SEARCH_TIME reuse the values of COLUMN_TASK_CONFIGURATION_JSON and
     * COLUMN_RELEASE_NOTE_JSON, so both pairs name the same columns.
     */
    public static final String SEARCH_RESULT = "taskConfigurationJson";
    public static final String SEARCH_TIME = "releaseNoteJson";

    //Geofence model
    public static final String GEO_FENCE_ID = "geo_fence_id";
    public static final String GEO_WKT_JSON = "wkt_json";
    /**
     * "name" and "type" are bare column names, so in a join they need the table name in front.
     */
    public static final String GEO_FENCE_NAME = "name";
    public static final String GEO_FENCE_TYPE = "type";

    //new Geofence Table
    public static final String GEO_TYPE = "geoType";
    public static final String GEO_CATEGORY = "fenceCategory";
    public static final String GEO_JSON = "geoJson";
    public static final String VEHICLE_LIST = "vehicle_list";
    public static final String DRIVER_LIST = "driver_list";

    //Table Alarm
    public static final String ALARM_ID = "alarm_id";
    /**
     * The alarm JSON column is just "json".
     */
    public static final String ALARM_JSON = "json";
    /**
     * AppConstants also declares a DEVICE_ID ("deviceId"). A class that implements both interfaces
     * and uses the simple name DEVICE_ID fails to compile because the name is ambiguous.
     */
    public static final String DEVICE_ID = "device_id";
    public static final String CREATED_TIME = "createdTime";
    public static final String FENCE_ID = "fence_id";

    //Country
    public static final String COUNTRY_TABLE = "country_table";
}
