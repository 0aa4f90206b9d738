/*
 * Drives the app under Robolectric the way a user and the system would, and keeps three pieces of
 * shared static state: the media players created since install, MainActivity's controller and the
 * controller of the last screen open() built. install must run before launch, launch before the
 * methods that use MainActivity, and open before recreateOpened or pauseAndResumeOpened. Each step
 * that acts on the UI idles the main looper afterwards, so work the app posts has run before a
 * test asserts.
 */
package com.norriria.geecall;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ComponentCaller;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.provider.CallLog.Calls;
import android.view.MotionEvent;
import android.view.View;

import com.norriria.geecall.contacts.GeeContacts;
import com.norriria.geecall.host.Host;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.Arrays;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToneGenerator;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** Runs the app as its launcher and its own screens do, for the tests. */
public final class App {
	/**
	 * Filled by the create listener in creation order; player() searches it from the end.
	 */
	private static final List<ShadowMediaPlayer> players = new ArrayList<>();
	/**
	 * Set by launch; closeMain and resumeMain throw a NullPointerException if launch never ran.
	 */
	private static ActivityController<MainActivity> main;
	private static ActivityController<? extends Activity> opened;

	private App() {
	}

	/** Registers the host stand-ins and launches MainActivity as the launcher does. */
	public static MainActivity start() throws Exception {
		install();
		return launch();
	}

	/** Registers the host stand-ins, so that tests can fill them before the launch. */
	public static void install() throws Exception {
		Host.install();
		// Cleared before the listener is set again, so players left from an earlier start can
		// never be returned by player().
		players.clear();
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
	}

	public static MainActivity launch() {
		Context context = RuntimeEnvironment.getApplication();
		// The package manager's launch intent is the main/launcher intent, so MainActivity starts
		// exactly as it does from the home screen.
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		main = Robolectric.buildActivity(MainActivity.class, launch).setup();
		idle();
		return main.get();
	}

	/** The user leaves the app with back: MainActivity and its tabs are destroyed. */
	public static void closeMain() {
		main.pause().stop().destroy();
		idle();
	}

	/** MainActivity comes back to the front, as when the screen started over it is closed. */
	public static void resumeMain() {
		// Only pause and resume, not stop, so MainActivity and its tab activities are not
		// destroyed.
		main.pause().resume();
		idle();
	}

