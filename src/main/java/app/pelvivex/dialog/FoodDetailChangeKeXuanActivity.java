/*
 * A dialog for one set-meal pack in the cart: it lets the user switch which alternative group is
 * selected and set how many of each child item to take. It also checks that the child quantities
 * add up to the group's required count. initPackFood must run first: it records the pack's FD_ID
 * and flag and saves a JSON snapshot of the matching cart entry, which Cancel writes back. State
 * is shared through static fields and through the static INSTANCE fields of InputFoodActivity and
 * FoodDetailActivity, so both activities must exist while the dialog is open. Group changes go to
 * changePackBeiXuan, and quantity edits go through NumKeyBoardActivity to processAddPackChild.
 */
package app.pelvivex.dialog;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.pelvivex.adapter.FoodDetailChangeKeXuanAdapter;
import app.pelvivex.food.FoodDetailActivity;
import app.pelvivex.food.InputFoodActivity;
import app.pelvivex.food.R;
import app.pelvivex.http.entity.CartFoodItem;
import app.pelvivex.http.entity.CartPackDetail;
import app.pelvivex.http.entity.CartPackItem;
import app.pelvivex.http.entity.PackItem;
import app.pelvivex.utils.PubVariable;
import app.pelvivex.utils.Tools;
import app.pelvivex.utils.Utils;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

/**
 * 套餐组子项数量调整弹窗，可切换备选组
 */
public class FoodDetailChangeKeXuanActivity extends BaseDialog implements View.OnClickListener {
    /**
     * Assigned in onCreate to the dialog being created.
     */
    public static FoodDetailChangeKeXuanActivity INSTANCE;
    /**
     * Set in onResume and cleared in onDestroy or when Cancel is pressed.
     */
    public static boolean showIng = false;
    /**
     * The selected alternative group. refView uses it to find the cart pack entry and to highlight
     * its chip, and a chip click overwrites it.
     */
    public static String TCD_ID = "";                           //备选的TCD_ID
    public static List<PackItem> list = new ArrayList<>();      //備选组表
    /**
     * Multiplies the required group count only when Pack_FT_Flag is "2".
     */
    public static int foodCount = 1;                            //套餐总数

    private static String PackFoodID = "";                      //套餐ID
    private static String Pack_FT_Flag = "";                    //套餐2、3
    private TextView txtGroupNote;
    private ListView listView;
    private FoodDetailChangeKeXuanAdapter adapter;
    private String inputError;
    private final int RequestCode_PackDetailNumKeyBaord = 1;    //选项的数量键盘
    public static final int ClickCartPackDetailCount = 1;       //选择数量

    /**
     * Null until initPackFood finds a match. Cancel restores from it only when it is non-empty.
     */
    private static String PackFoodJSONString;                   //修改之前套餐

    //套餐成员数量 Json字串解析完重新绑定 防止选择时修改之后影响原对象
    public static void initPackFood(String FD_ID, String FT_Flag) {
        // Only the first cart item whose FD_ID matches is serialised. A JSON string cannot change
        // when the live cart object is edited, so it serves as the undo copy. If nothing matches,
        // the snapshot from an earlier call stays in place.
        PackFoodID = FD_ID;
        Pack_FT_Flag = FT_Flag;
        for (int i = 0; i < PubVariable.cartFoodItemList.size(); i++) {
            if (PubVariable.cartFoodItemList.get(i).FD_ID.equals(PackFoodID)) {
                PackFoodJSONString = JSON.toJSONString(PubVariable.cartFoodItemList.get(i));
                break;
            }
        }
    }

    public static final int NotifyDataSetChanged = 0;

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the dialog.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Posting NotifyDataSetChanged reruns refView so that totals and chips reflect the current
                // cart state.
                case NotifyDataSetChanged:
                    refView();
                    break;
                case ClickCartPackDetailCount:  //点击备选的本组数量
                    // Stored on InputFoodActivity so that onActivityResult knows which detail the
                    // keyboard was opened for.
                    InputFoodActivity.INSTANCE.keyBoardPackDetailItem = (CartPackDetail) msg.obj;
                    // The group's remaining quantity is used as the keyboard's starting value when
                    // this item has none yet.
                    int remainCount =
                            InputFoodActivity.INSTANCE.getPackItemRemainCount(
                                    InputFoodActivity.INSTANCE.keyBoardPackDetailItem.PackFoodID,
                                    InputFoodActivity.INSTANCE.keyBoardPackDetailItem.GroupID,
                                    InputFoodActivity.INSTANCE.keyBoardPackDetailItem.TCFZ_Count);

