/*
 * Collects suggestion text with an optional photo and optional audio clip, addressed to a
 * department, and sends them in one upload. On creation a worker thread fetches the department
 * list, and departmentHandler preselects its first entry; a full-width list dialog lets the user
 * pick another. The photo and audio buttons open chooser dialogs that launch the camera, a
 * recorder or a media picker, and onActivityResult stores the result in uploadPic or sndPath.
 * Submit fills the txts, files and bmps maps, uploads them on a background thread, and shows the
 * parsed reply through uploadHandler.
 */
package com.elnenix.home.investment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.elnenix.home.ParseMain;
import com.elnenix.home.R;
import com.elnenix.home.ResultInfo;
import com.elnenix.home.tools.Constant;
import com.elnenix.home.tools.FilesUtils;
import com.elnenix.home.tools.ImageDispose;
import com.elnenix.home.tools.MediaFile;
import com.elnenix.home.tools.NetWorkTools;
import com.elnenix.home.tools.Upload;
import com.elnenix.home.ui.MyListView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SuggestionActivity extends Activity {
	/**
	 * These request codes tell the four launched activities apart in onActivityResult, so they
	 * only need to differ from each other.
	 */
	private static final int REQUEST_CODE_TAKE_PIC = 1010;
	private static final int REQUEST_CODE_SELECT_PIC = 1020;
	private static final int REQUEST_CODE_TAKE_SOUND = 1030;
	private static final int REQUEST_CODE_SELECT_SOUND = 1040;

	/**
	 * This is read once, when the activity object is constructed, so a card mounted or removed
	 * later is not seen until the activity is created again.
	 */
	private boolean IsSDCardExit = Environment.getExternalStorageState()
			.equals(android.os.Environment.MEDIA_MOUNTED); // 判断SD卡是否存在
	/**
	 * pDialog covers the department fetch and dialog covers the upload; onDestroy dismisses both
	 * if they exist.
	 */
	private ProgressDialog pDialog;
	private ProgressDialog dialog;
	private String sndPath = null;// 存储音频路径
	private Bitmap uploadPic;
	private String department_url = "http://203.0.113.10/APP/htyz.php?s=/Index/App/listview";
	private String submit_url = "http://203.0.113.10/APP/htyz.php?s=/Index/App/get_user_data";
	/**
	 * The camera writes its photo to this file. onSaveInstanceState and onCreate carry its path
	 * across recreation so that onActivityResult can still read it.
	 */
	private File captureFile;
	private ArrayList<DepartmentInfo> departmentList = new ArrayList<DepartmentInfo>();
	private String departmentName;
	private String departmentId;
	private LinearLayout layout_department_select;
	private EditText edit_advice;
	private ImageButton button_select_image;
	private TextView txt_department;
	private ImageButton button_select_voice;
	private Button button_submit;
	/**
	 * Form fields, file parts and bitmap parts, keyed by part name, are passed together to
	 * Upload.uploadFiles. The maps live on the activity, so entries put by one submit are still
	 * there on the next one unless the same key is overwritten.
	 */
	private Map<String, String> txts = new HashMap<String, String>();
	private Map<String, File> files = new HashMap<String, File>();
	private Map<String, Bitmap> bmps = new HashMap<String, Bitmap>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.suggestion_fragment_page);
		// 拍照时界面被系统重建，照片路径从保存的状态取回
		if (savedInstanceState != null && savedInstanceState.getString("captureFile") != null) {
			captureFile = new File(savedInstanceState.getString("captureFile"));
		}
		findById();
		setListeners();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The key is written only after a camera capture has been started; onCreate restores
		// captureFile only when the key is present.
		if (captureFile != null) {
			outState.putString("captureFile", captureFile.getPath());
		}
	}

	@Override
	protected void onDestroy() {
		// 界面销毁（如旋转）时关掉进度框，窗口不泄漏；迟到的 handler 再关也无妨
		if (pDialog != null) {
			pDialog.dismiss();
		}
		if (dialog != null) {
			dialog.dismiss();
		}
		super.onDestroy();
	}

	private void findById() {
		this.layout_department_select = (LinearLayout) findViewById(R.id.suggestion_page_department_select);
		this.txt_department = (TextView) findViewById(R.id.suggestion_page_department);
		this.edit_advice = (EditText) findViewById(R.id.suggestion_page_advice);
		this.button_select_image = (ImageButton) findViewById(R.id.suggestion_page_image_select);
		this.button_select_voice = (ImageButton) findViewById(R.id.suggestion_page_voice_select);
		this.button_submit = (Button) findViewById(R.id.suggestion_page_button_submit);

		FilesUtils filesUtils = new FilesUtils();
		// The Suggestion subfolder of Constant.DownloadPath is the folder where showPicDialog
		// places the camera output file.
		filesUtils.isExist(Constant.DownloadPath + "Suggestion");
		// The fetch starts only after the views are bound, so txt_department is already set when
		// departmentHandler writes the first department name into it.
		getDepartments();
	}

	//获取投诉建议类部门列表数据
	private void getDepartments() {
		// Only departmentHandler and onDestroy dismiss this dialog, so every path through the
		// worker thread has to post a message to that handler.
		pDialog = ProgressDialog.show(this, null, "获取部门列表,请稍侯...", true);
		// The network call runs off the main thread. The parsed list replaces departmentList as a
		// whole before the message is sent, so the handler reads the new list.
		final Thread thread = new Thread(new Runnable(){

			@Override
			public void run() {
				HashMap<String, String> txtParams = new HashMap<String, String>();
				txtParams.put("type", "2");
				txtParams.put("sub", "4");
				String strResult = NetWorkTools.POSTMethod(txtParams,
						department_url);
				// The string "error" is the failure result that this code checks for from
				// NetWorkTools.POSTMethod, and it maps to message -1.
				if (strResult.equals("error")) {
					departmentHandler.sendEmptyMessage(-1);
				} else {
					departmentList = ParseInvestment.parseDepartmentList(strResult);
					departmentHandler.sendEmptyMessage(0);
				}			
			}
		});
		thread.start();
	}
	
	//部门列表handler
	private Handler departmentHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			pDialog.dismiss();
			if (msg.what == -1) {
				Toast.makeText(SuggestionActivity.this, R.string.net_error,
						Toast.LENGTH_SHORT).show();
			} else if (msg.what == 0) {
				// If the list is empty, nothing is selected, and departmentName and departmentId
				// keep their previous values (null at first).
				if (departmentList.size() > 0) {
					departmentName = departmentList.get(0).getName();
					departmentId = departmentList.get(0).getId();
					txt_department.setText(departmentName);
				}
			}
		}
	};

	private void setListeners(){
		//部门列表按钮监听事件
		this.layout_department_select.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				final Dialog dialog = new Dialog(SuggestionActivity.this, R.style.CustomDialogTheme);
				dialog.setContentView(R.layout.news_fragment_page);
				WindowManager.LayoutParams lay = dialog.getWindow().getAttributes();
				setParams(lay);
				final MyListView listView = (MyListView) dialog.findViewById(R.id.news_fragment_listview);
				DepartmentAdapter adapter = new DepartmentAdapter(SuggestionActivity.this, departmentList);
				listView.setAdapter(adapter);
				listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						// The position counts header views, so the header count is subtracted to
						// index departmentList. For example, with one header, tapping position 3
						// selects departmentList.get(2).
						int headCount = listView.getHeaderViewsCount();
						departmentName = departmentList.get(arg2 - headCount).getName();
						departmentId = departmentList.get(arg2 - headCount).getId();
						txt_department.setText(departmentName);
						dialog.dismiss();
					}
					
				});
				dialog.show();
			}		
		});
		
		this.button_select_image.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				//显示图片选择对话框
				showPicDialog();
			}			
		});
		
		this.button_select_voice.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				//显示语音选择对话框
				showSndDialog();
			}			
		});
		
		this.button_submit.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				//提交数据
				if (edit_advice.getText().toString().trim().equals("")) {
					Toast.makeText(SuggestionActivity.this, "内容不能为空",
							Toast.LENGTH_SHORT).show();
				} else {
					dialog = ProgressDialog.show(SuggestionActivity.this, null,
							"正在上传，请稍候...");	
					txts.put("content", edit_advice.getText().toString().trim());
					txts.put("gov_id", departmentId);
					txts.put("type", "2");
					txts.put("sub", "4");
					// Audio and image are optional parts and are added only when a selection has
					// been made.
					if(sndPath != null){
						files.put("audio", new File(sndPath));
					}
					if(uploadPic != null){
						bmps.put("image", uploadPic);
					}
					
					// The upload runs on a worker thread, and the reply string reaches
					// uploadHandler in a Bundle under the key "result".
					final Thread thread = new Thread(new Runnable(){
						@Override
						public void run() {
							String strResult = "";
							try {
								strResult = Upload.uploadFiles(submit_url, txts, files, bmps);
								Message message = new Message();	
								Bundle b = new Bundle();// 存放数据
								b.putString("result", strResult);
								message.setData(b);
								uploadHandler.sendMessage(message);		
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					});
					thread.start();
				}
			}			
		});
	}
	
	//上传结果handler
	private Handler uploadHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String result = msg.getData().getString("result");
			// The reply is sorted three ways: a null action is shown as a network error, "true" as
			// success, and any other value as failure.
			ResultInfo info = ParseMain.parseResultInfo(result);
			if (dialog != null) {
				dialog.dismiss();
			}
			if (info.getAction() == null) {
				Toast.makeText(SuggestionActivity.this, R.string.net_error,
						Toast.LENGTH_SHORT).show();
			} else if (info.getAction().equals("true")) {
				Toast.makeText(SuggestionActivity.this, "提交成功",
						Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(SuggestionActivity.this, "提交失败",
						Toast.LENGTH_SHORT).show();
			}
			
		}
	};
	
	//设置对话框的宽度
	private void setParams(WindowManager.LayoutParams lay){
		// lay is the dialog window's own attributes object, so setting its width here makes the
		// dialog as wide as the screen in pixels.
		DisplayMetrics dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		lay.width = dm.widthPixels;
	}

	// 选择图片来源提示框
	private void showPicDialog() {
		Context dialogContext = new ContextThemeWrapper(this,
				R.style.CustomDialogTheme);
		// Row positions map to the switch below: 0 is the camera and 1 is the media library. Row 2
		// ("取消") matches no case, so that choice only dismisses the dialog.
		String[] picStyle = new String[] { "打开照相机拍照", "从媒体库中选取", "取消" };
		ListAdapter adapter = new ArrayAdapter<String>(dialogContext,
				android.R.layout.simple_list_item_1, picStyle);
		AlertDialog.Builder builder = new AlertDialog.Builder(dialogContext);
		builder.setTitle("请选取要上传的图片");
		builder.setSingleChoiceItems(adapter, -1,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						switch (which) {
						case 0:
							// The camera output file sits under Constant.DownloadPath, so capture
							// is offered only when external storage was mounted.
							if (IsSDCardExit) {
								// 调用照相机拍照
								Intent take_intent = new Intent(
										MediaStore.ACTION_IMAGE_CAPTURE);
								// The path is kept in captureFile, and in the saved state, because
								// onActivityResult reads the photo back from this file. When
								// EXTRA_OUTPUT is set, the camera writes the image there.
								captureFile = new File(Constant.DownloadPath
										+ "Suggestion/"
										+ Upload.getPhotoFileName());
								take_intent.putExtra(MediaStore.EXTRA_OUTPUT,
										Uri.fromFile(captureFile));
								startActivityForResult(take_intent,
										REQUEST_CODE_TAKE_PIC);
							} else {
								Toast.makeText(SuggestionActivity.this,
										"没有SD卡", Toast.LENGTH_SHORT).show();
							}
							break;
						case 1:
							// 从文件中选择本地图片
							if (Build.VERSION.SDK_INT >= 19) {
				    			//4.4版本
				    			Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				    			startActivityForResult(intent, REQUEST_CODE_SELECT_PIC);							    			
				    		} else {
				    			Intent select_intent = new Intent();  
								select_intent.setType("image/*");  
								select_intent.setAction(Intent.ACTION_GET_CONTENT);
								startActivityForResult(select_intent, REQUEST_CODE_SELECT_PIC);
				    		}
							break;
						}
					}
				});
		builder.create().show();
	}
	
	//选择语音类型提示框
	private void showSndDialog() {
		Context dialogContext = new ContextThemeWrapper(this,
				R.style.CustomDialogTheme);
		String[] sndStyle = new String[] { "打开录音机录音", "从媒体库中选取", "取消" };
		ListAdapter adapter = new ArrayAdapter<String>(dialogContext,
				android.R.layout.simple_list_item_1, sndStyle);
		AlertDialog.Builder builder = new AlertDialog.Builder(dialogContext);
		builder.setTitle("请选取要上传的音频");
		builder.setSingleChoiceItems(adapter, -1,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						switch (which) {
						case 0:
							if (IsSDCardExit) {
								// 打开录音界面
								Intent take_intent = new Intent(SuggestionActivity.this, RecorderActivity.class);							
								startActivityForResult(take_intent,
										REQUEST_CODE_TAKE_SOUND);
							} else {
								Toast.makeText(SuggestionActivity.this,
										"没有SD卡", Toast.LENGTH_SHORT).show();
							}
							break;
						case 1:
							// 从文件中选择本地音频
							if (Build.VERSION.SDK_INT >= 19) {
				    			//4.4版本
				    			Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI);
				    			startActivityForResult(intent, REQUEST_CODE_SELECT_SOUND);							    			
				    		} else {
				    			Intent select_intent = new Intent(
										Intent.ACTION_GET_CONTENT);
								select_intent.setType("audio/*");
								SuggestionActivity.this
										.startActivityForResult(select_intent,
												REQUEST_CODE_SELECT_SOUND);
				    		}
							break;
						}
					}
				});
		builder.create().show();
	}
	
	// 拍照、选图、录音、选音频的返回处理
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed results are ignored, so an earlier photo or audio choice is kept.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUEST_CODE_TAKE_PIC:
				// With EXTRA_OUTPUT set, the photo is read from captureFile rather than from data.
				// Its EXIF rotation from readPictureDegree is applied, so the bitmap is stored
				// upright.
				String path_takePic = captureFile.getAbsolutePath();
				// 获取图片 并处理
				int degree = ImageDispose.readPictureDegree(path_takePic);
				Bitmap tempPic = ImageDispose.decodeBitmap(path_takePic);
				uploadPic = ImageDispose.rotaingImageView(degree, tempPic); // 按照片角度旋转
				this.button_select_image.setBackgroundResource(R.drawable.investment_suggestion_image_select);
				break;

			case REQUEST_CODE_SELECT_PIC:
				Uri uri = data.getData();
				String path_selectPic = ImageDispose.getPath(this, uri);
				// 获取图片 并处理
				if (MediaFile.isImageFileType(path_selectPic)) {
					int degree2 = ImageDispose.readPictureDegree(path_selectPic);
					Bitmap tempPic2 = ImageDispose
							.decodeBitmap(path_selectPic);
					uploadPic = ImageDispose.rotaingImageView(degree2, tempPic2); // 按照片角度旋转
					this.button_select_image.setBackgroundResource(R.drawable.investment_suggestion_image_select);
				} else {
					Toast.makeText(this, "请选择正确的图片", Toast.LENGTH_SHORT)
							.show();
				}
				break;

			case REQUEST_CODE_TAKE_SOUND:
				// The recorder may return no Intent or no path; only a non-null path marks the
				// voice button as selected.
				if (data != null) {
					sndPath = data.getStringExtra("RESULT");
					if (sndPath != null) {
						this.button_select_voice.setBackgroundResource(R.drawable.investment_suggestion_voice_select);
					}
				}
				break;

			case REQUEST_CODE_SELECT_SOUND:
				Uri soundUri = data.getData();
				// Unlike the image branch, the picked audio path is stored without a file-type
				// check.
				sndPath = ImageDispose.getPath(this, soundUri);
				this.button_select_voice.setBackgroundResource(R.drawable.investment_suggestion_voice_select);
				break;
			}
		}

		super.onActivityResult(requestCode, resultCode, data);
	}
}
