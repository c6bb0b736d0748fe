/*
 * Stores auction lots offline in a SQLite database named "EquipBid1" at schema version 5, and maps
 * LotDB objects to and from rows of lots_tb. onCreate builds all five tables, and onUpgrade to
 * version 5 drops and rebuilds only lots_tb, discarding its rows. A lot is first inserted with an
 * autoincrement id and no lot_id. updateLotId later stamps a lot_id onto it, matched by lot_no and
 * auction_id, and updateImage then finds rows by that lot_id. TagsDAO opens the same file with the
 * same version and an identical onCreate, so whichever helper first opens a missing file creates
 * every table.
 */
package com.belvilor.equipbid.database;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.belvilor.equipbid.models.LotDB;

import java.util.ArrayList;
import java.util.List;

public class LotDAO extends SQLiteOpenHelper {

    public LotDAO(Context context) {
        // The name and version must stay in step with TagsDAO: both helpers share one file, and a
        // version mismatch between them would make one run onUpgrade against the other's schema.
        super(context, "EquipBid1", null, 5);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        // The four tables before lots_tb are created here so the shared file has them no matter
        // which helper opens it first; none of them is read or written in this class.
        db.execSQL("CREATE TABLE tags_tb(id TEXT, name TEXT, slug TEXT, description TEXT, " +
                "status TEXT, deleted_at TEXT, created_at TEXT, updated_at TEXT);");

        db.execSQL("CREATE TABLE categories_tb(id TEXT, name TEXT, slug TEXT, description TEXT, " +
                "parent TEXT, status TEXT, deleted_at TEXT, created_at TEXT, updated_at TEXT, " +
                "display_type TEXT, thumbnail TEXT);");

        db.execSQL("CREATE TABLE additional_details_tb(id TEXT, name TEXT, " +
                "description TEXT, status TEXT, deleted_at TEXT, created_at TEXT, updated_at TEXT);");

        db.execSQL("CREATE TABLE auction_options_tb(auction_id INTEGER, auction_no INTEGER, " +
                "upc INTEGER, brand INTEGER, model INTEGER, color INTEGER, dimension INTEGER, " +
                "condition INTEGER, location INTEGER, additionalDetails INTEGER, msrp INTEGER, " +
                "picture_only  INTEGER);");

        // id is the local key that updateLot and deleteRow use, while lot_id stays NULL until
        // updateLotId fills it; upc_images and images_order are declared but no method here writes
        // them.
        db.execSQL("CREATE TABLE lots_tb(id INTEGER PRIMARY KEY AUTOINCREMENT, lot_no INTEGER, lot_id INTEGER, title TEXT, description TEXT, start_price TEXT," +
                " reserve_price TEXT, upc TEXT, status INTEGER, tax INTEGER, quantity INTEGER, " +
                "seller_id TEXT, msrp TEXT, make TEXT, width TEXT, depth TEXT, height TEXT, condition TEXT, " +
                "location TEXT, model TEXT, brand TEXT, color TEXT, " +
                "dimension TEXT, product_status TEXT, category INTEGER, " +
                "additonal_details TEXT, lot_images TEXT, " +
                "count INTEGER, picture_only INTEGER, upc_images TEXT, " +
                "images_order TEXT, auction_id TEXT, auction_no TEXT, " +
                "auction_title TEXT, start_lot_number TEXT, company_id TEXT, " +
                "user_id TEXT);");

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // The check looks only at newVersion, so every upgrade that ends at 5 runs it, whatever
        // oldVersion is; the other four tables keep their data.
        if (newVersion == 5) {
            String query = "DROP TABLE IF EXISTS lots_tb";
            db.execSQL(query);
            // The DDL must match onCreate exactly, or freshly installed and upgraded databases
            // would differ.
            db.execSQL("CREATE TABLE lots_tb(id INTEGER PRIMARY KEY AUTOINCREMENT, lot_no INTEGER, lot_id INTEGER, title TEXT, description TEXT, start_price TEXT," +
                    " reserve_price TEXT, upc TEXT, status INTEGER, tax INTEGER, quantity INTEGER, " +
                    "seller_id TEXT, msrp TEXT, make TEXT, width TEXT, depth TEXT, height TEXT, condition TEXT, " +
                    "location TEXT, model TEXT, brand TEXT, color TEXT, " +
                    "dimension TEXT, product_status TEXT, category INTEGER, " +
                    "additonal_details TEXT, lot_images TEXT, " +
                    "count INTEGER, picture_only INTEGER, upc_images TEXT, " +
                    "images_order TEXT, auction_id TEXT, auction_no TEXT, " +
                    "auction_title TEXT, start_lot_number TEXT, company_id TEXT, " +
                    "user_id TEXT);");
            Log.d("LotDAO", "onUpgrade: updated" );
        }
    }

