/*
 * Stores and reads additional-detail records in additional_details_tb of the local SQLite database
 * EquipBid1. insertAll writes one row per item, getAllRecords maps every row back to an
 * AdditionalDetail, and deleteAllRecords empties the table once isTableExists finds it. The file
 * name and version 5 are the same as in AuctionOptionsDAO and CategoriesDAO, so whichever helper
 * opens the file first creates the full schema.
 */
package com.belvilor.equipbid.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.belvilor.equipbid.models.AdditionalDetail;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.List;

public class AdditionalDetailsDAO extends SQLiteOpenHelper {

    public AdditionalDetailsDAO(Context context) {
        super(context, "EquipBid1", null, 5);
    }

    /**
     * Runs only when the file does not exist yet, and creates all five tables because any helper
     * sharing this file may be the first to open it.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE tags_tb(id TEXT, name TEXT, slug TEXT, description TEXT, status TEXT, deleted_at TEXT, created_at TEXT, updated_at TEXT);");
        db.execSQL("CREATE TABLE categories_tb(id TEXT, name TEXT, slug TEXT, description TEXT, parent TEXT, status TEXT, deleted_at TEXT, created_at TEXT, updated_at TEXT, display_type TEXT, thumbnail TEXT);");
        db.execSQL("CREATE TABLE additional_details_tb(id TEXT, name TEXT, description TEXT, status TEXT, deleted_at TEXT, created_at TEXT, updated_at TEXT);");
        db.execSQL("CREATE TABLE auction_options_tb(auction_id INTEGER, auction_no INTEGER, upc INTEGER, brand INTEGER, model INTEGER, color INTEGER, dimension INTEGER, condition INTEGER, location INTEGER, additionalDetails INTEGER, msrp INTEGER, picture_only  INTEGER);");
        db.execSQL("CREATE TABLE lots_tb(id INTEGER PRIMARY KEY AUTOINCREMENT, lot_no INTEGER, lot_id INTEGER, title TEXT, description TEXT, start_price TEXT, reserve_price TEXT, upc TEXT, status INTEGER, tax INTEGER, quantity INTEGER, seller_id TEXT, msrp TEXT, make TEXT, width TEXT, depth TEXT, height TEXT, condition TEXT, location TEXT, model TEXT, brand TEXT, color TEXT, dimension TEXT, product_status TEXT, category INTEGER, additonal_details TEXT, lot_images TEXT, count INTEGER, picture_only INTEGER, upc_images TEXT, images_order TEXT, auction_id TEXT, auction_no TEXT, auction_title TEXT, start_lot_number TEXT, company_id TEXT, user_id TEXT);");
    }

    /**
     * i is the old version and i1 the new one, which is always 5 here. Moving to 5 drops and
     * recreates lots_tb, losing its rows, while the other tables keep their data.
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {
        switch (i1) {
            case 5:
                sqLiteDatabase.execSQL("DROP TABLE IF EXISTS lots_tb");
                sqLiteDatabase.execSQL("CREATE TABLE lots_tb(id INTEGER PRIMARY KEY AUTOINCREMENT, lot_no INTEGER, lot_id INTEGER, title TEXT, description TEXT, start_price TEXT, reserve_price TEXT, upc TEXT, status INTEGER, tax INTEGER, quantity INTEGER, seller_id TEXT, msrp TEXT, make TEXT, width TEXT, depth TEXT, height TEXT, condition TEXT, location TEXT, model TEXT, brand TEXT, color TEXT, dimension TEXT, product_status TEXT, category INTEGER, additonal_details TEXT, lot_images TEXT, count INTEGER, picture_only INTEGER, upc_images TEXT, images_order TEXT, auction_id TEXT, auction_no TEXT, auction_title TEXT, start_lot_number TEXT, company_id TEXT, user_id TEXT);");
                Log.d("AdditionalDetailsDAO", "onUpgrade: updated");
                break;
        }
    }

    // list of AdditionalDetail
    public void insertAll(List<AdditionalDetail> additionalDetails) {
        SQLiteDatabase db = this.getWritableDatabase();

        // One ContentValues serves every row; that works because all seven keys are put again on
        // each pass, overwriting the previous item. The table has no key, so repeated ids become
        // separate rows, and an empty list inserts nothing.
        ContentValues cv = new ContentValues();
        for (int i = 0; i < additionalDetails.size(); i++) {
            cv.put("id", additionalDetails.get(i).getId());
            cv.put("name", additionalDetails.get(i).getName());
            cv.put("description", additionalDetails.get(i).getDescription());
            cv.put("status", additionalDetails.get(i).getStatus());
            cv.put("deleted_at", additionalDetails.get(i).getDeleted_at());
            cv.put("created_at", additionalDetails.get(i).getCreated_at());
            cv.put("updated_at", additionalDetails.get(i).getUpdated_at());

            db.insert("additional_details_tb", null, cv);
        }
    }

    /**
     * Columns are found by name, so their order in the table does not matter. Any exception, such
     * as a missing table, is sent to Crashlytics and the rows read so far are returned, so callers
     * get an empty or partial list rather than an exception.
     */
    public List<AdditionalDetail> getAllRecords() {
        List<AdditionalDetail> details_arrayList = new ArrayList<>();
        try {
            SQLiteDatabase db = this.getReadableDatabase();
            Cursor cursor = db.rawQuery("SELECT * FROM additional_details_tb;", null);
            while (cursor.moveToNext()) {
                AdditionalDetail mDetails = new AdditionalDetail();
                mDetails.setId(cursor.getString(cursor.getColumnIndex("id")));
                mDetails.setName(cursor.getString(cursor.getColumnIndex("name")));
                mDetails.setDescription(cursor.getString(cursor.getColumnIndex("description")));
                mDetails.setStatus(cursor.getString(cursor.getColumnIndex("status")));
                mDetails.setDeleted_at(cursor.getString(cursor.getColumnIndex("deleted_at")));
                mDetails.setCreated_at(cursor.getString(cursor.getColumnIndex("created_at")));
                mDetails.setUpdated_at(cursor.getString(cursor.getColumnIndex("updated_at")));
                details_arrayList.add(mDetails);
            }
            cursor.close();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        return details_arrayList;

    }

    /**
     * The existence check turns a missing table into a no-op instead of an SQL error; otherwise
     * all rows are removed and the table stays.
     */
    public void deleteAllRecords() {
        if (isTableExists("additional_details_tb")) {
            SQLiteDatabase db = this.getWritableDatabase();
            db.execSQL("delete from additional_details_tb");
        }
    }

    /**
     * Matches the name against sqlite_master with a bound argument. Any schema row whose tbl_name
     * equals it, including an index on that table, gives true, and no row gives false.
     */
    public boolean isTableExists(String tableName) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery("select DISTINCT tbl_name from sqlite_master where tbl_name = ?", new String[]{tableName});
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.close();
                return true;
            }
            cursor.close();
        }
        return false;
    }

}
