/*
 * Checks the live-channel screen against the test server: channel rows, the watch button, the
 * video player and the audio stream controls. Setup parses the channel list itself and waits until
 * the screen shows the same number of rows, so a list index means the same channel in both. The
 * video test follows one channel from the button tap through the player's prepare and error
 * callbacks until the player finishes. The audio test taps one audio channel, taps it again, then
 * taps another, and checks the connecting dialog and each button's icon.
 */
package com.elnenix.home.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;

import com.elnenix.home.R;
import com.elnenix.home.ServerTestBase;
import com.elnenix.home.Waits;
import com.elnenix.home.tools.NetWorkTools;
import com.elnenix.home.ui.MyListView;
import com.elnenix.home.vitamio.VitamioVideoActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class LiveTest extends ServerTestBase {

	/**
	 * Expected channels, parsed in the test from the same server list; the tests look up flows and
	 * media types by the same index as the adapter rows.
	 */
	private ArrayList<LiveInfo> channels;
	private LiveActivity a;
	private MyListView lv;
	private ListAdapter rows;

	@Before
	public void openLive() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("type", "1");
		map.put("sub", "2");
		// Parsed directly rather than read from the screen, so a wrong flow or media type in a row
		// fails the test instead of being copied into the expectation.
		channels = ParseEvent.parseEventsLive(NetWorkTools.POSTMethod(map, "http://203.0.113.10/APP/htyz.php?s=/Index/App/listview/"));
		a = Robolectric.buildActivity(LiveActivity.class).setup().get();
		lv = (MyListView) a.findViewById(R.id.news_fragment_listview);
		// The list adds header and footer views, so its own adapter is a HeaderViewListAdapter;
		// the wrapped adapter counts only channel rows, so index i is a channel index.
		rows = ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
		// The activity loads its list after setup returns, so the tests must not touch rows until
		// the count matches the parsed list.
		Waits.until("channels", () -> rows.getCount() == channels.size());
	}

	/**
	 * Returns the index of the first channel with the given media type, or fails the test when the
	 * data has none.
	 */
	private int first(String mediaType) {
		for (int i = 0; i < channels.size(); i++)
			if (channels.get(i).getMediaType().equals(mediaType))
				return i;
		throw new AssertionError("no channel of type " + mediaType);
	}

	/**
	 * Inflates a fresh row (convertView null) on each call, so the button shows the adapter's
	 * current play or stop state, not a recycled view's.
	 */
	private ImageView button(int i) {
		return (ImageView) rows.getView(i, null, lv).findViewById(R.id.eventlive_item_btnwatch);
	}

	private int icon(int i) {
		// Robolectric records the resource a drawable was created from, so the icon can be
		// compared with R.drawable ids.
		return shadowOf(button(i).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void videoChannelPlaysInThePlayerAndAnErrorCloses() {
		int v = first("1");
		button(v).performClick();
		// Robolectric records the intent instead of launching the activity, so the test reads it
		// back and builds the player from it.
		Intent open = shadowOf(a).getNextStartedActivity();
		assertEquals(VitamioVideoActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(channels.get(v).getFlow(), open.getStringExtra("url"));

		VitamioVideoActivity player = Robolectric.buildActivity(VitamioVideoActivity.class, open).setup().get();
		ShadowVideoView video = Shadow.extract(player.findViewById(R.id.vitamio_layout_videoview));
		View bar = player.findViewById(R.id.vitamio_layout_probar);
		assertEquals(channels.get(v).getFlow(), video.getVideoURIString());
		assertEquals(View.VISIBLE, bar.getVisibility());
		// The shadow VideoView never prepares on its own, so the test calls the prepared listener
		// itself; after that the progress bar must be gone and the video started.
		video.getOnPreparedListener().onPrepared(new MediaPlayer());
		assertEquals(View.GONE, bar.getVisibility());
		assertEquals(ShadowVideoView.START, video.getCurrentVideoState());

		// An unknown error code with extra 0 must show the unknown-error text in an alert.
		video.getOnErrorListener().onError(new MediaPlayer(), MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		Context app = RuntimeEnvironment.getApplication();
		assertEquals(app.getString(R.string.video_error_text_unknown), shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs any work the dialog's click put on the main looper before the player is checked for
		// finishing.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(player.isFinishing());
	}

	@Test
	public void audioChannelPlaysASecondTapStopsAnotherPlaysItsOwnStream() {
		// other is the last channel; the assertion before its tap requires it to be an audio
		// channel too.
		int au = first("2"), other = channels.size() - 1;
		for (LiveInfo c : channels)
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(c.getFlow()), new ShadowMediaPlayer.MediaInfo(60000, 500));
		button(au).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Dialog connecting = ShadowDialog.getLatestDialog();
		assertTrue(connecting.isShowing());
		assertEquals(R.drawable.program_live_stop, icon(au));
		// 600 ms passes the 500 ms prepare delay, so the player prepares and the connecting dialog
		// must close.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		assertFalse(connecting.isShowing());

		// A second tap on the playing channel stops it, and its icon returns to play.
		button(au).performClick();
		assertEquals(R.drawable.program_live_play, icon(au));

		// another audio channel connects to its own stream, not the first one's
		assertEquals("2", channels.get(other).getMediaType());
		button(other).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Dialog next = ShadowDialog.getLatestDialog();
		// Comparing references proves a new connecting dialog opened for the other stream, not the
		// first one again.
		assertTrue(next != connecting && next.isShowing());
		assertEquals(R.drawable.program_live_stop, icon(other));
		assertEquals(R.drawable.program_live_play, icon(au));
	}
}
