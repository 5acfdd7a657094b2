/*
 * Checks the order of clips TTSService plays. Each voice asset's start offset inside the package
 * is mapped to its clip name. The MediaPlayer shadow's data source for an asset descriptor is then
 * turned back into that name, and the media info provider records it. Each clip gets a 300 ms
 * duration, so idling the main looper lets every clip finish and the next one start. tearDown
 * resets these static hooks.
 */
package com.lenovo.gps.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.shadows.ShadowLooper.shadowMainLooper;

import android.app.Application;
import android.content.Intent;

import com.lenovo.gps.AppFixture;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The prompts TTSService speaks are chains of voice clips, each started when the one before has played. */
@RunWith(RobolectricTestRunner.class)
public class VoicePromptTest {

	/**
	 * Names of the m4a files under voice/ in the assets.
	 */
	private static final String[] CLIPS = { "0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "bai", "qian", "wan",
			"dot", "hour", "minute", "second", "distance", "kilometer", "wastTime", "speedPace", "alreadyRun",
			"activityStart", "activityPause", "activityResume", "activityStop", "gpsWeak", "gpsResume" };

	/**
	 * Clip names in the order the player asked for their media info.
	 */
	private final List<String> played = new ArrayList<String>();

	@Before
	public void setUp() throws Exception {
		AppFixture.freshStart();
		Application app = RuntimeEnvironment.getApplication();
		// each clip is told apart by where it lies in the package's assets
		final Map<Long, String> byOffset = new HashMap<Long, String>();
		for (String clip : CLIPS) {
			byOffset.put(app.getAssets().openFd("voice/" + clip + ".m4a").getStartOffset(), clip);
		}
		// Turns a descriptor and its offset into the key "voice:" plus the clip name, using the
		// offset map built above.
		DataSource.setFileDescriptorTransform((fd, offset) -> "voice:" + byOffset.get(offset));
		// Consulted for each data source the player is given; a matching source adds its clip name
		// to played.
		ShadowMediaPlayer.setMediaInfoProvider(source -> {
			for (String clip : CLIPS) {
				if (source.equals(DataSource.toDataSource("voice:" + clip))) {
					played.add(clip);
				}
			}
			// Duration 300 ms and preparation delay 10 ms for every clip.
			return new ShadowMediaPlayer.MediaInfo(300, 10);
		});
	}

	@After
	public void tearDown() {
		// Static hooks persist across tests, so they are reset here.
		DataSource.reset();
		ShadowMediaPlayer.resetStaticState();
	}

	@Test
	public void kilometreAndStopSummariesAreSpokenClipByClip() throws Exception {
		speak(new Intent().putExtra("playStr", "kilometer").putExtra("distance", 1.0)
				.putExtra("wastTime", "00:05:30").putExtra("speedPace", "00:05:30"));
		// Zero hours are left out; minutes 05 are spoken digit by digit, "0" then "5"; 30 seconds
		// are spoken as "3" then "10".
		assertEquals(Arrays.asList("alreadyRun", "1", "kilometer", "wastTime", "0", "5", "minute", "3", "10", "second",
				"speedPace", "0", "5", "minute", "3", "10", "second"), played);

		played.clear();
		speak(new Intent().putExtra("playStr", "activityStop").putExtra("distance", 12.05)
				.putExtra("wastTime", " 1:02:05").putExtra("speedPace", "00:05:09"));
		// 12.05 is spoken as "1", "10", "2", then "dot" and each decimal digit. The time "
		// 1:02:05", despite its leading space, gives hour "1".
		assertEquals(Arrays.asList("activityStop", "distance", "1", "10", "2", "dot", "0", "5", "kilometer", "wastTime",
				"1", "hour", "0", "2", "minute", "0", "5", "second", "speedPace", "0", "5", "minute", "0", "9", "second"), played);

		played.clear();
		speak(new Intent().putExtra("playStr", "gpsWeak"));
		// A prompt with no numbers plays just its own clip.
		assertEquals(Arrays.asList("gpsWeak"), played);
	}

	private void speak(Intent prompt) {
		// setClass makes the bare intent target TTSService.
		prompt.setClass(RuntimeEnvironment.getApplication(), TTSService.class);
		Robolectric.buildService(TTSService.class, prompt).create().startCommand(0, 1);
		// Thirty seconds of looper time is plenty: the longest chain has 25 clips of 300 ms each.
		shadowMainLooper().idleFor(Duration.ofSeconds(30));
	}
}
