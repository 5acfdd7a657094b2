/*
 * Covers sport music in Robolectric: choosing songs from files on a mounted external card, then
 * playing, skipping and pausing through MusicService. The song list is read and replaced through
 * MusicService's static methods, so it is cleared before each test. Each test song is an empty
 * file registered with ShadowMediaPlayer, so playback needs no real audio. A Names callback
 * records each song name the service reports, giving the order in which songs were played. The
 * second test checks that choices made before the service exists survive its creation.
 */
package com.lenovo.gps.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;

import com.lenovo.gps.AppFixture;
import com.lenovo.gps.R;
import com.lenovo.gps.bean.MusicUIState;
import com.lenovo.gps.service.CallbackMusic;
import com.lenovo.gps.service.MusicService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Music for a sport is chosen from the files on the card, then MusicService plays it, pauses and skips. */
@RunWith(RobolectricTestRunner.class)
public class SportsMusicTest {

	private Context context;
	private File first, second;

	@Before
	public void setUp() throws Exception {
		AppFixture.freshStartOld();
		context = RuntimeEnvironment.getApplication();
		// The list is static, so choices from an earlier test would otherwise carry over.
		MusicService.clearMusicPlayList();
		// Marks the card as mounted so the music chooser can scan it.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File dir = new File(Environment.getExternalStorageDirectory(), "Music");
		dir.mkdirs();
		// One song lies at the card root and one in Music, beside a text file; the chooser lists
		// two entries, so both folders are scanned and the text file is left out.
		first = song(new File(Environment.getExternalStorageDirectory(), "a.mp3"));
		second = song(new File(dir, "b.mp3"));
		new File(dir, "notes.txt").createNewFile();
	}

	@Test
	public void chosenMusicIsPlayedPausedAndSkipped() throws Exception {
		MusicService service = Robolectric.buildService(MusicService.class).create().get();
		Names names = new Names();
		((MusicService.MyMusicServiceBinder) service.onBind(new Intent(context, MusicService.class))).setCallbackMusic(names);

		Activity music = Robolectric.buildActivity(SportsMusicActivity.class, new Intent(context, SportsMusicActivity.class)).setup().get();
		music.findViewById(R.id.sportsmusic_rlt_all).performClick();
		// The "all" row starts the chooser for a result; the recorded intent builds it and later
		// matches its result.
		Intent toChoose = shadowOf(music).getNextStartedActivityForResult().intent;
		Activity choose = Robolectric.buildActivity(ChooseSportsMusicActivity.class, toChoose).setup().get();
		ListView songs = choose.findViewById(R.id.choosesportsmusic_lst_music);
		// The list fills asynchronously, and the rows must also be laid out as children before
		// they can be clicked.
		AppFixture.waitFor(() -> songs.getAdapter().getCount() == 2 && songs.getChildCount() == 2);
		songs.performItemClick(songs.getChildAt(0), 0, 0);
		songs.performItemClick(songs.getChildAt(1), 1, 1);
		choose.findViewById(R.id.choosesportsmusic_btn_submit).performClick();
		// Submitting finishes the chooser with code 3, which the music screen passes on to its own
		// caller as it finishes.
		assertEquals(3, shadowOf(choose).getResultCode());
		shadowOf(music).receiveResult(toChoose, 3, null);
		assertEquals(3, shadowOf(music).getResultCode());
		assertTrue(music.isFinishing());

		assertEquals(2, MusicService.getMusicItemCount());
		// A bare activity is enough to host the tooltip popup's anchor view.
		Activity sport = Robolectric.buildActivity(Activity.class).setup().get();
		TooltipSportMusic tooltip = new TooltipSportMusic(sport, service);
		tooltip.popupWindow(sport.getWindow().getDecorView());
		// The popup's content view is read by reflection to reach its buttons.
		View popup = ReflectionHelpers.getField(tooltip, "mViewGroup");
		popup.findViewById(R.id.sport_music_tooltip_play).performClick();
		assertTrue(service.isPlay());
		// Play reports song 0, then next gives song 1, next wraps to song 0 and previous wraps to
		// song 1. Pausing reports no name, so four names are recorded.
		popup.findViewById(R.id.sport_music_tooltip_next).performClick();
		popup.findViewById(R.id.sport_music_tooltip_next).performClick(); // past the last: the first again
		popup.findViewById(R.id.sport_music_tooltip_prevoius).performClick(); // before the first: the last
		popup.findViewById(R.id.sport_music_tooltip_play).performClick();
		assertFalse(service.isPlay());
		assertEquals(MusicUIState.PlayState.Pause, service.getMusicUIState().UIPlayState);
		// The expected names come from the service's own list, so the test doesn't depend on the
		// order the files were scanned in.
		List<String> chosen = Arrays.asList(MusicService.getMusicList().get(0).getName(), MusicService.getMusicList().get(1).getName());
		assertEquals(Arrays.asList(chosen.get(0), chosen.get(1), chosen.get(0), chosen.get(1)), names.played);
	}

	@Test
	public void theChoiceStandsBeforeTheServiceStarts() throws Exception {
		// "no music" before any service ran
		Activity music = Robolectric.buildActivity(SportsMusicActivity.class, new Intent(context, SportsMusicActivity.class)).setup().get();
		music.findViewById(R.id.sportsmusic_rlt_none).performClick();
		// Choosing no music finishes the screen with code 3 and leaves the list empty.
		assertEquals(3, shadowOf(music).getResultCode());
		assertEquals(0, MusicService.getMusicItemCount());
		// music chosen, then the service starts: it keeps the choice
		MusicService.updateLoadMusicList(new ArrayList<File>(Arrays.asList(first, second)));
		Robolectric.buildService(MusicService.class).create();
		assertEquals(Arrays.asList(first, second), MusicService.getMusicList());
	}

	private static File song(File file) throws Exception {
		file.createNewFile();
		// Each song is an empty file registered as 180000 ms (3 minutes) long with no preparation
		// delay, so it prepares at once.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new ShadowMediaPlayer.MediaInfo(180000, 0));
		return file;
	}

	/** What a player screen shows: the names of the songs played. */
	private static class Names implements CallbackMusic {
		/**
		 * Names are appended in the order the service reports them.
		 */
		final List<String> played = new ArrayList<String>();

		public void executeUpdateAvatar(Bitmap bitMap) {
		}

		public void executeUpdateMusicName(String currentMusicName) {
			played.add(currentMusicName);
		}

		public void executeUpdateProcess(int progress) {
		}

		public void executeUpdateUIState(MusicUIState state) {
		}

		public void executeUpdateCurrentTime(String time) {
		}

		public void executeUpdateTotalTime(String time) {
		}
	}
}
