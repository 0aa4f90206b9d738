/*
 * Robolectric tests of the Favorites tab. openFavorites adds contacts and writes three rows
 * through DBAdapter, then launches the app on that tab. The tests then check the rows, tapping a
 * row to dial, the detail button and delete mode. row builds row views straight from the list
 * adapter, and saved reads names back from the database. Each test gets the rows again after a
 * click, because the adapter's data changes under it.
 */
package com.norriria.geecall.favorites;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.norriria.geecall.App;
import com.norriria.geecall.R;
import com.norriria.geecall.callme.GeeCallMe;
import com.norriria.geecall.contacts.ContactsDetail;
import com.norriria.geecall.favorites.db.DBAdapter;
import com.norriria.geecall.host.ContactsProviderStandIn;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class FavoritesTest {
	/**
	 * Contact ids returned by addContact in openFavorites; choi is compared later with the id the
	 * detail screen receives.
	 */
	private long lee;
	private long choi;

	/** Three saved favorites: one with a photo, one with two numbers, one with no number. */
	private GeeFavorites openFavorites() throws Exception {
		App.install();
		lee = ContactsProviderStandIn.addContact("이수진");
		ContactsProviderStandIn.addPhone(lee, "010-4444-5555");
		ContactsProviderStandIn.addPhoto(lee, App.photo(9));
		choi = ContactsProviderStandIn.addContact("최동욱");
		ContactsProviderStandIn.addPhone(choi, "02-123-4567");
		ContactsProviderStandIn.addPhone(choi, "010-9999-0000");
		// The tests index rows 0, 1 and 2 in this insert order. The third row has an empty number
		// and a fixed id, 99, rather than one returned by addContact.
		DBAdapter db = new DBAdapter();
		db.favorites_insert("이수진", "010-4444-5555", 0, lee);
		db.favorites_insert("최동욱", "02-123-4567", 0, choi);
		db.favorites_insert("번호없음", "", 0, 99);
		// Closed before launch; the screen under test opens its own DBAdapter to read these rows.
		db.close();
		return App.tab(App.launch(), "Favorites");
	}

	/**
	 * Inflates a new row with no recycled view, so each call shows the adapter's current data;
	 * views from earlier calls are not refreshed.
	 */
	private static View row(GeeFavorites favorites, int position) {
		ListView list = (ListView) favorites.findViewById(R.id.listView);
		return list.getAdapter().getView(position, null, list);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/**
	 * Collects the stored favorite names in cursor order from favorites_get(null).
	 */
	private static List<String> saved() {
		DBAdapter db = new DBAdapter();
		Cursor c = db.favorites_get(null);
		List<String> names = new ArrayList<>();
		// The loop reads before its first moveToNext, so it relies on favorites_get returning the
		// cursor already on its first row; an empty cursor skips the loop.
		for (int i = 0; i < c.getCount(); i++, c.moveToNext()) {
			names.add(c.getString(c.getColumnIndex(db.Favor_Name)));
		}
		db.close();
		return names;
	}

	@Test
	public void createsTheDatabaseOnFirstUse() throws Exception {
		// Uses App.start instead of openFavorites, so nothing is inserted and the list must be
		// empty.
		GeeFavorites favorites = App.tab(App.start(), "Favorites");
		// Opening the tab alone must create the database file, GeeCall/favorites.sql under
		// external storage.
		assertTrue(new File(Environment.getExternalStorageDirectory(), "GeeCall/favorites.sql").exists());
		assertEquals(0, ((ListView) favorites.findViewById(R.id.listView)).getAdapter().getCount());
	}

	@Test
	public void listsTheSavedFavoritesWithPhotoOrDefault() throws Exception {
		GeeFavorites favorites = openFavorites();
		assertEquals(3, ((ListView) favorites.findViewById(R.id.listView)).getAdapter().getCount());
		View first = row(favorites, 0);
		assertEquals("이수진", text(first, R.id.name));
		assertEquals("010-4444-5555", text(first, R.id.number));
		// An intrinsic width of 9 matches App.photo(9) given to the first contact, so its stored
		// photo was used.
		assertEquals(9, ((ImageView) first.findViewById(R.id.phone_image)).getDrawable().getIntrinsicWidth());
		// Row 1's contact got no addPhoto call, so the default_photo resource must be shown.
		ImageView noPhoto = (ImageView) row(favorites, 1).findViewById(R.id.phone_image);
		assertEquals(R.drawable.default_photo, shadowOf(noPhoto.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void rowDialsItsNumberOrToastsWithoutOne() throws Exception {
		GeeFavorites favorites = openFavorites();
		// Tapping row 0 must start GeeCallMe with the stored number as the phoneNumber extra.
		App.click(row(favorites, 0).findViewById(R.id.rootLayout));
		Intent call = App.started();
		assertEquals(GeeCallMe.class.getName(), call.getComponent().getClassName());
		assertEquals("010-4444-5555", call.getStringExtra("phoneNumber"));

		// Row 2 has an empty number, so a toast appears and no activity is started.
		App.click(row(favorites, 2).findViewById(R.id.rootLayout));
		assertEquals("No Number.( 전화번호가 없습니다. )", ShadowToast.getTextOfLatestToast());
		assertEquals(null, App.started());
	}

	@Test
	public void detailButtonOpensContactDetailWithAllNumbers() throws Exception {
		GeeFavorites favorites = openFavorites();
		// Row 1 stores only its first number, yet the detail intent must carry both of the
		// contact's numbers in the order they were added, looked up by its contact id.
		App.click(row(favorites, 1).findViewById(R.id.detail));
		Intent detail = App.started();
		assertEquals(ContactsDetail.class.getName(), detail.getComponent().getClassName());
		assertEquals(List.of("02-123-4567", "010-9999-0000"), detail.getStringArrayListExtra("number"));
		assertEquals(choi, detail.getLongExtra("id", -1));
		assertEquals("최동욱", detail.getStringExtra("name"));
	}

	@Test
	public void deleteModeDeletesCheckedRowsAndCancelKeepsThem() throws Exception {
		GeeFavorites favorites = openFavorites();
		// Reads the screen's private dbAdapter by reflection before del, so the old instance can
		// be checked after del replaces it.
		DBAdapter shown = ReflectionHelpers.getField(favorites, "dbAdapter");
		App.click(favorites.findViewById(R.id.del));
		assertFalse("del reloads the list and closes the database it replaces", shown.db.isOpen());
		((CheckBox) row(favorites, 1).findViewById(R.id.del_check)).setChecked(true);
		// Cancel leaves delete mode without deleting anything, even though row 1 was checked.
		App.click(favorites.findViewById(R.id.cancel));
		assertEquals(List.of("이수진", "최동욱", "번호없음"), saved());

		// Second round: entering delete mode shows a check box on every row.
		App.click(favorites.findViewById(R.id.del));
		assertEquals(View.VISIBLE, row(favorites, 0).findViewById(R.id.del_check).getVisibility());
		((CheckBox) row(favorites, 0).findViewById(R.id.del_check)).setChecked(true);
		((CheckBox) row(favorites, 2).findViewById(R.id.del_check)).setChecked(true);
		// ok deletes rows 0 and 2 from the database and from the reloaded list, then leaves delete
		// mode so the check boxes are hidden again.
		App.click(favorites.findViewById(R.id.ok));
		assertEquals(List.of("최동욱"), saved());
		assertEquals(1, ((ListView) favorites.findViewById(R.id.listView)).getAdapter().getCount());
		assertEquals(View.GONE, row(favorites, 0).findViewById(R.id.del_check).getVisibility());
	}
}
