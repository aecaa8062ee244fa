/*
 * Shows the signed-in user's name, phone and avatar, and lets the user edit them or log out. The
 * username, password and phone rows all open ModifyActivity and differ only in the "title" extra
 * they pass. Changing the avatar runs as a chain: showPicDialog starts the camera or the gallery,
 * onActivityResult sends either image to ImageDispose.cutPic, and the crop result is kept in
 * uploadBitmap and posted by uploadAvatar. uploadHandler then receives the server reply on the
 * main thread. capturefile is kept in the saved instance state so a camera result can still be
 * found after the activity is recreated.
 */
package com.elnenix.home;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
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
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.http.RequestParams;
import com.elnenix.home.tools.AccountKeeper;
import com.elnenix.home.tools.Constant;
import com.elnenix.home.tools.FilesUtils;
import com.elnenix.home.tools.ImageDispose;
import com.elnenix.home.tools.Upload;

import java.io.File;

/**
 * 个人设置
 * 
 */
public class AccountActivity extends Activity {

	private static final int REQUEST_CODE_TAKE_PIC = 1010;
	private static final int REQUEST_CODE_SELECT_PIC = 1020;
	/**
	 * Reuses ImageDispose's request code so onActivityResult can recognise the crop result that
	 * ImageDispose.cutPic starts.
	 */
	private static final int REQUEST_CODE_CUT_PIC = ImageDispose.REQUEST_CODE_CUT_PIC;
	/**
	 * Evaluated once when the activity is constructed; it only gates the camera option.
	 */
	private boolean isSDCardExit = Environment.getExternalStorageState()
			.equals(Environment.MEDIA_MOUNTED);

	private ImageButton button_back;
	private ImageView img_avatar;
	private LinearLayout layout_username;
	private LinearLayout layout_password;
	private LinearLayout layout_phone;
	private TextView txt_username;
	private TextView txt_phone;
	private Button button_logout;

	/**
	 * The file the camera writes into; it is set just before the capture starts and read back in
	 * onActivityResult.
	 */
	private File capturefile;
	/**
	 * Cropped avatar, uploaded by uploadAvatar and shown in img_avatar only after the server
	 * accepts it.
	 */
	private Bitmap uploadBitmap;

	/**
	 * Shared loader taken from HomeApplication, not created per activity.
	 */
	private BitmapUtils bitmapUtils;

