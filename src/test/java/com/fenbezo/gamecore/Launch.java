package com.fenbezo.gamecore;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;

import com.fenbezo.robinhood.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * Starts MainActivity as a user does, with the device's part of it: the GL surface is created on
 * the renderer of the view from layout main.
 */
final class Launch
{
	static ActivityController<MainActivity> start()
	{
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		view(controller.get()).render.onSurfaceCreated(null, null);
		return controller;
	}

	static OpenGlView view(Activity activity)
	{
		return (OpenGlView)((ViewGroup)activity.findViewById(android.R.id.content)).getChildAt(0);
	}

	/** Returns once the events queued before it have run on the view's GL thread. */
	static void waitForGlThread(OpenGlView view) throws InterruptedException
	{
		final CountDownLatch done = new CountDownLatch(1);
		view.queueEvent(done::countDown);
		assertTrue(done.await(10, SECONDS));
	}

	/** Captures System.out, where the native stand-in reports; closing shows it on the console. */
	static final class Output implements AutoCloseable
	{
		final PrintStream console = System.out;
		final ByteArrayOutputStream bytes = new ByteArrayOutputStream();

		Output()
		{
			System.setOut(new PrintStream(bytes, true));
		}

		List<String> lines()
		{
			List<String> lines = new ArrayList<String>(Arrays.asList(bytes.toString().split("\n")));
			lines.remove("");
			return lines;
		}

		@Override
		public void close()
		{
			System.setOut(console);
			console.print(bytes);
		}
	}
}
