/*
 * Robolectric tests that drive the suggestion, recorder and want-invest screens against the test
 * server from ServerTestBase, then read back what was stored through server.rows. The helpers
 * text, pick and submitted are shared by the tests. Each screen fills its department field with
 * the first department once the list has loaded, so every test waits for that text before it picks
 * or submits. server.setFailing switches the server to failing answers, and holding the server's
 * lock keeps it from answering.
 */
package com.elnenix.home.investment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.elnenix.home.R;
import com.elnenix.home.ServerTestBase;
import com.elnenix.home.Waits;
import com.elnenix.home.tools.Constant;
import com.elnenix.home.ui.MyListView;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class InvestmentSubmitTest extends ServerTestBase {


	/**
	 * Casts to TextView, so it also reads EditText fields, and it returns the text as it is shown
	 * now.
	 */
	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	// Opens the department picker and taps a row; the picked name shows.
	private static void pick(Activity a, int selectId, int row) {
		// The picker's list counts its header views in item positions. The header count is added
		// to the data row, so with one header, row 2 is clicked at position 3.
		a.findViewById(selectId).performClick();
		Dialog picker = ShadowDialog.getLatestDialog();
		MyListView lv = (MyListView) picker.findViewById(R.id.news_fragment_listview);
		lv.performItemClick(null, lv.getHeaderViewsCount() + row, 0);
		assertFalse(picker.isShowing());
	}

	/**
	 * Any screen other than SuggestionActivity is taken to be WantInvestActivity and gets its
	 * submit button. The wait ends on the success toast, so the upload has finished before a
	 * caller reads server rows.
	 */
	private static void submitted(Activity a) {
		a.findViewById(a instanceof SuggestionActivity ? R.id.suggestion_page_button_submit : R.id.wantinvest_page_submit)
				.performClick();
		Waits.until("submitted", () -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void suggestionSendsItsPictureAndRecording() throws Exception {
		// Set before the screen is built, so any check of external storage made while it starts
		// already sees it as mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		SuggestionActivity a = Robolectric.buildActivity(SuggestionActivity.class).setup().get();
		// The department list loads from the server. Picking before the first name shows would
		// find an empty picker.
		Waits.until("departments", () -> "市政府办公室".equals(text(a, R.id.suggestion_page_department)));
		pick(a, R.id.suggestion_page_department_select, 2);
		assertEquals("市住建局", text(a, R.id.suggestion_page_department));

		// With the advice empty, the click only shows the validation toast and nothing is posted.
		a.findViewById(R.id.suggestion_page_button_submit).performClick();
		assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());

		// a picture from the media library
		View image = a.findViewById(R.id.suggestion_page_image_select);
		image.performClick();
		// Item 1 of the chooser starts a picker activity for a result. The test answers that
		// request below with a file Uri.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		// A real PNG is copied in so that decoding the picked file can succeed. An empty temp file
		// would not decode.
		File png = File.createTempFile("pic", ".png");
		Files.copy(Paths.get("src/main/res/drawable/ic_launcher.png"), png.toPath(),
				StandardCopyOption.REPLACE_EXISTING);
		// Taking the started intent lets receiveResult answer with the request code the screen
		// used.
		Intent pickPic = shadowOf(a).getNextStartedActivityForResult().intent;
		shadowOf(a).receiveResult(pickPic, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
		// The background switching to this drawable is the visible sign that the picture was
		// accepted.
		assertEquals(R.drawable.investment_suggestion_image_select, shadowOf(image.getBackground()).getCreatedFromResId());

		// a recording from the recorder screen
		View voice = a.findViewById(R.id.suggestion_page_voice_select);
		voice.performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		// Item 0 of the voice chooser must start RecorderActivity for a result. That is checked
		// before the result is faked.
		Intent record = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(RecorderActivity.class.getName(), record.getComponent().getClassName());
		File amr = File.createTempFile("snd", ".amr");
		// Three arbitrary bytes are enough here: the file is only uploaded and never played.
		Files.write(amr.toPath(), new byte[] { 1, 2, 3 });
		// The path goes back under the "RESULT" extra, the same key RecorderActivity sets in
		// recorderReturnsItsFile.
		shadowOf(a).receiveResult(record, Activity.RESULT_OK, new Intent().putExtra("RESULT", amr.getPath()));
		assertEquals(R.drawable.investment_suggestion_voice_select, shadowOf(voice.getBackground()).getCreatedFromResId());

		((EditText) a.findViewById(R.id.suggestion_page_advice)).setText("路灯坏了");
		submitted(a);
		List<Map<String, String>> rows = server.rows("suggestions");
		// The last row is taken as the one this submit just added.
		Map<String, String> row = rows.get(rows.size() - 1);
		assertEquals("路灯坏了", row.get("content"));
		assertEquals("3", row.get("gov_id"));
		// A non-empty image and audio show that both files reached the server with the text.
		assertNotEquals("", row.get("image"));
		assertNotEquals("", row.get("audio"));
	}

	@Test
	public void suggestionUploadFailureShowsNetError() {
		SuggestionActivity a = Robolectric.buildActivity(SuggestionActivity.class).setup().get();
		Waits.until("departments", () -> "市政府办公室".equals(text(a, R.id.suggestion_page_department)));
		// Failing is switched on only after the departments have loaded, so only the upload meets
		// the failure.
		server.setFailing(true);
		((EditText) a.findViewById(R.id.suggestion_page_advice)).setText("路灯坏了");
		a.findViewById(R.id.suggestion_page_button_submit).performClick();
		// Captured right after the click, while the upload dialog is the latest one. It is checked
		// once the error toast has shown.
		Dialog uploading = ShadowDialog.getLatestDialog();
		Waits.until("net error", () -> a.getString(R.string.net_error).equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(uploading.isShowing());
	}

	@Test
	public void recorderReturnsItsFile() {
		RecorderActivity r = Robolectric.buildActivity(RecorderActivity.class).setup().get();
		View start = r.findViewById(R.id.recorder_page_start), stop = r.findViewById(R.id.recorder_page_stop);
		// Before recording, only the start button shows. Starting must swap the two buttons and
		// show the recording text.
		assertEquals(View.GONE, stop.getVisibility());
		start.performClick();
		assertEquals(View.GONE, start.getVisibility());
		assertEquals(View.VISIBLE, stop.getVisibility());
		assertEquals("录音中...", text(r, R.id.recorder_page_text));
		// back is refused while recording
		r.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse(r.isFinishing());

		stop.performClick();
		assertTrue(r.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(r).getResultCode());
		// The returned path must lie under Constant.DownloadPath plus "Suggestion/", where the
		// recorder writes.
		assertTrue(shadowOf(r).getResultIntent().getStringExtra("RESULT").startsWith(Constant.DownloadPath + "Suggestion/"));
	}

	@Test
	public void recorderIsReleasedWhenDestroyedWhileRecording() {
		ActivityController<RecorderActivity> c = Robolectric.buildActivity(RecorderActivity.class).setup();
		c.get().findViewById(R.id.recorder_page_start).performClick();
		// Reads the private field "recorder" by reflection, so renaming that field breaks this
		// test.
		MediaRecorder recorder = ReflectionHelpers.getField(c.get(), "recorder");
		c.destroy();
		// Destroying the screen mid-recording must release the MediaRecorder, not leave it
		// recording.
		assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf(recorder).getState());
	}

	@Test
	public void photoTakenWhileTheScreenWasRecreatedIsShown() throws Exception {
		ActivityController<SuggestionActivity> c = Robolectric.buildActivity(SuggestionActivity.class).setup();
		// as the camera option leaves it: the photo's file in captureFile, where the camera writes
		File photo = File.createTempFile("photo", ".png");
		Files.copy(Paths.get("src/main/res/drawable/ic_launcher.png"), photo.toPath(), StandardCopyOption.REPLACE_EXISTING);
		// recreate() builds a new activity from the saved instance state. The check below passes
		// only if captureFile is carried across that.
		ReflectionHelpers.setField(c.get(), "captureFile", photo);
		SuggestionActivity a = c.recreate().get();
		// The request code is read from a private static by reflection. The data is null because
		// the camera writes to the file, not to the result intent.
		a.onActivityResult(ReflectionHelpers.getStaticField(SuggestionActivity.class, "REQUEST_CODE_TAKE_PIC"), Activity.RESULT_OK, null);
		View image = a.findViewById(R.id.suggestion_page_image_select);
		assertEquals(R.drawable.investment_suggestion_image_select, shadowOf(image.getBackground()).getCreatedFromResId());
	}

	@Test
	public void loadingDialogsCloseWhenTheScreenIsDestroyed() {
		// the server answers nothing while the test holds it, so the lists are still loading
		synchronized (server) {
			// Both screens are built while the lock is held, so neither list load can complete.
			// The same intent, with its areaId extra, serves both.
			for (Class<? extends Activity> screen : new Class[] { WantInvestActivity.class, SuggestionActivity.class }) {
				ActivityController<? extends Activity> c = Robolectric.buildActivity(screen, new Intent().putExtra("areaId", "3")).setup();
				// Right after setup, the latest dialog is the screen's loading dialog.
				Dialog loading = ShadowDialog.getLatestDialog();
				assertTrue(loading.isShowing());
				c.destroy();
				// Destroying the screen must dismiss its dialog, even though the load it waits for
				// never finishes.
				assertFalse(loading.isShowing());
			}
		}
	}

	@Test
	public void wantInvestPicksAreaAndDepartmentThenDialsAndSubmits() {
		// The first screen is built while the server fails and must show the network error toast.
		// The second is built after the server is restored.
		server.setFailing(true);
		WantInvestAreaActivity down = Robolectric.buildActivity(WantInvestAreaActivity.class).setup().get();
		Waits.until("net error", () -> down.getString(R.string.net_error).equals(ShadowToast.getTextOfLatestToast()));
		server.setFailing(false);

		WantInvestAreaActivity areas = Robolectric.buildActivity(WantInvestAreaActivity.class).setup().get();
		ListView lv = (ListView) areas.findViewById(R.id.wantinvest_area_listview);
		// The adapter stays null until the areas arrive, so the wait checks for null before
		// reading the count of 4.
		Waits.until("areas", () -> lv.getAdapter() != null && lv.getAdapter().getCount() == 4);
		// Position 2 is the third area, which the server data gives id "3", passed on as the
		// areaId extra.
		lv.performItemClick(null, 2, 0);
		Intent open = shadowOf(areas).getNextStartedActivity();
		assertEquals(WantInvestActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("3", open.getStringExtra("areaId"));

		WantInvestActivity w = Robolectric.buildActivity(WantInvestActivity.class, open).setup().get();
		Waits.until("departments", () -> "开发区招商局".equals(text(w, R.id.wantinvest_page_department)));
		// Row 1 picks the second department, whose gov_id 10 is checked on the stored inquiry
		// below.
		pick(w, R.id.wantinvest_page_department_select, 1);
		assertEquals("开发区管委会", text(w, R.id.wantinvest_page_department));

		w.findViewById(R.id.wantinvest_page_callnumber).performClick();
		Intent dial = shadowOf(w).getNextStartedActivity();
		// ACTION_DIAL only opens the dialer with the number, so no call is placed.
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:80000310", dial.getDataString());

		((EditText) w.findViewById(R.id.wantinvest_page_advice)).setText("想投资新能源");
		submitted(w);
		List<Map<String, String>> rows = server.rows("inquiries");
		assertEquals("想投资新能源", rows.get(rows.size() - 1).get("content"));
		assertEquals("10", rows.get(rows.size() - 1).get("gov_id"));
	}
}
