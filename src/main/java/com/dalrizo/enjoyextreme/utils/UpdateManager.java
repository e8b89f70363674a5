/*
 * Checks a server for a newer APK, offers it, downloads it through the system DownloadManager and
 * launches the installer. checkAppUpdate must run first: it stores the Context in a static field
 * that every later step depends on, including the static installApk used by the broadcast
 * receiver, and it skips the check while a postponed date has not passed. checkVersion posts the
 * request; its callback stores the payload and hands control to mHandler. The handler compares
 * versions and either installs an already downloaded file or shows the notice dialog, whose
 * buttons postpone or start the download.
 */
package com.dalrizo.enjoyextreme.utils;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dalrizo.enjoyextreme.AppConfig;
import com.dalrizo.enjoyextreme.R;
import com.dalrizo.enjoyextreme.bean.BaseRequest;
import com.dalrizo.enjoyextreme.bean.CVersion;
import com.dalrizo.enjoyextreme.bean.EnjoyResponse;
import com.dalrizo.enjoyextreme.bean.ExceptionResponse;
import com.dalrizo.enjoyextreme.ui.CustomDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.Calendar;

import org.kymjs.aframe.http.KJHttp;
import org.kymjs.aframe.http.KJJsonParams;
import org.kymjs.aframe.http.StringCallBack;
import org.kymjs.aframe.ui.ViewInject;

/** 管理apk更新 */
public class UpdateManager {
	// 用来获取程序当前版本和检查更新
	private static UpdateManager mUpdateManager;
	// 声明上下文对象
	private static Context context;
	// 用来判断apk是否已经下载
	private static String apkFilePath;
	// 更新提示对话框
	public CustomDialog mNoticeDialog;
	/**
	 * Opened in checkAppUpdate and reused by the ignore button to store the postponed date.
	 */
	private SharedPreferences mPreferences;

	/**
	 * Message codes handled by mHandler; within this class only MSG_GETLASTVERSION is sent, by the
	 * checkVersion callback.
	 */
	private final static int MSG_GETLASTVERSION = 1;
	private final static int MSG_NOSDCARD = 2;
	private final static int MSG_DOWNLOADUPDATE = 3;
	private final static int MSG_DOWNLOADOVER = 4;
	private final static int MSG_DOWNLOAD = 5;
	// 服务器升级目录
	private String serverAddress;
	// 服务器检测结果
	private CVersion mUpdate;
	// 当前版本号码
	private int currVersionCode;
	// apk的下载地址
	private String apk_url;
	// 更新日志
	private String update_log;
	// 是否正在下载
	public static boolean isDownloading = false;

	// 下载进度对话框
	public static CustomDialog mDownloadDialog;
	private ProgressBar mBar;
	private TextView mProgressTv;
	// 文件总大小
	private String apkFileSize;
	// 已经下载好的大小
	private String tmpFileSize;
	// 进度
	private int progress;

	// 是否是手动检测，是的话提示已是最新版本
	private boolean showToast;

	// 中断下载
	private boolean interceptFlag = false;
	
