/*
 * Keeps the list of tags in the tags_tb table of the "EquipBid1" SQLite file that LotDAO also
 * opens, with the same version and the same onCreate schema. insertAll writes a list of Tag
 * objects row by row, getAllRecords reads them all back as strings, and deleteAllRecords empties
 * the table. onUpgrade touches only lots_tb, so tags survive an upgrade to version 5.
 */
package com.belvilor.equipbid.database;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.belvilor.equipbid.models.Tag;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.List;

public class TagsDAO extends SQLiteOpenHelper {

    public TagsDAO(Context context) {
        // The name and version must match LotDAO, because both helpers open one file; if they
        // differed, the helper that opened the file second would run onUpgrade against the other's
        // schema.
        super(context, "EquipBid1", null, 5);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        // This onCreate is identical to LotDAO's, so the file gets the same five tables whichever
        // helper creates it.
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

        // An upgrade to version 5 from either helper rebuilds lots_tb and discards all saved lots,
        // while tags_tb keeps its rows.
        if (newVersion == 5) {
            String query = "DROP TABLE IF EXISTS lots_tb";
            db.execSQL(query);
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
            Log.d("TagsDAO", "onUpgrade: updated" );
        }
    }

    /**
     * Each tag becomes its own insert with no enclosing transaction, so a failure partway leaves
     * the earlier rows in place. Duplicate ids are stored again, because tags_tb has no key.
     */
    public void insertAll(List<Tag> tags) {
        //Open connection to write data
        SQLiteDatabase db = this.getWritableDatabase();

        // One ContentValues is reused for every tag; each pass puts the same eight keys, so every
        // row fully replaces the previous tag's values before insert.
        ContentValues values = new ContentValues();

        for (int i=0 ; i<tags.size() ; i++)
        {
            values.put("id", tags.get(i).getId());
            values.put("name", tags.get(i).getName());
            values.put("slug", tags.get(i).getSlug());
            values.put("description", tags.get(i).getDescription());
            values.put("status", tags.get(i).getStatus());
            values.put("deleted_at", tags.get(i).getDeleted_at());
            values.put("created_at", tags.get(i).getCreated_at());
            values.put("updated_at", tags.get(i).getUpdated_at());

            //Insert row
            db.insert("tags_tb", null, values);
        }
    }

    public List<Tag> getAllRecords() {
        List<Tag> objects = new ArrayList<>();

        try
        {
            String query = "SELECT * FROM tags_tb;";

            SQLiteDatabase db = this.getReadableDatabase();
            @SuppressLint("Recycle")
            Cursor cursor = db.rawQuery(query, null);

            while (cursor.moveToNext())
            {
                Tag tag = new Tag();

                // Every tags_tb column is TEXT, so each field is copied as a string with no
                // parsing.
                tag.setId(cursor.getString(cursor.getColumnIndex("id")));
                tag.setName(cursor.getString(cursor.getColumnIndex("name")));
                tag.setSlug(cursor.getString(cursor.getColumnIndex("slug")));
                tag.setDescription(cursor.getString(cursor.getColumnIndex("description")));
                tag.setStatus(cursor.getString(cursor.getColumnIndex("status")));
                tag.setDeleted_at(cursor.getString(cursor.getColumnIndex("deleted_at")));
                tag.setCreated_at(cursor.getString(cursor.getColumnIndex("created_at")));
                tag.setUpdated_at(cursor.getString(cursor.getColumnIndex("updated_at")));

                objects.add(tag);
            }
            cursor.close();
        }

        catch (Exception e)
        {
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        return objects;
    }

    /**
     * Clears the table only when it exists, so callers can refresh tags by calling this before
     * insertAll.
     */
    public void deleteAllRecords() {
        //Open connection to write data
        if (isTableExists("tags_tb")) {
            SQLiteDatabase db = this.getWritableDatabase();
            String query = "delete from tags_tb";
            db.execSQL(query);
        }
    }

    public boolean isTableExists(String tableName) {
        SQLiteDatabase mDatabase = this.getReadableDatabase();
        String query = "select DISTINCT tbl_name from sqlite_master where tbl_name = ?";
        // The query returns a row only when sqlite_master lists tableName, which gives true; a
        // missing table gives an empty cursor and false.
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

}