	private String avatar_url = "http://203.0.113.10/APP/htyz.php?s=/Index/App/edit_profile";
	/**
	 * Created anew for each upload and dismissed by uploadHandler.
	 */
	private Dialog uploadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account_page);
		// findById must run before setListeners, because the listeners are attached to the views
		// it assigns.
		findById();
		setListeners();
		// 拍照期间页面被回收后，恢复拍照文件
		if (savedInstanceState != null && savedInstanceState.getString("capturefile") != null)
			capturefile = new File(savedInstanceState.getString("capturefile"));
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saved only once a capture has started, which matches the null check in onCreate.
		if (capturefile != null)
			outState.putString("capturefile", capturefile.getPath());
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Done in onResume rather than onCreate so values changed in ModifyActivity or by an
		// upload are re-read on return.
		txt_username.setText(AccountKeeper.readUserName(this));
		txt_phone.setText(AccountKeeper.readPhone(this));

		// The stored avatar is a server path, so the host is prefixed before BitmapUtils loads it
		// into the view.
		bitmapUtils.display(img_avatar, "http://203.0.113.10" + AccountKeeper.readAvatar(this));
	}

	private void findById() {
		// The cast requires HomeApplication to be the app's Application class; its onCreate has
		// already built bitmapUtils.
		HomeApplication xUtilsApplication = (HomeApplication) getApplication();
		bitmapUtils = xUtilsApplication.bitmapUtils;
		button_back = (ImageButton) findViewById(R.id.account_page_return);
		img_avatar = (ImageView) findViewById(R.id.account_page_avatar);
		layout_username = (LinearLayout) findViewById(R.id.account_page_layout_username);
		layout_password = (LinearLayout) findViewById(R.id.account_page_layout_password);
		layout_phone = (LinearLayout) findViewById(R.id.account_page_layout_phone);
		txt_username = (TextView) findViewById(R.id.account_page_txt_username);
		txt_phone = (TextView) findViewById(R.id.account_page_txt_phone);
		button_logout = (Button) findViewById(R.id.account_page_txt_logout);
		
		FilesUtils filesUtils = new FilesUtils();
		// Called with the avatar directory that both the camera file and the upload file are
		// written into.
		filesUtils.isExist(Constant.DownloadPath + "Avatar");
		
	}

	private void setListeners() {
		button_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AccountActivity.this.finish();
			}
		});

		img_avatar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showPicDialog();
			}
		});

		layout_username.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AccountActivity.this,
						ModifyActivity.class);
				// This title extra is the only difference between the three rows that open
				// ModifyActivity.
				intent.putExtra("title", "用户名");
				startActivity(intent);
			}
		});

		layout_password.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AccountActivity.this,
						ModifyActivity.class);
				intent.putExtra("title", "密码");
				startActivity(intent);
			}
		});

		layout_phone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AccountActivity.this,
						ModifyActivity.class);
				intent.putExtra("title", "电话号码");
				startActivity(intent);
			}
		});

		button_logout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clears the stored account before closing, so screens that read AccountKeeper see
				// no user.
				AccountKeeper.clearUserInfo(AccountActivity.this);
				AccountActivity.this.finish();
			}
		});
	}

	/**
	 * 选择账户头像
	 */
	private void showPicDialog() {

		// Themed wrapper so the dialog and its list rows use CustomDialogTheme.
		Context dialogContext = new ContextThemeWrapper(AccountActivity.this,
				R.style.CustomDialogTheme);
		String[] choices = { "打开照相机拍照", "从媒体库中选取", "取消" };
		ListAdapter adapter = new ArrayAdapter<String>(dialogContext,
				android.R.layout.simple_list_item_1, choices);
		AlertDialog.Builder builder = new AlertDialog.Builder(dialogContext);
		builder.setTitle("设置您的头像");
		// With -1 no item is preselected; every tap dismisses the dialog, and "取消" (index 2)
		// matches no case, so it only closes the dialog.
		builder.setSingleChoiceItems(adapter, -1,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						switch (which) {
						case 0: // 拍照
							if (isSDCardExit) {
								Intent take_intent = new Intent(
										MediaStore.ACTION_IMAGE_CAPTURE);
								// A fresh file name per capture, inside the avatar directory.
								capturefile = new File(Constant.DownloadPath + "Avatar/"
										+ Upload.getPhotoFileName());
								// With EXTRA_OUTPUT set, the camera writes the image to this file,
								// so the TAKE_PIC result is read from capturefile rather than from
								// the returned Intent.
								take_intent.putExtra(MediaStore.EXTRA_OUTPUT,
										Uri.fromFile(capturefile));
								startActivityForResult(take_intent,
										REQUEST_CODE_TAKE_PIC);
							} else {
								Toast.makeText(AccountActivity.this, "没有SD卡",
										Toast.LENGTH_SHORT).show();
							}
							break;
						case 1: // 从图库选择
							if (Build.VERSION.SDK_INT >= 19) {
								Intent intent = new Intent(
										Intent.ACTION_PICK,
										MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
								startActivityForResult(intent,
										REQUEST_CODE_SELECT_PIC); // 从图库选图
							} else {
								Intent select_intent = new Intent();
								select_intent.setType("image/*");
								select_intent
										.setAction(Intent.ACTION_GET_CONTENT);
								startActivityForResult(select_intent,
										REQUEST_CODE_SELECT_PIC);
							}

							break;
						}
					}
				});
		builder.create().show();
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Cancelled results are ignored for all three request codes, but super is always called.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUEST_CODE_TAKE_PIC: // 拍照
				Uri uri = Uri.fromFile(capturefile);
				ImageDispose.cutPic(this, uri);
				break;

			case REQUEST_CODE_SELECT_PIC:
				if (data != null)
					ImageDispose.cutPic(this, data.getData());
				break;

			case REQUEST_CODE_CUT_PIC:
				if (data != null) {
					// The cropped image arrives as a Bitmap in the "data" extra, and the upload
					// starts at once.
					uploadBitmap = (Bitmap) data.getParcelableExtra("data");
					uploadAvatar();
				}
				break;

			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 上传头像
	 */
	private void uploadAvatar() {

		uploadingDialog = new Dialog(AccountActivity.this,
				R.style.CustomDialogTheme);
		uploadingDialog.setContentView(R.layout.uploading_dialog_layout);
		// Not cancelable, so only uploadHandler can close it once the reply arrives.
		uploadingDialog.setCancelable(false);
		uploadingDialog.show();

		RequestParams params = new RequestParams();
		// The user id is always sent, and the image only when a bitmap exists.
		params.addBodyParameter("uid", AccountKeeper.readUserId(this));
		if (uploadBitmap != null) {
			// Always written to the same avatar.jpg, so each upload overwrites the previous file.
			params.addBodyParameter("image", Upload.bitmap2File(uploadBitmap,
					Constant.DownloadPath + "Avatar/avatar.jpg"));
		}
		// Upload.uploadFiles is given the dialog and the handler; the reply comes back to the
		// handler under the "result" key.
		Upload.uploadFiles(this, uploadingDialog, params, avatar_url, uploadHandler);
	}

	/**
	 * Created on the main thread, so handleMessage runs on the UI thread and may touch the views.
	 */
	private Handler uploadHandler = new Handler() {
		public void handleMessage(Message msg) {
			String s = msg.getData().getString("result");
			ResultInfo resultInfo = ParseMain.parseResultInfo(s);

			if (AccountActivity.this.uploadingDialog != null) {
				AccountActivity.this.uploadingDialog.dismiss();
			}

			// A null action is reported as a network error, "true" as success, and any other value
			// as a rejected upload.
			if (resultInfo.getAction() == null) {
				Toast.makeText(AccountActivity.this, R.string.net_error,
						Toast.LENGTH_SHORT).show();
			} else if (resultInfo.getAction().equals("true")) {
				// Clears the placeholder background and shows the local bitmap rather than
				// downloading it again.
				img_avatar.setBackgroundDrawable(null);
				img_avatar.setImageBitmap(uploadBitmap);
				// Stores the returned avatar path so the next onResume loads it through
				// bitmapUtils.
				AccountKeeper.keepUserAvatar(AccountActivity.this,
						resultInfo.getHeadimg()); // 保存在线头像地址
				Toast.makeText(AccountActivity.this, "头像上传成功",
						Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(AccountActivity.this, "头像上传失败",
						Toast.LENGTH_SHORT).show();
			}

		};
	};

}
