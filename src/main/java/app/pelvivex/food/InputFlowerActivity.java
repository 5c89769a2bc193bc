/*
 * Screen for sending flowers to performers. It loads departments, then loads performers filtered
 * by department and search text, and keeps a list of chosen performers with a count or an amount
 * for each. The static flowerMode and foodPrice must be set before it opens. The food is looked up
 * in InputFoodActivity.INSTANCE.foodList, so that screen must be alive. Count and amount edits go
 * to keyboard dialogs and come back through onActivityResult using editIndex. OK writes the choice
 * onto the shared cart line, while scan-pay sends a separate order whose result arrives in
 * mHandler.
 */
package app.pelvivex.food;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import app.pelvivex.adapter.AddYiRenAdapter;
import app.pelvivex.adapter.YiRenBuMenAdapter;
import app.pelvivex.adapter.YiRenItemAdapter;
import app.pelvivex.dialog.NumKeyBoardActivity;
import app.pelvivex.dialog.ScanPayInputQrActivity;
import app.pelvivex.dialog.ServiceCountActivity;
import app.pelvivex.http.Api;
import app.pelvivex.http.entity.AddYiRenItem;
import app.pelvivex.http.entity.CartFlowerClerk;
import app.pelvivex.http.entity.CartFoodItem;
import app.pelvivex.http.entity.ConfirmInputItem;
import app.pelvivex.http.entity.ConfirmInputItemFlower;
import app.pelvivex.http.entity.Food;
import app.pelvivex.http.entity.YiRenBuMen;
import app.pelvivex.http.entity.YiRenItem;
import app.pelvivex.http.param.ConfirmInputParam;
import app.pelvivex.http.param.GetYiRenListParam;
import app.pelvivex.http.result.GetYiRenBuMenListResult;
import app.pelvivex.http.result.GetYiRenListResult;
import app.pelvivex.http.result.XianYuBaoResult;
import app.pelvivex.utils.PubVariable;
import app.pelvivex.utils.Tools;
import app.pelvivex.utils.Utils;
import app.pelvivex.widget.LoadingProgress;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

/**
 * 送花（打赏艺人）。InputFoodActivity 为鲜花菜品（FT_Flag "3"）设置 flowerMode、foodPrice 后
 * 以 extra "FD_ID" 打开本页。选部门、选艺人，按数量（flowerMode 非 "1"）或按金额（"1"）
 * 送给每位艺人；确定写入购物车的该菜品行，扫码付款则单独下单，不进购物车。
 * 每位艺人的 Amount 总是金额：数量模式下为 (int)(foodPrice × 数量)，与列表显示一致。
 */
