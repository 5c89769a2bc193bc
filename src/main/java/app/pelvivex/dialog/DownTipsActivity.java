package app.pelvivex.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.TextView;

import app.pelvivex.food.R;
import app.pelvivex.utils.Utils;

/**
 * Dialog-style activity that hands the update choice back to its caller through setResult, with
 * the extra "down" set to "ok" or "cancel".
 */
public class DownTipsActivity extends BaseDialog implements OnClickListener {
	public static DownTipsActivity INSTANCE = null;

	private Button btnCancelUpdate;
	private Button btnConfirmUpdate;

	public static boolean showIng = false;

	private String downUrl;
	private String md5;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pelvivex_dialog_downtips);
		getWindow().setLayout(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		initView();
		INSTANCE = this;
	}

	private void initView() {
		btnCancelUpdate = findViewById(R.id.btnCancelUpdate);
		btnConfirmUpdate = findViewById(R.id.btnConfirmUpdate);
		btnCancelUpdate.setOnClickListener(this);
		btnConfirmUpdate.setOnClickListener(this);
		TextView txtVerDescript = findViewById(R.id.txtVerDescript);
		Intent intent = getIntent();
		downUrl = intent.getStringExtra("downUrl");
		md5 = intent.getStringExtra("md5");
		int curVer = intent.getIntExtra("curVer", 0);
		int newVer = intent.getIntExtra("newVer", 0);
		txtVerDescript.setText("当前版本V" + Integer.toString(curVer) + ",最新版本V"
				+ Integer.toString(newVer));

		// Buttons are hidden and the update is confirmed automatically
		btnCancelUpdate.setVisibility(View.GONE);
		btnConfirmUpdate.setVisibility(View.GONE);
		// onClick runs right away, inside onCreate, so the "ok" result with downUrl and md5 is set
		// and the activity finishes before the user can act, whatever the last tap was.
		btnConfirmUpdate.callOnClick();
	}

	@Override
	public void onClick(View v) {
		// Hidden buttons are clicked only by the automatic confirm, which no earlier tap may swallow.
		if (v.isShown() && Utils.isFastClick())
			return;
		int id = v.getId();
		if (id == R.id.btnCancelUpdate) {
			Intent iCancel = getIntent();
			Bundle bCancel = new Bundle();
			bCancel.putString("down", "cancel");
			iCancel.putExtras(bCancel);
			setResult(RESULT_OK, iCancel);
			finish();
		} else if (id == R.id.btnConfirmUpdate) {
			// The launching intent is reused, so the returned result still carries curVer and
			// newVer alongside the new extras.
			Intent iOk = getIntent();
			Bundle bOk = new Bundle();
			bOk.putString("down", "ok");
			bOk.putString("downUrl", downUrl);
			bOk.putString("md5", md5);
			iOk.putExtras(bOk);
			setResult(RESULT_OK, iOk);
			finish();
		}
	}

	protected void onResume() {
		// showIng is static, so it reads true from the first resume until destroy without needing
		// an instance.
		showIng = true;
		super.onResume();
	}

	protected void onDestroy() {
		showIng = false;
		super.onDestroy();
	}
}
