/*
 * Tests the contact list: its sort order, the delayed search by text or by initial consonants,
 * when the list view sees a new cursor, and what tapping a name or a call icon starts. Four
 * contacts are seeded, and only the first has numbers.
 */
package com.norriria.geecall.contacts;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.norriria.geecall.App;
import com.norriria.geecall.MainActivity;
import com.norriria.geecall.R;
import com.norriria.geecall.callme.GeeCallMe;
import com.norriria.geecall.host.ContactsProviderStandIn;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ContactsTest {
	private GeeContacts contacts;
	private ListView list;
	private long kim;

	@Before
	public void openContacts() throws Exception {
		MainActivity main = App.start();
		kim = ContactsProviderStandIn.addContact("김철수");
		ContactsProviderStandIn.addPhone(kim, "010-1234-5678");
		ContactsProviderStandIn.addPhone(kim, "02-555-0101");
		ContactsProviderStandIn.addContact("이영희");
		ContactsProviderStandIn.addContact("Bob Stone");
		ContactsProviderStandIn.addContact("Alice Kim");
		contacts = App.contactList(main);
		list = (ListView) contacts.findViewById(R.id.lv_address_list);
	}

	/**
	 * Each row is built fresh by getView with no recycled view; a missing name fails the test.
	 */
	private View row(String name) {
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			View row = adapter.getView(i, null, list);
			if (((TextView) row.findViewById(R.id.tv_person_name)).getText().toString().equals(name)) {
				return row;
			}
		}
		throw new AssertionError(name + " is not listed");
	}

	private List<String> names() {
		List<String> names = new ArrayList<>();
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			View row = adapter.getView(i, null, list);
			names.add(((TextView) row.findViewById(R.id.tv_person_name)).getText().toString());
		}
		return names;
	}

	/** Types into the search box; the list changes only after the 500 ms pause. */
	private void search(String text, String... found) throws InterruptedException {
		// idle() runs only work already due, so right after typing the list must be unchanged;
		// idleUntil then polls for up to about three seconds for exactly the expected names.
		List<String> before = names();
		((EditText) contacts.findViewById(R.id.et_search)).setText(text);
		App.idle();
		assertEquals("searched before the pause", before, names());
		App.idleUntil(() -> names().equals(List.of(found)));
	}

	@Test
	public void listsAllSortedAndSearchesByTextOrHangulInitials() throws Exception {
		// Latin names sort before Hangul ones, each group in order.
		assertEquals(List.of("Alice Kim", "Bob Stone", "김철수", "이영희"), names());
		// Text matches regardless of case; a run of initial consonants matches names whose
		// syllables start with them.
		search("kim", "Alice Kim");
		search("ㄱ", "김철수");
		search("ㅇㅇ", "이영희");
		((EditText) contacts.findViewById(R.id.et_search)).setText("");
		App.idle();
		assertEquals(List.of("Alice Kim", "Bob Stone", "김철수", "이영희"), names());
	}

	@Test
	public void theListSeesANewCursorOnlyWithItsNotice() throws Exception {
		((EditText) contacts.findViewById(R.id.et_search)).setText("kim");
		App.idle();
		// the search's result is waiting for the main thread
		for (int i = 0; i < 300 && shadowOf(Looper.getMainLooper()).isIdle(); i++) {
			Thread.sleep(10);
		}
		// Until the adapter is told of the new cursor, the list view's count must still equal the
		// adapter's.
		assertEquals(list.getCount(), list.getAdapter().getCount());
		App.idleUntil(() -> names().equals(List.of("Alice Kim")));
		assertEquals(1, list.getCount());

		((EditText) contacts.findViewById(R.id.et_search)).setText("");
		App.idle();
		// A contact added while the screen stays open appears only after a pause and resume, and
		// then in its sorted place.
		ContactsProviderStandIn.addContact("박민수");
		App.pauseAndResumeOpened();
		// Checked before idling: resuming must not hand the list a count it has not been told of.
		assertEquals(list.getAdapter().getCount(), list.getCount());
		App.idle();
		assertEquals(List.of("Alice Kim", "Bob Stone", "김철수", "박민수", "이영희"), names());
	}

	@Test
	public void nameDialsTheFirstNumberAndCallIconOpensAllNumbers() {
		// A name tap starts GeeCallMe with the first number; the call icon starts ContactsDetail
		// with every number, the contact id and the name.
		App.click(row("김철수").findViewById(R.id.tv_person_name));
		Intent call = App.started();
		assertEquals(GeeCallMe.class.getName(), call.getComponent().getClassName());
		assertEquals("010-1234-5678", call.getStringExtra("phoneNumber"));

		App.click(row("김철수").findViewById(R.id.ibt_call));
		Intent detail = App.started();
		assertEquals(ContactsDetail.class.getName(), detail.getComponent().getClassName());
		assertEquals(List.of("010-1234-5678", "02-555-0101"), detail.getStringArrayListExtra("number"));
		assertEquals(kim, detail.getLongExtra("id", -1));
		assertEquals("김철수", detail.getStringExtra("name"));
	}
}