	/** Taps the tab's indicator and returns the activity it shows. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T tab(MainActivity main, String tag) {
		// Must follow the order in which MainActivity builds its tabs; an unknown tag gives index
		// -1, no tab view and a NullPointerException.
		String[] tags = { "Favorites", "Recents", "Contacts", "Keypad", "Settings" };
		main.m_widget.getChildTabViewAt(Arrays.asList(tags).indexOf(tag)).performClick();
		idle();
		return (T) main.getLocalActivityManager().getActivity(tag);
	}

	/** The intent of the last activity the app started, or null. */
	public static Intent started() {
		Intent last = null;
		// Drains the queue of started intents and keeps only the last, so a second call returns
		// null until the app starts something else.
		for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null;) {
			last = next;
		}
		return last;
	}

	/** Opens the contact list as the app does: the dialer's contacts key on the Contacts tab. */
	public static GeeContacts contactList(MainActivity main) {
		click(tab(main, "Contacts").findViewById(R.id.lay_dial_find));
		return open(GeeContacts.class);
	}

	/** Starts the activity that the app asked for last, with the app's own intent. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T open(Class<T> expected) {
		Intent intent = started();
		if (intent == null || !expected.getName().equals(intent.getComponent().getClassName())) {
			throw new AssertionError("Expected " + expected.getSimpleName() + " to be started, got " + intent);
		}
		// Built from the app's own intent, so its extras, such as a phone number, reach the new
		// screen.
		ActivityController<T> controller = Robolectric.buildActivity(expected, intent).setup();
		opened = controller;
		idle();
		return controller.get();
	}

	/** The screen that open() started is made again, as when the device is turned. */
	public static void recreateOpened() {
		opened.recreate();
		idle();
	}

	/** The screen that open() started is paused and resumed, as under a screen that does not cover it. */
	public static void pauseAndResumeOpened() {
		// There is no idle here, so a test can assert on the screen before the work that resuming
		// posts has run.
		opened.pause().resume();
	}

	/**
	 * Closes a screen that a tab started for a result: as on a device, ActivityGroup hands the
	 * result to the tab that asked (Robolectric does not record which tab that was), and
	 * MainActivity comes back to the front.
	 */
	public static void returnResult(MainActivity main, String tag, IntentForResult request, Activity finished) {
		// Reflection finds the hidden method by these exact parameter types; the tag picks which
		// tab activity receives the result, and the null caller and the reason string fill the
		// remaining parameters.
		ReflectionHelpers.callInstanceMethod(Activity.class, main, "dispatchActivityResult",
				ClassParameter.from(String.class, tag), ClassParameter.from(int.class, request.requestCode),
				ClassParameter.from(int.class, shadowOf(finished).getResultCode()),
				ClassParameter.from(Intent.class, shadowOf(finished).getResultIntent()),
				ClassParameter.from(ComponentCaller.class, null), ClassParameter.from(String.class, "finished"));
		resumeMain();
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static void idleFor(long millis) {
		// Moves the clock forward and runs delayed work as it becomes due, which is how the tests
		// let timed playback and dialing finish.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Runs the main looper until the condition holds, letting the app's own threads post to it. */
	public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
		// At most 300 rounds of a 10 ms real sleep, about 3 seconds, because other threads run in
		// real time and only idle() delivers what they post.
		for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
			Thread.sleep(10);
			idle();
		}
		if (!condition.getAsBoolean()) {
			throw new AssertionError("Timed out");
		}
	}

	/** The player last created for the raw sound, or null. */
	public static ShadowMediaPlayer player(int rawId) {
		DataSource sound = DataSource.toDataSource("android.resource://com.norriria.geecall/" + rawId);
		// Newest first, so when the same clip was played twice the later player is returned.
		for (int i = players.size() - 1; i >= 0; i--) {
			if (sound.equals(players.get(i).getDataSource())) {
				return players.get(i);
			}
		}
		return null;
	}

	/** A contact photo: a PNG image of the given size. */
	public static byte[] photo(int size) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB), "png", out);
		return out.toByteArray();
	}

	/** A column of the call log, newest call first. */
	public static List<String> calls(String column) {
		List<String> values = new ArrayList<>();
		Cursor c = RuntimeEnvironment.getApplication().getContentResolver()
				.query(Calls.CONTENT_URI, new String[] { column }, null, null, Calls.DATE + " DESC");
		while (c.moveToNext()) {
			values.add(c.getString(0));
		}
		c.close();
		return values;
	}

	/** The DTMF tones played since the last reset, each as its key code and length in ms. */
	public static List<String> tones() {
		List<String> tones = new ArrayList<>();
		for (ShadowToneGenerator.Tone tone : ShadowToneGenerator.getPlayedTones()) {
			// For example key 5 played for 250 ms becomes "5/250"; star and pound come out as
			// codes 10 and 11.
			tones.add(tone.type() + "/" + tone.duration().toMillis());
		}
		return tones;
	}

	/** The tones of dialing the digits of keys, each lasting millis, as tones() lists them. */
	public static List<String> tonesOf(String keys, int millis) {
		List<String> tones = new ArrayList<>();
		// split("") yields one string per character, so keys "956" with 400 gives 9/400, 5/400 and
		// 6/400; only digits line up with tones(), and an empty keys gives a single "/millis"
		// entry.
		for (String key : keys.split("")) {
			tones.add(key + "/" + millis);
		}
		return tones;
	}

	public static void click(View view) {
		view.performClick();
		idle();
	}

	/** A finger held on the view past the long-press time, then lifted. */
	public static void longPress(View view) {
		// Down at time 0 and up at 1000, with the clock moved 1000 ms in between, so the view's
		// delayed long-press check runs while the finger is still down.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		idleFor(1000);
		view.dispatchTouchEvent(MotionEvent.obtain(0, 1000, MotionEvent.ACTION_UP, 1, 1, 0));
		idle();
	}
}