    /**
     * Writes every mapped field except id, lot_id, upc_images and images_order, so id comes from
     * AUTOINCREMENT and the other three start as NULL.
     */
    public int insert(LotDB lot) {
        //Open connection to write data
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("lot_no", lot.getLot_no());
        values.put("title", lot.getTitle());
        values.put("description", lot.getDescription());
        values.put("start_price", lot.getStart_price());
        values.put("reserve_price", lot.getReserve_price());
        values.put("upc", lot.getUpc());
        values.put("status", lot.getStatus());
        values.put("tax", lot.getTax());
        values.put("quantity", lot.getQuantity());
        values.put("seller_id", lot.getSellerId());
        values.put("msrp", lot.getMsrp());
        values.put("make", lot.getMake());
        values.put("width", lot.getWidth());
        values.put("depth", lot.getDepth());
        values.put("height", lot.getHeight());
        values.put("condition", lot.getCondition());
        values.put("location", lot.getLocation());
        values.put("model", lot.getModel());
        values.put("brand", lot.getBrand());
        values.put("color", lot.getColor());
        values.put("dimension", lot.getDimension());
        values.put("product_status", lot.getProduct_status());
        values.put("category", lot.getCategory());
        values.put("additonal_details", lot.getAdditonal_details());
        values.put("lot_images", lot.getLot_images());
        values.put("count", lot.getCount());
        values.put("picture_only", lot.getPicture_only());
        values.put("auction_id", lot.getAuction_id());
        values.put("auction_no", lot.getAuction_no());
        values.put("auction_title", lot.getAuction_title());
        values.put("start_lot_number", lot.getStart_lot_number());
        values.put("company_id", lot.getCompany_id());
        values.put("user_id", lot.getUser_id());

        //Insert row
        int id = (int) db.insert("lots_tb", null, values);

        return id;
    }

    /**
     * Overwrites every mapped column of the row whose local id matches, with the same field set as
     * insert, so lot_id is left as it was.
     */
    public int updateLot(LotDB lotDB, int id) {
        //Open connection to write data
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("lot_no", lotDB.getLot_no());
        values.put("title", lotDB.getTitle());
        values.put("description", lotDB.getDescription());
        values.put("start_price", lotDB.getStart_price());
        values.put("reserve_price", lotDB.getReserve_price());
        values.put("upc", lotDB.getUpc());
        values.put("status", lotDB.getStatus());
        values.put("tax", lotDB.getTax());
        values.put("quantity", lotDB.getQuantity());
        // SQLite matches column names without regard to case, so "seller_Id" writes the seller_id
        // column.
        values.put("seller_Id", lotDB.getSellerId());
        values.put("msrp", lotDB.getMsrp());
        values.put("make", lotDB.getMake());
        values.put("width", lotDB.getWidth());
        values.put("depth", lotDB.getDepth());
        values.put("height", lotDB.getHeight());
        values.put("condition", lotDB.getCondition());
        values.put("location", lotDB.getLocation());
        values.put("model", lotDB.getModel());
        values.put("brand", lotDB.getBrand());
        values.put("color", lotDB.getColor());
        values.put("dimension", lotDB.getDimension());
        values.put("product_status", lotDB.getProduct_status());
        values.put("category", lotDB.getCategory());
        values.put("additonal_details", lotDB.getAdditonal_details());
        values.put("lot_images", lotDB.getLot_images());
        values.put("count", lotDB.getCount());
        values.put("picture_only", lotDB.getPicture_only());
        values.put("auction_id", lotDB.getAuction_id());
        values.put("auction_no", lotDB.getAuction_no());
        values.put("auction_title", lotDB.getAuction_title());
        values.put("start_lot_number", lotDB.getStart_lot_number());
        values.put("company_id", lotDB.getCompany_id());
        values.put("user_id", lotDB.getUser_id());

        // The id is an int, so building the clause by concatenation gives, for example, "id= 7";
        // the result is the number of rows changed, 1 when the row exists and 0 when it does not.
        int result = (int) db.update("lots_tb", values, "id= " + id, null);

        return result;
    }

