/*
 * The start: with Robolectric as the host, it registers the stand-ins of this folder, launches
 * the app the way the launcher does, prints the open tab and the text on its screen, and saves a
 * screenshot in target/geecall-start.png. Run it with:
 * mvn -q test -Dtest=GeeCallStart -Dmaven.test.redirectTestOutputToFile=false
 */
package com.norriria.geecall.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norriria.geecall.MainActivity;

import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GeeCallStart {

	@Test
	public void start() throws Exception {
		Host.install();
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		MainActivity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
		shadowOf(Looper.getMainLooper()).idle();

		String tab = main.m_TabHost.getCurrentTabTag();
		Activity screen = main.getLocalActivityManager().getActivity(tab);
		System.out.println("GeeCall started: " + main.m_widget.getTabCount() + " tabs, open tab: " + tab
				+ " (" + screen.getClass().getSimpleName() + ")");
		System.out.println("Screen text:");
		printText(screen.getWindow().getDecorView());

		View root = main.getWindow().getDecorView();
		Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(shot));
		try (OutputStream out = new FileOutputStream("target/geecall-start.png")) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot: target/geecall-start.png");
	}

	private static void printText(View view) {
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printText(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
