/*
 * Shows a download progress bar while DownloadApkService fetches the file at the "downUrl" extra.
 * initView starts the service with that URL. The public handler accepts DownProgress, DownFinish
 * and DownFail messages, which update the bar or end the dialog. Both outcomes finish with
 * RESULT_OK, and the caller tells them apart by the "down" extra.
 */
package app.pelvivex.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ViewGroup.LayoutParams;
import android.widget.ProgressBar;

import app.pelvivex.food.R;
import app.pelvivex.http.DownloadApkService;

public class DownProgressActivity extends BaseDialog {
	//===========================================================全局变量
	//==================控件
	private ProgressBar pbDownLoad;
	//===========================================================逻辑变量
	private String downUrl;
	/**
	 * Not used for the download itself. It is only handed back to the caller on DownFinish.
	 */
	private String md5;
	//===========================================================handler
	public static final int DownProgress = 1;
	public static final int DownFinish = 2;
	public static final int DownFail = 3;
	//===========================================================全局
	public static DownProgressActivity INSTANCE;
	public static boolean showIng = false;
	//===========================================================生命周期
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pelvivex_dialog_downprogress);
        getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        initView();
        INSTANCE = this;
    }
	@Override
	protected void onResume() {
		showIng = true;
		super.onResume();
	}
	@Override
	protected void onDestroy() {
		showIng = false;
		super.onDestroy();
	}
	//===========================================================布局
	private void initView() {
		this.downUrl = getIntent().getStringExtra("downUrl");
		this.md5 = getIntent().getStringExtra("md5");
		//下载进度条
		pbDownLoad = findViewById(R.id.pbDownLoad);
		//后台下载服务
		Intent intent = new Intent(this, DownloadApkService.class);
		intent.putExtra("url", downUrl);
		startService(intent);
	}
	//===========================================================handler
	public Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case DownProgress:
				// msg.obj must be an Integer. It is passed straight to the bar, so its range
				// follows the bar's maximum.
				int rate  = (Integer) msg.obj;
				pbDownLoad.setProgress(rate);	//设置进度
				break;	
			case DownFinish:	//下载完成，返回文件路径
				// Adds "down" set to "finish", the md5 from the launch, and the file path from
				// msg.obj to the launching intent's extras.
				Intent iFinish = getIntent();
				Bundle bFinish = new Bundle();
				bFinish.putString("down", "finish");
				bFinish.putString("md5", md5);
				bFinish.putString("path", (String) msg.obj);
				iFinish.putExtras(bFinish);
				setResult(RESULT_OK, iFinish);
				finish();
				break;
			case DownFail:	//下载失败
				// On failure, "down" is "fail" and "msg" carries the String from msg.obj. The
				// result code is still RESULT_OK.
				Intent iFail = getIntent();
				Bundle bFail = new Bundle();
				bFail.putString("down", "fail");
				bFail.putString("msg", (String) msg.obj);
				iFail.putExtras(bFail);
				setResult(RESULT_OK, iFail);
				finish();
				break;
			default:break;
			}
		}
	};
}
