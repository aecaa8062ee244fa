/*
 * Records a voice clip from the microphone into a 3GP file with AMR-NB audio under the download
 * path's Suggestion folder, and hands the file path back to the caller as the activity result
 * under "RESULT". A start tap builds and starts a new MediaRecorder; a stop tap stops and releases
 * it, then finishes. The fields recorder and outputFile carry the state between these steps:
 * recorder is set from a start until the stop, and outputFile is cleared whenever no usable file
 * exists. Back is refused while recording and otherwise finishes like stop.
 */
package com.elnenix.home.investment;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.elnenix.home.R;
import com.elnenix.home.tools.Constant;
import com.elnenix.home.tools.Upload;

import java.io.File;
import java.io.IOException;

public class RecorderActivity extends Activity {
	private MediaRecorder recorder;
	private ImageButton btnStart, btnStop;
	private TextView textInfo;
	private File outputFile;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.recorder_page);
		initWidgets();
		buttonListener();
	}

	private void initWidgets() {
		btnStart = (ImageButton) findViewById(R.id.recorder_page_start);
		btnStop = (ImageButton) findViewById(R.id.recorder_page_stop);
		textInfo = (TextView) findViewById(R.id.recorder_page_text);
	}

	private void buttonListener() {

		btnStart.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				initRecorder();
				startRecorder();
				// 启动失败时 recorder 已释放，界面不变
				if (recorder == null) {
					return;
				}
				textInfo.setText("录音中...");
				btnStart.setVisibility(View.GONE);
				btnStop.setVisibility(View.VISIBLE);

			}
		});

		btnStop.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				stopRecorder();
				Intent i = new Intent();
				// outputFile is set by initRecorder. The stop button only appears after a start
				// that succeeded, and stopRecorder sets it to null when nothing was recorded.
				if (outputFile != null) {
					i.putExtra("RESULT", outputFile.toString());
				}
				RecorderActivity.this.setResult(RESULT_OK, i);
				RecorderActivity.this.finish();
			}

		});
	}

	/**
	 * A new recorder is built for each start, with source, format, encoder and output file set in
	 * the order MediaRecorder requires, all before prepare.
	 */
	private void initRecorder() {
		recorder = new MediaRecorder();
		recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
		recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);

		// outputFile is set here, before prepare, so a failed start has to clear it again.
		outputFile = new File(Constant.DownloadPath + "Suggestion/"
				+ Upload.getAudioFileName());

		recorder.setOutputFile(outputFile.getAbsolutePath());

	}

	private void startRecorder() {
		try {
			recorder.prepare();
			recorder.start();
			// Returning here skips the failure cleanup below.
			return;
		} catch (RuntimeException e) {

			e.printStackTrace();
		} catch (IOException e) {

			e.printStackTrace();
		}
		// 没有文件夹或麦克风被占用：释放录音机，没有录音文件
		recorder.release();
		recorder = null;
		outputFile = null;
		Toast.makeText(this, "录音失败", Toast.LENGTH_SHORT).show();
	}

	private void stopRecorder() {
		// recorder is null after a failed start, so only a recorder that was started gets stopped
		// and released.
		if (recorder != null) {
			try {
				recorder.stop();
			} catch (RuntimeException e) {
				// 刚开始就停止时没有录到数据，文件不能用
				outputFile.delete();
				outputFile = null;
			}
			recorder.release();
			recorder = null;
		}
		// outputFile stays set only when the recording stopped normally, so it decides which
		// message is shown.
		if (outputFile != null) {
			Toast.makeText(this, outputFile.toString() + "已保存", Toast.LENGTH_SHORT)
					.show();
		} else {
			Toast.makeText(this, "录音失败", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onDestroy() {
		// 录音中被销毁时释放录音机，不再占着麦克风
		if (recorder != null) {
			recorder.release();
			recorder = null;
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// While recording, back shows a warning instead of finishing.
			if (recorder != null) {
				Toast.makeText(this, "请停止录制后，再关闭程序",
						Toast.LENGTH_SHORT).show();
			} else {
				// With a file the path goes back under RESULT; without one the result is still
				// RESULT_OK but carries no path, as in the stop handler.
				if (outputFile != null) {
					Intent i = new Intent();
					i.putExtra("RESULT", outputFile.toString());
					RecorderActivity.this.setResult(RESULT_OK, i);
					RecorderActivity.this.finish();
				} else {
					Intent i = new Intent();
					RecorderActivity.this.setResult(RESULT_OK, i);
					RecorderActivity.this.finish();
				}
				result = true;
			}

		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

}
