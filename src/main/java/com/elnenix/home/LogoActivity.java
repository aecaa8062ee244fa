/*
 * Shows a splash screen, then opens MainActivity. A worker thread asks the server for a splash
 * image path, and mHandler picks the image on the main thread: a fresh download, the file whose
 * path was saved in SharedPreferences, or the layout's default logo. startAnim holds the logo for
 * a fixed time and reports device details through send2Server. It then either opens MainActivity
 * or swaps to the fetched image, which startAnim2 holds for two more seconds before opening
 * MainActivity.
 */
package com.elnenix.home;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.baidu.android.pushservice.PushManager;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.elnenix.home.tools.BaiduUtils;
import com.elnenix.home.tools.Constant;
import com.elnenix.home.tools.FilesUtils;
import com.elnenix.home.tools.GetAndroidID;
import com.elnenix.home.tools.NetWorkTools;
import com.elnenix.home.tools.SPUtils;
import com.elnenix.home.tools.UpdateManager;

import java.io.File;
import java.util.HashMap;

//欢迎界面
public class LogoActivity extends Activity {
	
	// logo 图片
	private ImageView imageview_logo,imageview_frominternet;
	// 系统升级
	private UpdateManager updateManager;
	// 闪屏图片地址
	private String logoImgURL="http://203.0.113.1/APP/htyz.php?s=/Index/App/listview";
	/**
	 * send2Server posts device and version details here once the first splash delay ends.
	 */
	private String open_url="http://203.0.113.1/APP/htyz.php?s=/Index/OpenClient/get";
	
