/*
 * Robolectric tests of GeeKeypad on its own. Key presses edit the digit field, and the call key
 * plays each digit's clip one after another. Closing the activity releases its players and
 * restores the ringer mode it changed when it opened.
 */
package com.norriria.geecall.keypad;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.media.AudioManager;
import android.widget.TextView;

import com.norriria.geecall.App;
import com.norriria.geecall.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer.State;

@RunWith(RobolectricTestRunner.class)
public class SimpleKeypadTest {

	@Test
	public void keysTypeAndCallKeyPlaysEachDigitInTurn() throws Exception {
		App.start();
		GeeKeypad keypad = Robolectric.buildActivity(GeeKeypad.class).setup().get();
		TextView digits = (TextView) keypad.findViewById(R.id.digits);
		// Presses 4, 2, 7, delete, 2. Delete removes only the last digit, so the 7 is gone and the
		// field reads 422.
		for (int key : new int[] { R.id.lay_dial_4, R.id.lay_dial_2, R.id.lay_dial_7, R.id.lay_dial_del, R.id.lay_dial_2 }) {
			App.click(keypad.findViewById(key));
		}
		assertEquals("422", digits.getText().toString());

		// Trace of the call: at 0 ms dial_4 plays and dial_2 waits prepared. At 250 ms dial_2
		// plays the first 2, and at 500 ms it is still playing for the repeated 2. By 750 ms it
		// has completed.
		App.click(keypad.findViewById(R.id.lay_dial_call));
		assertEquals(State.STARTED, App.player(R.raw.dial_4).getState());
		assertEquals(State.PREPARED, App.player(R.raw.dial_2).getState());
		App.idleFor(250);
		assertEquals(State.PLAYBACK_COMPLETED, App.player(R.raw.dial_4).getState());
		assertEquals(State.STARTED, App.player(R.raw.dial_2).getState());
		App.idleFor(250);
		assertEquals(State.STARTED, App.player(R.raw.dial_2).getState());
		App.idleFor(250);
		assertEquals(State.PLAYBACK_COMPLETED, App.player(R.raw.dial_2).getState());

		// A long press on delete clears the whole field, not just one digit.
		App.longPress(keypad.findViewById(R.id.lay_dial_del));
		assertEquals("", digits.getText().toString());
	}

	@Test
	public void closingReleasesThePlayersAndGivesTheRingerModeBack() throws Exception {
		App.start();
		AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
		// Set to silent before the keypad opens, so the test can see it forced to normal while
		// open and set back to silent after destroy.
		audio.setRingerMode(AudioManager.RINGER_MODE_SILENT);
		ActivityController<GeeKeypad> keypad = Robolectric.buildActivity(GeeKeypad.class).setup();
		assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
		keypad.pause().stop().destroy();
		assertEquals(State.END, App.player(R.raw.dial_0).getState());
		assertEquals(State.END, App.player(R.raw.dial_sharp).getState());
		assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
	}
}
