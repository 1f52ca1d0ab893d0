/*
 * Checks the media page's inline video view, its full-screen player and its audio player against
 * Robolectric's shadow media player. mediaIs tells the shadow how long the sample URL lasts and
 * how long it takes to prepare, and it must run before openPage creates the players. The shadow
 * prepares, seeks and fires its callbacks through the main looper, so the tests idle the looper or
 * advance its clock before they read any player state. The @Before step runs the app's start-up so
 * that pages can be opened.
 */
package seldenor.BuildApkLib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import java.io.StringReader;
import java.time.Duration;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;
import org.xml.sax.InputSource;

import xs.View.XsMediaPlayerView;
import xs.View.XsVideoFullScreen;
import xs.View.XsVideoView;

public class MediaTest extends AppTestSupport {
	/**
	 * Both the video and the audio elements of the media page point at this URL, and the shadow
	 * player only knows its length once mediaIs registers it.
	 */
	static final String URL = "http://www.buildserver.example/ace/media/sample.wav";

	/** What the device would learn from the file: 65 s long, ready after the given delay. */
	private static void mediaIs(int preparationDelay) {
		// With a duration of 65000 ms, the audio view's total-time label reads "0:1:5", which is
		// hours, minutes and seconds without zero padding.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(URL), new MediaInfo(65000, preparationDelay));
	}

	private static void click(View button) {
		button.performClick();
		idle();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Before
	public void appIsRead() {
		launch();
	}

	@Test
	public void videoPlaysInlineAndOpensFullScreen() throws Exception {
		mediaIs(0);
		BaseAppActivity page = openPage("media");
		XsVideoView video = page.videoList.get(0);
		ShadowVideoView inline = shadowOf(video.getVideoView());
		assertEquals(URL, inline.getVideoPath());
		assertEquals(ShadowVideoView.START, inline.getCurrentVideoState());

		View topBar = video.getChildAt(0);
		assertEquals(View.GONE, topBar.getVisibility());
		// A press shows the top bar; after the release the test advances the clock 3 s, so the bar
		// is hidden again within that time.
		video.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		assertEquals(View.VISIBLE, topBar.getVisibility());
		video.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(View.GONE, topBar.getVisibility());

		// The first image button in the bar pauses the inline video and opens the full-screen
		// player with the same URL.
		views(video, ImageButton.class).get(0).performClick();
		assertEquals(ShadowVideoView.PAUSE, inline.getCurrentVideoState());
		XsVideoFullScreen full = follow(page, XsVideoFullScreen.class);
		assertEquals(URL, shadowOf(views(full.getWindow().getDecorView(), VideoView.class).get(0)).getVideoPath());

		// showcontrol other than "1" leaves the top bar out
		page.ParseVideoView(DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new InputSource(new StringReader("<video showcontrol=\"0\"/>"))).getDocumentElement());
		// The second parsed video is index 1 in videoList, and with showcontrol="0" it has no
		// image buttons at all.
		assertEquals(0, views(page.videoList.get(1), ImageButton.class).size());

		// fullscreen="1" hands the video to the full-screen player at once
		new XsVideoView(page, URL, true, true);
		// Built with these arguments, the view starts XsVideoFullScreen straight away and passes
		// the URL in the "videourl" extra.
		Intent started = shadowOf(page).getNextStartedActivity();
		assertEquals(XsVideoFullScreen.class.getName(), started.getComponent().getClassName());
		assertEquals(URL, started.getStringExtra("videourl"));

		// an empty URL only warns
		new XsVideoView(page, "", false, true);
		assertEquals("Can't Play Video, Url Uncorrect!", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(page).getNextStartedActivity());
	}