                    Intent intentNumKeyBoard_clickCartPackDetailCount =
                            new Intent(FoodDetailChangeKeXuanActivity.this, NumKeyBoardActivity.class);
                    intentNumKeyBoard_clickCartPackDetailCount.putExtra("foodName",
                            InputFoodActivity.INSTANCE.keyBoardPackDetailItem.FD_Name);
                    // For example, F_Quantity 0 with remainCount 3 opens the keyboard showing "3",
                    // while F_Quantity 2 shows "2".
                    intentNumKeyBoard_clickCartPackDetailCount.putExtra("foodCount",
                            Integer.toString((InputFoodActivity.INSTANCE.keyBoardPackDetailItem.F_Quantity == 0 ? remainCount : InputFoodActivity.INSTANCE.keyBoardPackDetailItem.F_Quantity)));
                    startActivityForResult(intentNumKeyBoard_clickCartPackDetailCount, RequestCode_PackDetailNumKeyBaord);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pelvivex_pop_fooddetailchangegroup);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT);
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
        txtGroupNote = findViewById(R.id.txtGroupNote);
        findViewById(R.id.btnCancel).setOnClickListener(this);
        findViewById(R.id.btnOk).setOnClickListener(this);
        refView();
    }


    private void refView() {
        //備选组
        LinearLayout packGroupBeiXuan = findViewById(R.id.packGroupBeiXuan);
        packGroupBeiXuan.removeAllViews();
        // The chip strip appears only with two or more groups, since a single group leaves nothing
        // to switch to.
        if (list.size() > 1) {
            packGroupBeiXuan.setVisibility(View.VISIBLE);
            _draw(packGroupBeiXuan, list);
        } else {
            packGroupBeiXuan.setVisibility(View.GONE);
        }
        //選中组
        CartPackItem packItem = null;
        // Only the first cart item with FD_ID equal to PackFoodID is searched; the outer break
        // stops the search even if no pack entry there matches TCD_ID.
        for (int i = 0; i < PubVariable.cartFoodItemList.size(); i++) {
            if (PubVariable.cartFoodItemList.get(i).FD_ID.equals(PackFoodID)) {
                for (int j = 0; j < PubVariable.cartFoodItemList.get(i).pack.size(); j++) {
                    if (PubVariable.cartFoodItemList.get(i).pack.get(j).TCD_ID.equals(TCD_ID)) {
                        packItem = PubVariable.cartFoodItemList.get(i).pack.get(j);
                        break;
                    }
                }
                break;
            }
        }
        // When no entry is found, the note and list keep whatever the last successful refresh
        // showed.
        if (packItem == null) return;
        //选中备注
        int mustCount = packItem.TCFZ_Count * (Pack_FT_Flag.equals("2") ? foodCount : 1);
        int actualCount = 0;
        String foodDanWei = "";
        // Quantities are summed over all children, and the unit comes from the first child. An
        // empty child list gives 0 and an empty unit.
        for (int i = 0; i < packItem.child.size(); i++) {
            actualCount += packItem.child.get(i).F_Quantity;
            if (i == 0) {
                foodDanWei = packItem.child.get(i).FD_DanWei;
            }
        }
        //子项数量合计须等于必选数量
        inputError = "";
        // A non-empty inputError blocks OK. For example, must 6 and actual 5 produces the message.
        if (mustCount != actualCount) {
            inputError = "子项数量" + actualCount + "不等于集合数量" + mustCount + "，请调整子项数量！";
        }
        txtGroupNote.setText(String.format("必选合计%s%s，已选合计%s%s", mustCount, foodDanWei, actualCount, foodDanWei));
        //选项
        listView = findViewById(R.id.listView);
        // A new adapter is built on each refresh over the live child list. Edits made through it
        // change the cart entry directly, which is why Cancel needs the snapshot.
        adapter = new FoodDetailChangeKeXuanAdapter(this, packItem.child);
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    /**
     * Pads the chip by 10dp horizontally and 5dp vertically, then sets the text colour, a fill
     * (transparent when bg is null or empty), a 1dp border and 5dp corners. If the background is
     * some other drawable type, the cast throws ClassCastException, which _draw's catch absorbs.
     */
    private void setBackground(TextView view, String bg, String border, String text) {
        int hor = Utils.dip2px(view.getContext(), 10);
        int vin = Utils.dip2px(view.getContext(), 5);
        view.setTextColor(Utils.parseColor(text));
        view.setPadding(hor, vin, hor, vin);
        GradientDrawable circular = (GradientDrawable) view.getBackground();
        if (circular != null) {
            circular.mutate(); // the cells share the XML shape's state: recolour this one only
            int bgColor = (bg == null || bg.equals("") ? Color.TRANSPARENT : Utils.parseColor(bg));
            circular.setColor(bgColor); // 填充色
            circular.setStroke(Utils.dip2px(view.getContext(), 1), Utils.parseColor(border));//边框粗细及颜色
            circular.setCornerRadius(Utils.dip2px(view.getContext(), 5));// 四个角为圆角,半径5dp
        } else {
            circular = new GradientDrawable();
            int bgColor = (bg == null || bg.equals("") ? Color.TRANSPARENT : Utils.parseColor(bg));
            circular.setColor(bgColor); // 填充色
            circular.setStroke(Utils.dip2px(view.getContext(), 1), Utils.parseColor(border));//边框粗细及颜色
            circular.setCornerRadius(Utils.dip2px(view.getContext(), 5));// 四个角为圆角,半径5dp
            view.setBackground(circular);
        }
    }

    //绘制备选组列表
    private void _draw(LinearLayout compView, final List<PackItem> list) {
        try {
            // Chips are wrapped into horizontal rows that fit within 440dp.
            int packGroupBeiXuanWidth = Utils.dip2px(this, 440);
            // The inflater and the row layouts come from FoodDetailActivity.INSTANCE, so that
            // activity must exist. Any exception is caught and printed, and can leave the strip
            // partly drawn.
            LayoutInflater inflater = FoodDetailActivity.INSTANCE.getLayoutInflater();
            Paint textViewPaint = new Paint();

            TextView packGroupBeiXuanType = (TextView) inflater.inflate(
                    R.layout.pelvivex_cell_packgroupbeixuan, null);
            // The paint takes the cell's text size, so measureText matches the width the chip's
            // text will occupy.
            textViewPaint.setTextSize(packGroupBeiXuanType.getTextSize());

            TextView packGroupBeiXuanSpace = (TextView) inflater.inflate(
                    R.layout.pelvivex_cellspace_packgroupbeixuan, null);
            // The spacer's width is counted as its left plus right compound padding only.
            int packGroupBeiXuanSpaceTextWidth = packGroupBeiXuanSpace.getCompoundPaddingLeft()
                    + packGroupBeiXuanSpace.getCompoundPaddingRight();

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // setMargins takes pixels, so this is a 10px top gap between rows.
            layoutParams.setMargins(0, 10, 0, 0);

            LinearLayout lineLayout = new LinearLayout(FoodDetailActivity.INSTANCE);
            lineLayout.setLayoutParams(layoutParams);
            lineLayout.setOrientation(LinearLayout.HORIZONTAL);
            compView.addView(lineLayout);
            int remainWidth = packGroupBeiXuanWidth;
            for (int i = 0; i < list.size(); i++) {
                final int index = i;
                packGroupBeiXuanType = (TextView) inflater.inflate(R.layout.pelvivex_cell_packgroupbeixuan, null);
                String itemName = list.get(index).TCFZ_GroupName;
                packGroupBeiXuanType.setText(itemName);
                // The selected group is filled and bordered with mainColor and uses otherColor
                // text. The other groups have a transparent fill with a subColor border and text.
                if (list.get(index).TCD_ID.equals(TCD_ID)) { /* 设置选中效果 */
                    setBackground(packGroupBeiXuanType, PubVariable.rootColor.mainColor,
                            PubVariable.rootColor.mainColor, PubVariable.rootColor.otherColor);
                } else {    /* 未选中 */
                    setBackground(packGroupBeiXuanType, "",
                            PubVariable.rootColor.subColor, PubVariable.rootColor.subColor);
                }
                // The estimated chip width is the text width plus the chip's horizontal padding.
                float textWidth = textViewPaint.measureText(itemName)
                        + packGroupBeiXuanType.getPaddingLeft()
                        + packGroupBeiXuanType.getPaddingRight();
                packGroupBeiXuanType.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The static TCD_ID changes before the lookup, and the lookup uses the
                        // same list. The swap itself happens in changePackBeiXuan; this listener
                        // does not redraw anything.
                        TCD_ID = list.get(index).TCD_ID;

                        PackItem packItem = null;
                        for (int i = 0; i < list.size(); i++) {
                            if (list.get(i).TCD_ID.equals(TCD_ID)) {
                                packItem = list.get(i);
                                break;
                            }
                        }
                        if (packItem != null) {
                            InputFoodActivity.INSTANCE.changePackBeiXuan(packItem, TCD_ID);

                        }
                    }
                });
                packGroupBeiXuanSpace = (TextView) inflater.inflate(
                        R.layout.pelvivex_cellspace_packgroupbeixuan, null);
                // A chip joins the current row only while the remaining width exceeds it;
                // otherwise a new row starts with the full width. For example, with 880px, 300px
                // chips and 20px spacers, 880 becomes 560, then 240, and the third chip wraps,
                // leaving 560.
                if (remainWidth > textWidth) {
                    lineLayout.addView(packGroupBeiXuanType);
                    lineLayout.addView(packGroupBeiXuanSpace);
                } else {
                    lineLayout = new LinearLayout(FoodDetailActivity.INSTANCE);
                    lineLayout.setLayoutParams(layoutParams);
                    lineLayout.setOrientation(LinearLayout.HORIZONTAL);
                    lineLayout.addView(packGroupBeiXuanType);
                    lineLayout.addView(packGroupBeiXuanSpace);
                    compView.addView(lineLayout);
                    remainWidth = packGroupBeiXuanWidth;
                }
                // Adding 0.5 before the int cast rounds to the nearest pixel instead of
                // truncating.
                remainWidth = (int) (remainWidth - textWidth
                        - packGroupBeiXuanSpaceTextWidth + 0.5f);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnCancel:
                // The matching cart entry is replaced with a fresh object parsed from the
                // snapshot, which discards every edit made in the dialog, and then
                // InputFoodActivity is told to refresh. If parsing fails, the edited entry stays.
                showIng = false;
                //取消修改 替换原计餐属性
                if (PackFoodJSONString != null && !PackFoodJSONString.equals("")) {
                    for (int i = 0; i < PubVariable.cartFoodItemList.size(); i++) {
                        if (PubVariable.cartFoodItemList.get(i).FD_ID.equals(PackFoodID)) {
                            try {    //重新赋值套餐明细
                                PubVariable.cartFoodItemList.set(i, JSON.parseObject(PackFoodJSONString, CartFoodItem.class));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        }
                    }
                    InputFoodActivity.INSTANCE.mHandler.sendEmptyMessage(InputFoodActivity.NotifyDataSetChanged);
                }
                finish();
                break;
            case R.id.btnOk:
                // Edits are already in the cart, so OK only needs to close, and it does so only
                // when the totals matched on the last refresh.
                if (inputError == null || inputError.equals("")) {
                    finish();
                } else {
                    Tools.alertInfo(FoodDetailChangeKeXuanActivity.this, inputError);
                }
                break;
        }
    }


    //返回消息
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK reply is read. Integer.parseInt throws if the returned "foodCount" is
        // not a whole number.
        if (resultCode == RESULT_OK) {
            Bundle bundle = data.getExtras();
            switch (requestCode) {
                case RequestCode_PackDetailNumKeyBaord:
                    String packDetailCount = bundle.getString("foodCount");
                    //处理套餐项数量 弹出框 数量调整
                    InputFoodActivity.INSTANCE.processAddPackChild(
                            InputFoodActivity.INSTANCE.keyBoardPackDetailItem, true, Integer.parseInt(packDetailCount));
                    break;
            }
        }
    }
}
