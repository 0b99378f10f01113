/*
 * Checks that the manifest's launcher activity is the splash, that its logo fades and drops in,
 * and that it hands on to the home screen exactly at 1.5 s. The main looper's clock is driven by
 * hand: idleFor moves time forward and runs whatever falls due.
 */
package com.Torsadex.Apps.TwilightSoundboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SplashTest
{
	@Test
	public void launcherShowsTheLogoThenHandsOnToChooserAfterOneAndAHalfSeconds()
	{
		Context context = RuntimeEnvironment.getApplication();
		Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// The launcher intent must name the splash, or every test that starts through Launch would
		// begin elsewhere.
		assertEquals(Splash.class.getName(), launcher.getComponent().getClassName());
		// Only created, not shown as Launch does: showing the window runs the animation to its end.
		Splash splash = Robolectric.buildActivity(Splash.class, launcher).create().get();

		// The fade and the drop-in run together for 300 ms.
		AnimationSet set = (AnimationSet) splash.findViewById(R.id.logo).getAnimation();
		// The set keeps the order of the animations: the fade comes first, then the drop-in.
		assertTrue(set.getAnimations().get(0) instanceof AlphaAnimation);
		assertTrue(set.getAnimations().get(1) instanceof TranslateAnimation);
		assertEquals(300, set.getDuration());

		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		// At 1499 ms nothing has been started and the splash is still open, so the delay is no
		// shorter than 1500 ms.
		looper.idleFor(Duration.ofMillis(1499));
		assertNull(shadowOf(splash).getNextStartedActivity());
		assertFalse(splash.isFinishing());

		// One more millisecond reaches 1500: the splash asks for the home screen and finishes
		// itself.
		looper.idleFor(Duration.ofMillis(1));
		assertEquals(Chooser.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
		assertTrue(splash.isFinishing());
	}
}
