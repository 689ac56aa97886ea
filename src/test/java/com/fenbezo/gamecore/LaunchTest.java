/*
 * Drives the whole app under Robolectric from launch to destroy. launch() draws frames, touches
 * the view, plays a sound and runs the lifecycle, while Launch.Output captures the printed lines
 * whose order is checked at the end. localizedFileFollowsTheLocale checks that one game file name
 * resolves to a different raw resource for each default locale.
 */
package com.fenbezo.gamecore;

import static android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN;
import static android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Resources;
import android.view.MotionEvent;
import android.view.Window;

import com.fenbezo.robinhood.MainActivity;
import com.fenbezo.robinhood.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest
{
	/** The README's run command: the app from launch to destroy, as a user drives it. */
	@Test
	public void launch() throws Exception
	{
		// Robolectric's media player needs info for each data source, here a 1000 ms duration and
		// no preparation delay, before playSound can prepare one.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		try (Launch.Output out = new Launch.Output())
		{
			ActivityController<MainActivity> controller = Launch.start();
			MainActivity activity = controller.get();
			OpenGlView view = Launch.view(activity);
			for (int i = 0; i < 3; i++)
			{
				view.render.onDrawFrame(null);
			}
			view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 300, 0));
			view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 100, 300, 0));
			Launch.waitForGlThread(view);

			Window window = activity.getWindow();
			assertTrue(window.hasFeature(Window.FEATURE_NO_TITLE));
			// Masking with both flags checks that each is set, whatever other window flags hold.
			assertEquals(FLAG_FULLSCREEN | FLAG_KEEP_SCREEN_ON, window.getAttributes().flags & (FLAG_FULLSCREEN | FLAG_KEEP_SCREEN_ON));
			assertEquals(320, GlobalValues.WindowWidth);
			assertEquals(480, GlobalValues.WindowHeight);
			assertEquals(activity.getFilesDir().getAbsolutePath() + File.separator, GlobalValues.DataPathRoot);
			assertEquals(206, NdkInteropClass.resources.size());
			// Game names map to raw names by lowering case and turning dashes and dots into
			// underscores, as zh_TW_InfoPlist.strings becomes zh_tw_infoplist_strings.
			assertEquals(R.raw.stage7_4_xml, (int)NdkInteropClass.resources.get("stage7-4.xml"));
			assertEquals(R.raw.zh_tw_infoplist_strings, (int)NdkInteropClass.resources.get("zh_TW_InfoPlist.strings"));

			NdkInteropClass.playSound("arrow.wav", 100);
			controller.pause().stop().restart().resume();
			controller.pause().stop().destroy();
			assertTrue(NdkInteropClass.players.isEmpty());
			ActivityManager am = (ActivityManager)activity.getSystemService(Context.ACTIVITY_SERVICE);
			// Robolectric records the package passed to killBackgroundProcesses, so the app has
			// asked to end its own background processes.
			assertEquals("com.fenbezo.robinhood", shadowOf(am).getBackgroundPackage());

			List<String> lines = out.lines();
			// Resume comes before init because setup() resumes the activity before Launch.start
			// creates the GL surface.
			assertEquals(asList("resume", "init 320 480 " + GlobalValues.DataPathRoot), lines.subList(0, 2));
			// The touch at (100, 300) arrives as (300, 220): x becomes the old y, and y becomes
			// 320 minus the old x.
			assertTrue(lines.contains("touchBegin 300.0 220.0 0"));
			assertEquals(asList("pause", "resume", "pause", "shutdown"), lines.subList(lines.size() - 4, lines.size()));
		}
	}

	@Test
	public void localizedFileFollowsTheLocale()
	{
		Resources resources = Launch.start().get().getResources();
		Locale locale = Locale.getDefault();
		try
		{
			// SIMPLIFIED_CHINESE is zh_CN and TRADITIONAL_CHINESE is zh_TW, so font2.fnt must
			// resolve to the zh_cn_ and zh_tw_ resources in turn, with start offsets telling the
			// three apart.
			Locale.setDefault(Locale.SIMPLIFIED_CHINESE);
			long china = resources.openRawResourceFd(R.raw.zh_cn_font2_fnt).getStartOffset();
			assertEquals(china, NdkInteropClass.getFileInfo("font2.fnt").startPos);
			Locale.setDefault(Locale.TRADITIONAL_CHINESE);
			long taiwan = resources.openRawResourceFd(R.raw.zh_tw_font2_fnt).getStartOffset();
			assertEquals(taiwan, NdkInteropClass.getFileInfo("font2.fnt").startPos);
			Locale.setDefault(Locale.ENGLISH);
			long english = resources.openRawResourceFd(R.raw.font2_fnt).getStartOffset();
			assertEquals(english, NdkInteropClass.getFileInfo("font2.fnt").startPos);
		}
		finally
		{
			// Restored even when an assertion fails, as the default locale is process wide.
			Locale.setDefault(locale);
		}
	}
}
