/*
 * Lists the PackItem options in the static beiXuanList and hands the chosen one to
 * InputFoodActivity. The adapter gets this activity and the list. A pick arrives as a
 * SelectBeiXuan message on the public mHandler with the PackItem in obj. The handler calls
 * changePackBeiXuan with a null second argument and closes. Cancel closes without changing
 * anything.
 */
package app.pelvivex.dialog;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;

import app.pelvivex.adapter.BeiXuanViewAdapter;
import app.pelvivex.food.InputFoodActivity;
import app.pelvivex.food.R;
import app.pelvivex.http.entity.PackItem;

import java.util.ArrayList;
import java.util.List;

public class SelectBeiXuanActivity extends BaseDialog implements View.OnClickListener {
    public static SelectBeiXuanActivity INSTANCE;
    public static boolean showIng = false;

    public static final int SelectBeiXuan = 1;


    /**
     * Static and shared: callers fill it before starting the dialog, and the adapter displays this
     * same list object.
     */
    public static List<PackItem> beiXuanList = new ArrayList<>();

    private BeiXuanViewAdapter adapter;
    private ListView listView;

    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SelectBeiXuan: {
                    // msg.obj must be a PackItem or the cast throws.
                    PackItem packItem = (PackItem) msg.obj;
                    // InputFoodActivity.INSTANCE must be non-null while this dialog is open.
                    InputFoodActivity.INSTANCE.changePackBeiXuan(packItem, null);
                    finish();
                }
                break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pelvivex_dialog_selectbeixuan);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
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


    private void initView() {
        findViewById(R.id.btnCancel).setOnClickListener(this);

        listView = findViewById(R.id.beiXuanListView);
        adapter = new BeiXuanViewAdapter(this, beiXuanList);
        listView.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnCancel) {
            finish();
        }

    }
}