	@Test
	public void audioPlayerPlaysPausesSeeksAndShowsTimes() {
		mediaIs(0);
		BaseAppActivity page = openPage("media");
		XsMediaPlayerView audio = page.mediaPlayerList.get(0);
		MediaPlayer player = audio.mediaPlayer;
		assertEquals(DataSource.toDataSource(URL), shadowOf(player).getDataSource());
		// A preparation delay of 0 still needs the looper to run before the player is prepared and
		// playing.
		idle();
		assertTrue(player.isPlaying());
		List<TextView> times = views(audio, TextView.class);
		assertEquals("0:1:5", times.get(1).getText().toString());

		List<ImageButton> buttons = views(audio, ImageButton.class);
		// The buttons are found in layout order: play/pause, then back, then forward.
		ImageButton playPause = buttons.get(0), back = buttons.get(1), forward = buttons.get(2);
		playPause.performClick();
		assertFalse(player.isPlaying());
		playPause.performClick();
		assertTrue(player.isPlaying());
		// A third click leaves the player paused, so the position stays fixed for the seek checks
		// below.
		playPause.performClick();

		int start = player.getCurrentPosition();
		click(back);
		// Back does not move below the start, so with this start position the step has no effect.
		assertEquals(start, player.getCurrentPosition());
		click(forward);
		// Forward moves by 5000 ms, and back then returns exactly to the start.
		assertEquals(start + 5000, player.getCurrentPosition());
		click(back);
		assertEquals(start, player.getCurrentPosition());
		player.seekTo(62000);
		idle();
		// From 62000, a 5 s step would pass the 65000 ms length, so forward leaves the position at
		// 62000.
		click(forward);
		assertEquals(62000, player.getCurrentPosition());

		SeekBar bar = views(audio, SeekBar.class).get(0);
		bar.setProgress(50);
		shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
		idle();
		// Progress 50 maps to half of 65000, which is 32500 ms, and the elapsed label drops the
		// fraction: 32.5 s shows as "0:0:32".
		assertEquals(32500, player.getCurrentPosition());
		assertEquals("0:0:32", times.get(0).getText().toString());

		// a stop while the next track prepares waits for it
		String next = URL.replace("sample", "next");
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(next), new MediaInfo(30000, 1000));
		audio.playUrl(next, true, false);
		audio.stop();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		// This track needs 1000 ms to prepare; a stop asked for in the meantime leaves the player
		// prepared rather than playing once the 2 s have passed.
		assertEquals(State.PREPARED, shadowOf(player).getState());
	}

	@Test
	public void pauseOrStopAskedBeforePreparationIsHonoured() {
		mediaIs(1000);
		XsMediaPlayerView audio = openPage("media").mediaPlayerList.get(0);
		audio.pause();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		// A pause asked for during the 1000 ms preparation leaves the player PREPARED and not
		// started.
		assertEquals(State.PREPARED, shadowOf(audio.mediaPlayer).getState());
		// the next track plays
		audio.playUrl(URL, true, true);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertTrue(audio.mediaPlayer.isPlaying());

		audio = openPage("media").mediaPlayerList.get(0);
		audio.stop();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		// A stop asked for during preparation returns the player to IDLE once preparation ends.
		assertEquals(State.IDLE, shadowOf(audio.mediaPlayer).getState());
	}

	@Test
	public void aPlayerErrorShowsItsMessageOnce() {
		mediaIs(0);
		XsMediaPlayerView audio = openPage("media").mediaPlayerList.get(0);
		idle();
		// Error code 1 is MediaPlayer's unknown error; firing it a second time must not add a
		// second alert.
		shadowOf(audio.mediaPlayer).invokeErrorListener(1, 0);
		assertEquals(1, alerts("播放失败，请检查网络!"));
		shadowOf(audio.mediaPlayer).invokeErrorListener(1, 0);
		assertEquals(1, alerts("播放失败，请检查网络!"));
	}

	@Test
	public void leavingThePageStopsWhatPlays() {
		mediaIs(0);
		BaseAppActivity page = openPage("media");
		idle();
		MediaPlayer player = page.mediaPlayerList.get(0).mediaPlayer;
		assertTrue(player.isPlaying());
		// The page's first button leaves it: audio stops, the inline video is stopped and the page
		// finishes.
		page.buttonList.get(0).performClick();
		assertFalse(player.isPlaying());
		assertEquals(ShadowVideoView.STOP, shadowOf(page.videoList.get(0).getVideoView()).getCurrentVideoState());
		assertTrue(page.isFinishing());

		// a page that goes away lets its player go
		ActivityController<AppPageActivity> gone = pageController("media").setup();
		player = gone.get().mediaPlayerList.get(0).mediaPlayer;
		gone.pause().stop().destroy();
		// Destroying the page releases its player, which the shadow reports as END.
		assertEquals(State.END, shadowOf(player).getState());
	}
}
