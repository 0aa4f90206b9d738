/*
 * Robolectric tests of the Recents tab. The setup writes 24 incoming calls to the call log; one
 * matches a contact with a photo. It then sets vibrate mode, launches the app and waits for the
 * list to load, since loading runs after the launch returns. The tests cover paging, time labels,
 * tap-to-dial, the detail icon, giving back the ringer mode on close, and delete mode. Rows are
 * read fresh through row each time because the adapter reloads when the log changes.
 */
package com.norriria.geecall.recents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.provider.CallLog.Calls;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.QuickContactBadge;
import android.widget.TextView;

import com.norriria.geecall.App;
import com.norriria.geecall.MainActivity;
import com.norriria.geecall.R;
import com.norriria.geecall.callme.GeeCallMe;
import com.norriria.geecall.contacts.ContactsDetail;
import com.norriria.geecall.host.ContactsProviderStandIn;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RecentsTest {
	/**
	 * One day in milliseconds, 86,400,000; the L makes the last multiplication use long
	 * arithmetic.
	 */
	private static final long DAY = 24 * 3600 * 1000L;
	private ContentResolver resolver;
	private GeeRecents recents;
	private ListView list;
	private long older;
	private long kim;
	private AudioManager audio;

	@Before
	public void openRecents() throws Exception {
		App.install();
		resolver = RuntimeEnvironment.getApplication().getContentResolver();
		kim = ContactsProviderStandIn.addContact("김철수");
		ContactsProviderStandIn.addPhone(kim, "010-1234-5678");
		ContactsProviderStandIn.addPhoto(kim, App.photo(5));
		// Today at 21:07, the newest call, which is shown as a time of day rather than a date.
		Calendar today = Calendar.getInstance();
		today.set(Calendar.HOUR_OF_DAY, 21);
		today.set(Calendar.MINUTE, 7);
		// 40 days back, so these calls are labelled with a month/day date.
		older = System.currentTimeMillis() - 40 * DAY;
		// 22 calls going back one day each from older, numbered 03112341000 to 03112341021. With
		// the two below, the log holds 24 calls.
		for (int i = 0; i < 22; i++) {
			call("0311234" + (1000 + i), older - i * DAY);
		}
		// One day after older, so it sorts just below today's call. The number is the contact's
		// without dashes, yet row 1 must show the contact's name and photo.
		call("01012345678", older + DAY);
		call("0299998888", today.getTimeInMillis());
		audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
		// Vibrate before launch; the app must switch to normal while open and give vibrate back
		// when closed.
		audio.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
		MainActivity main = App.launch();
		recents = (GeeRecents) main.getCurrentActivity();
		list = (ListView) recents.findViewById(R.id.listView);
		// Waits for the first rows, because the log is loaded after launch returns.
		App.idleUntil(() -> list.getAdapter().getCount() > 0);
	}

	/**
	 * Inserts one incoming call-log entry with the given number and time through the content
	 * resolver.
	 */
	private void call(String number, long date) {
		ContentValues values = new ContentValues();
		values.put(Calls.NUMBER, number);
		values.put(Calls.DATE, date);
		values.put(Calls.TYPE, Calls.INCOMING_TYPE);
		resolver.insert(Calls.CONTENT_URI, values);
	}

	private View row(int position) {
		return list.getAdapter().getView(position, null, list);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void showsTheLogNewestFirstAPageAtATime() throws Exception {
		ListAdapter adapter = list.getAdapter();
		// Only a first page of 20 of the 24 calls is loaded.
		assertEquals(20, adapter.getCount());
		// 21:07 is shown on a 12-hour clock with a lower-case marker before the time.
		assertEquals("pm 09:07", text(row(0), R.id.tv_call_time));
		assertEquals("김철수", text(row(1), R.id.tv_call_name));
		assertEquals(5, ((QuickContactBadge) row(1).findViewById(R.id.phone_image)).getDrawable().getIntrinsicWidth());
		// Row 2 is the newest of the 22 old calls, dated older and shown as MM/dd.
		assertEquals(new SimpleDateFormat("MM/dd").format(new Date(older)), text(row(2), R.id.tv_call_time));
		assertEquals(View.INVISIBLE, recents.findViewById(R.id.no_list).getVisibility());

		// Selecting the last loaded row loads the next page: the 4 remaining calls, 24 in all. Row
		// 23 is the oldest call, 21 days before older.
		list.setSelection(19);
		App.idleUntil(() -> list.getAdapter().getCount() == 24);
		assertEquals(new SimpleDateFormat("MM/dd").format(new Date(older - 21 * DAY)), text(row(23), R.id.tv_call_time));
	}

	@Test
	public void rowDialsItsNumberButNotAPrivateOne() throws Exception {
		App.click(row(1).findViewById(R.id.rootLayout));
		Intent call = App.started();
		assertEquals(GeeCallMe.class.getName(), call.getComponent().getClassName());
		assertEquals("01012345678", call.getStringExtra("phoneNumber"));

		// A call with number -1, dated one day ahead so it sorts first; the list shows it with the
		// no-number label checked below.
		call("-1", System.currentTimeMillis() + DAY);
		// The new entry only appears after the main activity resumes, so the test resumes it
		// before waiting for the label.
		App.resumeMain();
		App.idleUntil(() -> "번호 정보 없음".equals(text(row(0), R.id.tv_call_name)));
		App.click(row(0).findViewById(R.id.rootLayout));
		assertEquals("a private number is not dialed", null, App.started());
		assertEquals("No Number.( 전화번호가 없습니다. )", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void callIconOpensDetailOrToastsForAGoneCall() {
		// Row 0's number matches no contact, so detail receives id 0 and where set to Recents.
		App.click(row(0).findViewById(R.id.ibt_call));
		Intent detail = App.started();
		assertEquals(ContactsDetail.class.getName(), detail.getComponent().getClassName());
		assertEquals(List.of("0299998888"), detail.getStringArrayListExtra("number"));
		assertEquals("Recents", detail.getStringExtra("where"));
		assertEquals("no contact has the number", 0, detail.getLongExtra("id", -1));

		// Row 1's number maps to kim's contact id, and its badge still shows the photo with width
		// 5.
		App.click(row(1).findViewById(R.id.ibt_call));
		assertEquals(kim, App.started().getLongExtra("id", -1));
		assertEquals(5, ((QuickContactBadge) row(1).findViewById(R.id.phone_image)).getDrawable().getIntrinsicWidth());

		// The view is built before its call is deleted, so clicking its icon refers to a call that
		// is no longer in the log and gives the no-address toast.
		View gone = row(0);
		resolver.delete(Calls.CONTENT_URI, Calls.NUMBER + " = ?", new String[] { "0299998888" });
		App.click(gone.findViewById(R.id.ibt_call));
		assertEquals("No Address.( 존재하지 않는 연락처 입니다.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void closingTheAppGivesTheRingerModeBack() {
		// The setup chose vibrate, but the mode reads normal while the app is open.
		assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
		App.closeMain();
		assertEquals(AudioManager.RINGER_MODE_VIBRATE, audio.getRingerMode());
	}

	@Test
	public void deleteModeDeletesCheckedRowsCancelKeepsAllAndAllCheckClears() throws Exception {
		App.click(recents.findViewById(R.id.del));
		CheckBox check = (CheckBox) row(0).findViewById(R.id.del_check);
		assertEquals(View.VISIBLE, check.getVisibility());
		check.setChecked(true);
		// Cancel with a row checked must leave all 24 entries in the log.
		App.click(recents.findViewById(R.id.cancel));
		assertEquals(24, App.calls(Calls.NUMBER).size());

		App.click(recents.findViewById(R.id.del));
		((CheckBox) row(0).findViewById(R.id.del_check)).setChecked(true);
		((CheckBox) row(1).findViewById(R.id.del_check)).setChecked(true);
		// ok deletes the two newest entries, today's call and the contact's call, leaving 22. The
		// list reloads to a first page of 20 whose top row is no longer the contact's.
		App.click(recents.findViewById(R.id.ok));
		List<String> left = App.calls(Calls.NUMBER);
		assertEquals(22, left.size());
		assertTrue(!left.contains("0299998888") && !left.contains("01012345678"));
		App.idleUntil(() -> list.getAdapter().getCount() == 20 && !"김철수".equals(text(row(0), R.id.tv_call_name)));
		// After ok, delete mode has ended, so the check box is not visible.
		assertNotEquals(View.VISIBLE, row(0).findViewById(R.id.del_check).getVisibility());

		// allCheck deletes every entry at once, with no ok click, and the empty-list view becomes
		// visible.
		App.click(recents.findViewById(R.id.allCheck));
		assertEquals(0, App.calls(Calls.NUMBER).size());
		App.idleUntil(() -> recents.findViewById(R.id.no_list).getVisibility() == View.VISIBLE);
		assertEquals(0, list.getAdapter().getCount());
	}
}
