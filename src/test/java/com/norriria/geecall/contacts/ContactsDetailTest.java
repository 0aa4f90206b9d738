/*
 * Tests the contact detail screen opened from the call icon of the only contact's row: what it
 * shows, how its numbers dial, the favourite star and the clip buttons. Every test seeds one
 * contact with three numbers and two email addresses, and openDetail goes through the contact
 * list, so the screen receives the app's own intent.
 */
package com.norriria.geecall.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.provider.CallLog.Calls;
import android.database.Cursor;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.norriria.geecall.App;
import com.norriria.geecall.MainActivity;
import com.norriria.geecall.R;
import com.norriria.geecall.callme.GeeCallMe;
import com.norriria.geecall.favorites.GeeFavorites;
import com.norriria.geecall.favorites.db.DBAdapter;
import com.norriria.geecall.host.ContactsProviderStandIn;
import com.norriria.geecall.util.Utils;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer.InvalidStateBehavior;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ContactsDetailTest {
	private MainActivity main;
	private long park;

	@Before
	public void seed() throws Exception {
		main = App.start();
		park = ContactsProviderStandIn.addContact("박민수");
		ContactsProviderStandIn.addPhone(park, "010-2222-3333");
		ContactsProviderStandIn.addPhone(park, "02-555-0101");
		ContactsProviderStandIn.addPhone(park, "031-777-8888");
		ContactsProviderStandIn.addEmail(park, "minsu@example.com");
		ContactsProviderStandIn.addEmail(park, "park@example.org");
	}

	/** Opens Contact detail from the call icon of the contact's row in the contact list. */
	private ContactsDetail openDetail() {
		GeeContacts contacts = App.contactList(main);
		ListView list = (ListView) contacts.findViewById(R.id.lv_address_list);
		// Row 0 is the seeded contact, the only one in the list.
		App.click(list.getAdapter().getView(0, null, list).findViewById(R.id.ibt_call));
		return App.open(ContactsDetail.class);
	}

	private static String text(ContactsDetail detail, int id) {
		return ((TextView) detail.findViewById(id)).getText().toString();
	}

	@Test
	public void showsTheContactAndItsNumbersAndBackCloses() {
		ContactsDetail detail = openDetail();
		assertEquals("박민수", text(detail, R.id.name));
		assertEquals("010-2222-3333", text(detail, R.id.phone1));
		assertEquals("02-555-0101", text(detail, R.id.phone2));
		assertEquals("031-777-8888", text(detail, R.id.phone3));
		// Three numbers fill three call rows; the rows for a fourth and a fifth number stay gone.
		assertEquals(View.VISIBLE, detail.findViewById(R.id.callLay03).getVisibility());
		assertEquals(View.GONE, detail.findViewById(R.id.callLay04).getVisibility());
		assertEquals(View.GONE, detail.findViewById(R.id.callLay05).getVisibility());
		// Only the first of the two addresses is shown.
		assertEquals("minsu@example.com", text(detail, R.id.email));
		ImageView photo = (ImageView) detail.findViewById(R.id.photo);
		// With no stored photo, the screen falls back to the default photo resource.
		assertEquals(R.drawable.default_photo, shadowOf(photo.getDrawable()).getCreatedFromResId());

		App.click(detail.findViewById(R.id.back));
		assertTrue(detail.isFinishing());
	}

	@Test
	public void showsTheContactsPhoto() throws Exception {
		ContactsProviderStandIn.addPhoto(park, App.photo(7));
		ImageView photo = (ImageView) openDetail().findViewById(R.id.photo);
		// The stored 7-pixel PNG must reach the view as a drawable 7 wide, not as the default
		// photo.
		assertEquals(7, photo.getDrawable().getIntrinsicWidth());
	}

	@Test
	public void numbersDialWithThePrefixOnceWhenItIsOn() throws Exception {
		// Prefix 8 is on and no area code is stored.
		main.getSharedPreferences("GeeCall", Context.MODE_PRIVATE).edit().putBoolean("isDigits", true).putString("digits", "8").commit();
		ContactsDetail detail = openDetail();
		App.click(detail.findViewById(R.id.callPhone3));
		// The call icon passes the third number with its dashes removed and without the prefix,
		// which is added only when dialing.
		assertEquals("0317778888", App.started().getStringExtra("phoneNumber"));

		// Tapping the number's text also dials, here the second number.
		App.click(detail.findViewById(R.id.phone2));
		App.open(GeeCallMe.class);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("Dialing \n8,02-555-0101\nPlease Wait.", ((ShadowAlertDialog) shadowOf(dialog)).getMessage().toString());
		App.idleFor(10000);
		App.idleUntil(() -> !dialog.isShowing());
		// Prefix 8 once, then the number's digits; the tones use the Neutral length because no
		// length is stored.
		assertEquals(App.tonesOf("8025550101", Utils.TONE_TIME_Neutral), App.tones());
		// Unlike dialing from the contact list, this path logs the number without dashes.
		assertEquals(List.of("025550101"), App.calls(Calls.NUMBER));
	}

	@Test
	public void starSavesTheContactOnce() {
		ContactsDetail detail = openDetail();
		View star = detail.findViewById(R.id.favorites);
		// The star shows the unsaved drawable first and the saved one after a tap; a second tap
		// only toasts.
		assertEquals(R.drawable.btn_fav01, shadowOf(star.getBackground()).getCreatedFromResId());
		App.click(star);
		assertEquals("Saved..", ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.btn_fav02, shadowOf(star.getBackground()).getCreatedFromResId());
		App.click(star);
		assertEquals("Aleady Saved..", ShadowToast.getTextOfLatestToast());

		DBAdapter db = new DBAdapter();
		// The saved row appears once and holds the contact's name, its first number and its
		// contact id in Favor_OemId.
		Cursor saved = db.favorites_get(null);
		assertEquals(1, saved.getCount());
		assertEquals("박민수", saved.getString(saved.getColumnIndex(db.Favor_Name)));
		assertEquals("010-2222-3333", saved.getString(saved.getColumnIndex(db.Favor_Number)));
		assertEquals(park, saved.getLong(saved.getColumnIndex(db.Favor_OemId)));
		db.close();

		// A fresh detail screen reads the saved state back and shows the saved star at once.
		View reopened = openDetail().findViewById(R.id.favorites);
		assertEquals(R.drawable.btn_fav02, shadowOf(reopened.getBackground()).getCreatedFromResId());

		// The Favorites tab lists the same row with the name and the first number.
		GeeFavorites favorites = App.tab(main, "Favorites");
		ListView list = (ListView) favorites.findViewById(R.id.listView);
		assertEquals(1, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("박민수", ((TextView) row.findViewById(R.id.name)).getText().toString());
		assertEquals("010-2222-3333", ((TextView) row.findViewById(R.id.number)).getText().toString());
	}

	@Test
	public void soundButtonsPlayOneClipAtATime() {
		ContactsDetail detail = openDetail();
		App.click(detail.findViewById(R.id.sound03));
		assertEquals(State.STARTED, App.player(R.raw.birth).getState());
		App.click(detail.findViewById(R.id.sound05));
		assertEquals(State.END, App.player(R.raw.birth).getState());
		assertEquals(State.STARTED, App.player(R.raw.cricket).getState());
		// once the clip has ended, the next one plays; a device refuses any call on a released player
		App.player(R.raw.cricket).setInvalidStateBehavior(InvalidStateBehavior.EMULATE);
		// A second of clock lets the R.raw.cricket clip end, so the next tap starts a new player
		// on its own.
		App.idleFor(1000);
		App.click(detail.findViewById(R.id.sound16));
		assertEquals(State.STARTED, App.player(R.raw.youtoo).getState());
	}
}
