/*
 * Holds shared String constants, mostly short identifier-like values, plus one display prefix, one
 * web address and one null value. The class has no methods or state, so other code reads the
 * fields directly. Each field set from a literal is a compile-time constant, which Java copies
 * into every class that uses it, so changing a value means recompiling those classes too.
 */
package com.belvilor.equipbid.utils;

public class Constants {
    public static final String USER_EMAIL = "userEmail";
    public static final String USER_NAME = "userName";
    public static final String USER_PASSWORD = "userPassword";
    /**
     * Values mix camelCase, snake_case and upper case, so a new constant's value cannot be derived
     * from its name and must be copied exactly.
     */
    public static final String USER_ACCESS_TOKEN = "access_token";
    public static final String USER_REFRESH_TOKEN = "refresh_token";
    public static final String USER_FULL_NAME = "full_name";
    public static final String USER_ROLE = "user_role";
    public static final String USER_ID = "userID";
    public static final String PREF_IS_LOGIN = "is_login";
    public static final String UPLOADING_CONTINUE="uploading_continue";


    public static final String MY_PREFERENCE = "myPreference";
    public static final String LOGIN_PREFERENCE = "loginPreference";
    /**
     * The value is identical to the constant name, as it is for FROM_LISTING.
     */
    public static final String TRIGGER_DONE = "TRIGGER_DONE";

    public static final String LPN_NUMBER = "lpnNumber";
    public static final String SHOW_USERS = "showUsers";
    /**
     * This is display text meant to have more text appended, which is why it ends with a space:
     * "Add new user to " + "Team A" gives "Add new user to Team A".
     */
    public static final String ADD_USER = "Add new user to ";

    public static final String AUCTION_TITLE = "auction_title";
    public static final String AUCTION_ID = "auction_id";
    public static final String AUCTION_NO = "auction_no";
    public static final String LOT_ID = "lotID";
    public static final String LOT_NO = "lotNo";
    public static final String START_LOT_NO = "start_lot_no";
    public static final String LOT_ITEM_TITLE = "lotItemTitle";
    public static final String LOT_ITEM_PRICE = "lotItemPrice";
    public static final String LOT_ITEM_QTY = "lotItemQTY";
    public static final String LAST_LOT = "last_lot";

    public static final String START_PRICE = "start_price";
    public static final String LOT_ITEM_DES = "lotItemDes";
    public static final String LOT_ITEM_UPC = "lotItemUpc";
    public static final String LOT_ITEM_IMAGES = "lotItemImage";
    public static final String LOT_ITEM_UPC_IMAGES = "lotItemUpcImage";
    public static final String FROM_LISTING = "FROM_LISTING";
    public static final String FIELDS_ARRAY = "fields_array";
    public static final String EXTRA_IMAGE_URI = "imageURI";
    public static final String EXTRA_IMAGE_PATH = "imagesPaths";
    public static final String LOT_DATA = "lot_data";
    public static final String FIELDS_PREFERENCE = "fieldsPreference";
    public static final String LOT_OBJECT = "lot_object";
    public static final String LOT_ITEM_OBJECT = "lotItemObject";
    public static final String AUCTION_CREATED = "auction_created";

    public static final String IMAGE_TYPE = "image_type";
    /**
     * This value differs from EXTRA_IMAGE_URI's "imageURI", so the two constants are not
     * interchangeable.
     */
    public static final String IMAGE_URI = "image_uri";

    /**
     * A null initializer is not a constant expression, so this field is read at run time rather
     * than inlined. Calling a method on it throws NullPointerException, and concatenating it
     * yields the text "null".
     */
    public static final String NULL = null;
    /**
     * Unlike its neighbours, this holds a full web address rather than a short identifier.
     */
    public static final String TERMS_LINK = "https://www.sample-site.example/terms";
    public static final String INVITE_LINK = "invite_link";
    public static final String EXCEPTION = "exception";
    public static final String IMAGE_NUMBER = "imageNumber";
    public static final String CATEGORY_ID = "category_id";
    public static final String ODC_NUMBER = "odcNumber";
    public static final String SKN_NUMBER = "sknNumber";
    public static final String UPC_NUMBER = "upcNumber";
    public static final String ASIN_NUMBER = "asinNumber";

    public static final String FRAGMENT_NUMBER = "fragmentNumber";
    public static final String CATEGORY_ARRAY = "categoryArray";
    public static final String ADDITIONAL_DETAIL_ARRAY = "additionalDetailArray";
    public static final String TAGS_ARRAY = "tagsArray";
    public static final String TAXABLE = "taxable";

    public static final String IMAGE_LINK = "image_link";

    /**
     * The value is not spelled like the constant name, so anything stored under it is found only
     * with this exact string.
     */
    public static final String START_DATE = "startleDate";
    public static final String END_DATE = "endDate";
    public static final String SINGLE_DATE = "singleDate";
    public static final String DAYS = "days";
    public static final String ZIP_REQ_PARTS = "zip_request_parts";

    public static final String IS_CALLED_FROM_ASSIGNED = "assigned";
    public static final String IS_NOTIFICATION = "is_notification";
    public static final String NOTIFICATION_TITLE = "noti_title";
    public static final String NOTIFICATION_BODY = "noti_body";

    public static final String COMPANY_ID = "companyID";
    public static final String COMPANY_NAME = "company_name";
    public static final String COMPANY_LOCATION = "company_location";
    public static final String COMPANY_CREATED_AT = "company_created_at";
    public static final String COMPANY_STATUS = "company_status";
    public static final String COMPANY_ROLE = "company_role";
    public static final String COMPANY_PERMISSIONS = "company_permissions";


    /**
     * This is the only field not named in upper case; its value matches its name.
     */
    public static final String isMultipleScan="isMultipleScan";
    public static final String LOCATION="location";

}