	/**
	 * Set when download() enqueues its request.
	 */
	DownloadManager manager;
	/**
	 * 消息处理
	 */
	private Handler mHandler = new Handler() {
		// Runs on the looper of the thread that created this instance (the Handler no-argument
		// constructor), which is where the dialogs and toasts below are shown.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_GETLASTVERSION:
				if (mUpdate != null) {
					// Example: installed versionCode 3 and server code 4 offers the update; 4 and
					// 4 falls to the else branch, which shows a toast only for a manual check.
					if (currVersionCode < mUpdate.getC_version_code()) {
						apk_url = mUpdate.getC_down_url();
						Log.i("Main", apk_url);
						update_log = mUpdate.getC_description();
						Log.i("Main", mUpdate.toString());
						// This is the same place download() asks DownloadManager to write to
						// (public directory LXM, file lxm plus the version name), so an earlier
						// finished download is found here and installed without downloading again.
						apkFilePath = Environment.getExternalStorageDirectory()
								.getAbsolutePath() + "/LXM/lxm" + mUpdate.getC_version_name() + ".apk";
						File file = new File(apkFilePath);
                        if (file.exists()) {
                        	installApk();
                        	return;
                        }
                        // A new notice is shown only when none exists or the previous one was
                        // closed, so repeated checks do not stack dialogs.
                        if (mNoticeDialog == null) {
							showNoticeDialog();
						} else {
							if (!mNoticeDialog.isShowing()) {
								showNoticeDialog();
							}
						}
					} else {
						if (showToast) {
							Toast.makeText(context, "这已经是最新版本了", Toast.LENGTH_SHORT).show();
						}
					}
				} else {
					// Reached when the response carried no ObjectData.
					Toast.makeText(context, "版本检测失败", Toast.LENGTH_SHORT).show();
				}
				break;
			case MSG_NOSDCARD:
				Toast.makeText(context, "没有安装内存卡", Toast.LENGTH_SHORT).show();
				break;
			case MSG_DOWNLOADUPDATE:
				// Needs mBar and mProgressTv, which exist only after showDownloadDialog has run.
				mProgressTv.setText(tmpFileSize + "/" + apkFileSize);
				mBar.setProgress(progress);
				break;
			case MSG_DOWNLOADOVER:
				installApk();
				Toast.makeText(context, "下载完成", Toast.LENGTH_SHORT).show();
				break;
			case MSG_DOWNLOAD:
				showDownloadDialog();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 取得软件更新实体
	 */
	public static UpdateManager getUpdateManager() {
		// Created lazily on the first call; later calls return the same instance, so its fields
		// persist between checks.
		if (null == mUpdateManager) {
			mUpdateManager = new UpdateManager();
		}
		return mUpdateManager;
	}

	/**
	 * 检测当前apk的版本号码
	 */
	public void getCurrVersion() {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			// If the lookup fails, the previous value is kept, which is 0 on the first check, so
			// any server version above 0 is offered.
			currVersionCode = info.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Posts a GetNewVersion request as JSON to the service URL from AppConfig; the result arrives
	 * later through the callback below, not as a return value.
	 */
	public void checkVersion() {
		KJHttp kjHttp = new KJHttp();
		final Gson gson = new Gson();

		BaseRequest baseRequest = new BaseRequest();
		baseRequest.setMethodName("GetNewVersion");
		baseRequest.setUniqueKey("版本管理");

		// 设置post的参数
		KJJsonParams httpParams = new KJJsonParams();
		httpParams.set(gson.toJson(baseRequest));

		String url = AppConfig.getServiceUrl(context);

		kjHttp.urlPost(url, httpParams, new StringCallBack() {

			@Override
			public void onSuccess(String t) {
				// The TypeToken carries the generic argument, so Gson fills ObjectData as a
				// CVersion.
				EnjoyResponse<CVersion> enjoyResponse = gson
						.fromJson(
								t,
								new TypeToken<EnjoyResponse<CVersion>>() {
								}.getType());
				// 有异常发生
				if (enjoyResponse.isHasException()) {
					ExceptionResponse exception = enjoyResponse.getException();
					ViewInject.longToast(exception.getMessage());
				} else {
					// Stored before the message is sent, because the handler reads mUpdate when it
					// runs.
					mUpdate = enjoyResponse.getObjectData();
					// 检查软件更新
					mHandler.sendEmptyMessage(MSG_GETLASTVERSION);
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				ViewInject.longToast(strMsg);
			}
		});
	}

	// 外界调用的检查app更新方法
	public void checkAppUpdate(Context context, boolean showToast) {
		// Static so that the static installApk and isPackageOfThisApp can reach it; this call must
		// come before checkVersion and download.
		UpdateManager.context = context;
		this.showToast = showToast;

		getCurrVersion();
		// 获取更新日期
		mPreferences = context
				.getSharedPreferences("QzAppInfo", Context.MODE_PRIVATE);
		String updateDate = mPreferences.getString(
				context.getString(R.string.updateDate), "");
		Calendar calendar = Calendar.getInstance();
		// Dates are compared as strings, so the order holds only if DateFormat.dateFormat yields
		// text that sorts by date. When nothing is stored, the default is an empty string, which
		// every non-empty date exceeds, so the first check always runs.
		String nowDate = DateFormat.dateFormat(calendar.getTime());

		// 当前日期大于更新日期，检查服务器上的版本
		if (nowDate.compareTo(updateDate) > 0) {
			checkVersion();
		}
	}

	/**
	 * 显示软件更新对话框
	 */
	private void showNoticeDialog() {
		// Builds a fresh dialog each time; mUpdate and update_log must already have been set by
		// the handler.
		View mView = LayoutInflater.from(context).inflate(
				R.layout.dialog_update_notice, null);
		Button mIgnoreBtn = (Button) mView.findViewById(R.id.ignore_btn);
		Button mUpdateBtn = (Button) mView.findViewById(R.id.update_btn);
		TextView mLogTv = (TextView) mView.findViewById(R.id.update_log_tv);
		TextView mTitleTv = (TextView) mView.findViewById(R.id.title_tv);

		// 忽略更新
		mIgnoreBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mNoticeDialog.dismiss();
				// 设置更新日期为3天之后
				Calendar calendar = Calendar.getInstance();
				// Example: ignoring today stores the date three days ahead, and checkAppUpdate
				// then skips the server until the current date string is greater than that stored
				// one.
				calendar.add(Calendar.DATE, 3);
				// 保存更新日期
				SharedPreferences.Editor mEditor = mPreferences.edit();
				mEditor.putString(context.getString(R.string.updateDate),
						DateFormat.dateFormat(calendar.getTime()));
				// commit writes synchronously and returns whether it succeeded; that result is not
				// checked.
				mEditor.commit();
			}
		});

		// 马上更新
		mUpdateBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mNoticeDialog.dismiss();
				// 下载新版本
				download();
			}
		});

		mTitleTv.setText("发现新版本" + mUpdate.getC_version_name());
		// The description is parsed as HTML, so markup sent by the server is rendered in the log
		// text.
		mLogTv.setText(Html.fromHtml(update_log));

		mNoticeDialog = new CustomDialog(context,
				R.style.custom_dialog_theme, mView);
		mNoticeDialog.setCanceledOnTouchOutside(false);
		mNoticeDialog.show();
	}

	/**
	 * 显示下载对话框
	 */
	private void showDownloadDialog() {
		View mView = LayoutInflater.from(context).inflate(
				R.layout.dialog_download, null);

		mBar = (ProgressBar) mView.findViewById(R.id.progress_pb);
		mProgressTv = (TextView) mView.findViewById(R.id.progress_tv);
		Button mCancelBtn = (Button) mView.findViewById(R.id.cancel_btn);
		Button mDwnldBtn = (Button) mView.findViewById(R.id.dwnld_bkg_btn);

		// 后台下载
		mDwnldBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only closes the dialog; the download keeps running in DownloadManager.
				mDownloadDialog.dismiss();
			}
		});

		// 取消更新
		mCancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDownloadDialog.dismiss();
				interceptFlag = true;
			}
		});

		mDownloadDialog = new CustomDialog(context,
				R.style.custom_dialog_theme, mView);
		mDownloadDialog.setCanceledOnTouchOutside(false);
		mDownloadDialog.show();
	}

	/**
	 * 下载apk
	 */
	private void downloadAPK() {
		download();
	}
	
	@SuppressLint("NewApi")
	private void download(){
		// Public and static so other code can see that a download is queued;
		// DownloadCompleteReceiver clears it.
		isDownloading = true;
		manager = (DownloadManager) context
				.getSystemService(Context.DOWNLOAD_SERVICE);
		// apk_url comes from the server payload the handler stored, so this must run after a
		// successful check.
		DownloadManager.Request down = new DownloadManager.Request(Uri.parse(apk_url));
		// 设置允许使用的网络类型，这里是移动网络和wifi都可以
		down.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE
				| DownloadManager.Request.NETWORK_WIFI);
		// 通知栏中显示
		down.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
		// 在下载管理界面中显示
		down.setVisibleInDownloadsUi(true);
		// 设置下载文件存放路径
		Log.i("Main", apkFilePath);
		// Resolves to the LXM folder at the root of external storage, matching apkFilePath, so
		// installApk and the existing-file check find the result.
		down.setDestinationInExternalPublicDir("LXM", "lxm" + mUpdate.getC_version_name() + ".apk");
		down.setMimeType("application/vnd.android.package-archive");
		// 将下载请求放入队列
		manager.enqueue(down);
	}

	/**
	 * 广播接受者
	 */
	public static  class DownloadCompleteReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The intent's download id is not checked, so installApk's existence and package
			// checks decide whether anything is installed; installApk uses the static context from
			// checkAppUpdate, not the one passed here.
			if (intent.getAction().equals(
					DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
				isDownloading = false;
				installApk();
				Toast.makeText(context, "下载完成", Toast.LENGTH_SHORT).show();
			}
		}

	}

	/**
	 * 安装apk
	 */
	private static void installApk() {
		// Closes the progress dialog first, whichever path led here.
		if (mDownloadDialog != null
				&& mDownloadDialog.isShowing()) {
			mDownloadDialog.dismiss();
		}
		File apkfile = new File(apkFilePath);
		// Returns without any message when the file is missing or is not this app's package, so a
		// stale path or a different APK never opens the installer.
		if (!apkfile.exists()) {
			return;
		}
		if (!isPackageOfThisApp(apkfile)) {
			return;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// NEW_TASK is needed because the static context may not be an Activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.parse("file://" + apkfile.toString()),
				"application/vnd.android.package-archive");
		context.startActivity(intent);
	}

	/**
	 * 判断apk是否为本应用的安装包（签名由系统安装时校验）
	 */
	private static boolean isPackageOfThisApp(File apkfile) {
		// Reads the package name from the archive without installing it; null means the file could
		// not be parsed, which counts as not this app.
		PackageInfo archiveInfo = context.getPackageManager()
				.getPackageArchiveInfo(apkfile.getAbsolutePath(), 0);
		return archiveInfo != null
				&& context.getPackageName().equals(archiveInfo.packageName);
	}
}