	// sharedpreferences
	private SharedPreferences sharedPreferences;
	// 图片网址
	private String imgUrl;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 去掉标题栏，让视觉保持一致
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		//设置布局
		setContentView(R.layout.activity_logo_page);
		// 初始化控件
		initWidgets();
		// 获取闪屏图片网址
		getLogoImg();
		// getLogoImg has only started its thread at this point, so push registration does not wait
		// for the splash request.
		PushManager.startWork(getApplicationContext(), 
				0, BaiduUtils.BaiduKey);
	}
	
	/**
	 * 初始化控件
	 */
	private void initWidgets(){
		updateManager=new UpdateManager(this);
		// 获取控件
		imageview_logo=(ImageView) findViewById(R.id.activity_logo_img);
		imageview_frominternet=(ImageView)findViewById(R.id.activity_logo_imgfrominternet);
	}
	
	
	// 获取闪屏图片网址
	private void getLogoImg(){
		// Only a message code crosses to mHandler: the result stays in imgUrl, which the handler
		// reads back. The string "error" maps to -1, and any other result maps to 0.
		Thread thread=new Thread(new Runnable() {
			
			@Override
			public void run() {
				HashMap<String, String> params=new HashMap<String, String>();
				params.put("type", "4");
				params.put("sub", "2");
				imgUrl=NetWorkTools.POSTMethod(params, logoImgURL);
				if(imgUrl.equals("error")){
					mHandler.sendEmptyMessage(-1);
				}else{
					mHandler.sendEmptyMessage(0);
				}
			}
		});
		thread.start();
	}
	
	//handler
	private Handler mHandler=new Handler(){
		// Code -1 (request failed) and code 0 with an empty path both fall back to the saved path.
		// With nothing saved, the default logo shows for 2000 ms; otherwise the saved image
		// follows after 1250 ms.
		@Override
		public void handleMessage(Message msg) {
			//读取缓存
			if(msg.what==-1){
				sharedPreferences=getSharedPreferences(SPUtils.Logo, MODE_PRIVATE);
				String imgname=sharedPreferences.getString(SPUtils.LogoImg, "");
				if(imgname.equals("")){//使用默认图片
					startAnim(false,0);
				}else {//使用旧图片
					Bitmap bmp=BitmapFactory.decodeFile(imgname);
					imageview_frominternet.setImageBitmap(bmp);
					startAnim(true,1);
				}
			}else if(msg.what==0){
				if(imgUrl!=null){
					if(imgUrl.equals("")){//图片网址为空，读取缓存
						sharedPreferences=getSharedPreferences(SPUtils.Logo, MODE_PRIVATE);
						String imgname=sharedPreferences.getString(SPUtils.LogoImg, "");
						if(imgname.equals("")){//使用默认图片
							startAnim(false,0);
						}else {//使用旧图片
							Bitmap bmp=BitmapFactory.decodeFile(imgname);
							imageview_frominternet.setImageBitmap(bmp);
							startAnim(true,1);
						}
					}else{
						// 获取图片的名字
						String pic_name=imgUrl.substring(imgUrl.lastIndexOf("/")+1, imgUrl.lastIndexOf("."));
						
						// pic_name is the text between the last "/" and the last "." of the path,
						// so "/Uploads/logo.jpg" gives "logo". The file is stored under that name
						// without its extension.
						FilesUtils fileUtils=new FilesUtils();
						//如果存在，直接显示，不存在 ，调用下载
						if(fileUtils.isFileExist("HomeYangZhou/"+pic_name)){
							Bitmap bmp=BitmapFactory.decodeFile(Constant.DownloadPath+pic_name);
							imageview_frominternet.setImageBitmap(bmp);
							startAnim(true,1);
						}else{
							downloadPic(imgUrl,pic_name);
						}
					}
					
				}
				
			}
		}
	};
	
	//下载图片
	private void downloadPic(String imgurl, String pic_name) {
		HttpUtils httpUtils = new HttpUtils();
		// imgurl is a server-relative path, so it is appended to the host. The target is
		// Constant.DownloadPath plus pic_name, the same path that is decoded and saved on success.
		httpUtils.download("http://203.0.113.1"+imgurl, Constant.DownloadPath
						+ pic_name, true, true,
				new RequestCallBack<File>() {

					@Override
					public void onStart() {
					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
					}

					@Override
					public void onSuccess(ResponseInfo<File> responseInfo) {
						// 下载成功
						Bitmap bmp = BitmapFactory.decodeFile(Constant.DownloadPath + pic_name);
						imageview_frominternet.setImageBitmap(bmp);
						// 文件下载后，文件位置存进缓存中
						sharedPreferences = getSharedPreferences(SPUtils.Logo,
								MODE_PRIVATE);
						SharedPreferences.Editor editor = sharedPreferences
								.edit();
						// Saving the full path lets a later launch show this image from disk when
						// the request fails or returns an empty path.
						editor.putString(SPUtils.LogoImg,
								Constant.DownloadPath + pic_name).commit();
						// A new image already cost download time, so its logo delay is the
						// shortest, 500 ms.
						startAnim(true,2);
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// 下载失败
						startAnim(false,0);
					}
				});
	}
	
	// 开始动画
	private void startAnim(boolean isInternet,int type){
		// Alpha stays 1.0 from start to end, so nothing fades. The animation only acts as a timer
		// whose end callback drives the next step.
		AlphaAnimation anim=new AlphaAnimation(1.0f, 1.0f);
		//设置动画时间
		if(type==0){//默认图片
			anim.setDuration(2000);
		}else if(type==1){//旧图片
			anim.setDuration(1250);
		}else if(type==2){//新图片
			anim.setDuration(500);
		}
		imageview_logo.startAnimation(anim);
		//设置动画监听
		anim.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {

				send2Server();
				// With a fetched image the second timer runs, so the wait is 1250 + 2000 = 3250 ms
				// for a saved image, or 500 + 2000 = 2500 ms for a new one, plus network time.
				if(isInternet){//从互联网接收到图片
					imageview_logo.setVisibility(View.GONE);
					imageview_frominternet.setVisibility(View.VISIBLE);
					startAnim2();
				}else{//其他情况
					Intent intent=new Intent(LogoActivity.this, MainActivity.class);
					startActivity(intent);
					finish();
				}
			}
		});
	}
	
	// 开始动画2
	private void startAnim2(){
		AlphaAnimation anim2=new AlphaAnimation(1.0f, 1.0f);
		//设置动画时间
		anim2.setDuration(2000);
		imageview_frominternet.startAnimation(anim2);
		//设置动画监听
		anim2.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				Intent intent=new Intent(LogoActivity.this, MainActivity.class);
				startActivity(intent);
				// 结束第一个Activty
				finish();
			}
		});
	}
	
	/*
	 * 发送数据到服务器
	 */
	private void send2Server(){
		// The response is ignored and nothing is sent to a handler, so the activity may finish
		// while this post is still running.
		Thread thread=new Thread(new Runnable() {
			
			@Override
			public void run() {
				HashMap<String, String> params=new HashMap<String, String>();
				params.put("phone_user_id", BaiduUtils.readUserId(LogoActivity.this));// baidu_userid
				params.put("dev_id", GetAndroidID.getUDID(LogoActivity.this));
				params.put("sysversion", Constant.getOSVersion());
				params.put("appversion", updateManager.getVersionName(LogoActivity.this));
				params.put("dev_name", Constant.getPhoneName());
				params.put("dev_server", Constant.getPhoneServer(LogoActivity.this));
				NetWorkTools.POSTMethod(params, open_url);
			}
		});
		thread.start();
	}
}
