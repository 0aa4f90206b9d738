/*
 * Exercises the screen under the Keypad tab: the message it builds from the saved profile and
 * sends three ways, its clip buttons, and the dialing it runs when started with a number. Each
 * test starts the app and saves the six profile values before any tab exists, so the screen reads
 * them when App.tab first creates it.
 */
package com.norriria.geecall.callme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.provider.CallLog.Calls;
import android.widget.EditText;
import android.widget.ListView;

import com.norriria.geecall.App;
import com.norriria.geecall.MainActivity;
import com.norriria.geecall.R;
import com.norriria.geecall.contacts.GeeContacts;
import com.norriria.geecall.host.ContactsProviderStandIn;
import com.norriria.geecall.util.Utils;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowToneGenerator;

@RunWith(RobolectricTestRunner.class)
public class CallMeTest {
	/**
	 * The six profile values in the order name, location, email, mobile, office and birthday,
	 * joined by " / " and ended with a newline.
	 */
	private static final String MESSAGE = "Kim / Seoul / kim@example.com / 010-1111-2222 / 02-333-4444 / 0101\n";
	private MainActivity main;

	@Before
	public void saveMyInfo() throws Exception {
		main = App.start();
		// commit() writes synchronously, so the values are stored before any test body runs.
		main.getSharedPreferences("GeeCall", Context.MODE_PRIVATE).edit().putString("name", "Kim").putString("location", "Seoul")
				.putString("email", "kim@example.com").putString("mobile", "010-1111-2222")
				.putString("office", "02-333-4444").putString("birthday", "0101").commit();
	}

	@Test
	public void messageIsPrefilledAndSentBySmsFacebookOrKakaoTalk() {
		GeeCallMe callMe = App.tab(main, "Keypad");
		EditText msg = (EditText) callMe.findViewById(R.id.msg);
		assertEquals(MESSAGE, msg.getText().toString());

		App.click(callMe.findViewById(R.id.sms));
		Intent sms = App.started();
		assertEquals(Intent.ACTION_VIEW, sms.getAction());
		assertEquals("vnd.android-dir/mms-sms", sms.getType());
		assertEquals(MESSAGE, sms.getStringExtra("sms_body"));

		App.click(callMe.findViewById(R.id.sns01));
		Intent facebook = App.started();
		assertEquals(Intent.ACTION_VIEW, facebook.getAction());
		assertEquals("http://m.facebook.com", facebook.getDataString());

		App.click(callMe.findViewById(R.id.kakaoTalk));
		// No activity handles the kakaolink scheme yet, so only a toast shows; started() is null
		// because the earlier call drained the queue and nothing new was started.
		assertEquals("Please install Kakaotalk.( 카카오톡을 설치해주세요. )", ShadowToast.getTextOfLatestToast());
		assertEquals(null, App.started());

		// Registers an activity with a VIEW filter for the kakaolink scheme, so the package
		// manager can resolve the intent.
		ShadowPackageManager packages = shadowOf(callMe.getPackageManager());
		ComponentName talk = new ComponentName("talk.app", "talk.app.LinkActivity");
		packages.addActivityIfNotPresent(talk);
		IntentFilter link = new IntentFilter(Intent.ACTION_VIEW);
		link.addCategory(Intent.CATEGORY_DEFAULT);
		link.addDataScheme("kakaolink");
		packages.addIntentFilterForActivity(talk, link);
		// With the app present, an empty box gives the input toast instead of sending.
		msg.setText("");
		App.click(callMe.findViewById(R.id.kakaoTalk));
		assertEquals("Please input message.( 메시지를 입력해 주세요. )", ShadowToast.getTextOfLatestToast());
		msg.setText("See you at 7");
		App.click(callMe.findViewById(R.id.kakaoTalk));
		Intent kakao = App.started();
		assertEquals("kakaolink", kakao.getData().getScheme());
		assertEquals("See you at 7", kakao.getData().getQueryParameter("msg"));
		assertEquals("com.norriria.geecall", kakao.getData().getQueryParameter("appid"));
		// After sending, the box holds the profile message again.
		assertEquals(MESSAGE, msg.getText().toString());
	}

