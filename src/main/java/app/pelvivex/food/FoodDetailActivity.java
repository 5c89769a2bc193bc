/*
 * Shows a detail pager for the foods of InputFoodActivity, one page per food, with swiping turned
 * off and the first page chosen by the FD_ID in the "key" extra. Page buttons post add, minus and
 * taste changes to InputFoodActivity's handler, while the cart they act on is the static
 * PubVariable.cartFoodItemList read here. A NotifyDataSetChanged message on this activity's
 * mHandler re-renders the current page from that cart. Before the screen closes with a kept line,
 * checkInput checks the shown food's cart line for pack group totals, sold-out fixed pack items
 * and required tastes. The scan-pay button also sends that line through Api and, on a result
 * message that carries a QR, opens the payment screen. Both INSTANCE fields must be live while
 * pages are built and clicked.
 */
package app.pelvivex.food;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.pelvivex.adapter.FoodDetailPackItemAdapter;
import app.pelvivex.dialog.ConfirmActivity;
import app.pelvivex.dialog.NumKeyBoardActivity;
import app.pelvivex.dialog.ScanPayInputQrActivity;
import app.pelvivex.http.Api;
import app.pelvivex.http.entity.CartFoodItem;
import app.pelvivex.http.entity.CartPackDetail;
import app.pelvivex.http.entity.CartPackItem;
import app.pelvivex.http.entity.ConfirmInputItem;
import app.pelvivex.http.entity.ConfirmInputItemFlower;
import app.pelvivex.http.entity.ConfirmInputItemPack;
import app.pelvivex.http.entity.Food;
import app.pelvivex.http.entity.FoodAndPrintRequire;
import app.pelvivex.http.entity.PrintRequire;
import app.pelvivex.http.param.ConfirmInputParam;
import app.pelvivex.http.result.XianYuBaoResult;
import app.pelvivex.utils.PubVariable;
import app.pelvivex.utils.Tools;
import app.pelvivex.utils.Utils;
import app.pelvivex.widget.LoadingProgress;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.image.ImageOptions;
import org.xutils.x;

