/*
 * Checks the static NdkInteropClass helpers, one group per test: sound effects, background music,
 * game file access, and the URL, stop and check calls. Each test first starts MainActivity through
 * Launch.start, whose GL surface creation hands the activity to NdkInteropClass as its context, so
 * every helper runs against a live activity and its raw resources.
 */
package com.fenbezo.gamecore;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;

import com.fenbezo.robinhood.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.InvalidStateBehavior;
import org.robolectric.shadows.ShadowMediaPlayer.State;

import java.io.FileInputStream;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Paths;

/** The helpers that the native game calls, with the context that the GL surface hands them. */
@RunWith(RobolectricTestRunner.class)
public class NdkInteropClassTest
{
	MainActivity activity;

	@Before
	public void launch()
	{
		// Media info for a data source is the host's part.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		activity = Launch.start().get();
	}

	@Test
	public void soundEffectsPlayAgainPauseAndStop()
	{
		NdkInteropClass.playSound("arrow.wav", 50);
		MediaPlayer player = NdkInteropClass.players.get("arrow.wav");
		assertTrue(player.isPlaying());

		// Playing the same name again reuses the player stored under that name and keeps it
		// playing.
		NdkInteropClass.playSound("arrow.wav", 50);
		assertSame(player, NdkInteropClass.players.get("arrow.wav"));
		// Volume is a percentage: 50 becomes 0.5.
		assertEquals(0.5f, shadowOf(player).getLeftVolume(), 0f);
		assertTrue(player.isPlaying());

		// stopSound only pauses and keeps the player in players; stopAllSound releases every
		// player, shown by the shadow as END, and clears the map.
		NdkInteropClass.stopSound("arrow.wav");
		assertEquals(State.PAUSED, shadowOf(player).getState());
		NdkInteropClass.stopAllSound();
		assertEquals(State.END, shadowOf(player).getState());
		assertTrue(NdkInteropClass.players.isEmpty());
	}

	@Test
	public void backgroundMusicLoopsAtTheVolumeSetBeforeIt()
	{
		// A volume set before any music is kept and applied when playback starts, so 60 becomes
		// 0.6.
		NdkInteropClass.setBackgroundVolumn(60);
		NdkInteropClass.setBackgroundMusic("bgm1.mp3");
		NdkInteropClass.playBackgroundMusic();
		MediaPlayer music = NdkInteropClass.bgPlayer;
		assertTrue(music.isPlaying());
		assertTrue(music.isLooping());
		assertEquals(0.6f, shadowOf(music).getLeftVolume(), 0f);

		// A device refuses to start a player that was released.
		shadowOf(music).setInvalidStateBehavior(InvalidStateBehavior.EMULATE);
		// After a source that does not exist, bgPlayer is expected to still hold the earlier
		// player, now released.
		NdkInteropClass.setBackgroundMusic("missing.mp3");
		NdkInteropClass.playBackgroundMusic();
		assertSame(music, NdkInteropClass.bgPlayer);
		assertEquals(State.END, shadowOf(music).getState());
	}

	@Test
	public void gameFilesAreTheRawFiles() throws Exception
	{
		byte[] xml = Files.readAllBytes(Paths.get("src/main/res/raw/stage1_1_xml.xml"));
		// getFileContent returns the text with line breaks removed, the same with or without an
		// explicit charset.
		String text = new String(xml, "UTF-8").replace("\n", "");
		assertEquals(text, NdkInteropClass.getFileContent("stage1-1.xml"));
		assertEquals(text, NdkInteropClass.getFileContent("stage1-1.xml", "UTF-8"));
		byte[] wav = Files.readAllBytes(Paths.get("src/main/res/raw/arrow_wav.wav"));
		assertArrayEquals(wav, NdkInteropClass.getFileBytes("arrow.wav"));

		assertTrue(NdkInteropClass.getFd("arrow.wav").valid());
		// A directory prefix in the name still finds the same file.
		FileInfo info = NdkInteropClass.getFileInfo("sfx/arrow.wav");
		// The descriptor covers a larger file, so only length bytes from startPos are the
		// resource, and the positional channel read takes exactly that slice.
		ByteBuffer read = ByteBuffer.allocate((int)info.length);
		new FileInputStream(info.fd).getChannel().read(read, info.startPos);
		assertArrayEquals(wav, read.array());
		// An unknown name yields null.
		assertNull(NdkInteropClass.getFileInfo("missing.wav"));
	}

	@Test
	public void gameOpensAddressesStopsTheAppAndAnswersItsCheck()
	{
		NdkInteropClass.openUrl("http://localhost/more");
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, started.getAction());
		assertEquals(Uri.parse("http://localhost/more"), started.getData());

		NdkInteropClass.stopApp();
		assertTrue(activity.isFinishing());

		try (Launch.Output out = new Launch.Output())
		{
			// test prints exactly one line.
			NdkInteropClass.test();
			assertEquals(asList("-----------test"), out.lines());
		}
	}
}