	@Test
	public void soundButtonsPlayOneClipWithItsStopIcon() {
		GeeCallMe callMe = App.tab(main, "Keypad");
		App.click(callMe.findViewById(R.id.sound01));
		assertEquals(State.STARTED, App.player(R.raw.babycry).getState());
		assertTrue(callMe.findViewById(R.id.stopsound01).isShown());

		// Starting another clip ends the first player and moves the stop icon to the new clip, so
		// only one clip plays at a time.
		App.click(callMe.findViewById(R.id.sound02));
		assertEquals(State.END, App.player(R.raw.babycry).getState());
		assertEquals(State.STARTED, App.player(R.raw.baby_smile).getState());
		assertFalse(callMe.findViewById(R.id.stopsound01).isShown());
		assertTrue(callMe.findViewById(R.id.stopsound02).isShown());

		App.click(callMe.findViewById(R.id.stopsound02));
		assertEquals(State.END, App.player(R.raw.baby_smile).getState());
		assertFalse(callMe.findViewById(R.id.stopsound02).isShown());

		App.click(callMe.findViewById(R.id.sound16));
		assertTrue(callMe.findViewById(R.id.stopsound16).isShown());
		// A second of clock lets this clip complete; completion ends its player and hides the stop
		// icon without a tap.
		App.idleFor(1000);
		assertEquals(State.END, App.player(R.raw.youtoo).getState());
		assertFalse(callMe.findViewById(R.id.stopsound16).isShown());
	}

	@Test
	public void startedWithANumberItDialsItAndLogsIt() throws Exception {
		// Area code 031, prefix 77 turned on, volume setting 1, tone length setting 3 and speaker
		// on.
		main.getSharedPreferences("GeeCall", Context.MODE_PRIVATE).edit().putString("AreaCode", "031").putBoolean("isDigits", true)
				.putString("digits", "77").putInt("dtmfVol", 1).putInt("interToneTime", 1).putInt("ToneTime", 3)
				.putBoolean("isSpeaker", true).commit();
		long park = ContactsProviderStandIn.addContact("박민수");
		ContactsProviderStandIn.addPhone(park, "031-789-4560");
		GeeContacts contacts = App.contactList(main);
		ListView list = (ListView) contacts.findViewById(R.id.lv_address_list);
		// Tapping the contact's name starts GeeCallMe with its first number as the phoneNumber
		// extra.
		App.click(list.getAdapter().getView(0, null, list).findViewById(R.id.tv_person_name));
		ShadowToneGenerator.reset();
		AudioManager audio = (AudioManager) main.getSystemService(Context.AUDIO_SERVICE);
		// Vibrate is set first, so the test can see dialing switch to normal ringing and then
		// restore the user's mode.
		audio.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);

		App.open(GeeCallMe.class);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// The message shows the prefix, a comma and the number as stored, with dashes and area
		// code.
		assertEquals("Dialing \n77,031-789-4560\nPlease Wait.", ((ShadowAlertDialog) shadowOf(dialog)).getMessage().toString());
		assertEquals(AudioManager.MODE_IN_CALL, audio.getMode());
		assertTrue(audio.isSpeakerphoneOn());
		assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
		// Ten seconds covers nine tones even at the longest pause and tone: 9 × (300 + 400) = 6300
		// ms.
		App.idleFor(10000);
		App.idleUntil(() -> !dialog.isShowing());

		// Prefix 77, then the number with its area code 031 and dashes removed, 7894560; each tone
		// lasts the Fast length because of setting 3.
		assertEquals(App.tonesOf("777894560", Utils.TONE_TIME_Fast), App.tones());
		// Volume setting 1 leaves the music stream at the Low level.
		assertEquals(Utils.DTMF_VOL_Low, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		assertEquals("the speaker's in-call mode ends with the number", AudioManager.MODE_NORMAL, audio.getMode());
		assertFalse(audio.isSpeakerphoneOn());
		assertEquals("the user's ringer mode is back", AudioManager.RINGER_MODE_VIBRATE, audio.getRingerMode());

		// The log keeps the number as stored, with dashes and area code, as one outgoing call.
		assertEquals(List.of("031-789-4560"), App.calls(Calls.NUMBER));
		assertEquals(List.of(String.valueOf(Calls.OUTGOING_TYPE)), App.calls(Calls.TYPE));

		ShadowToneGenerator.reset();
		// Recreating the screen rebuilds it from the same intent, and it must play no new tones
		// and add no second log row.
		App.recreateOpened();
		App.idleFor(10000);
		assertEquals("a turned screen does not dial again", List.of(), App.tones());
		assertEquals(List.of("031-789-4560"), App.calls(Calls.NUMBER));
	}
}
