/*
 * Lets the user review the cart entries whose F_GroupFlag is "3", then either accept them or roll
 * them back. onCreate first snapshots those entries from PubVariable.cartFoodItemList as a JSON
 * string, then shows them grouped through KaiTaiPeiGroupAdapter; each NotifyDataSetChanged message
 * rebuilds the groups from the live cart. OK rejects the cart while any affected item or pack
 * child still lacks a required CPYQ_Name; otherwise it tells CartActivity to refresh and returns
 * RESULT_OK. Cancel removes all flag "3" entries, reinserts the snapshot at the front of the cart
 * and tells InputFoodActivity to refresh.
 */
package app.pelvivex.dialog;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import app.pelvivex.adapter.KaiTaiPeiGroupAdapter;
import app.pelvivex.adapter.MyListView;
import app.pelvivex.food.CartActivity;
import app.pelvivex.food.InputFoodActivity;
import app.pelvivex.food.R;
import app.pelvivex.http.entity.CartFoodItem;
import app.pelvivex.http.entity.CartPackDetail;
import app.pelvivex.http.entity.CartPackItem;
import app.pelvivex.http.entity.KaiTaiPeiGroup;
import app.pelvivex.http.entity.KaiTaiPeiJsonObject;
import app.pelvivex.utils.PubVariable;
import app.pelvivex.utils.Tools;
import app.pelvivex.utils.Utils;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.x;

public class SelectKaiTaiPeiActivity extends BaseDialog implements View.OnClickListener {
    public static SelectKaiTaiPeiActivity INSTANCE;
    public static boolean showIng = false;

    /**
     * Snapshot written by initKaiTaiPeiFood and read back by Cancel; being static, a newer
     * dialog's onCreate overwrites it.
     */
    private static String KaiTaiPeiJSONString;

    public static final int NotifyDataSetChanged = 0;

