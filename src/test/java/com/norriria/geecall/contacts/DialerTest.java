/*
 * Tests the dialer shown under the Contacts tab: key presses with their tones and text size, the
 * call key with the saved settings, area-code stripping, a call with no number and the contacts
 * key.
 */
package com.norriria.geecall.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.media.AudioManager;
import android.provider.CallLog.Calls;
import android.widget.TextView;

import com.norriria.geecall.App;
import com.norriria.geecall.MainActivity;
import com.norriria.geecall.R;
import com.norriria.geecall.util.Utils;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowToneGenerator;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DialerTest {
	private GeeKeypad keypad;
	private TextView digits;

	@Before
	public void openDialer() throws Exception {
		MainActivity main = App.start();
		keypad = App.tab(main, "Contacts");
		digits = (TextView) keypad.findViewById(R.id.digits);
	}

	/**
	 * Clicks each key in the order given, idling after each.
	 */
	private void press(int... keys) {
		for (int key : keys) {
			App.click(keypad.findViewById(key));
		}
	}

	@Test
	public void keysTypeWithATone() {
		press(R.id.lay_dial_1, R.id.lay_dial_star, R.id.lay_dial_0, R.id.lay_dial_sharp, R.id.lay_dial_9);
		assertEquals("1*0#9", digits.getText().toString());
		String tone = "/" + Utils.TONE_TIME_Neutral;
		// Each key plays its tone at the default Neutral length; star plays code 10 and pound
		// plays code 11.
		assertEquals(List.of("1" + tone, "10" + tone, "0" + tone, "11" + tone, "9" + tone), App.tones());

		press(R.id.lay_dial_del);
		assertEquals("1*0#", digits.getText().toString());
		// A long press on 0 types a plus sign, on star a comma, and on delete it clears the whole
		// number.
		App.longPress(keypad.findViewById(R.id.lay_dial_0));
		App.longPress(keypad.findViewById(R.id.lay_dial_star));
		assertEquals("1*0#+,", digits.getText().toString());
		press(R.id.lay_dial_2);
		assertEquals("1*0#+,2", digits.getText().toString());
		App.longPress(keypad.findViewById(R.id.lay_dial_del));
		assertEquals("", digits.getText().toString());
	}

	@Test
	public void textShrinksAsTheNumberGrows() {
		press(R.id.lay_dial_1);
		// The size is 35 at one digit, 30 once ten digits are in and 25 at fifteen.
		assertEquals(35f, digits.getTextSize(), 0.01);
		for (int i = 0; i < 9; i++) {
			press(R.id.lay_dial_2);
		}
		assertEquals(30f, digits.getTextSize(), 0.01);
		for (int i = 0; i < 5; i++) {
			press(R.id.lay_dial_3);
		}
		assertEquals(25f, digits.getTextSize(), 0.01);
	}

	@Test
	public void callKeyDialsTheNumberWithTheSettingsAndLogsIt() throws Exception {
		// Area code 02, prefix 9 on, volume setting 3, tone length setting 1 and speaker on.
		keypad.getSharedPreferences("GeeCall", Context.MODE_PRIVATE).edit().putString("AreaCode", "02").putBoolean("isDigits", true)
				.putString("digits", "9").putInt("dtmfVol", 3).putInt("interToneTime", 3).putInt("ToneTime", 1)
				.putBoolean("isSpeaker", true).commit();
		press(R.id.lay_dial_0, R.id.lay_dial_2, R.id.lay_dial_5, R.id.lay_dial_6);
		ShadowToneGenerator.reset();

		press(R.id.lay_dial_call);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// The dialog shows the prefix, a comma and the number as typed, while dialing runs on
		// speaker in call mode.
		assertEquals("Dialing..\n9,0256\nPlease Wait..", ((ShadowAlertDialog) shadowOf(dialog)).getMessage().toString());
		AudioManager audio = (AudioManager) keypad.getSystemService(Context.AUDIO_SERVICE);
		assertEquals(AudioManager.MODE_IN_CALL, audio.getMode());
		assertTrue(audio.isSpeakerphoneOn());

		// Five seconds covers three tones even at the longest pause and tone: 3 × (300 + 400) =
		// 2100 ms.
		App.idleFor(5000);
		App.idleUntil(() -> !dialog.isShowing());
		// 0256 starts with area code 02 and is longer than it, so 02 is dropped: prefix 9 then 56,
		// each at the Slow length from setting 1, at the High volume from setting 3.
		assertEquals(App.tonesOf("956", Utils.TONE_TIME_Slow), App.tones());
		assertEquals(Utils.DTMF_VOL_High, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		assertEquals("the speaker's in-call mode ends with the number", AudioManager.MODE_NORMAL, audio.getMode());
		assertFalse(audio.isSpeakerphoneOn());

		// The log keeps the number as typed.
		assertEquals(List.of("0256"), App.calls(Calls.NUMBER));
		assertEquals(List.of(String.valueOf(Calls.OUTGOING_TYPE)), App.calls(Calls.TYPE));
	}

	@Test
	public void areaCodeIsStrippedOnlyFromALongerNumberThatStartsWithIt() throws Exception {
		keypad.getSharedPreferences("GeeCall", Context.MODE_PRIVATE).edit().putString("AreaCode", "031").commit();
		press(R.id.lay_dial_0, R.id.lay_dial_3);
		ShadowToneGenerator.reset();
		// 03 does not start with 031, so all of its digits play.
		press(R.id.lay_dial_call);
		App.idleFor(2000);
		Dialog dialog = ShadowDialog.getLatestDialog();
		App.idleUntil(() -> !dialog.isShowing());
		String tone = "/" + Utils.TONE_TIME_Neutral;
		assertEquals(List.of("0" + tone, "3" + tone), App.tones());

		// Typing 1 makes the number equal to the area code: this call plays no tones, and the log
		// still holds only the first call.
		press(R.id.lay_dial_1);
		ShadowToneGenerator.reset();
		press(R.id.lay_dial_call);
		App.idleFor(2000);
		App.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals(List.of(), App.tones());
		assertEquals(List.of("03"), App.calls(Calls.NUMBER));
	}

	@Test
	public void callKeyWithNoNumberOnlyToasts() {
		// With nothing typed, only a toast appears and no dialog is shown.
		press(R.id.lay_dial_call);
		assertEquals("No Number.( 전화번호가 없습니다. )", ShadowToast.getTextOfLatestToast());
		assertFalse(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void contactsKeyOpensTheContactList() {
		// open() fails unless the last started intent names GeeContacts.
		press(R.id.lay_dial_find);
		App.open(GeeContacts.class);
	}
}
