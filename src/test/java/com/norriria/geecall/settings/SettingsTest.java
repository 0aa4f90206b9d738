package com.norriria.geecall.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.norriria.geecall.App;
import com.norriria.geecall.MainActivity;
import com.norriria.geecall.R;
import com.norriria.geecall.callme.GeeCallMe;
import com.norriria.geecall.contacts.GeeKeypad;
import com.norriria.geecall.util.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.ShadowToneGenerator;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	private MainActivity main;
	private GeeSettings settings;
	private SharedPreferences pref;

	@Before
	public void openSettings() throws Exception {
		main = App.start();
		settings = App.tab(main, "Settings");
		// The same preferences file the screen writes, so tests read the saved values directly.
		pref = settings.getSharedPreferences("GeeCall", Context.MODE_PRIVATE);
	}

	/**
	 * Gives the resource id the view's background was created from. The tests use it to tell the
	 * chosen button's 02 image from the plain 01 image.
	 */
	private static int background(View view) {
		return shadowOf(view.getBackground()).getCreatedFromResId();
	}

	private static String text(View screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	@Test
	public void optionsAreSavedShownAndUsedByTheNextDialing() throws Exception {
		// Defaults before any change: prefix 9 with the prefix off, volume, tone gap and tone
		// length at neutral, and the speaker off.
		assertEquals("9", text(settings.getWindow().getDecorView(), R.id.digits));
		assertTrue(((RadioButton) settings.findViewById(R.id.digitsOff)).isChecked());
		assertEquals(R.drawable.btn_middle02, background(settings.findViewById(R.id.dtmfVolNeutral)));
		assertEquals(R.drawable.btn_neutral02, background(settings.findViewById(R.id.interToneTimeNeutral)));
		assertEquals(R.drawable.btn_neutral02, background(settings.findViewById(R.id.ToneTimeNeutral)));
		assertTrue(((RadioButton) settings.findViewById(R.id.speakerOff)).isChecked());

		// Each click or edit is saved at once, with no save step. Levels are stored as numbers,
		// High as 3 and Low as 1.
		App.click(settings.findViewById(R.id.digitsOn));
		((EditText) settings.findViewById(R.id.digits)).setText("81");
		App.click(settings.findViewById(R.id.dtmfVolHigh));
		App.click(settings.findViewById(R.id.interToneTimeLow));
		App.click(settings.findViewById(R.id.ToneTimeHigh));
		App.click(settings.findViewById(R.id.speakerOn));
		assertTrue(pref.getBoolean("isDigits", false));
		assertEquals("81", pref.getString("digits", ""));
		assertEquals(3, pref.getInt("dtmfVol", 0));
		assertEquals(1, pref.getInt("interToneTime", 0));
		assertEquals(3, pref.getInt("ToneTime", 0));
		assertTrue(pref.getBoolean("isSpeaker", false));
		assertEquals(R.drawable.btn_high02, background(settings.findViewById(R.id.dtmfVolHigh)));
		// Choosing a level swaps the images in its group: the new choice gets its 02 image, and
		// the former neutral choice goes back to 01.
		assertEquals(R.drawable.btn_middle01, background(settings.findViewById(R.id.dtmfVolNeutral)));
		assertEquals(R.drawable.btn_slow02, background(settings.findViewById(R.id.interToneTimeLow)));
		assertEquals(R.drawable.btn_fast02, background(settings.findViewById(R.id.ToneTimeHigh)));
		assertEquals(R.drawable.btn_neutral01, background(settings.findViewById(R.id.ToneTimeNeutral)));
		assertFalse(((RadioButton) settings.findViewById(R.id.speakerOff)).isChecked());

		// A fresh launch must read back every saved choice.
		GeeSettings reopened = App.tab(App.launch(), "Settings");
		assertEquals("81", text(reopened.getWindow().getDecorView(), R.id.digits));
		assertTrue(((RadioButton) reopened.findViewById(R.id.digitsOn)).isChecked());
		assertEquals(R.drawable.btn_high02, background(reopened.findViewById(R.id.dtmfVolHigh)));
		assertEquals(R.drawable.btn_slow02, background(reopened.findViewById(R.id.interToneTimeLow)));
		assertEquals(R.drawable.btn_fast02, background(reopened.findViewById(R.id.ToneTimeHigh)));
		assertTrue(((RadioButton) reopened.findViewById(R.id.speakerOn)).isChecked());

		// The Contacts tab holds GeeKeypad, which plays a pressed key's tone for TONE_TIME_Fast
		// after ToneTime was set to High.
		GeeKeypad keypad = App.tab(main, "Contacts");
		App.click(keypad.findViewById(R.id.lay_dial_5));
		assertEquals(List.of("5/" + Utils.TONE_TIME_Fast), App.tones());
		ShadowToneGenerator.reset();
		// With the prefix on, the call key plays 81 first. No tone is heard for
		// INTER_TONE_TIME_Slow minus 50 ms; 50 ms later the 8 plays at the fast tone length.
		App.click(keypad.findViewById(R.id.lay_dial_call));
		App.idleFor(Utils.INTER_TONE_TIME_Slow - 50);
		assertEquals(0, ShadowToneGenerator.getPlayedTones().size());
		App.idleFor(50);
		assertEquals(List.of("8/" + Utils.TONE_TIME_Fast), App.tones());
		AudioManager audio = (AudioManager) keypad.getSystemService(Context.AUDIO_SERVICE);
		// High volume sets the music stream to DTMF_VOL_High, and speaker on turns the
		// speakerphone on.
		assertEquals(Utils.DTMF_VOL_High, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		assertTrue(audio.isSpeakerphoneOn());
	}

	@Test
	public void prefixTypedWhileOffIsSavedOnlyWhenTurnedOn() {
		EditText digits = (EditText) settings.findViewById(R.id.digits);
		// Text typed while the prefix is off is not saved. Turning the prefix on saves the current
		// text, and typing after turning it off again leaves the stored prefix as it was.
		digits.setText("12");
		assertFalse(pref.contains("digits"));
		App.click(settings.findViewById(R.id.digitsOn));
		assertEquals("12", pref.getString("digits", ""));
		App.click(settings.findViewById(R.id.digitsOff));
		digits.setText("3");
		assertEquals("12", pref.getString("digits", ""));
		assertFalse(pref.getBoolean("isDigits", true));
	}

	@Test
	public void myInfoIsSavedAsTypedAndShownInSettingsAndCallMe() {
		App.click(settings.findViewById(R.id.myinfo));
		// Gets the MyInfo activity that the click started.
		MyInfo info = App.open(MyInfo.class);
		String[] typed = { "Lee", "Busan", "lee@example.com", "010-5555-6666", "051-777-8888", "1231" };
		int[] fields = { R.id.edName, R.id.edLocation, R.id.edEmail, R.id.edMobile, R.id.edOffice, R.id.edBirthday };
		for (int i = 0; i < fields.length; i++) {
			((EditText) info.findViewById(fields[i])).setText(typed[i]);
		}
		// Fields are saved as they are typed, before back is pressed.
		assertEquals("Busan", pref.getString("location", ""));
		assertEquals("1231", pref.getString("birthday", ""));
		App.click(info.findViewById(R.id.back));
		assertTrue(info.isFinishing());
		// Settings shows the new name and area only after it resumes.
		App.resumeMain();
		assertEquals("Lee", text(settings.getWindow().getDecorView(), R.id.name));
		assertEquals("Busan", text(settings.getWindow().getDecorView(), R.id.area));

		App.click(settings.findViewById(R.id.myinfo));
		MyInfo again = App.open(MyInfo.class);
		assertEquals("lee@example.com", text(again.getWindow().getDecorView(), R.id.edEmail));
		// The Keypad tab holds GeeCallMe, whose message joins the six fields with " / " and ends
		// with a newline.
		GeeCallMe callMe = App.tab(main, "Keypad");
		assertEquals("Lee / Busan / lee@example.com / 010-5555-6666 / 051-777-8888 / 1231\n",
				text(callMe.getWindow().getDecorView(), R.id.msg));
	}

	@Test
	public void myInfoSoundButtonsPlayOneClipAtATime() {
		App.click(settings.findViewById(R.id.myinfo));
		MyInfo info = App.open(MyInfo.class);
		// Starting a second clip ends the first clip's player, so only one plays at a time.
		App.click(info.findViewById(R.id.sound11));
		assertEquals(State.STARTED, App.player(R.raw.ring).getState());
		App.click(info.findViewById(R.id.sound13));
		assertEquals(State.END, App.player(R.raw.ring).getState());
		assertEquals(State.STARTED, App.player(R.raw.siren).getState());
	}

	/** Opens Area Code from the Settings row and returns its result to Settings when it closes. */
	private void chooseAreaCode(Consumer<AreaCode> choose) {
		App.click(settings.findViewById(R.id.areaCodeBtn));
		// The click starts AreaCode for a result from main. The test takes that request and builds
		// the activity from its intent.
		IntentForResult request = shadowOf((Activity) main).getNextStartedActivityForResult();
		AreaCode area = Robolectric.buildActivity(AreaCode.class, request.intent).setup().get();
		choose.accept(area);
		// ok must finish AreaCode before returnResult passes its result to the Settings tab.
		App.click(area.findViewById(R.id.ok));
		assertTrue(area.isFinishing());
		App.returnResult(main, "Settings", request, area);
	}

	/**
	 * Opens the custom-area dialog, fills in the name and number, confirms, then presses inputArea
	 * to choose the entered area.
	 */
	private static void enterCustomArea(AreaCode area, String name, String number) {
		App.click(area.findViewById(R.id.ok_edit));
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.editTextDialogUserInput)).setText(name);
		((EditText) dialog.findViewById(R.id.editTextDialogUserInput2)).setText(number);
		App.click(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
		App.click(area.findViewById(R.id.inputArea));
	}

	@Test
	public void areaCodeIsPickedOrEnteredAndLabelled() {
		// A preset button stores its code: areaCode02 saves 031 and shows the areacode02 string.
		chooseAreaCode(area -> App.click(area.findViewById(R.id.areaCode02)));
		assertEquals(settings.getString(R.string.areacode02), text(settings.getWindow().getDecorView(), R.id.areaCode));
		assertEquals("031", pref.getString("AreaCode", ""));

		// A custom area is shown as name ( code ), and its code is saved.
		chooseAreaCode(area -> enterCustomArea(area, "제주시", "0647"));
		assertEquals("제주시 ( 0647 )", text(settings.getWindow().getDecorView(), R.id.areaCode));
		assertEquals("0647", pref.getString("AreaCode", ""));

		// An empty code is shown with the 없음 label in place of the code, and this label survives a
		// relaunch.
		chooseAreaCode(area -> enterCustomArea(area, "우리동네", ""));
		assertEquals("우리동네 ( 없음 )", text(settings.getWindow().getDecorView(), R.id.areaCode));
		GeeSettings reopened = App.tab(App.launch(), "Settings");
		assertEquals("우리동네 ( 없음 )", text(reopened.getWindow().getDecorView(), R.id.areaCode));
	}

	@Test
	public void copyrightImageOpensTheCopyrightScreen() {
		App.click(settings.findViewById(R.id.copyRight));
		CopyRight copyright = App.open(CopyRight.class);
		ArrayList<View> shown = new ArrayList<>();
		copyright.getWindow().getDecorView().findViewsWithText(shown, copyright.getString(R.string.copyright),
				View.FIND_VIEWS_WITH_TEXT);
		assertEquals(1, shown.size());
	}
}
