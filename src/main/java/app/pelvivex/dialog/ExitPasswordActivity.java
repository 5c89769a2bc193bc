/*
 * Collects a numeric password of up to six digits from an on-screen keypad and, on OK, compares it
 * with the shared PubVariable.sPosJiTuiChuMiMa: a match sets RESULT_OK with the launching intent
 * and closes the dialog, and a mismatch shows an alert and keeps it open. While the views are set
 * up, getSysPara requests the PosJiTuiChuMiMa system parameter and stores its value in that same
 * shared field. The comparison therefore uses whatever the field holds at the moment OK is
 * pressed. showIng is true from onResume until onDestroy.
 */
package app.pelvivex.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.TextView;

import app.pelvivex.food.R;
import app.pelvivex.http.Api;
import app.pelvivex.http.Api.GetSysParaListener;
import app.pelvivex.http.param.GetSysParaParam;
import app.pelvivex.http.result.GetSysParaResult;
import app.pelvivex.utils.PubVariable;
import app.pelvivex.utils.Tools;
import app.pelvivex.utils.Utils;

import com.alibaba.fastjson.JSON;

public class ExitPasswordActivity extends BaseDialog implements OnClickListener {
	public static ExitPasswordActivity INSTANCE = null;

	public static boolean showIng = false;

	private TextView txtPassword1;

	/**
	 * Digits typed so far. It starts empty and never grows past six characters.
	 */
	private String sPassword1 = "";

	public Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pelvivex_dialog_exitpassword);
		getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		initView();
		INSTANCE = this;
	}

	/**
	 * Only the first returned row is used. An empty result leaves the shared password field as it
	 * was.
	 */
	private void getSysPara() {
		GetSysParaParam param = new GetSysParaParam();
		param.SP_ID = "PosJiTuiChuMiMa";
		Api.INSTANCE.getSysPara(new GetSysParaListener() {
			public void onResult(GetSysParaResult t) {
				if (t.data.size() > 0) {
					PubVariable.sPosJiTuiChuMiMa = t.data.get(0).SP_Value;
				}
			}
		}, JSON.toJSONString(param));
	}

	private void initView() {
		findViewById(R.id.btClose).setOnClickListener(this);
		txtPassword1 = findViewById(R.id.txtPassword1);
		findViewById(R.id.btn1).setOnClickListener(this);
		findViewById(R.id.btn2).setOnClickListener(this);
		findViewById(R.id.btn3).setOnClickListener(this);
		findViewById(R.id.btn4).setOnClickListener(this);
		findViewById(R.id.btn5).setOnClickListener(this);
		findViewById(R.id.btn6).setOnClickListener(this);
		findViewById(R.id.btn7).setOnClickListener(this);
		findViewById(R.id.btn8).setOnClickListener(this);
		findViewById(R.id.btn9).setOnClickListener(this);
		findViewById(R.id.btn0).setOnClickListener(this);
		findViewById(R.id.btnDel).setOnClickListener(this);
		findViewById(R.id.btnClear).setOnClickListener(this);
		findViewById(R.id.btnCancel).setOnClickListener(this);
		findViewById(R.id.btnOk).setOnClickListener(this);
		getSysPara();
	}

	protected void onResume() {
		showIng = true;
		super.onResume();
	}

	protected void onDestroy() {
		showIng = false;
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btClose || id == R.id.btnCancel) {
			finish();
		} else if (id == R.id.btn1 || id == R.id.btn2 || id == R.id.btn3 || id == R.id.btn4 || id == R.id.btn5
				|| id == R.id.btn6 || id == R.id.btn7 || id == R.id.btn8 || id == R.id.btn9 || id == R.id.btn0) {
			// The digit comes from the pressed button's own label, so each key's text is exactly
			// what gets appended.
			String inputKey = ((TextView) v).getText().toString();
			// Extra digits are dropped once six are entered: "12345" plus "6" gives "123456", and
			// a further "7" is ignored.
			if (sPassword1.length() < 6) {
				sPassword1 += inputKey;
				txtPassword1.setText(Utils.getPassStar(sPassword1));
			}
		} else if (id == R.id.btnDel) {

			// Delete on an empty entry does nothing, so substring never sees a negative length.
			if (sPassword1.length() > 0) {
				sPassword1 = sPassword1.substring(0, sPassword1.length() - 1);
				txtPassword1.setText(Utils.getPassStar(sPassword1));
			}

		} else if (id == R.id.btnClear) {
			sPassword1 = "";
			txtPassword1.setText(Utils.getPassStar(sPassword1));
		} else if (id == R.id.btnOk) {
			// The repeat-tap guard applies only to OK. Keypad presses are never throttled.
			if (Utils.isFastClick())
				return;

			// This is an exact string match. If the shared field is null, equals returns false and
			// the alert is shown.
			if (!sPassword1.equals(PubVariable.sPosJiTuiChuMiMa)) {
				Tools.alertInfo(this, "密码输入不正确！");
				return;
			}

			Intent intent = getIntent();
			setResult(RESULT_OK, intent);
			finish();
		}
	}

}
