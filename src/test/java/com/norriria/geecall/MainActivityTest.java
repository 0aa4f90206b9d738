/*
 * Checks that launching shows five tabs with Recents current, and that tapping each tab's
 * indicator shows that tab's screen and makes it current.
 */
package com.norriria.geecall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.ImageView;

import com.norriria.geecall.callme.GeeCallMe;
import com.norriria.geecall.contacts.GeeKeypad;
import com.norriria.geecall.favorites.GeeFavorites;
import com.norriria.geecall.recents.GeeRecents;
import com.norriria.geecall.settings.GeeSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void launcherOpensRecentsAndEachTabOpensItsScreen() throws Exception {
		MainActivity main = App.start();
		assertEquals(5, main.m_widget.getTabCount());
		assertEquals("Recents", main.m_TabHost.getCurrentTabTag());
		assertTrue(main.getCurrentActivity() instanceof GeeRecents);

		// The two arrays line up by index: the Contacts tag shows GeeKeypad and the Keypad tag
		// shows GeeCallMe, as the assertions require.
		String[] tags = { "Favorites", "Recents", "Contacts", "Keypad", "Settings" };
		Class<?>[] screens = { GeeFavorites.class, GeeRecents.class, GeeKeypad.class, GeeCallMe.class, GeeSettings.class };
		for (int i = 0; i < tags.length; i++) {
			// Each indicator must carry an icon drawable, not only a label.
			ImageView icon = (ImageView) main.m_widget.getChildTabViewAt(i).findViewById(R.id.img_icon);
			assertNotNull(tags[i], icon.getDrawable());
			assertTrue(tags[i], screens[i].isInstance(App.tab(main, tags[i])));
			assertEquals(tags[i], main.m_TabHost.getCurrentTabTag());
		}
	}
}
