/*
 * Keeps the shopping list in SQLite as two tables of the same shape: the list rows, and the names
 * of struck items. The tables are joined only by name. Renaming or deleting an item must therefore
 * be done on both tables to keep its struck state in step. Neither insert checks for a repeated
 * name, so callers ask the count methods first.
 */
package com.melvonex.myshoppinglist;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The local database. TABLE_LIST holds the shopping list (id, name) in display order by id;
 * TABLE_STRUCK holds the names of the struck items.
 */
public class DatabaseHandler extends SQLiteOpenHelper {
    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "shoppinglist";
    private static final String TABLE_LIST = "list";
    private static final String TABLE_STRUCK = "list2";
    private static final String KEY_ID = "id";
    private static final String KEY_NAME = "name";

    public DatabaseHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // An INTEGER PRIMARY KEY is given a new id on each insert, one past the largest, so
        // sorting by id gives the order the items were added.
        db.execSQL("CREATE TABLE " + TABLE_LIST + " (" + KEY_ID + " INTEGER PRIMARY KEY, " + KEY_NAME + " TEXT)");
        db.execSQL("CREATE TABLE " + TABLE_STRUCK + " (" + KEY_ID + " INTEGER PRIMARY KEY, " + KEY_NAME + " TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void addlist(String name) {
        add(TABLE_LIST, name);
    }

    public void addlist2(String name) {
        add(TABLE_STRUCK, name);
    }

    private void add(String table, String name) {
        ContentValues values = new ContentValues();
        values.put(KEY_NAME, name);
        getWritableDatabase().insert(table, null, values);
    }

    public List<Contact> getalllist() {
        List<Contact> contacts = new ArrayList<>();
        // Sorted by id, so rows come back in the order they were added unless their names are
        // moved between ids. Columns 0 and 1 follow the projection, and the try block closes the
        // cursor.
        try (Cursor cursor = getReadableDatabase().query(TABLE_LIST, new String[]{KEY_ID, KEY_NAME},
                null, null, null, null, KEY_ID)) {
            while (cursor.moveToNext()) {
                contacts.add(new Contact(cursor.getInt(0), cursor.getString(1)));
            }
        }
        return contacts;
    }

    public int getlistCount() {
        return (int) DatabaseUtils.queryNumEntries(getReadableDatabase(), TABLE_LIST);
    }

    /** How many rows of the list have this name. */
    public int getlistduplicatecheck(String name) {
        return count(TABLE_LIST, name);
    }

    /** How many struck names are this name. */
    public int getlistduplicatecheck2(String name) {
        return count(TABLE_STRUCK, name);
    }

    private int count(String table, String name) {
        // The name is bound as an argument, so any text, quotes included, matches literally, and a
        // name with no row gives 0.
        return (int) DatabaseUtils.queryNumEntries(getReadableDatabase(), table, KEY_NAME + " = ?",
                new String[]{name});
    }

    public void deletelist(String name) {
        // Removes every row with this name and leaves the struck table alone.
        getWritableDatabase().delete(TABLE_LIST, KEY_NAME + " = ?", new String[]{name});
    }

    public void deletelist2(String name) {
        getWritableDatabase().delete(TABLE_STRUCK, KEY_NAME + " = ?", new String[]{name});
    }

    /** Sets the name of the row with the contact's ID. */
    public void updatelist(Contact contact) {
        ContentValues values = new ContentValues();
        values.put(KEY_NAME, contact.getName());
        // Matches by id, so the row keeps its place in the id order and only its name changes.
        getWritableDatabase().update(TABLE_LIST, values, KEY_ID + " = ?",
                new String[]{String.valueOf(contact.getID())});
    }

    public void updatetext(String oldName, String newName) {
        rename(TABLE_LIST, oldName, newName);
    }

    public void updatetext2(String oldName, String newName) {
        rename(TABLE_STRUCK, oldName, newName);
    }

    private void rename(String table, String oldName, String newName) {
        ContentValues values = new ContentValues();
        values.put(KEY_NAME, newName);
        // Changes every row that has the old name; a name with no row changes nothing.
        getWritableDatabase().update(table, values, KEY_NAME + " = ?", new String[]{oldName});
    }
}
