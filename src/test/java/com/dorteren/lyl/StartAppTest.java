package com.dorteren.lyl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;

/**
 * The start: launches InitActivity as the launcher does and follows the screens it opens until
 * the app settles, then prints the activity reached and the texts on it.
 */
public class StartAppTest extends AppTestBase {

	@Test
	public void firstStartOpensTheIntro() {
		Activity screen = startApp();
		assertEquals(DescActivity.class, screen.getClass());
		assertTrue(texts(screen).contains("超低价话费"));
	}

	protected static Activity startApp() {
		Activity screen = start(InitActivity.class);
		long settledAt = System.currentTimeMillis() + 3000;
		while (System.currentTimeMillis() < settledAt) {
			idle(100);
			Intent next = shadowOf(screen).getNextStartedActivity();
			if (next != null && next.getComponent() != null) {
				try {
					screen = start(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
				} catch (ClassNotFoundException e) {
					throw new RuntimeException(e);
				}
				settledAt = System.currentTimeMillis() + 3000;
			}
		}
		System.out.println("Activity: " + screen.getClass().getSimpleName());
		System.out.println(texts(screen));
		return screen;
	}
}