//菜品详情
public class FoodDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Set in onCreate and cleared in onDestroy. Page views use it to reach mHandler and as the
     * Context for dip2px and for new LinearLayout rows.
     */
    public static FoodDetailActivity INSTANCE = null;
    /**
     * Message code for mHandler that re-renders the current page from the cart. It is public so
     * that other classes can post it.
     */
    public static final int NotifyDataSetChanged = 0;
    /**
     * Message code posted by a page's count text. Its handler opens the number keyboard for that
     * page's food.
     */
    private static final int ClickDetailFoodCount = 2;

    /**
     * Swiping is turned off in onCreate.
     */
    private MyViewPager viewPager;
    private ViewPagerAdapter adapter;
    /**
     * Filtered copy of InputFoodActivity's food list. Each index is also a pager position, and
     * curPosition indexes into it.
     */
    private List<Food> foodList = new ArrayList<>();
    /**
     * Updated in onPageSelected. Every "current food" lookup here, such as in checkInput,
     * getConfirmInputParam and the OK button, reads foodList at this index.
     */
    private int curPosition;
    /**
     * Both pack fields are replaced on each refView call, so they refer to the page rendered last,
     * which can be a neighbour page and not the shown one.
     */
    private FoodDetailPackItemAdapter foodDetailPackAdapter;
    private List<CartPackItem> foodDetailPackList = new ArrayList<>();

    /**
     * Request codes that onActivityResult switches on. They belong to a different channel from the
     * mHandler message codes, so the value 3 shared with result_confirmXianYuBao does not clash.
     */
    private final int RequestCode_NumKeyBaord = 1;
    private final int RequestCode_ScanPayInputQr = 2;
    private final int RequestCode_BackConfirmSelectFood = 3;

    /**
     * One dialog shared by all pages. It is shown during the scan-pay check and request.
     */
    private LoadingProgress mProDialog;//提示框
    /**
     * Amount text for the payment screen. refView writes it only when it renders the page of the
     * current food.
     */
    private String sMoney = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before the findViewById calls below.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pelvivex_activity_fooddetail);
        INSTANCE = this;

        //控件初始化
        mProDialog = new LoadingProgress(this, R.style.pelvivex_dialogActivityTheme);
        // The dialog is shown, set up and dismissed at once. Later show() calls in the scan-pay
        // path reuse this setup: it cannot be cancelled, and its close button is wired to the
        // closeBtn case of onClick.
        mProDialog.show();
        mProDialog.setMessage("正在处理中...");
        mProDialog.setCancelable(false);
        mProDialog.setCanceledOnTouchOutside(false);
        mProDialog.closeBtn.setVisibility(View.VISIBLE);
        mProDialog.closeBtn.setOnClickListener(this);
        mProDialog.dismiss();

        ImageView imgLogo = findViewById(R.id.imgLogo);
        // The logo loads only when the device login result carries a non-empty logo id, so the
        // whole deviceLoginResult chain must be non-null here.
        if(imgLogo != null && !PubVariable.deviceLoginResult.Current.UI.UIS_LogoURL.equals("")) {
            ImageOptions imageOptions = new ImageOptions.Builder()
                    .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                    .build();
            x.image().bind(imgLogo, "https://oss.example/static/" + PubVariable.deviceLoginResult.Current.UI.UIS_LogoURL, imageOptions, null);
        }
        TextView txtTitle = findViewById(R.id.txtTitle);
        if(imgLogo != null) {
            // The title shows the room name from the shared room state.
            txtTitle.setText(PubVariable.roomState.RoomName);
        }

        //==========================================================================================
        this.foodList.removeAll(foodList);
        for (int i= 0; i < InputFoodActivity.INSTANCE.foodList.size(); i++) {
            //沽清菜品不显示，FT_Flag为3的除外
            if(InputFoodActivity.INSTANCE.foodList.get(i).SoldOut == null || !InputFoodActivity.INSTANCE.foodList.get(i).SoldOut.equals("1")
                    || InputFoodActivity.INSTANCE.foodList.get(i).FT_Flag.equals("3")) {
                this.foodList.add(InputFoodActivity.INSTANCE.foodList.get(i));
            }
        }

        //==========================================================================================
        findViewById(R.id.btnCancel).setOnClickListener(this);

        //==========================================================================================
        this.viewPager = this.findViewById(R.id.viewPager);
        // With swiping off, pages change only through setCurrentItem calls on the pager.
        this.viewPager.setCanSwipe(false);
        this.adapter = new ViewPagerAdapter();
        this.viewPager.setAdapter(this.adapter);
        // The key is compared against FD_ID. When no food matches, index stays 0 and the pager
        // opens on the first page.
        String key = getIntent().getStringExtra("key");
        int index = 0;
        for (int i = 0; i < foodList.size(); i++) {
            if(foodList.get(i).FD_ID.equals(key)) {
                index = i;
                break;
            }
        }
        curPosition = index;
        this.viewPager.setCurrentItem(curPosition);
        // Tells InputFoodActivity which food is now shown. It is sent once on open and again on
        // each page selection.
        InputFoodActivity.INSTANCE.mHandler.sendMessage(InputFoodActivity.INSTANCE.mHandler.obtainMessage(InputFoodActivity.DetailFoodChanged, foodList.get(curPosition)));
        this.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Must run before the message below, because the message reads foodList at the new
                // curPosition.
                curPosition = i;
                InputFoodActivity.INSTANCE.mHandler.sendMessage(InputFoodActivity.INSTANCE.mHandler.obtainMessage(InputFoodActivity.DetailFoodChanged, foodList.get(curPosition)));
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared so that later static lookups see that no detail screen is open.
        INSTANCE = null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnCancel:
                // Finds the first cart line for the shown food, skipping KeXuan lines that are not
                // selected. This same lookup appears in clickCancel, checkInput, the OK button and
                // refView.
                Food food = foodList.get(curPosition);
                CartFoodItem cartFoodItem = null;
                for(int i = 0; i < PubVariable.cartFoodItemList.size(); i++) {
                    if((PubVariable.cartFoodItemList.get(i).isKeXuanFood == false || PubVariable.cartFoodItemList.get(i).isKeXuanAndSelected == true) && PubVariable.cartFoodItemList.get(i).FD_ID.equals(food.FD_ID)) {
                        cartFoodItem = PubVariable.cartFoodItemList.get(i);
                        break;
                    }
                }
                // When a line with a count exists, the user is asked to keep or delete it.
                // ConfirmActivity's OK maps to keep (clickOk) and its cancel maps to delete
                // (clickCancel) in onActivityResult. With no line, the screen simply closes.
                if(cartFoodItem != null && cartFoodItem.F_Quantity > 0) {
                    Intent intent = new Intent(this, ConfirmActivity.class);
                    intent.putExtra("title", "是否保留点选到购物车?");
                    intent.putExtra("cancel", "删除");
                    intent.putExtra("ok", "保留");
                    startActivityForResult(intent, RequestCode_BackConfirmSelectFood);
                }
                else {
                    this.finish();
                }
                break;
            // Close button of the progress dialog, wired in onCreate. It only hides the dialog and
            // does not stop a request already sent.
            case R.id.closeBtn:
                mProDialog.dismiss();
                break;
        }
    }

    /**
     * Deletes the shown food's cart line and closes the screen. The screen closes even when no
     * line with a count exists.
     */
    private void clickCancel() {
        Food food = foodList.get(curPosition);
        CartFoodItem cartFoodItem = null;
        for(int i = 0; i < PubVariable.cartFoodItemList.size(); i++) {
            if((PubVariable.cartFoodItemList.get(i).isKeXuanFood == false || PubVariable.cartFoodItemList.get(i).isKeXuanAndSelected == true) && PubVariable.cartFoodItemList.get(i).FD_ID.equals(food.FD_ID)) {
                cartFoodItem = PubVariable.cartFoodItemList.get(i);
                break;
            }
        }
        if (cartFoodItem != null && cartFoodItem.F_Quantity > 0) {
            //点了，清空数据，从购物车子删除
            InputFoodActivity.INSTANCE.keyBoardFood = null;
            //通用NumKeyBoard
            {
                InputFoodActivity.INSTANCE.keyBoardItem = cartFoodItem;
                InputFoodActivity.INSTANCE.processAddFood(InputFoodActivity.INSTANCE.keyBoardItem, InputFoodActivity.INSTANCE.keyBoardFood, true, 0);
            }
        }
        this.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        // On RESULT_OK, data is expected to carry extras for every request code handled below.
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode==RESULT_OK){
            Bundle bundle = data.getExtras();
            switch (requestCode) {
                case RequestCode_NumKeyBaord: {//点菜数量键盘
                    // The keyboard returns the count as text. It must be a decimal integer, or
                    // parseInt throws NumberFormatException. keyBoardItem and keyBoardFood still
                    // hold what the ClickDetailFoodCount handler set before the keyboard opened.
                    String foodCount = bundle.getString("foodCount");
                    InputFoodActivity.INSTANCE.processAddFood(InputFoodActivity.INSTANCE.keyBoardItem, InputFoodActivity.INSTANCE.keyBoardFood, true, Integer.parseInt(foodCount));
                }
                break;
                case RequestCode_ScanPayInputQr://扫描输入付款二维码返回
                {
                    // After a successful payment, the paid line is removed from the local cart and
                    // the screen closes through clickCancel.
                    Tools.alertInfo(this, "支付成功！");
                    clickCancel();
                }
                break;
                case RequestCode_BackConfirmSelectFood:{//是否保留点选到的菜品详情
                    // The user chose to keep the line: it is validated, and the screen closes only
                    // if validation passes.
                    clickOk();
                }
                default:
                    break;
            }
        }
        else if(resultCode==RESULT_CANCELED){
            switch (requestCode) {
                case RequestCode_BackConfirmSelectFood:{//是否保留点选到的菜品详情
                    // The user chose to delete the line, or backed out of the dialog, which
                    // returns RESULT_CANCELED.
                    clickCancel();
                }
                default:
                    break;
            }
        }
    }

    /**
     * When checkInput fails, its alert is already shown and the screen stays open so the user can
     * fix the selection.
     */
    private void clickOk() {
        if(!checkInput()) {
            return;
        }
        this.finish();
    }

    /**
     * Validates the shown food's cart line and returns true only when every check passes. The
     * result flag means only the first failing rule shows an alert, although the loops keep
     * running.
     */
    private boolean checkInput() {
        boolean result = true;
        Food food = foodList.get(curPosition);
        CartFoodItem cartFoodItem = null;
        for(int i = 0; i < PubVariable.cartFoodItemList.size(); i++) {
            if((PubVariable.cartFoodItemList.get(i).isKeXuanFood == false || PubVariable.cartFoodItemList.get(i).isKeXuanAndSelected == true) && PubVariable.cartFoodItemList.get(i).FD_ID.equals(food.FD_ID)) {
                cartFoodItem = PubVariable.cartFoodItemList.get(i);
                break;
            }
        }
        if (cartFoodItem != null && cartFoodItem.F_Quantity > 0) {
            // Pack rules apply to packages (FT_Flag "2") and to lines with free items (BuyFree
            // "1").
            if(cartFoodItem.FT_Flag.equals("2")  || cartFoodItem.BuyFree.equals("1")) {
                if(cartFoodItem.pack.size() > 0) {
                    int foodCount;
                    // A package's group totals scale with the number of packages ordered. A
                    // free-item line always counts as one.
                    if(cartFoodItem.FT_Flag.equals("2")) {
                        foodCount = cartFoodItem.F_Quantity;
                    }
                    else {
                        foodCount = 1;
                    }
                    for(int i = 0; i < cartFoodItem.pack.size(); i++) {
                        CartPackItem cartPackItem = cartFoodItem.pack.get(i);
                        // Groups with Flag "0" are fixed: their counts are not checked, and only
                        // chosen items (quantity above 0) are checked for SoldOut "1".
                        if(cartPackItem.Flag.equals("0")) {
                            for(int j = 0; j < cartPackItem.child.size(); j++) {
                                if(cartPackItem.child.get(j).F_Quantity > 0) {
                                    if(cartPackItem.child.get(j).SoldOut != null && cartPackItem.child.get(j).SoldOut.equals("1")) {
                                        if(result) {
                                            Tools.alertInfo(FoodDetailActivity.this, "套餐项目<"+cartPackItem.child.get(j).FD_Name+">已售罄！");
                                            result = false;
                                        }
                                    }
                                }
                            }
                        }
                        else {
                            // For a selectable group, the child counts must add up exactly to
                            // TCFZ_Count times foodCount. For example, TCFZ_Count 2 with 3
                            // packages needs 6, so children of 4 and 1 (sum 5) raise the alert
                            // showing 5 and 6.
                            int packItemCount = cartPackItem.TCFZ_Count * foodCount;
                            int childSumCount = 0;
                            for(int j = 0; j < cartPackItem.child.size(); j++) {
                                childSumCount += cartPackItem.child.get(j).F_Quantity;
                            }
                            if(packItemCount != childSumCount) {
                                if(result) {
                                    Tools.alertInfo(FoodDetailActivity.this, "套餐集合<"+cartPackItem.GroupName+">子项数量"+childSumCount+"不等于集合数量"+packItemCount+"，请调整子项数量！");
                                    result = false;
                                }
                            }
                        }
                    }
                }
                else {//如果可选菜品是套餐且子项为空则值类型为空，给一个提示
                    // A package with no pack groups fails. A BuyFree line with no groups passes
                    // this step.
                    if(result && cartFoodItem.FT_Flag.equals("2")) {
                        Tools.alertInfo(FoodDetailActivity.this, "套餐<"+cartFoodItem.FD_Name+">子项目不能为空！");
                        result = false;
                    }
                }
            }
            // The taste check runs only when the pack rules passed.
            if(result) {
                List<String> kouWeiErrorFoodNames = new ArrayList<>();
                // A taste is required when the line has a CPYQ_ID with no CPYQ_Name yet and
                // kouWeiBiXuanMap marks that id "1".
                if(cartFoodItem.CPYQ_ID != null && !cartFoodItem.CPYQ_ID.equals("") && (cartFoodItem.CPYQ_Name == null || cartFoodItem.CPYQ_Name.equals(""))) {
                    String CPYQ_BiXuanFlag = PubVariable.kouWeiBiXuanMap.get(cartFoodItem.CPYQ_ID);
                    if(CPYQ_BiXuanFlag != null && CPYQ_BiXuanFlag.equals("1")) {
                        boolean hasExist = kouWeiErrorFoodNames.contains(cartFoodItem.FD_Name);
                        if(!hasExist) {
                            kouWeiErrorFoodNames.add(cartFoodItem.FD_Name);
                        }
                    }
                }
                for(int i = 0; i < cartFoodItem.pack.size(); i++) {
                    CartPackItem cartPackItem = cartFoodItem.pack.get(i);
                    for(int j = 0; j < cartPackItem.child.size(); j++) {
                        CartPackDetail cartPackDetail = cartPackItem.child.get(j);
                        if(cartPackDetail.F_Quantity > 0) {
                            if (cartPackDetail.CPYQ_ID != null && !cartPackDetail.CPYQ_ID.equals("") && (cartPackDetail.CPYQ_Name == null || cartPackDetail.CPYQ_Name.equals(""))) {
                                String CPYQ_BiXuanFlag = PubVariable.kouWeiBiXuanMap.get(cartPackDetail.CPYQ_ID);
                                // Chosen pack children are checked the same way. A child whose
                                // FD_ID equals its PackFoodID is skipped.
                                if (CPYQ_BiXuanFlag != null && CPYQ_BiXuanFlag.equals("1") && !cartPackDetail.FD_ID.equals(cartPackDetail.PackFoodID)) {
                                    // Names are collected without duplicates, so the same dish
                                    // appears once in the alert.
                                    boolean hasExist = kouWeiErrorFoodNames.contains(cartPackDetail.FD_Name);
                                    if(!hasExist) {
                                        kouWeiErrorFoodNames.add(cartPackDetail.FD_Name);
                                    }
                                }
                            }
                        }
                    }
                }
                if(kouWeiErrorFoodNames.size() > 0) {
                    StringBuilder sFoodNames = new StringBuilder();
                    for(int i = 0; i < kouWeiErrorFoodNames.size(); i++) {
                        // A separator is added only after the first name, so ["A", "B"] becomes
                        // "A、B".
                        sFoodNames.append(String.format("%s%s", sFoodNames.length() > 0 ? "、" : "", kouWeiErrorFoodNames.get(i)));
                    }
                    Tools.alertError(FoodDetailActivity.this, String.format("[%s]还没选择口味，请先选择口味！", sFoodNames));
                    result = false;
                }
            }
        }
        else {
            // Reached when the food has no cart line or its count is 0.
            Tools.alertInfo(FoodDetailActivity.this, "请先点选数量！");
            result = false;
        }
        return result;
    }

    /**
     * Builds the remote order request for the shown food. Every cart line for this food with a
     * count above 0 that passes the KeXuan filter is added; the loop does not stop at the first
     * match.
     */
    private ConfirmInputParam getConfirmInputParam() {
        ConfirmInputParam confirmInputParam = new ConfirmInputParam();
        confirmInputParam.R_ID = PubVariable.roomState.R_ID;
        confirmInputParam.MT_ID = PubVariable.roomState.MT_ID;
        confirmInputParam.MacAddr = PubVariable.deviceMac;
        List<ConfirmInputItem> data = new ArrayList<>();
        Food food = foodList.get(curPosition);
        for(int i = 0; i < PubVariable.cartFoodItemList.size(); i++) {
            if(PubVariable.cartFoodItemList.get(i).F_Quantity > 0) {
                CartFoodItem cartFoodItem = PubVariable.cartFoodItemList.get(i);
                if((cartFoodItem.isKeXuanFood == false || cartFoodItem.isKeXuanAndSelected == true) && cartFoodItem.FD_ID.equals(food.FD_ID)) {
                    ConfirmInputItem child = new ConfirmInputItem();
                    child.F_GroupFlag = cartFoodItem.F_GroupFlag;
                    child.F_Flag = cartFoodItem.F_Flag;
                    child.F_Note = cartFoodItem.F_Note;
                    child.FD_ID = cartFoodItem.FD_ID;
                    child.F_Quantity = cartFoodItem.F_Quantity;
                    child.CPYQ_Name = cartFoodItem.CPYQ_Name;
                    // A price is sent only for lines whose price was changed. For example, 12.5f
                    // becomes "12.5" and 12f becomes "12.0".
                    if(cartFoodItem.changePrice) {
                        child.F_Price = Float.toString(cartFoodItem.FD_Price);
                    }
                    // Flower entries are copied field by field into request objects, together with
                    // their mode.
                    if(cartFoodItem.flower.size() > 0) {
                        List<ConfirmInputItemFlower> flowerList = new ArrayList<>();
                        for(int j = 0; j < cartFoodItem.flower.size(); j++) {
                            ConfirmInputItemFlower flower = new ConfirmInputItemFlower();
                            flower.ClerkID = cartFoodItem.flower.get(j).ClerkID;
                            flower.ClerkName = cartFoodItem.flower.get(j).ClerkName;
                            flower.Amount = cartFoodItem.flower.get(j).Amount;
                            flowerList.add(flower);
                        }
                        child.flower = flowerList;
                        child.flowerMode = cartFoodItem.flowerMode;
                    }
                    if(cartFoodItem.pack.size() > 0) {
                        List<ConfirmInputItemPack> packList = new ArrayList<>();
                        for(int j = 0; j < cartFoodItem.pack.size(); j++) {
                            for (int k = 0; k < cartFoodItem.pack.get(j).child.size(); k++) {
                                ConfirmInputItemPack pack = new ConfirmInputItemPack();
                                pack.FD_ID = cartFoodItem.pack.get(j).child.get(k).FD_ID;
                                pack.F_Quantity = cartFoodItem.pack.get(j).child.get(k).F_Quantity;
                                pack.TCD_ID = cartFoodItem.pack.get(j).child.get(k).TCD_ID;
                                pack.CPYQ_Name = cartFoodItem.pack.get(j).child.get(k).CPYQ_Name;
                                // Pack children with a count of 0 are left out of the request.
                                if(pack.F_Quantity > 0) {
                                    //套餐隐去0份
                                    packList.add(pack);
                                }
                            }
                        }
                        //套餐和赠菜设置不一样，套餐设置到pack,赠菜设置到free
                        if(cartFoodItem.FT_Flag.equals("2")) {//套餐
                            // Package lines send their children as pack. Every other line that has
                            // groups sends them as free.
                            child.pack = packList;
                        }
                        else {//赠菜
                            child.free = packList;
                        }
                    }
                    data.add(child);
                }
            }
        }
        confirmInputParam.data = data;
        return confirmInputParam;
    }

    /**
     * The progress dialog stays up until the result_confirmXianYuBao message or its close button
     * dismisses it.
     */
    private void confirmXianYuBao() {
        mProDialog.show();
        ConfirmInputParam confirmInputParam = getConfirmInputParam();
        // The request body is the fastjson serialization of the parameter object.
        Api.INSTANCE.confirmXianYuBao(JSON.toJSONString(confirmInputParam));
    }

    /**
     * Message code for the remote order result. Its value differs from the other two codes handled
     * by this handler.
     */
    public static final int result_confirmXianYuBao = 3;
    /**
     * Created during construction on the main thread, so messages are handled on the main looper.
     */
    public Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case NotifyDataSetChanged:
                    // Re-renders only the current page; see the adapter's override.
                    adapter.notifyDataSetChanged();
                    break;
                case ClickDetailFoodCount://修改数量处理
                    // Same cart lookup as elsewhere (an unselected KeXuan line is skipped). When
                    // the food is not in the cart, keyBoardItem stays null and the keyboard opens
                    // with an empty count.
                    InputFoodActivity.INSTANCE.keyBoardFood = (Food) msg.obj;
                    String foodName = InputFoodActivity.INSTANCE.keyBoardFood.FD_Name;
                    String foodCount = "";
                    InputFoodActivity.INSTANCE.keyBoardItem = null;
                    for (int i = 0; i < PubVariable.cartFoodItemList.size(); i++) {
                        if ((PubVariable.cartFoodItemList.get(i).isKeXuanFood == false || PubVariable.cartFoodItemList.get(i).isKeXuanAndSelected == true) && PubVariable.cartFoodItemList.get(i).FD_ID.equals(InputFoodActivity.INSTANCE.keyBoardFood.FD_ID)) {
                            InputFoodActivity.INSTANCE.keyBoardItem = PubVariable.cartFoodItemList.get(i);
                            break;
                        }
                    }
                    //如果存在，获取数量
                    if(InputFoodActivity.INSTANCE.keyBoardItem != null && InputFoodActivity.INSTANCE.keyBoardItem.F_Quantity > 0) {
                        foodCount = Integer.toString(InputFoodActivity.INSTANCE.keyBoardItem.F_Quantity);
                    }
                    Intent intentNumKeyBoard_clickFoodCount = new Intent(FoodDetailActivity.this, NumKeyBoardActivity.class);
                    intentNumKeyBoard_clickFoodCount.putExtra("foodName", foodName);
                    intentNumKeyBoard_clickFoodCount.putExtra("foodCount", foodCount);
                    // The food's FD_ZuiShaoXianDianShu is passed along to the keyboard. The chosen
                    // count comes back through onActivityResult with RequestCode_NumKeyBaord.
                    intentNumKeyBoard_clickFoodCount.putExtra("FD_ZuiShaoXianDianShu", InputFoodActivity.INSTANCE.keyBoardFood.FD_ZuiShaoXianDianShu);
                    startActivityForResult(intentNumKeyBoard_clickFoodCount, RequestCode_NumKeyBaord);
                    break;
                case result_confirmXianYuBao:{//远程点菜
                    mProDialog.dismiss();
                    // msg.obj must be a XianYuBaoResult, or this cast throws.
                    XianYuBaoResult xianYuBaoResult = (XianYuBaoResult)msg.obj;
                    // err "0" means success. An empty QR means the table is not open, so no
                    // payment screen is shown. sMoney comes from the shown page's last refView.
                    if(xianYuBaoResult.err.equals("0")) {
                        if(!xianYuBaoResult.QR.equals("")) {
                            Intent intent = new Intent(FoodDetailActivity.this, ScanPayInputQrActivity.class);
                            intent.putExtra("QR", xianYuBaoResult.QR);
                            // The payment screen receives the QR, the TraceID and the amount text
                            // from the current page.
                            intent.putExtra("TraceID", xianYuBaoResult.TraceID);
                            intent.putExtra("sMoney", sMoney);
                            startActivityForResult(intent, RequestCode_ScanPayInputQr);
                        }
                        else {
                            Tools.alertInfo(FoodDetailActivity.this, "房台未开台");
                        }
                    }
                    else {
                        // Any err other than "0" shows the server's msg as an error alert.
                        Tools.alertError(FoodDetailActivity.this, xianYuBaoResult.msg);
                    }
                }
                break;
            }
        }
    };

    /**
     * Builds one detail page per food and keeps the live pages keyed by position, so that
     * notifyDataSetChanged can re-render the current one.
     */
    public class ViewPagerAdapter extends PagerAdapter {
        /**
         * Holds only pages that have not been destroyed yet; see destroyItem.
         */
        HashMap<Integer, View> viewMap = new HashMap<>();

        @Override
        public int getCount() {
            return foodList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's view is also its key object.
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
            // Removing the entry stops a later refresh from touching a view that was taken down.
            viewMap.remove(position);
        }

        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            final Food food = foodList.get(position);
            String url = "";
            // An empty FD_PicUID leaves the url empty. The requested 420x480 size has the same 7:8
            // ratio as the 840/960 factor used for the image width below.
            if(!food.FD_PicUID.equals("")) {
                url = "https://oss.example/static/" + food.FD_PicUID + "?x-oss-process=image/resize,m_fill,w_420,h_480";
            }
            LayoutInflater inflater = getLayoutInflater();
            // Inflated without a parent, then added to the container at the end of this method.
            final View view = inflater.inflate(R.layout.pelvivex_viewpager_fooddetail,null);
            //控件初始化
            TextView txtFoodName = view.findViewById(R.id.txtFoodName);
            TextView txtPrice = view.findViewById(R.id.txtPrice);
            TextView txtVipPrice = view.findViewById(R.id.txtVipPrice);
            TextView imgMinis = view.findViewById(R.id.imgMinis);
            TextView imgAdd = view.findViewById(R.id.imgAdd);
            ImageView imgFood = view.findViewById(R.id.imgFood);
            TextView imgHot = view.findViewById(R.id.imgHot);
            TextView txtHot = view.findViewById(R.id.txtHot);
            TextView txtFoodCount = view.findViewById(R.id.txtFoodCount);
            LinearLayout layoutVipMoney = view.findViewById(R.id.layoutVipMoney);
            TextView btnScanPay = view.findViewById(R.id.btnScanPay);//扫描支付
            TextView btnOk = view.findViewById(R.id.btnOk);
            // A positive IsHot shows a label whose text comes from Utils.getHotName.
            if(food.IsHot > 0) {
                imgHot.setVisibility(View.VISIBLE);
                txtHot.setVisibility(View.VISIBLE);
                txtHot.setText(Utils.getHotName(food.IsHot));
            }
            else {
                imgHot.setVisibility(View.GONE);
                txtHot.setVisibility(View.GONE);
            }
            ViewGroup.LayoutParams layoutParams = imgFood.getLayoutParams();
            if(PubVariable.bIsHengPing) {
                // In landscape, only the width is set: 62dp is taken from the screen height, then
                // scaled by 840/960. For example, a height of 1080 with 62dp = 124px gives 956 *
                // 840 / 960 = 836.
                layoutParams.width = (PubVariable.screenHeight - Utils.dip2px(FoodDetailActivity.INSTANCE, 62.0)) * 840 / 960;
            }
            else {
                // In portrait, the height is 3/7 of the screen and the width follows at 840/960.
                // For example, 1920 gives a height of 822 and a width of 719, using integer
                // division.
                layoutParams.height = PubVariable.screenHeight * 3 / 7;
                layoutParams.width = layoutParams.height * 840 / 960;
            }
            //菜品图片
            txtFoodName.setText(food.FD_Name);
            txtPrice.setText("¥"+ Utils.formatFloat(food.FD_Price) +"/"+food.FD_DanWei);
            boolean bHasVipPrice = false;
            // The VIP price shows only when it is positive and differs exactly from the regular
            // price as a float.
            if (food.FD_VipPrice > 0 && food.FD_VipPrice != food.FD_Price) {
                bHasVipPrice = true;
            }
            txtVipPrice.setText(bHasVipPrice ? "会员价:"+Utils.formatFloat(food.FD_VipPrice) : "");
            layoutVipMoney.setVisibility(bHasVipPrice ? View.VISIBLE : View.GONE);
            //事件
            //本地购物车，菜品数量减
            imgMinis.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Minus and add go to InputFoodActivity's handler as MinusFood and AddFood
                    // with this page's food.
                    InputFoodActivity.INSTANCE.mHandler.sendMessage(InputFoodActivity.INSTANCE.mHandler.obtainMessage(InputFoodActivity.MinusFood, food));
                }
            });
            //本地购物车，菜品数量加
            imgAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    InputFoodActivity.INSTANCE.mHandler.sendMessage(InputFoodActivity.INSTANCE.mHandler.obtainMessage(InputFoodActivity.AddFood, food));
                }
            });
            txtFoodCount.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This goes to this activity's own handler, which opens the number keyboard.
                    // refView removes this listener for lines with F_GroupFlag "3".
                    INSTANCE.mHandler.sendMessage(INSTANCE.mHandler.obtainMessage(ClickDetailFoodCount, food));
                }
            });
            // pelvivex_noimg is set as the failure image. The callback methods below do nothing.
            ImageOptions imageOptions = new ImageOptions.Builder()
                    .setFailureDrawableId(R.mipmap.pelvivex_noimg)
                    .setImageScaleType(ImageView.ScaleType.FIT_XY)
                    .build();
            x.image().bind(imgFood, url, imageOptions, new Callback.CommonCallback<Drawable>(){
                @Override
                public void onSuccess(Drawable drawable) {
                }

                @Override
                public void onError(Throwable throwable, boolean b) {
                }

                @Override
                public void onCancelled(Callback.CancelledException e) {
                }

                @Override
                public void onFinished() {
                }
            });
            //==============================================================================================================
            btnScanPay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Repeated fast taps are ignored. The dialog is shown before validation and
                    // hidden again when validation fails; on success it stays up for the request.
                    if(Utils.isFastClick()) {
                        return;
                    }
                    mProDialog.show();
                    if(!checkInput()) {
                        mProDialog.dismiss();
                        return;
                    }
                    confirmXianYuBao();
                }
            });
            btnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the current position, not this page's captured food. With no line or a
                    // count of 0, the screen closes without validation.
                    Food food = foodList.get(curPosition);
                    CartFoodItem cartFoodItem = null;
                    for(int i = 0; i < PubVariable.cartFoodItemList.size(); i++) {
                        if((PubVariable.cartFoodItemList.get(i).isKeXuanFood == false || PubVariable.cartFoodItemList.get(i).isKeXuanAndSelected == true) && PubVariable.cartFoodItemList.get(i).FD_ID.equals(food.FD_ID)) {
                            cartFoodItem = PubVariable.cartFoodItemList.get(i);
                            break;
                        }
                    }
                    if(cartFoodItem != null && cartFoodItem.F_Quantity > 0) {
                        clickOk();
                    }
                    else {
                        FoodDetailActivity.this.finish();
                    }
                }
            });
            // Cart state is filled in before the view is attached and recorded under its position.
            refView(view, food);
            container.addView(view);
            viewMap.put(position, view);
            return view;
        }

        @Override
        public void notifyDataSetChanged() {
            // Only the current page is re-rendered. Neighbour pages show what they had when last
            // built until they are built again.
            View view = viewMap.get(curPosition);
            Food food = foodList.get(curPosition);
            refView(view, food);
            super.notifyDataSetChanged();
        }

        private void refView(View view, Food food) {
            //==============================================================================================================
            //套餐集合列表
            ListView foodDetailPackListView = view.findViewById(R.id.foodDetailPackListView);
            // A new adapter and list are bound on each refresh, so building a neighbour page
            // leaves this page's groups alone. They are filled with the pack groups of this page's
            // food, matched by FD_ID alone.
            foodDetailPackList = new ArrayList<>();
            foodDetailPackAdapter = new FoodDetailPackItemAdapter(FoodDetailActivity.this, foodDetailPackList);
            foodDetailPackListView.setAdapter(foodDetailPackAdapter);
            foodDetailPackList.removeAll(foodDetailPackList);
            // The loop stops at the first matching line, so other lines for the same food add no
            // groups.
            for (int i = 0; i < PubVariable.cartFoodItemList.size(); i++) {
                if(PubVariable.cartFoodItemList.get(i).FD_ID.equals(food.FD_ID)) {
                    for(int j = 0; j < PubVariable.cartFoodItemList.get(i).pack.size(); j++) {
                        foodDetailPackList.add(PubVariable.cartFoodItemList.get(i).pack.get(j));
                    }
                    break;
                }
            }
            foodDetailPackAdapter.notifyDataSetChanged();
            //==============================================================================================================
            TextView imgMinis = view.findViewById(R.id.imgMinis);
            TextView imgAdd = view.findViewById(R.id.imgAdd);
            TextView txtFoodCount = view.findViewById(R.id.txtFoodCount);
            LinearLayout layoutSumMoney = view.findViewById(R.id.layoutSumMoney);
            TextView txtSumMoney = view.findViewById(R.id.txtSumMoney);
            TextView txtVipMoney = view.findViewById(R.id.txtVipMoney);
            CartFoodItem item = null;
            for(int i = 0; i < PubVariable.cartFoodItemList.size(); i++) {
                if((PubVariable.cartFoodItemList.get(i).isKeXuanFood == false || PubVariable.cartFoodItemList.get(i).isKeXuanAndSelected == true) && PubVariable.cartFoodItemList.get(i).FD_ID.equals(food.FD_ID)) {
                    item = PubVariable.cartFoodItemList.get(i);
                    break;
                }
            }
            boolean bHasVipPrice = false;
            if (food.FD_VipPrice > 0 && food.FD_VipPrice != food.FD_Price) {
                bHasVipPrice = true;
            }
            // Amounts are price times count: for example, FD_Price 12.5 with a count of 3 gives
            // 37.5 before formatFloat. txtVipMoney is filled even when there is no VIP price, but
            // instantiateItem hides its container in that case.
            if(item != null && item.F_Quantity > 0) {
                // The pager builds the neighbour pages too: only the shown page's amount is paid.
                if(food == foodList.get(curPosition)) {
                    // The text uses a full-width space (U+3000) between the amount and the member
                    // amount.
                    sMoney = "金额:¥"+ Utils.formatFloat(item.FD_Price*item.F_Quantity);
                    if(bHasVipPrice) {
                        sMoney += "\u3000会员:"+Utils.formatFloat(item.FD_VipPrice*item.F_Quantity);
                    }
                }
                txtFoodCount.setText(Integer.toString(item.F_Quantity));
                txtSumMoney.setText("¥"+Utils.formatFloat(item.FD_Price*item.F_Quantity));
                txtVipMoney.setText(Utils.formatFloat(item.FD_VipPrice*item.F_Quantity));
                layoutSumMoney.setVisibility(View.VISIBLE);
                imgMinis.setVisibility(View.VISIBLE);
                imgAdd.setVisibility(View.VISIBLE);
                // Lines with F_GroupFlag "3" hide plus and minus and lose their count listener, so
                // their count cannot be changed from this page.
                if(item.F_GroupFlag != null && item.F_GroupFlag.equals("3")) {
                    imgMinis.setVisibility(View.INVISIBLE);
                    imgAdd.setVisibility(View.INVISIBLE);
                    txtFoodCount.setOnClickListener(null);
                }
            }
            else {
                // With no line, the count and totals are blank and only the add button stays
                // visible.
                txtFoodCount.setText("");
                txtSumMoney.setText("");
                txtVipMoney.setText("");
                layoutSumMoney.setVisibility(View.INVISIBLE);
                imgMinis.setVisibility(View.INVISIBLE);
                imgAdd.setVisibility(View.VISIBLE);
            }
            //==============================================================================================================
            LinearLayout layoutPrintRequire = view.findViewById(R.id.layoutPrintRequire);
            //口味
            LinearLayout viewPrintRequire = view.findViewById(R.id.viewPrintRequire);
            // Taste rows are rebuilt from scratch on each refresh.
            viewPrintRequire.removeAllViews();
            // The taste section needs a cart line with a non-empty CPYQ_ID, and printRequireMap
            // must hold a list for that id.
            if(item != null && !item.CPYQ_ID.equals("")) {
                List<PrintRequire> printRequireList = PubVariable.printRequireMap.get(item.CPYQ_ID);
                if (printRequireList != null) {
                    layoutPrintRequire.setVisibility(View.VISIBLE);
                    List<String> list = new ArrayList<>();
                    for (int i = 0; i < printRequireList.size(); i++) {
                        list.add(printRequireList.get(i).CPYQ_Name);
                    }
                    //将之前选中口味，包括非固定口味也添加进来
                    String[] ary = item.CPYQ_Name.split(";");
                    for (int i = 0; i < ary.length; i++) {
                        if(!ary[i].equals("") && list.contains(ary[i]) == false) {
                            list.add(ary[i]);
                        }
                    }
                    _draw(viewPrintRequire, list, item);
                }
                else {
                    layoutPrintRequire.setVisibility(View.GONE);
                }
            }
            else {
                layoutPrintRequire.setVisibility(View.GONE);
            }
        }

        //设置背景
        private void setBackground(TextView textView, String color, String borderColor, String textColor) {
            // Each taste cell gets 10dp side padding and 5dp top and bottom padding, replacing the
            // padding from its layout. _draw measures widths with this padding.
            int paddingLeft = Utils.dip2px(textView.getContext(), 10.0);
            int paddingTop = Utils.dip2px(textView.getContext(), 5.0);
            textView.setTextColor(Utils.parseColor(textColor));
            textView.setPadding(paddingLeft, paddingTop, paddingLeft, paddingTop);
            GradientDrawable gradientDrawable = (GradientDrawable) textView.getBackground();
            if(gradientDrawable != null) {
                gradientDrawable.mutate(); // the cells share the XML shape's state: recolour this one only
                // An empty or null fill color gives a transparent cell with only its 1dp border
                // colored.
                gradientDrawable.setColor((color  == null || color.equals("")) ? Color.TRANSPARENT : Utils.parseColor(color));
                gradientDrawable.setStroke(Utils.dip2px(textView.getContext(), 1.0), Utils.parseColor(borderColor));
                gradientDrawable.setCornerRadius(Utils.dip2px(textView.getContext(), 5.0));
            }
            else {
                // When the cell has no background, a new rounded shape is created with the same
                // fill, stroke and 5dp corners.
                gradientDrawable = new GradientDrawable();
                gradientDrawable.setColor((color  == null || color.equals("")) ? Color.TRANSPARENT : Utils.parseColor(color));
                gradientDrawable.setStroke(Utils.dip2px(textView.getContext(), 1.0), Utils.parseColor(borderColor));
                gradientDrawable.setCornerRadius(Utils.dip2px(textView.getContext(), 5.0));
                textView.setBackground(gradientDrawable);
            }
        }

        //按可用宽度自动换行绘制口味选项
        private void _draw(LinearLayout container, final List<String> list, final CartFoodItem item){
            try {
                // In landscape, the width is the screen width minus the image width from
                // instantiateItem. The container padding and 20dp are then taken off. For example,
                // 1920 - 836 - 0 - 40 = 1044.
                int containerWidth = PubVariable.bIsHengPing ? PubVariable.screenWidth - (PubVariable.screenHeight - Utils.dip2px(FoodDetailActivity.INSTANCE, 62.0))*840/960 : PubVariable.screenWidth;
                containerWidth -= container.getPaddingLeft()+container.getPaddingRight();
                containerWidth -= Utils.dip2px(FoodDetailActivity.this, 20.0);
                LayoutInflater layoutInflater = FoodDetailActivity.this.getLayoutInflater();
                Paint paint = new Paint();
                //========测量宽度,用于自动分行================================================================
                TextView testTextView = (TextView) layoutInflater.inflate(R.layout.pelvivex_cell_packdetailprintrequire, null);
                paint.setTextSize(testTextView.getTextSize());
                TextView testSpaceTextView = (TextView) layoutInflater.inflate(R.layout.pelvivex_cellspace_packdetailprintrequire, null);
                int extraPaddingSpaceItem = testSpaceTextView.getCompoundPaddingLeft() + testSpaceTextView.getCompoundPaddingRight();
                //==========================================================================================================================================================
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // The 10 here is in pixels, not dp. Because it is the top margin of every row, it
                // also spaces the rows apart.
                layoutParams.setMargins(0, 10, 0, 0);
                LinearLayout tempLayout = new LinearLayout(FoodDetailActivity.INSTANCE);
                tempLayout.setLayoutParams(layoutParams);
                tempLayout.setOrientation(LinearLayout.HORIZONTAL);  //保证是同一行
                // The first row is added before the loop, so an empty list still leaves one empty
                // row.
                container.addView(tempLayout);
                //==========================================================================================================================================================
                int lastLineWdith = containerWidth;
                for(int i = 0; i < list.size(); i++) {
                    final String option = list.get(i);
                    //==========================================================================================================================================================
                    TextView childTextView = (TextView)layoutInflater.inflate(R.layout.pelvivex_cell_packdetailprintrequire, null);
                    childTextView.setText(option);
                    // A cell counts as selected when its text is one of the ";" separated names on
                    // the cart line.
                    final String[] ary = item.CPYQ_Name.split(";");
                    final boolean bContains = Arrays.asList(ary).contains(option);
                    if(bContains) {//选中
                        setBackground(childTextView, PubVariable.rootColor.mainColor, PubVariable.rootColor.mainColor, PubVariable.rootColor.otherColor);
                    }
                    else {//未选中
                        setBackground(childTextView, "", PubVariable.rootColor.subColor, PubVariable.rootColor.subColor);
                    }
                    //==========================================================================================================================================================
                    float measureWidth = paint.measureText(option) + childTextView.getPaddingLeft() + childTextView.getPaddingRight();  //左右边距加文字宽度
                    //==========================================================================================================================================================
                    childTextView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {//提交数据
                            FoodAndPrintRequire foodAndPrintRequire = new FoodAndPrintRequire();
                            foodAndPrintRequire.FD_ID = item.FD_ID;
                            String sCPYQ_Name = "";
                            // Tapping a selected cell removes it, for example "A;B;C" minus B
                            // gives "A;C". Tapping an unselected cell appends it, for example "A"
                            // plus D gives "A;D", and an empty name plus D gives "D".
                            if(bContains) {//移除
                                for(int j = 0; j < ary.length; j++) {
                                    if(!ary[j].equals(option)) {
                                        sCPYQ_Name += (sCPYQ_Name.equals("") ? "" : ";")+ary[j];
                                    }
                                }
                            }
                            else {//添加
                                sCPYQ_Name = item.CPYQ_Name + (item.CPYQ_Name.equals("") ? "" : ";") + option;
                            }
                            //单选时置换
                            String CPYQ_DanXuanFlag = PubVariable.kouWeiDanXuanMap.get(item.CPYQ_ID);
                            // When kouWeiDanXuanMap marks the taste group "1", a tap replaces the
                            // whole selection with this option, or clears it when the option was
                            // already selected.
                            if(CPYQ_DanXuanFlag != null && CPYQ_DanXuanFlag.equals("1")) {
                                if(bContains) {//移除
                                    sCPYQ_Name = "";
                                }
                                else {//添加（单选,如果其他的口味存在会自动移除）
                                    sCPYQ_Name = option;
                                }
                            }
                            foodAndPrintRequire.CPYQ_Name = sCPYQ_Name;
                            // The new taste text goes to InputFoodActivity as
                            // ChangeFoodPrintRequire, keyed by the line's FD_ID.
                            InputFoodActivity.INSTANCE.mHandler.sendMessage(InputFoodActivity.INSTANCE.mHandler.obtainMessage(InputFoodActivity.ChangeFoodPrintRequire, foodAndPrintRequire));
                        }
                    });
                    View itemSpace = layoutInflater.inflate(R.layout.pelvivex_cellspace_packdetailprintrequire, null);
                    //==========================================================================================================================================================
                    if(lastLineWdith > measureWidth) {//在当前行，不用重新创建布局
                        tempLayout.addView(childTextView);
                        tempLayout.addView(itemSpace);
                    }
                    else {
                        tempLayout = new LinearLayout(FoodDetailActivity.INSTANCE);
                        tempLayout.setLayoutParams(layoutParams);
                        tempLayout.setOrientation(LinearLayout.HORIZONTAL);  //保证是同一行
                        tempLayout.addView(childTextView);
                        tempLayout.addView(itemSpace);
                        container.addView(tempLayout);
                        lastLineWdith = containerWidth;//从新的一行开始布局，剩余空间重置为一行宽度
                    }
                    //减去选项宽度和分隔间距
                    lastLineWdith = (int) (lastLineWdith - measureWidth - extraPaddingSpaceItem + 0.5f);
                }
            }
            catch (Exception ex) {
                // Any exception during layout is printed, and rows already added stay in place.
                ex.printStackTrace();
            }
        }
    }
}
