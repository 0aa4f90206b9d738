/*
 * Stand-in for the device's contacts provider (authority com.android.contacts), which
 * Robolectric does not have. It keeps contacts and their data rows in SQLite and serves just the
 * URIs that the app reads: the contacts list, a contact's photo, phones and e-mails by contact id,
 * and phone lookup by number. Tests add contacts with the static add methods.
 */
package com.norriria.geecall.host;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.telephony.PhoneNumberUtils;

public class ContactsProviderStandIn extends ContentProvider {
	private static final int CONTACTS = 1, CONTACT_PHOTO = 2, PHONES = 3, EMAILS = 4, PHONE_LOOKUP = 5;
	private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
	static {
		MATCHER.addURI(ContactsContract.AUTHORITY, "contacts", CONTACTS);
		MATCHER.addURI(ContactsContract.AUTHORITY, "contacts/#/photo", CONTACT_PHOTO);
		MATCHER.addURI(ContactsContract.AUTHORITY, "data/phones", PHONES);
		MATCHER.addURI(ContactsContract.AUTHORITY, "data/emails", EMAILS);
		MATCHER.addURI(ContactsContract.AUTHORITY, "phone_lookup/*", PHONE_LOOKUP);
	}

	private static ContactsProviderStandIn current;
	private SQLiteDatabase db;

	@Override
	public boolean onCreate() {
		db = SQLiteDatabase.create(null);
		db.execSQL("CREATE TABLE contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, display_name TEXT,"
				+ " photo_id INTEGER, has_phone_number INTEGER DEFAULT 0, lookup TEXT)");
		db.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY AUTOINCREMENT, contact_id INTEGER,"
				+ " mimetype TEXT, data1 TEXT, data2 INTEGER, data15 BLOB)");
		current = this;
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		switch (MATCHER.match(uri)) {
		case CONTACTS:
			return db.query("contacts", projection, selection, selectionArgs, null, null, sortOrder);
		case CONTACT_PHOTO:
			return db.query("data", projection, "contact_id = ? AND mimetype = ?",
					new String[] { uri.getPathSegments().get(1), Photo.CONTENT_ITEM_TYPE }, null, null, null);
		case PHONES:
			return queryData(Phone.CONTENT_ITEM_TYPE, projection, selection, selectionArgs, sortOrder);
		case EMAILS:
			return queryData(Email.CONTENT_ITEM_TYPE, projection, selection, selectionArgs, sortOrder);
		case PHONE_LOOKUP:
			return lookup(uri.getLastPathSegment(), projection);
		default:
			// Only the five URIs matched above are served, and every other URI throws here, where
			// the device's provider also answers others, such as a single contact or raw contacts.
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
	}

	private Cursor queryData(String mimetype, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		return db.query("data", projection, DatabaseUtils.concatenateWhere(selection, "mimetype = ?"),
				DatabaseUtils.appendSelectionArgs(selectionArgs, new String[] { mimetype }), null, null, sortOrder);
	}

	/** The phones that PhoneNumberUtils.compare matches with the number, with their contact. */
	private Cursor lookup(String number, String[] projection) {
		MatrixCursor result = new MatrixCursor(projection);
		Cursor c = db.rawQuery("SELECT contacts._id, display_name, data2, data1 FROM data"
				+ " JOIN contacts ON contacts._id = contact_id WHERE mimetype = ?",
				new String[] { Phone.CONTENT_ITEM_TYPE });
		while (c.moveToNext()) {
			if (!PhoneNumberUtils.compare(number, c.getString(3))) {
				continue;
			}
			Object[] row = new Object[projection.length];
			for (int i = 0; i < projection.length; i++) {
				switch (projection[i]) {
				case "_id": row[i] = c.getLong(0); break;
				case "display_name": row[i] = c.getString(1); break;
				case "type": row[i] = c.getInt(2); break;
				case "number": row[i] = c.getString(3); break;
				// Columns outside these four, such as label or photo_id, always come back null
				// here, where the device's phone lookup fills them in from the contact.
				default: row[i] = null;
				}
			}
			result.addRow(row);
		}
		c.close();
		return result;
	}

	public static long addContact(String name) {
		ContentValues values = new ContentValues();
		values.put("display_name", name);
		long id = current.db.insert("contacts", null, values);
		values.clear();
		values.put("lookup", "lookup" + id);
		current.db.update("contacts", values, "_id = " + id, null);
		return id;
	}

	public static void addPhone(long contactId, String number) {
		addData(contactId, Phone.CONTENT_ITEM_TYPE, number, Phone.TYPE_MOBILE, null);
		ContentValues values = new ContentValues();
		values.put("has_phone_number", 1);
		current.db.update("contacts", values, "_id = " + contactId, null);
	}

	public static void addEmail(long contactId, String email) {
		addData(contactId, Email.CONTENT_ITEM_TYPE, email, Email.TYPE_HOME, null);
	}

	public static void addPhoto(long contactId, byte[] photo) {
		long photoId = addData(contactId, Photo.CONTENT_ITEM_TYPE, null, 0, photo);
		ContentValues values = new ContentValues();
		values.put("photo_id", photoId);
		current.db.update("contacts", values, "_id = " + contactId, null);
	}

	private static long addData(long contactId, String mimetype, String data1, int data2, byte[] data15) {
		ContentValues values = new ContentValues();
		values.put("contact_id", contactId);
		values.put("mimetype", mimetype);
		values.put("data1", data1);
		values.put("data2", data2);
		values.put("data15", data15);
		return current.db.insert("data", null, values);
	}

	@Override
	public String getType(Uri uri) {
		// Always null here, where the device's contacts provider returns a MIME type for each URI
		// it serves.
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		throw new UnsupportedOperationException("The app does not write contacts: " + uri);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException("The app does not delete contacts: " + uri);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException("The app does not change contacts: " + uri);
	}
}