    /**
     * Links a locally created lot to its lot_id by matching lot_no and auction_id; this must run
     * before updateImage, which finds rows by lot_id.
     */
    public int updateLotId(String lot_id, String lot_no, String auction_id) {
        //Open connection to write data
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("lot_id", lot_id);

        // The bound values are text, and lot_no has INTEGER affinity, so SQLite converts "3" to 3
        // before comparing. String.valueOf turns a null argument into the text "null".
        int result = (int) db.update("lots_tb", values, "lot_no= ? AND auction_id= ?",
                new String[]{String.valueOf(lot_no), String.valueOf(auction_id)});

        return result;
    }


    /**
     * Replaces the lot_images text of every row matching both lot_id and auction_id, and returns
     * how many rows changed; rows whose lot_id is still NULL never match.
     */
    public int updateImage(String images, String lot_id, String auction_id) {
        //Open connection to write data
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("lot_images", images);

        int result = (int) db.update("lots_tb", values, "lot_id= ? AND auction_id= ?",
                new String[]{String.valueOf(lot_id), String.valueOf(auction_id)});

        return result;
    }


    /**
     * Reads every column back as a string and parses the numeric ones. Only lot_id and category
     * are checked for NULL first.
     */
    public List<LotDB> getAllRecords() {
        List<LotDB> objects = new ArrayList<>();

        try
        {
            String query = "SELECT * FROM lots_tb;";

            SQLiteDatabase db = this.getReadableDatabase();
            @SuppressLint("Recycle")
            Cursor cursor = db.rawQuery(query, null);

            while (cursor.moveToNext())
            {
                LotDB lot = new LotDB();

                // Integer columns come back as text through getString, so a stored 12 arrives as
                // "12" and Integer.valueOf turns it into 12.
                lot.setId(Integer.valueOf(cursor.getString(cursor.getColumnIndex("id"))));
                lot.setLot_no(Integer.valueOf(cursor.getString(cursor.getColumnIndex("lot_no"))));
                // -1 marks a lot that has no lot_id yet
                if (cursor.getString(cursor.getColumnIndex("lot_id")) == null) {
                    lot.setLot_id(-1);
                } else {
                    lot.setLot_id(Integer.valueOf(cursor.getString(cursor.getColumnIndex("lot_id"))));
                }
                lot.setTitle(cursor.getString(cursor.getColumnIndex("title")));
                lot.setDescription(cursor.getString(cursor.getColumnIndex("description")));
                // Prices and msrp live in TEXT columns, so a stored "19.99" is parsed into the
                // float 19.99f here.
                lot.setStart_price(Float.parseFloat(cursor.getString(cursor.getColumnIndex("start_price"))));
                lot.setReserve_price(Float.parseFloat(cursor.getString(cursor.getColumnIndex("reserve_price"))));
                lot.setUpc(cursor.getString(cursor.getColumnIndex("upc")));
                lot.setStatus(Integer.valueOf(cursor.getString(cursor.getColumnIndex("status"))));
                lot.setTax(Integer.valueOf(cursor.getString(cursor.getColumnIndex("tax"))));
                lot.setQuantity(Integer.valueOf(cursor.getString(cursor.getColumnIndex("quantity"))));
                lot.setSellerId(cursor.getString(cursor.getColumnIndex("seller_id")));
                lot.setMsrp(Float.parseFloat(cursor.getString(cursor.getColumnIndex("msrp"))));
                lot.setMake(cursor.getString(cursor.getColumnIndex("make")));
                lot.setWidth(cursor.getString(cursor.getColumnIndex("width")));
                lot.setDepth(cursor.getString(cursor.getColumnIndex("depth")));
                lot.setHeight(cursor.getString(cursor.getColumnIndex("height")));
                lot.setCondition(cursor.getString(cursor.getColumnIndex("condition")));
                lot.setLocation(cursor.getString(cursor.getColumnIndex("location")));
                lot.setModel(cursor.getString(cursor.getColumnIndex("model")));
                lot.setBrand(cursor.getString(cursor.getColumnIndex("brand")));
                lot.setColor(cursor.getString(cursor.getColumnIndex("color")));
                lot.setDimension(cursor.getString(cursor.getColumnIndex("dimension")));
                lot.setProduct_status(cursor.getString(cursor.getColumnIndex("product_status")));
                // When category is NULL the setter is skipped, so the lot keeps whatever value
                // LotDB gives it on construction.
                if (cursor.getString(cursor.getColumnIndex("category")) != null) {
                    lot.setCategory(Integer.valueOf(cursor.getString(cursor.getColumnIndex("category"))));
                }
                lot.setAdditonal_details(cursor.getString(cursor.getColumnIndex("additonal_details")));
                lot.setLot_images(cursor.getString(cursor.getColumnIndex("lot_images")));
                lot.setCount(Integer.valueOf(cursor.getString(cursor.getColumnIndex("count"))));
                lot.setPicture_only(Integer.valueOf(cursor.getString(cursor.getColumnIndex("picture_only"))));
                lot.setAuction_id(cursor.getString(cursor.getColumnIndex("auction_id")));
                lot.setAuction_no(cursor.getString(cursor.getColumnIndex("auction_no")));
                lot.setAuction_title(cursor.getString(cursor.getColumnIndex("auction_title")));
                lot.setStart_lot_number(cursor.getString(cursor.getColumnIndex("start_lot_number")));
                lot.setCompany_id(cursor.getString(cursor.getColumnIndex("company_id")));
                lot.setUser_id(cursor.getString(cursor.getColumnIndex("user_id")));

                objects.add(lot);
            }
            // Only SQLException is caught, and the list built so far is returned in any case.
            cursor.close();
        }

        catch (SQLException e)
        {
            Log.d("dbdebug", "getAllRecords: " + e.getMessage() );
        }

        return objects;
    }