public class InputFlowerActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Set in onCreate and cleared in onDestroy. Api hands the xianYuBao result to this screen
     * before Cart and FoodDetail, so it must be null once the screen is gone.
     */
    public static InputFlowerActivity INSTANCE = null;
    /**
     * Static so the menu screen can set it before starting this one. It keeps its value after this
     * screen closes, until it is set again.
     */
    public static String flowerMode = "0"; // "1" 按金额，其它按数量
    public static float foodPrice = 0f; // 鲜花单价
    /**
     * Reset to "" in onCreate. While it is empty, getYiRenList sends no BM_ID.
     */
    public static String selectType = ""; // 当前部门 BM_ID

    /**
     * Positions in this list are the indexes passed to clickCount, clickMoney, remove and the
     * change handlers.
     */
    public List<AddYiRenItem> addYiRenList = new ArrayList<>();
    private List<YiRenBuMen> buMenList = new ArrayList<>();
    private List<YiRenItem> yiRenList = new ArrayList<>();
    private YiRenBuMenAdapter buMenAdapter;
    private YiRenItemAdapter yiRenAdapter;
    private AddYiRenAdapter addYiRenAdapter;

    private LoadingProgress mProDialog;
    private EditText txtKey;
    private TextView txtSumMoney;
    private Food food;
    /**
     * Set by clickCount and clickMoney before a keyboard opens, and read when its result returns.
     * The row is found by position, so the list must not change while the keyboard is open.
     */
    private int editIndex = -1; // 键盘正在修改的行
    /**
     * The label text, which is also passed to the QR payment screen as "sMoney".
     */
    private String sMoney = "";

    private static final int RequestCode_Count = 1;
    private static final int RequestCode_Money = 2;
    private static final int RequestCode_ScanPayInputQr = 3;
    /**
     * Message code under which the scan-pay result arrives in mHandler; msg.obj is an
     * XianYuBaoResult.
     */
    public final static int result_confirmXianYuBao = 2;
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case result_confirmXianYuBao:
                    // Same handling as CartActivity's own scan-pay result.
                    mProDialog.dismiss();
                    XianYuBaoResult xianYuBaoResult = (XianYuBaoResult) msg.obj;
                    // err "0" with an empty QR means no payment code was issued, and that case is
                    // reported as the room not being opened.
                    if (xianYuBaoResult.err.equals("0")) {
                        if (!xianYuBaoResult.QR.equals("")) {
                            Intent intent = new Intent(InputFlowerActivity.this, ScanPayInputQrActivity.class);
                            intent.putExtra("QR", xianYuBaoResult.QR);
                            intent.putExtra("TraceID", xianYuBaoResult.TraceID);
                            intent.putExtra("sMoney", sMoney);
                            // A RESULT_OK from the payment screen, handled in onActivityResult,
                            // closes this screen without touching the cart.
                            startActivityForResult(intent, RequestCode_ScanPayInputQr);
                        } else {
                            Tools.alertInfo(InputFlowerActivity.this, "房台未开台");
                        }
                    } else {
                        Tools.alertError(InputFlowerActivity.this, xianYuBaoResult.msg);
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pelvivex_activity_inputflower);
        INSTANCE = this;
        selectType = "";

        // The dialog is set up once and then dismissed at once, so every later show call reuses
        // this setup, including the visible close button routed to onClick.
        mProDialog = new LoadingProgress(this, R.style.pelvivex_dialogActivityTheme);
        mProDialog.show();
        mProDialog.setMessage("正在处理中...");
        mProDialog.setCancelable(false);
        mProDialog.setCanceledOnTouchOutside(false);
        mProDialog.closeBtn.setVisibility(View.VISIBLE);
        mProDialog.closeBtn.setOnClickListener(this);
        mProDialog.dismiss();

        // 鲜花菜品来自菜单当前的菜品列表
        String FD_ID = getIntent().getStringExtra("FD_ID");
        // The FD_ID must be in the menu's current list, and the first match is used.
        for (int i = 0; i < InputFoodActivity.INSTANCE.foodList.size(); i++) {
            if (InputFoodActivity.INSTANCE.foodList.get(i).FD_ID.equals(FD_ID)) {
                food = InputFoodActivity.INSTANCE.foodList.get(i);
                break;
            }
        }

        TextView txtTitle = findViewById(R.id.txtTitle);
        txtTitle.setText(food.FD_Name + "  \u00a5" + Utils.formatFloat(foodPrice));
        txtSumMoney = findViewById(R.id.txtSumMoney);
        txtKey = findViewById(R.id.txtKey);
        txtKey.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every change to the search box sends a new performer request that uses the
                // current department.
                getYiRenList();
            }
        });

        ListView listBuMen = findViewById(R.id.listBuMen);
        buMenAdapter = new YiRenBuMenAdapter(this, buMenList);
        listBuMen.setAdapter(buMenAdapter);
        listBuMen.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Stores the department, redraws the list, and refetches performers for it with
                // the current search text.
                selectType = buMenList.get(position).BM_ID;
                buMenAdapter.notifyDataSetChanged();
                getYiRenList();
            }
        });

        GridView gridYiRen = findViewById(R.id.gridYiRen);
        yiRenAdapter = new YiRenItemAdapter(this, yiRenList);
        gridYiRen.setAdapter(yiRenAdapter);
        gridYiRen.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                clickYiRen(yiRenList.get(position));
            }
        });

        ListView listAddYiRen = findViewById(R.id.listAddYiRen);
        addYiRenAdapter = new AddYiRenAdapter(this, addYiRenList);
        listAddYiRen.setAdapter(addYiRenAdapter);

        findViewById(R.id.btnOk).setOnClickListener(this);
        findViewById(R.id.btnScanPay).setOnClickListener(this);
        findViewById(R.id.btnCancel).setOnClickListener(this);

        // refresh runs first so the total label shows "合计:¥0" before any data arrives. Departments
        // load next, and their callback triggers the first performer fetch.
        refresh();
        getYiRenBuMenList();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        INSTANCE = null;
    }

    // 部门列表；有部门时默认选中第一个，再取艺人
    private void getYiRenBuMenList() {
        Api.INSTANCE.getYiRenBuMenList(new Api.GetYiRenBuMenListListener() {
            @Override
            public void onResult(GetYiRenBuMenListResult result) {
                if (result.err.equals("0")) {
                    buMenList.clear();
                    buMenList.addAll(result.data);
                    // When departments exist, the first one is selected. When there are none,
                    // selectType stays "" and performers are fetched without a department filter.
                    if (buMenList.size() > 0)
                        selectType = buMenList.get(0).BM_ID;
                    buMenAdapter.notifyDataSetChanged();
                    getYiRenList();
                } else {
                    Tools.alertError(InputFlowerActivity.this, result.msg);
                }
            }
        }, "{}");
    }

    // 艺人列表，按当前部门和搜索关键字；空值不发送
    private void getYiRenList() {
        GetYiRenListParam param = new GetYiRenListParam();
        String key = txtKey.getText().toString().trim();
        if (!key.equals(""))
            param.KEY = key;
        if (!selectType.equals(""))
            param.BM_ID = selectType;
        // Each response replaces the whole performer list, so when requests overlap, the last
        // response to arrive wins.
        Api.INSTANCE.getYiRenList(new Api.GetYiRenListListener() {
            @Override
            public void onResult(GetYiRenListResult result) {
                if (result.err.equals("0")) {
                    yiRenList.clear();
                    yiRenList.addAll(result.data);
                    yiRenAdapter.notifyDataSetChanged();
                } else {
                    Tools.alertError(InputFlowerActivity.this, result.msg);
                }
            }
        }, JSON.toJSONString(param));
    }

    // 点艺人：未选则加入（数量 1，金额为一份的价钱），已选则移除
    private void clickYiRen(YiRenItem yiRen) {
        // Rows are matched by ClerkID against M_ID, so each performer appears at most once in the
        // chosen list.
        for (int i = 0; i < addYiRenList.size(); i++) {
            if (addYiRenList.get(i).ClerkID.equals(yiRen.M_ID)) {
                remove(i);
                return;
            }
        }
        AddYiRenItem item = new AddYiRenItem();
        item.ClerkID = yiRen.M_ID;
        item.ClerkName = yiRen.C_YiMing;
        item.Quantity = 1;
        // In money mode a row starts at one portion's price, never below 1: foodPrice 8.5 gives 8,
        // and foodPrice 0.5 gives 1. In count mode getItemMoney ignores Amount.
        item.Amount = Math.max(1, (int) foodPrice);
        addYiRenList.add(item);
        refresh();
    }

    // 每位艺人的金额，与 AddYiRenAdapter 显示的一致
    private int getItemMoney(AddYiRenItem item) {
        // Example in count mode: foodPrice 12.5 and Quantity 3 give (int)37.5 = 37. The cast
        // truncates the product, not the unit price.
        return flowerMode.equals("1") ? item.Amount : (int) (foodPrice * item.Quantity);
    }

    /**
     * Sums every chosen row and redraws both the chosen list and the performer grid. Call it after
     * any change to addYiRenList.
     */
    private void refresh() {
        int sum = 0;
        for (int i = 0; i < addYiRenList.size(); i++)
            sum += getItemMoney(addYiRenList.get(i));
        // For rows worth 37 and 20, the label reads "合计:¥57".
        sMoney = "合计:\u00a5" + sum;
        txtSumMoney.setText(sMoney);
        addYiRenAdapter.notifyDataSetChanged();
        yiRenAdapter.notifyDataSetChanged();
    }

    public void handleCountChange(int index, int quantity) {
        // Counts and amounts are clamped to at least 1, so entering 0 keeps the row at 1. A row
        // only leaves the list through remove.
        addYiRenList.get(index).Quantity = Math.max(1, quantity);
        refresh();
    }

    public void handleMoneyChange(int index, int amount) {
        addYiRenList.get(index).Amount = Math.max(1, amount);
        refresh();
    }

    /**
     * Opens the number keyboard preset with the row's count. Its "foodCount" result is parsed in
     * onActivityResult.
     */
    public void clickCount(int index) {
        editIndex = index;
        Intent intent = new Intent(this, NumKeyBoardActivity.class);
        intent.putExtra("foodName", addYiRenList.get(index).ClerkName);
        intent.putExtra("foodCount", Integer.toString(addYiRenList.get(index).Quantity));
        intent.putExtra("countLabel", "数量");
        startActivityForResult(intent, RequestCode_Count);
    }

    /**
     * Opens the amount dialog, whose "count" extra carries the new amount to handleMoneyChange.
     */
    public void clickMoney(int index) {
        editIndex = index;
        Intent intent = new Intent(this, ServiceCountActivity.class);
        intent.putExtra("title", addYiRenList.get(index).ClerkName + " 金额");
        startActivityForResult(intent, RequestCode_Money);
    }

    public void remove(int index) {
        addYiRenList.remove(index);
        refresh();
    }

    /**
     * Writes the chosen performers onto the line. Count mode: F_Quantity is the sum of the counts,
     * so the cart's price × quantity equals the flowers' money. Amount mode: one portion priced at
     * the sum of the amounts (changePrice, so F_Price is sent).
     */
    private void fillFlower(CartFoodItem line) {
        // Replaces any earlier flower list on the line, so confirming again overwrites the
        // previous choice instead of adding to it.
        line.flower = new ArrayList<>();
        int count = 0;
        int money = 0;
        for (int i = 0; i < addYiRenList.size(); i++) {
            AddYiRenItem item = addYiRenList.get(i);
            CartFlowerClerk clerk = new CartFlowerClerk();
            clerk.ClerkID = item.ClerkID;
            clerk.ClerkName = item.ClerkName;
            clerk.Amount = getItemMoney(item);
            line.flower.add(clerk);
            count += item.Quantity;
            money += clerk.Amount;
        }
        line.flowerMode = flowerMode;
        // Example: amounts 50 and 30 give one portion priced 80. In count mode, counts 2 and 3
        // give F_Quantity 5 and leave the line's price unchanged.
        if (flowerMode.equals("1")) {
            line.F_Quantity = 1;
            line.FD_Price = money;
            line.FD_VipPrice = money;
            // changePrice also stops InputFoodActivity's repricing from overwriting this price.
            line.changePrice = true;
        } else {
            line.F_Quantity = count;
        }
    }

    // 放入购物车：找到或新建该菜品的行，写入艺人，通知菜单刷新
    private void clickOk() {
        // Reuses the first cart line with this FD_ID. Only the flower list and the quantity fields
        // are overwritten, so the line's other fields stay as they were.
        CartFoodItem line = null;
        for (int i = 0; i < PubVariable.cartFoodItemList.size(); i++) {
            if (PubVariable.cartFoodItemList.get(i).FD_ID.equals(food.FD_ID)) {
                line = PubVariable.cartFoodItemList.get(i);
                break;
            }
        }
        if (line == null) {
            line = InputFoodActivity.newCartFoodItem(food);
            PubVariable.cartFoodItemList.add(line);
        }
        fillFlower(line);
        // The menu screen redraws and forwards the refresh to the cart and detail screens that are
        // open.
        InputFoodActivity.INSTANCE.mHandler.sendEmptyMessage(InputFoodActivity.NotifyDataSetChanged);
        finish();
    }

    // 扫码付款：只发这一行鲜花，结果走 mHandler 消息 2
    private void confirmXianYuBao() {
        // A fresh line that is never added to the cart; it only serves to build the request.
        CartFoodItem line = InputFoodActivity.newCartFoodItem(food);
        fillFlower(line);
        ConfirmInputParam confirmInputParam = new ConfirmInputParam();
        confirmInputParam.R_ID = PubVariable.roomState.R_ID;
        confirmInputParam.MT_ID = PubVariable.roomState.MT_ID;
        confirmInputParam.MacAddr = PubVariable.deviceMac;
        ConfirmInputItem child = new ConfirmInputItem();
        child.F_GroupFlag = line.F_GroupFlag;
        child.F_Flag = line.F_Flag;
        child.F_Note = line.F_Note;
        child.FD_ID = line.FD_ID;
        child.F_Quantity = line.F_Quantity;
        child.CPYQ_Name = line.CPYQ_Name;
        // F_Price is sent only when fillFlower set changePrice, which happens in money mode;
        // otherwise it stays unset.
        if (line.changePrice)
            child.F_Price = Float.toString(line.FD_Price);
        for (int i = 0; i < line.flower.size(); i++) {
            ConfirmInputItemFlower flower = new ConfirmInputItemFlower();
            flower.ClerkID = line.flower.get(i).ClerkID;
            flower.ClerkName = line.flower.get(i).ClerkName;
            flower.Amount = line.flower.get(i).Amount;
            child.flower.add(flower);
        }
        child.flowerMode = line.flowerMode;
        confirmInputParam.data.add(child);

        // The dialog stays up until the result_confirmXianYuBao message arrives or closeBtn is
        // pressed.
        mProDialog.show();
        Api.INSTANCE.confirmXianYuBao(JSON.toJSONString(confirmInputParam));
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.btnCancel) {
            finish();
        } else if (v == mProDialog.closeBtn) {
            // closeBtn belongs to the progress dialog, not to this layout, so it is matched by
            // reference.
            mProDialog.dismiss();
        } else if (viewId == R.id.btnOk || viewId == R.id.btnScanPay) {
            // Drops rapid repeat taps so that OK or scan-pay does not run twice.
            if (Utils.isFastClick()) {
                return;
            }
            if (addYiRenList.size() == 0) {
                Tools.alertInfo(this, "请先选择艺人！");
                return;
            }
            if (viewId == R.id.btnOk)
                clickOk();
            else
                confirmXianYuBao();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case RequestCode_Count:
                    // The result must be digits, and it applies to the row at editIndex.
                    handleCountChange(editIndex, Integer.parseInt(data.getExtras().getString("foodCount")));
                    break;
                case RequestCode_Money:
                    handleMoneyChange(editIndex, Integer.parseInt(data.getExtras().getString("count")));
                    break;
                case RequestCode_ScanPayInputQr:
                    // 已付款的鲜花不进购物车
                    Tools.alertInfo(this, "支付成功！");
                    finish();
                    break;
            }
        }
    }
}
