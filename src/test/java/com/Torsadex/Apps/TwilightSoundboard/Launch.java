package com.Torsadex.Apps.TwilightSoundboard;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.providers.media.MediaProvider;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The start: `mvn test -Dtest=Launch`. Robolectric is the host. This does the device's part
 * (an SD card, media that plays, a media provider), starts the manifest's launcher activity and
 * the activity it hands on to, and prints each screen that it reaches. The tests start the app
 * the same way.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch
{
	@Test
	public void start()
	{
		prepareDevice();
		Activity splash = launch();
		print(splash);
		print(home(splash));
	}

	/** What a phone has and the host lacks: a mounted SD card, playable media, a media provider. */
	static void prepareDevice()
	{
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
	}

	/** Starts the manifest's launcher activity, as the phone's launcher does. */
	static Activity launch()
	{
		Context context = RuntimeEnvironment.getApplication();
		return start(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
	}

	/** Lets the splash's 1.5 s pass and starts the home screen that it hands on to. */
	static Activity home(Activity splash)
	{
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		return next(splash);
	}

	/** Starts the activity that the given one has asked for, as the system does. */
	static Activity next(Activity from)
	{
		return start(shadowOf(from).getNextStartedActivity());
	}

	@SuppressWarnings("unchecked")
	private static Activity start(Intent intent)
	{
		try
		{
			Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			return Robolectric.buildActivity(type, intent).setup().get();
		}
		catch (ClassNotFoundException e)
		{
			throw new IllegalStateException(e);
		}
	}

	private static void print(Activity activity)
	{
		System.out.println("Screen: " + activity.getClass().getSimpleName());
		print(activity.getWindow().getDecorView().findViewById(android.R.id.content), "  ");
	}

	private static void print(View view, String indent)
	{
		String line = indent + view.getClass().getSimpleName();
		if (view.getId() != View.NO_ID)
		{
			line += " " + view.getResources().getResourceEntryName(view.getId());
		}
		if (view instanceof TextView)
		{
			line += " \"" + ((TextView) view).getText() + "\"";
		}
		System.out.println(line);
		if (view instanceof ViewGroup)
		{
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
			{
				print(((ViewGroup) view).getChildAt(i), indent + "  ");
			}
		}
	}
}
