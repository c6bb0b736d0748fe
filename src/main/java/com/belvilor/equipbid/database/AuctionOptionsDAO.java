/*
 * Saves and reads per-auction option settings in auction_options_tb of the shared EquipBid1 SQLite
 * database. insert adds one row from an AuctionOptions object, and getAllRecords turns every row
 * back into one. replaceAuctionNo rewrites the auction_no of matching rows, and deleteAllRecords
 * empties the table after isTableExists confirms it is present. Schema creation and upgrade repeat
 * those of the other DAO helpers on this file, so opening through any of them yields the same
 * tables.
 */
package com.belvilor.equipbid.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.belvilor.equipbid.models.AuctionOptions;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.List;

public class AuctionOptionsDAO extends SQLiteOpenHelper {

    public AuctionOptionsDAO(Context context) {
        super(context, "EquipBid1", null, 5);
    }

    /**
     * Creates every table of the shared file, not only auction_options_tb, since this helper may
     * be the first to open it; it runs only when the file is new.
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
     * Only an upgrade whose new version i1 is 5 does anything, and it rebuilds lots_tb alone,
     * discarding its rows; auction_options_tb and the rest are untouched.
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {
        switch (i1) {
            case 5:
                sqLiteDatabase.execSQL("DROP TABLE IF EXISTS lots_tb");
                sqLiteDatabase.execSQL("CREATE TABLE lots_tb(id INTEGER PRIMARY KEY AUTOINCREMENT, lot_no INTEGER, lot_id INTEGER, title TEXT, description TEXT, start_price TEXT, reserve_price TEXT, upc TEXT, status INTEGER, tax INTEGER, quantity INTEGER, seller_id TEXT, msrp TEXT, make TEXT, width TEXT, depth TEXT, height TEXT, condition TEXT, location TEXT, model TEXT, brand TEXT, color TEXT, dimension TEXT, product_status TEXT, category INTEGER, additonal_details TEXT, lot_images TEXT, count INTEGER, picture_only INTEGER, upc_images TEXT, images_order TEXT, auction_id TEXT, auction_no TEXT, auction_title TEXT, start_lot_number TEXT, company_id TEXT, user_id TEXT);");
                Log.d("AuctionOptionsDAO", "onUpgrade: updated");
                break;
        }
    }

    // - AuctionOptions -
    public void insert(AuctionOptions options) {
        // Writes exactly one row; auction_options_tb has no key, so inserting options for the same
        // auction twice leaves two rows.
        SQLiteDatabase db = this.getWritableDatabase();

        // The columns are declared INTEGER, so SQLite's type affinity stores values that look like
        // whole numbers as integers and keeps other text as text.
        ContentValues cv = new ContentValues();
        cv.put("auction_id", options.getAuction_id());
        cv.put("auction_no", options.getAuction_no());
        cv.put("upc", options.getUpc());
        cv.put("brand", options.getBrand());
        cv.put("model", options.getModel());
        cv.put("color", options.getItem_color());
        cv.put("dimension", options.getItem_dimension());
        cv.put("condition", options.getCondition());
        cv.put("location", options.getLocation());
        cv.put("additionalDetails", options.getAdditional_detail());
        cv.put("msrp", options.getMsrp());
        cv.put("picture_only", options.getPicture_only());

        db.insert("auction_options_tb", null, cv);
    }

    /**
     * Every column is read with getString, which returns integer-stored values in text form; for
     * example, a stored 7 comes back as "7". Any exception is recorded with Crashlytics and the
     * list read so far is returned.
     */
    public List<AuctionOptions> getAllRecords() {
        List<AuctionOptions> optionsList = new ArrayList<>();
        try {
            SQLiteDatabase db = this.getReadableDatabase();
            Cursor cursor = db.rawQuery("SELECT * FROM auction_options_tb;", null);
            while (cursor.moveToNext()) {
                AuctionOptions options = new AuctionOptions();
                options.setAuction_id(cursor.getString(cursor.getColumnIndex("auction_id")));
                options.setAuction_no(cursor.getString(cursor.getColumnIndex("auction_no")));
                options.setUpc(cursor.getString(cursor.getColumnIndex("upc")));
                options.setBrand(cursor.getString(cursor.getColumnIndex("brand")));
                options.setModel(cursor.getString(cursor.getColumnIndex("model")));
                options.setItem_color(cursor.getString(cursor.getColumnIndex("color")));
                options.setItem_dimension(cursor.getString(cursor.getColumnIndex("dimension")));
                options.setCondition(cursor.getString(cursor.getColumnIndex("condition")));
                options.setLocation(cursor.getString(cursor.getColumnIndex("location")));
                options.setAdditional_detail(cursor.getString(cursor.getColumnIndex("additionalDetails")));
                options.setMsrp(cursor.getString(cursor.getColumnIndex("msrp")));
                options.setPicture_only(cursor.getString(cursor.getColumnIndex("picture_only")));
                optionsList.add(options);
            }
            cursor.close();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        return optionsList;

    }
    /**
     * Sets auction_no to newAuctionNo on every row whose auction_no equals previous; with no match
     * nothing changes. Because the column has INTEGER affinity, a text argument such as "12" is
     * converted and matches a stored 12. The database is closed afterwards, so the next call
     * reopens it through getWritableDatabase.
     */
    public void replaceAuctionNo(String previous,String newAuctionNo)
    {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues cv = new ContentValues();
        cv.put("auction_no", newAuctionNo);

        db.update("auction_options_tb",cv,"auction_no= ?",new String[]{previous});

        db.close();
    }

    /**
     * Skips the delete when the table is missing, which avoids an SQL error; otherwise it removes
     * all rows and keeps the table.
     */
    public void deleteAllRecords() {
        if (isTableExists("auction_options_tb")) {
            SQLiteDatabase db = this.getWritableDatabase();
            db.execSQL("delete from auction_options_tb");
        }
    }

    /**
     * Returns true if sqlite_master has at least one entry whose tbl_name equals the argument,
     * which also counts indexes or triggers on that table.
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