    private KaiTaiPeiGroupAdapter adapter;
    private MyListView listView;
    private List<KaiTaiPeiGroup> list = new ArrayList<>();
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case NotifyDataSetChanged:
                    // Cleared in place so the adapter keeps working on the same list object.
                    list.removeAll(list);
                    list.addAll(Utils.getKaiTaiPeiGroupList(PubVariable.cartFoodItemList,true));
                    adapter.notifyDataSetChanged();
                    break;
            }
        }
    };

    /**
     * Serialising copies the items' state at this moment, so later edits to the live cart objects
     * do not change the snapshot.
     */
    private void initKaiTaiPeiFood(){
        KaiTaiPeiJsonObject kaiTaiPeiFoods = new KaiTaiPeiJsonObject();
        for (int i = 0; i < PubVariable.cartFoodItemList.size(); i++) {
            CartFoodItem obj = PubVariable.cartFoodItemList.get(i);
            if (obj.F_GroupFlag != null && obj.F_GroupFlag.equals("3")) {
                kaiTaiPeiFoods.data.add(obj);
            }
        }
        KaiTaiPeiJSONString = JSON.toJSONString(kaiTaiPeiFoods);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pelvivex_dialog_selectkaitaipei);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        // Must run before the user can edit anything, or Cancel would restore already-changed
        // entries.
        initKaiTaiPeiFood();
        initView();
        INSTANCE = this;
    }


    private void initView() {
        findViewById(R.id.btnOk).setOnClickListener(this);
        findViewById(R.id.btnCancel).setOnClickListener(this);

        ImageView imgLogo = findViewById(R.id.imgLogo);
        if (imgLogo != null) {
            // The logo is loaded only when UIS_LogoURL is non-empty; the value is appended to a
            // fixed base address.
            if (!PubVariable.deviceLoginResult.Current.UI.UIS_LogoURL.equals("")) {
                ImageOptions imageOptions = new ImageOptions.Builder().setImageScaleType(ImageView.ScaleType.CENTER_CROP).build();
                x.image().bind(imgLogo, String.format("%s%s", "https://cdn.example/static/", PubVariable.deviceLoginResult.Current.UI.UIS_LogoURL), imageOptions, null);
            }
        }

        listView = findViewById(R.id.listView);
        adapter = new KaiTaiPeiGroupAdapter(this, list);
        listView.setAdapter(adapter);


        // The first fill is posted rather than done directly, so it runs on a later pass of the
        // main loop, after onCreate returns.
        mHandler.sendEmptyMessage(NotifyDataSetChanged);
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
        if (id == R.id.btnOk) {
            List<String> kouWeiErrorFoodNames = new ArrayList<>();
            String CPYQ_BiXuanFlag;
            //检验口味选择
            for (int i = 0; i < PubVariable.cartFoodItemList.size(); i++) {
                CartFoodItem cartFoodItem = PubVariable.cartFoodItemList.get(i);
                // Only entries with a positive quantity and flag "3" are checked.
                if (cartFoodItem.F_Quantity > 0 && PubVariable.cartFoodItemList.get(i).F_GroupFlag != null && PubVariable.cartFoodItemList.get(i).F_GroupFlag.equals("3")) {//开台配
                    // Optional entries count only when selected; all other entries always count.
                    if (!cartFoodItem.isKeXuanFood || (cartFoodItem.isKeXuanFood && cartFoodItem.isKeXuanAndSelected)) {//非可选 或者 可选中的
                        // An entry fails when it has a CPYQ_ID, has no CPYQ_Name, and
                        // kouWeiBiXuanMap maps that ID to "1"; each name is listed once.
                        if (cartFoodItem.CPYQ_ID != null && !cartFoodItem.CPYQ_ID.equals("") && (cartFoodItem.CPYQ_Name == null || cartFoodItem.CPYQ_Name.equals(""))) {
                            CPYQ_BiXuanFlag = PubVariable.kouWeiBiXuanMap.get(cartFoodItem.CPYQ_ID);
                            if (CPYQ_BiXuanFlag != null && CPYQ_BiXuanFlag.equals("1")) {
                                boolean hasExist = kouWeiErrorFoodNames.contains(cartFoodItem.FD_Name);
                                if (!hasExist) {
                                    kouWeiErrorFoodNames.add(cartFoodItem.FD_Name);
                                }
                            }
                        }

                        // Pack children are checked even if the parent already failed. Children
                        // whose FD_ID equals PackFoodID are skipped, as are those with zero
                        // quantity.
                        for (int j = 0; j < cartFoodItem.pack.size(); j++) {
                            CartPackItem cartPackItem = cartFoodItem.pack.get(j);
                            for (int k = 0; k < cartPackItem.child.size(); k++) {
                                CartPackDetail cartPackDetail = cartPackItem.child.get(k);
                                if (cartPackDetail.F_Quantity > 0 && cartPackDetail.CPYQ_ID != null && !cartPackDetail.CPYQ_ID.equals("") && (cartPackDetail.CPYQ_Name == null || cartPackDetail.CPYQ_Name.equals(""))) {
                                    CPYQ_BiXuanFlag = PubVariable.kouWeiBiXuanMap.get(cartPackDetail.CPYQ_ID);
                                    if (CPYQ_BiXuanFlag != null && CPYQ_BiXuanFlag.equals("1") && !cartPackDetail.FD_ID.equals(cartPackDetail.PackFoodID)) {
                                        boolean hasExist = kouWeiErrorFoodNames.contains(cartPackDetail.FD_Name);
                                        if (!hasExist) {
                                            kouWeiErrorFoodNames.add(cartPackDetail.FD_Name);
                                        }
                                    }
                                }
                            }
                        }

                    }
                }
            }
            // Names are joined with "、", so items A and B produce "A、B" inside the alert; the
            // return keeps the dialog open with the cart unchanged.
            if (kouWeiErrorFoodNames.size() > 0) {
                StringBuilder sFoodNames = new StringBuilder();
                for (int j = 0; j < kouWeiErrorFoodNames.size(); j++) {
                    sFoodNames.append(String.format("%s%s", sFoodNames.length() > 0 ? "、" : "", kouWeiErrorFoodNames.get(j)));
                }
                Tools.alertError(this, String.format("[%s]还没选择口味，请先选择口味！", sFoodNames));
                return;
            }

            // Cleared on both the OK and the Cancel path.
            PubVariable.serviceRecordReqStr = "";
            // CartActivity.INSTANCE must exist. NotifyDataSetChanged tells it to refresh.
            CartActivity.INSTANCE.mHandler.sendEmptyMessage(CartActivity.NotifyDataSetChanged);

            Intent intent = getIntent();
            setResult(Activity.RESULT_OK, intent);
            finish();
        } else if (id == R.id.btnCancel) {
            // Cleared here already, before onDestroy runs.
            showIng = false;
            // Walks backwards so removing index i does not shift entries that are still to be
            // visited.
            for (int i = PubVariable.cartFoodItemList.size() - 1; i >= 0; i--) {
                CartFoodItem obj = PubVariable.cartFoodItemList.get(i);
                if (obj.F_GroupFlag != null && obj.F_GroupFlag.equals("3")) {//回退开台配
                    PubVariable.cartFoodItemList.remove(i);
                }
            }
            try {
                KaiTaiPeiJsonObject kaiTaiPeiJsonObject = JSON.parseObject(KaiTaiPeiJSONString, KaiTaiPeiJsonObject.class);
                for (int i = 0; i < kaiTaiPeiJsonObject.data.size(); i++) {
                    // Inserting at 0..n-1 puts the restored entries first, in their original
                    // order; a cart [X(3), Y, Z(3)] becomes [Y], then [X, Z, Y].
                    PubVariable.cartFoodItemList.add(i, kaiTaiPeiJsonObject.data.get(i));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            PubVariable.serviceRecordReqStr = "";
            // InputFoodActivity.INSTANCE must exist here, or the call throws.
            InputFoodActivity.INSTANCE.mHandler.sendEmptyMessage(InputFoodActivity.NotifyDataSetChanged);
            finish();
        }
    }
}
