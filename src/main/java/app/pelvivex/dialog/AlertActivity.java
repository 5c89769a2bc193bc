/*
 * Shows a full-screen message dialog. Its text, alignment, type and optional auto-close countdown
 * come from the launching intent's extras. initView reads the extras, colours the message by type
 * and, when a countdown is asked for, starts the handler's once-a-second RefTime loop. The OK
 * button and the end of the countdown both post CloseDialog, which finishes the dialog; for the
 * ExitApp type only, it also posts ExitSDK to MainActivity. The static INSTANCE and showIng let
 * other code reach the open dialog and tell whether one is in front.
 */
package app.pelvivex.dialog;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.TextView;

import app.pelvivex.food.MainActivity;
import app.pelvivex.food.R;
import app.pelvivex.utils.PubVariable;
import app.pelvivex.utils.Utils;

public class AlertActivity extends BaseDialog implements View.OnClickListener {
	//===========================================================全局
    //控件
    private TextView btnOk;	//确定按钮
    private TextView txtMsg;	//提示消息
    //对话框类型
    private int type;	//类型
    /**
     * Type codes read from the "type" extra. They only choose the message colour and whether
     * closing also notifies MainActivity.
     */
    public static final int AlertType_Info = 0;
    public static final int AlertType_Success = 1;
    public static final int AlertType_Error = 2;
    public static final int AlertType_ExitApp = 3;
    public static AlertActivity INSTANCE;
    /**
     * Static, so it is shared by all instances. It is set in onResume and cleared in onDestroy of
     * whichever instance is destroyed.
     */
    public static boolean showIng = false;
    //===========================================================handler
	public static final int CloseDialog = 2;
	private static final int RefTime =1;
	//===========================================================生命周期
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //隐藏状态栏和导航栏
		int uiOptions =
				 View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
				 | View.SYSTEM_UI_FLAG_FULLSCREEN
				 | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
		getWindow().getDecorView().setSystemUiVisibility(uiOptions);
        setContentView(R.layout.pelvivex_dialog_alert);
        getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // Static handle to the latest instance, cleared when that one is destroyed.
        INSTANCE = this;
        initView();
    }
	@Override
	protected void onResume() {
		showIng = true;
		super.onResume();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		showIng = false;
		// Closed before the countdown ended (back key): its ticks and close stop here.
		mHandler.removeCallbacksAndMessages(null);
		if (INSTANCE == this) {
			INSTANCE = null;
		}
	}
	
	//===========================================================布局
	private void initView() {
		this.type = getIntent().getIntExtra("type", AlertType_Info);
		int align = getIntent().getIntExtra("align", Gravity.CENTER);
		int MaxRemainTime = getIntent().getIntExtra("remainTime", 0);
		//确定按钮
		btnOk = findViewById(R.id.btnOk);
		btnOk.setOnClickListener(this);
		//标题
		txtMsg = findViewById(R.id.txtMsg);
		txtMsg.setGravity(align);
		txtMsg.setText(getIntent().getStringExtra("message"));
		// Info and Success use the theme's subColor, while Error and ExitApp use its mainColor.
		// Any other type keeps the layout's colour.
		switch (this.type) {
			case AlertType_Info:
			case AlertType_Success:
				txtMsg.setTextColor(Utils.parseColor(PubVariable.rootColor.subColor));
				break;
			case AlertType_Error:
			case AlertType_ExitApp:
				txtMsg.setTextColor(Utils.parseColor(PubVariable.rootColor.mainColor));
				break;
			default:
				break;
		}
		//倒计时
		if (MaxRemainTime > 0) {
			// One is added because each tick decrements before it shows the number. With
			// remainTime 3 the counter becomes 4, the immediate tick shows 3, and later ticks show
			// 2 and 1. The tick one second after that reaches 0 and closes the dialog, about 3
			// seconds in.
			this.remainTime = MaxRemainTime+1;
			mHandler.sendEmptyMessage(RefTime);
		}
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btnOk) {	//确定
			// Drops any pending tick so the countdown cannot post a second CloseDialog after this
			// one.
			mHandler.removeMessages(RefTime);
			mHandler.sendEmptyMessage(CloseDialog);
		}
	}
	//===========================================================handler
	private int remainTime = 0;	//剩余倒计时时间
	public Handler mHandler = new Handler() {
		  @Override
		public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
					case RefTime:	//更新倒计时文本框
						remainTime--;
						if (remainTime >0) {
							btnOk.setText("我知道了("+Integer.toString(remainTime)+"秒)");
							mHandler.sendEmptyMessageDelayed(RefTime, 1000);
						}else{
							mHandler.sendEmptyMessage(CloseDialog);	
						}
						break;
					case CloseDialog:
						// Only the ExitApp type notifies MainActivity, with ExitSDK, after
						// finishing. It does so only if that activity and its handler exist.
						if (type == AlertType_ExitApp) {
							finish();
							if (MainActivity.INSTANCE != null && MainActivity.INSTANCE.mHandler != null) {
								MainActivity.INSTANCE.mHandler.sendEmptyMessage(MainActivity.ExitSDK);
							}
						}else{
							finish();
						}
						break;
				  	default: break;
		  	}
			
		}
	};

}
