/*
 * Registers what an Android device provides to the app and Robolectric does not: the contacts
 * and call-log providers, and the media info (the length of each raw sound) that lets
 * MediaPlayer.create open the app's raw sounds.
 */
package com.norriria.geecall.host;

import android.content.Context;
import android.content.res.Resources;
import android.provider.CallLog;
import android.provider.ContactsContract;

import com.norriria.geecall.R;

import java.io.DataInputStream;
import java.io.IOException;
import java.lang.reflect.Field;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

public class Host {

	public static void install() throws IOException, IllegalAccessException {
		Robolectric.setupContentProvider(ContactsProviderStandIn.class, ContactsContract.AUTHORITY);
		Robolectric.setupContentProvider(CallLogProviderStandIn.class, CallLog.AUTHORITY);
		Context context = RuntimeEnvironment.getApplication();
		for (Field field : R.raw.class.getFields()) {
			int id = field.getInt(null);
			byte[] header = new byte[44];
			try (DataInputStream in = new DataInputStream(context.getResources().openRawResource(id))) {
				in.readFully(header);
			} catch (Resources.NotFoundException e) {
				continue; // R names this sound, but no reachable path plays it, so it is not shipped
			}
			// PCM WAV header: bytes per second at 28, data length at 40, both little-endian
			long duration = 1000L * littleEndian(header, 40) / littleEndian(header, 28);
			ShadowMediaPlayer.addMediaInfo(
					DataSource.toDataSource("android.resource://" + context.getPackageName() + "/" + id),
					new ShadowMediaPlayer.MediaInfo((int) duration, 0));
		}
	}

	private static long littleEndian(byte[] b, int at) {
		return (b[at] & 0xff) | (b[at + 1] & 0xff) << 8 | (b[at + 2] & 0xff) << 16 | (long) (b[at + 3] & 0xff) << 24;
	}
}
