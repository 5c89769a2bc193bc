/*
 * A numeric keypad dialog that collects a count of up to six digits, with its title taken from the
 * "title" extra. OK returns the digits as the string extra "count" on the launching intent with
 * RESULT_OK. Close and Cancel finish without setting a result.
 */
package app.pelvivex.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import app.pelvivex.food.R;
import app.pelvivex.utils.Tools;
import app.pelvivex.utils.Utils;

public class ServiceCountActivity extends BaseDialog implements View.OnClickListener {

    public static boolean showIng = false;
    public static ServiceCountActivity INSTANCE;
    private TextView txtTitle;
    private TextView txtCount;
    /**
     * Holds the digits typed so far; at most six characters and never a leading zero.
     */
    private String sCount = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_servicecount);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,WindowManager.LayoutParams.MATCH_PARENT);
        initView();
        INSTANCE = this;
    }

    private void initView(){
        findViewById(R.id.btClose).setOnClickListener(this);
        txtTitle = findViewById(R.id.txtTitle);
        txtCount = findViewById(R.id.txtCount);

        Intent intent = getIntent();
        String title= intent.getStringExtra("title");
        txtTitle.setText(title);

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
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btClose || id == R.id.btnCancel) {
            finish();
        } else if (id == R.id.btn1 || id == R.id.btn2 || id == R.id.btn3 || id == R.id.btn4 || id == R.id.btn5
                || id == R.id.btn6 || id == R.id.btn7 || id == R.id.btn8 || id == R.id.btn9 || id == R.id.btn0) {
            // The key's label is appended only while fewer than six digits are held. A lone "0" is
            // dropped, so pressing 0, then 1, then 0 leaves "10".
            String inputKey = ((TextView) v).getText().toString();
            if(sCount.length()<6) {
                sCount += inputKey;
                if(sCount.equals("0")) sCount="";
                txtCount.setText(sCount);
            }
        } else if (id == R.id.btnDel) {
            if(sCount.length()>0){
                // Removes the last digit and does nothing when the text is already empty.
                sCount = sCount.substring(0,sCount.length()-1);
                txtCount.setText(sCount);
            }
        } else if (id == R.id.btnClear) {
            sCount="";
            txtCount.setText(sCount);
        } else if (id == R.id.btnOk) {
            if (Utils.isFastClick()) {
                return;
            }
            // An empty entry is rejected with a prompt, so a returned count is always a non-empty
            // digit string.
            if(sCount.equals("") || sCount.equals("0")){
                Tools.alertInfo(this, "请输入数量！");
                return;
            }

            // The count is added to the launching intent, and that intent is returned as the
            // result.
            Intent intent = getIntent();
            Bundle bundle = new Bundle();
            bundle.putString("count", sCount);
            intent.putExtras(bundle);
            setResult(RESULT_OK,intent);
            finish();
        }
    }
}
