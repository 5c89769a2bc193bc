/*
 * Shows a yes/no confirmation whose heading, text and two button labels come from the "head",
 * "title", "cancel" and "ok" intent extras. Cancel returns the launching intent with
 * RESULT_CANCELED and OK returns it with RESULT_OK, and each then finishes the dialog.
 */
package app.pelvivex.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.TextView;

import app.pelvivex.food.R;

public class ConfirmActivity extends BaseDialog implements View.OnClickListener {
	// ===========================================================全局变量
	public static boolean showIng = false;
	public static ConfirmActivity INSTANCE;
	// ===========================================================生命周期
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pelvivex_dialog_confirm);
		getWindow().setLayout(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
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
	}

	// ===========================================================布局
	private void initView() {
		String head = getIntent().getStringExtra("head");
		String title = getIntent().getStringExtra("title");
		String cancel = getIntent().getStringExtra("cancel");
		String ok = getIntent().getStringExtra("ok");
		// 标题
		TextView txtHead = findViewById(R.id.txtHead);
		TextView txtTitle = findViewById(R.id.txtTitle);
		// 按钮
		TextView btnCancel = findViewById(R.id.btnCancel);
		TextView btnOk = findViewById(R.id.btnOk);
		// A missing or empty head falls back to a default heading. A missing or empty title or
		// button label keeps the layout's own text.
		if ((head != null) && (!head.equals(""))) {
			txtHead.setText(head);
		}else{
			txtHead.setText("提示");
		}
		if ((title != null) && (!title.equals(""))) {
			txtTitle.setText(title);
		}
		if ((cancel != null) && (!cancel.equals(""))) {
			btnCancel.setText(cancel);
		}
		if ((ok != null) && (!ok.equals(""))) {
			btnOk.setText(ok);
		}
		btnCancel.setOnClickListener(this);
		btnOk.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btnCancel) {
			// The launching intent is returned as it is, so the caller gets back the extras it
			// sent.
			Intent intent = getIntent();
			setResult(RESULT_CANCELED, intent);
			finish();
		} else if (id == R.id.btnOk) {
			Intent intent2 = getIntent();
			setResult(RESULT_OK, intent2);
			finish();
		}
	}

}
