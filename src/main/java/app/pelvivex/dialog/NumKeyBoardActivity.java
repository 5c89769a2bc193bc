/*
 * Shows a numeric keypad dialog for entering a food count of up to six digits, with an optional
 * title, food name and count label taken from the launching intent. Digits build the string
 * sCount, and a lone zero is dropped so the count never starts with 0. OK returns the count as the
 * "foodCount" extra with RESULT_OK and turns an empty entry into "0". A minimum from
 * "FD_ZuiShaoXianDianShu" above 1 blocks OK until the count reaches it.
 */
package app.pelvivex.dialog;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.pelvivex.food.R;
import app.pelvivex.utils.Tools;
import app.pelvivex.utils.Utils;

public class NumKeyBoardActivity extends BaseDialog implements View.OnClickListener {

    /**
     * Strong static reference to the current dialog, set after initView. onDestroy clears it only
     * if it still points to this instance, so a newer dialog's reference survives an older one's
     * teardown.
     */
    public static NumKeyBoardActivity INSTANCE = null;

    public static boolean showIng = false;

    private TextView txtTitle;
    private TextView txtFoodName;
    private TextView txtFoodCount;
    private TextView txtCountLabel;
    private LinearLayout layoutFoodName;

    private String sTitle;
    private String sFoodName;
    private String sCountLabel;
    /**
     * Minimum count from the intent; 0 or 1 means no minimum is enforced.
     */
    private int FD_ZuiShaoXianDianShu = 0;

    /**
     * Digits entered so far, as text; empty means zero.
     */
    private String sCount = "";

    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {

                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pelvivex_dialog_numkeyboard);
        // 设置Activity全屏
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        initView();
        INSTANCE = this;
    }

    private void initView() {
        findViewById(R.id.btClose).setOnClickListener(this);
        txtTitle = findViewById(R.id.txtTitle);
        txtFoodName = findViewById(R.id.txtFoodName);
        txtFoodCount = findViewById(R.id.txtFoodCount);
        txtCountLabel = findViewById(R.id.txtCountLabel);
        layoutFoodName = findViewById(R.id.layoutFoodName);

        sTitle = getIntent().getStringExtra("title");
        sFoodName = getIntent().getStringExtra("foodName");
        sCount = getIntent().getStringExtra("foodCount");
        sCountLabel = getIntent().getStringExtra("countLabel");
        FD_ZuiShaoXianDianShu = getIntent().getIntExtra("FD_ZuiShaoXianDianShu", 0);
        // An initial count of "0" shows as an empty field. The "foodCount" extra must be present,
        // since its value is dereferenced here.
        if (sCount.equals("0")) sCount = "";
        if (sTitle != null && !sTitle.equals(""))
            txtTitle.setText(sTitle);
        else
            txtTitle.setVisibility(View.GONE);
        if (sFoodName != null && !sFoodName.equals(""))
            txtFoodName.setText(sFoodName);
        else
            layoutFoodName.setVisibility(View.GONE);

        // Without a label, the layout's default text stays.
        if (sCountLabel != null && !sCountLabel.equals("")) txtCountLabel.setText(sCountLabel);

        txtFoodCount.setText(sCount);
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
    }

    @Override
    protected void onResume() {
        showIng = true;
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        showIng = false;
        if (INSTANCE == this) {
            INSTANCE = null;
        }
        super.onDestroy();
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        int id = v.getId();
        String sNum;
        if (id == R.id.btClose || id == R.id.btnCancel) {
            finish();
        } else if (id == R.id.btn1 || id == R.id.btn2 || id == R.id.btn3 || id == R.id.btn4 || id == R.id.btn5 || id == R.id.btn6 || id == R.id.btn7 || id == R.id.btn8 || id == R.id.btn9 || id == R.id.btn0) {
            // The digit comes from the pressed button's text, so the button labels must be the
            // digits.
            sNum = ((TextView) v).getText().toString();
            // At most six digits, so the later Integer.parseInt stays within int range (999999 at
            // most).
            if (sCount.length() < 6) {
                sCount += sNum;
                // Drops a leading zero: pressing 0 on an empty field leaves it empty, while 5 then
                // 0 gives "50".
                if (sCount.equals("0")) sCount = "";
                txtFoodCount.setText(sCount);
            }
        } else if (id == R.id.btnDel) {
            if (sCount.length() > 0) {
                sCount = sCount.substring(0, sCount.length() - 1);
                txtFoodCount.setText(sCount);
            }
        } else if (id == R.id.btnClear) {
            sCount = "";
            txtFoodCount.setText(sCount);
        } else if (id == R.id.btnOk) {
            if (Utils.isFastClick()) return;
            // An empty entry returns "0". Otherwise, with a minimum of 3, entering "2" shows the
            // alert and keeps the dialog open, while "3" passes.
            if (sCount.equals("") || sCount.equals("0")) {
                sCount = "0";
            } else if (FD_ZuiShaoXianDianShu > 1 && Integer.parseInt(sCount) < FD_ZuiShaoXianDianShu) {
                Tools.alertInfo(this, String.format("[%s]最少起点数为%d", sFoodName, FD_ZuiShaoXianDianShu));
                return;
            }
            // The result is merged into the launching intent's extras.
            final Intent intent = getIntent();
            final Bundle bundle = new Bundle();
            bundle.putString("foodCount", sCount);
            intent.putExtras(bundle);
            setResult(RESULT_OK, intent);
            finish();
        }
    }
}