    /**
     * The existence check guards the delete, so when lots_tb is missing the method simply does
     * nothing.
     */
    public void deleteRow(Integer id) {
        //Open connection to write data
        if (isTableExists("lots_tb")) {
            SQLiteDatabase db = this.getWritableDatabase();

            // The id is embedded as a quoted literal, such as id='7'. SQLite converts '7' to 7
            // because of the column's INTEGER affinity, so the row with local id 7 is deleted.
            String query = "delete from lots_tb where id='" + id + "'";
            db.execSQL(query);
        }
    }

    public void deleteAllRecords() {
        //Open connection to write data
        if (isTableExists("lots_tb")) {
            SQLiteDatabase db = this.getWritableDatabase();
            String query = "delete from lots_tb";
            db.execSQL(query);
        }
    }

    /**
     * Looks the name up in sqlite_master, which lists the schema objects SQLite holds; any
     * matching row means the table exists.
     */
    public boolean isTableExists(String tableName) {
        SQLiteDatabase mDatabase = this.getReadableDatabase();
        String query = "select DISTINCT tbl_name from sqlite_master where tbl_name = ?";
        Cursor cursor = mDatabase.rawQuery(query, new String[]{String.valueOf(tableName)});
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.close();
                return true;
            }
            cursor.close();
        }
        return false;
    }

    /**
     * Returns 0 instead of querying when lots_tb is absent.
     */
    public int lotsCount() {
        if (isTableExists("lots_tb")) {
            SQLiteDatabase db = this.getReadableDatabase();
            int count = (int) DatabaseUtils.queryNumEntries(db, "lots_tb");
            // Closing here closes the helper's shared connection; the next get*Database call on
            // this helper opens it again.
            db.close();
            return count;
        } else {
            return 0;
        }
    }

    /**
     * Gives every lot filed under auction_no the supplied auction_id; all rows with that
     * auction_no change, not just one.
     */
    public void insertAuctionIDs(String auction_id, String auction_no) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues contentValues = new ContentValues();
        contentValues.put("auction_id", auction_id);
        db.update("lots_tb", contentValues, "auction_no= ?", new String[]{auction_no});
        db.close();
    }

    /**
     * Moves every lot from one auction_no to another, so lots keyed by the old number can later be
     * matched by insertAuctionIDs under the new one.
     */
    public void replaceAuctionNo(String auction_no, String new_auction_no) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues contentValues = new ContentValues();
        contentValues.put("auction_no", new_auction_no);
        db.update("lots_tb", contentValues, "auction_no= ?", new String[]{auction_no});
        db.close();
    }

}
