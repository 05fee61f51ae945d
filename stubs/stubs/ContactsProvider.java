/*
 * Stand-in for the phone's contacts provider (authority com.android.contacts), which Robolectric
 * lacks. It keeps contacts in an in-memory SQLite database, one raw contact per contact, and
 * answers the URIs that the app queries, running their selections as given. Contacts get in as on
 * a phone: insert a raw contact, then its data rows (name, phone, photo).
 */
package stubs;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;

import java.util.UUID;

public class ContactsProvider extends ContentProvider {

    private static final int RAW_CONTACTS = 1, DATA = 2, PHONES = 3, LOOKUP = 4, CONTACT_PHOTO = 5;
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
    static {
        MATCHER.addURI(ContactsContract.AUTHORITY, "raw_contacts", RAW_CONTACTS);
        MATCHER.addURI(ContactsContract.AUTHORITY, "data", DATA);
        MATCHER.addURI(ContactsContract.AUTHORITY, "data/phones", PHONES);
        MATCHER.addURI(ContactsContract.AUTHORITY, "contacts/lookup/*/#", LOOKUP);
        MATCHER.addURI(ContactsContract.AUTHORITY, "contacts/#/photo", CONTACT_PHOTO);
    }

    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE raw_contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, lookup TEXT)");
        db.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY AUTOINCREMENT, raw_contact_id INTEGER,"
                + " mimetype TEXT, data1, data2, data3, data5, data15)");
        // The data rows as the provider shows them: each with its contact's lookup key and whether
        // that contact has a phone number.
        db.execSQL("CREATE VIEW view_data AS SELECT data.*, raw_contacts.lookup AS lookup,"
                + " EXISTS (SELECT 1 FROM data AS p WHERE p.raw_contact_id = data.raw_contact_id"
                + " AND p.mimetype = '" + Phone.CONTENT_ITEM_TYPE + "') AS has_phone_number"
                + " FROM data JOIN raw_contacts ON raw_contacts._id = data.raw_contact_id");
        db.execSQL("CREATE VIEW view_phones AS SELECT * FROM view_data WHERE mimetype = '"
                + Phone.CONTENT_ITEM_TYPE + "'");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        switch (MATCHER.match(uri)) {
            case DATA:
                return db.query("view_data", projection, selection, selectionArgs, null, null, sortOrder);
            case PHONES:
                return db.query("view_phones", projection, selection, selectionArgs, null, null, sortOrder);
            case LOOKUP:
                return db.query("raw_contacts", projection, "lookup = ?",
                        new String[] {uri.getPathSegments().get(2)}, null, null, null);
            case CONTACT_PHOTO:
                return db.query("data", projection, "raw_contact_id = ? AND mimetype = ?",
                        new String[] {uri.getPathSegments().get(1), Photo.CONTENT_ITEM_TYPE}, null, null, null);
            default:
                return null;
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        switch (MATCHER.match(uri)) {
            case RAW_CONTACTS:
                // As on a phone, the provider gives the contact its lookup key.
                ContentValues contact = new ContentValues();
                contact.put("lookup", UUID.randomUUID().toString());
                return ContentUris.withAppendedId(uri, db.insert("raw_contacts", null, contact));
            case DATA:
                return ContentUris.withAppendedId(uri, db.insert("data", null, values));
            default:
                return null;
        }
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }
}
