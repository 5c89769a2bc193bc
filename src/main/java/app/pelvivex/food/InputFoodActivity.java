/*
 * Main ordering screen that owns the shared cart (PubVariable.cartFoodItemList) and the menu list,
 * and acts as the hub that other screens reach through INSTANCE or mHandler. On create it records
 * the screen size, then fetches print requirements, the room's opening package and the food types.
 * The food-type callback selects a default type and queries foods. Quantity changes pass through
 * processAddFood and processAddPackChild, which use putSlot and fitPack to keep package and
 * buy-free children sized to the line's count. Each cart change ends in NotifyDataSetChanged,
 * which redraws this screen and forwards the refresh to whichever other screens are open.
 */
package app.pelvivex.food;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import app.pelvivex.adapter.BeiXuanViewAdapter;
import app.pelvivex.adapter.FoodTextModeAdapter;
import app.pelvivex.adapter.FoodTypeAdapter;
import app.pelvivex.component.TextView_foodKeyBoard_letter;
import app.pelvivex.component.TextView_foodKeyBoard_num;
import app.pelvivex.dialog.CallServiceActivity;
import app.pelvivex.dialog.ExitPasswordActivity;
import app.pelvivex.dialog.FoodDetailChangeBiXunActivity;
import app.pelvivex.dialog.FoodDetailChangeKeXuanActivity;
import app.pelvivex.dialog.RoomQrActivity;
import app.pelvivex.dialog.SelectBeiXuanActivity;
import app.pelvivex.dialog.SelectKaiTaiPeiActivity;
import app.pelvivex.dialog.SelectPackChildActivity;
import app.pelvivex.dialog.ServiceCountActivity;
import app.pelvivex.http.Api;
import app.pelvivex.http.entity.BeiXuanItem;
import app.pelvivex.http.entity.CartFoodItem;
import app.pelvivex.http.entity.CartPackDetail;
import app.pelvivex.http.entity.CartPackItem;
import app.pelvivex.http.entity.Food;
import app.pelvivex.http.entity.FoodAndPrintRequire;
import app.pelvivex.http.entity.FoodKeMu;
import app.pelvivex.http.entity.FoodType;
import app.pelvivex.http.entity.PackItem;
import app.pelvivex.http.entity.PackItemChild;
import app.pelvivex.http.entity.PrintRequire;
import app.pelvivex.http.entity.ServiceItem;
import app.pelvivex.http.param.ConfirmCallServiceParam;
import app.pelvivex.http.param.GetFoodItemListParam;
import app.pelvivex.http.result.CheckMaiSongMD5Result;
import app.pelvivex.http.result.ConfirmCallServiceResult;
import app.pelvivex.http.result.FrontCheckViewBillResult;
import app.pelvivex.http.result.FrontRoomOpenPackResult;
import app.pelvivex.http.result.GetCanGiveResult;
import app.pelvivex.http.result.GetFoodItemListResult;
import app.pelvivex.http.result.GetFoodTypeListResult;
import app.pelvivex.http.result.GetPackItemResult;
import app.pelvivex.http.result.GetSystemPrintRequireListResult;
import app.pelvivex.utils.PubVariable;
import app.pelvivex.utils.Tools;
import app.pelvivex.utils.Utils;
import app.pelvivex.widget.LoadingProgress;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 点单主界面：菜品类别、菜品列表、字母/数字搜索，顶部按钮（呼叫服务、账单、房台码、购物车、退出）。
 * 购物车（PubVariable.cartFoodItemList）的增减、套餐/买送子项、开台配都在这里处理；
 * 其它界面通过 INSTANCE 调用本类方法或向 mHandler 发消息，刷新由消息 0 转发给打开着的界面。
 */
public class InputFoodActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Set in onCreate and cleared in onDestroy.
     */
    public static InputFoodActivity INSTANCE = null;
    /**
     * Static and public. It holds HotFoodType while the recommended entry is selected.
     */
    public static String selectType = ""; // 当前选中类别的 FT_ID
    private static final String HotFoodType = "-1"; // "店家推荐" 类别的 FT_ID

    /**
     * Refilled in place on each query, so the adapter built on this list keeps working.
     */
    public List<Food> foodList = new ArrayList<>(); // 菜品列表（FoodDetailActivity 从这里取）
    public CartFoodItem keyBoardItem; // 数量键盘正在改的购物车行
    public Food keyBoardFood; // 数量键盘正在改的菜品（购物车还没有该菜时）
    public CartPackDetail keyBoardPackDetailItem; // 数量键盘正在改的套餐子项

    private LoadingProgress mProDialog;
    private TextView txtCartCount;
    private EditText txtSearch;
    private GridView foodGridView;
    private FoodTextModeAdapter foodAdapter;
    private FoodTypeAdapter foodTypeAdapter;
    private List<FoodKeMu> foodKeMuList = new ArrayList<>();
    private List<FoodType> foodTypeList = new ArrayList<>();
    /**
     * Rebuilt together with foodTypeList, so each clicked header row maps back to its subject.
     */
    private HashMap<FoodType, FoodKeMu> groupMap = new HashMap<>(); // 分组标题行 → 科目
    private FoodType hotFoodType = new FoodType();
    private FoodType curFoodType;
    private String searchKey = "";
    private BeiXuanItem beiXuanItem; // 最近一次换菜请求，changePackBeiXuan 按它找套餐行

    private final int RequestCode_CallService = 1;
    private final int RequestCode_ServiceCount = 2;
    private final int RequestCode_ExitPassword = 3;

    public static final int NotifyDataSetChanged = 0; // 刷新本界面并转发给打开着的界面
    public static final int DetailFoodChanged = 1; // obj Food：详情页当前菜品
    public static final int AddFood = 2; // obj Food
    public static final int MinusFood = 3; // obj Food
    public static final int AddCartFood = 4; // obj CartFoodItem
    public static final int MinusCartFood = 5; // obj CartFoodItem
    public static final int AddPackDetail = 6; // obj CartPackDetail
    public static final int MinusPackDetail = 7; // obj CartPackDetail
    public static final int ClickFood = 8; // obj Food：菜品列表点击
    public static final int ChangeFoodPrintRequire = 9; // obj FoodAndPrintRequire
    public static final int ConfirmSuccess = 13; // obj "0" 下单成功，"1" 扫码付款成功
    public static final int PriceIDChanged = 14; // 房台价格码改变
    public static final int SelectBeiXuan = 15; // obj BeiXuanItem（购物车套餐换菜）
    public static final int SelectKaiTaiPeiKeXuan = 17; // obj FD_ID：开台配可选菜
    public static final int ChangeBiXuan = 18; // obj BeiXuanItem（详情页换单个子项）
    public static final int ChangeKeXuan = 19; // obj BeiXuanItem（详情页换分组、调子项数量）

    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case NotifyDataSetChanged:
                    foodAdapter.notifyDataSetChanged();
                    refCartCount();
                    // 发送方不会自己刷新这些界面
                    if (CartActivity.INSTANCE != null)
                        CartActivity.INSTANCE.mHandler.sendEmptyMessage(CartActivity.NotifyDataSetChanged);
                    if (FoodDetailActivity.INSTANCE != null)
                        FoodDetailActivity.INSTANCE.mHandler.sendEmptyMessage(FoodDetailActivity.NotifyDataSetChanged);
                    // The dialog screens are checked through their showIng flag, and their
                    // INSTANCE is used only while that flag is set.
                    if (SelectPackChildActivity.showIng)
                        SelectPackChildActivity.INSTANCE.mHandler.sendEmptyMessage(SelectPackChildActivity.NotifyDataSetChanged);
                    if (SelectKaiTaiPeiActivity.showIng)
                        SelectKaiTaiPeiActivity.INSTANCE.mHandler.sendEmptyMessage(SelectKaiTaiPeiActivity.NotifyDataSetChanged);
                    if (FoodDetailChangeKeXuanActivity.showIng)
                        FoodDetailChangeKeXuanActivity.INSTANCE.mHandler.sendEmptyMessage(FoodDetailChangeKeXuanActivity.NotifyDataSetChanged);
                    break;
                case DetailFoodChanged: {
                    // 菜品列表跟着详情页滚到该菜
                    int index = foodList.indexOf(msg.obj);
                    // A food missing from the current list, for example after a search, leaves the
                    // grid where it is.
                    if (index >= 0)
                        foodGridView.setSelection(index);
                    break;
                }
                case AddFood:
                    // AddFood and MinusFood step a food by one, finding or creating its line. The
                    // Cart variants act on a given line, which matters when a food has more than
                    // one line.
                    processAddFood(null, (Food) msg.obj, false, 1);
                    break;
                case MinusFood:
                    processAddFood(null, (Food) msg.obj, false, -1);
                    break;
                case AddCartFood:
                    processAddFood((CartFoodItem) msg.obj, null, false, 1);
                    break;
                case MinusCartFood:
                    processAddFood((CartFoodItem) msg.obj, null, false, -1);
                    break;
                case AddPackDetail:
                    processAddPackChild((CartPackDetail) msg.obj, false, 1);
                    break;
                case MinusPackDetail:
                    processAddPackChild((CartPackDetail) msg.obj, false, -1);
                    break;
                case ClickFood:
                    clickFood((Food) msg.obj);
                    break;
                case ChangeFoodPrintRequire: {
                    FoodAndPrintRequire foodAndPrintRequire = (FoodAndPrintRequire) msg.obj;
                    // Only the first matching line that is not an unselected optional line gets
                    // the new requirement.
                    CartFoodItem item = findCartFood(foodAndPrintRequire.FD_ID);
                    if (item == null)
                        break;
                    item.CPYQ_Name = foodAndPrintRequire.CPYQ_Name;
                    // 买送菜品的口味同步到赠送的同一菜品（同 SelectPrintRequireActivity）
                    if (item.BuyFree.equals("1")) {
                        // Only gifts with a quantity above zero take the flavor; gift slots at
                        // zero keep theirs.
                        for (CartPackItem cartPackItem : item.pack)
                            for (CartPackDetail cartPackDetail : cartPackItem.child)
                                if (cartPackDetail.FD_ID.equals(item.FD_ID) && cartPackDetail.F_Quantity > 0)
                                    cartPackDetail.CPYQ_Name = item.CPYQ_Name;
                    }
                    mHandler.sendEmptyMessage(NotifyDataSetChanged);
                    break;
                }
                case ConfirmSuccess:
                    // 购物车里的菜（含开台配）都已下单
                    PubVariable.cartFoodItemList.clear();
                    PubVariable.serviceRecord.ServiceID = "";
                    // The optional opening-package count is zeroed to match the emptied cart.
                    PubVariable.nKaiTaiPeiKeXuanFoodLength = 0;
                    mHandler.sendEmptyMessage(NotifyDataSetChanged);
                    Tools.alertInfo(InputFoodActivity.this, "1".equals(msg.obj) ? "支付成功！" : "下单成功！");
                    break;
                case PriceIDChanged:
                    // After Api.foodUseVipPrice, a reprice query updates cart prices and then
                    // reloads the grid.
                    Api.INSTANCE.foodUseVipPrice();
                    queryFoods(true);
                    break;
                case SelectBeiXuan: {
                    // setBeiXuanItem also stores the request in beiXuanItem, which the loop below
                    // and changePackBeiXuan read.
                    CartFoodItem item = setBeiXuanItem((BeiXuanItem) msg.obj);
                    if (item == null)
                        break;
                    // 同一组的其它备选
                    List<PackItem> list = new ArrayList<>();
                    // Example: in a group whose TCD_IDs are A, B and C, where B is current, the
                    // dialog offers A and C.
                    for (PackItem packItem : item.allPackItemList.get(beiXuanItem.beiXuanIndex))
                        if (!packItem.TCD_ID.equals(beiXuanItem.TCD_ID))
                            list.add(packItem);
                    SelectBeiXuanActivity.beiXuanList = list;
                    // Passes the package multiplier through a static field: the line count for
                    // packages, 1 for buy-free lines.
                    BeiXuanViewAdapter.foodCount = getPackCount(item);
                    startActivity(new Intent(InputFoodActivity.this, SelectBeiXuanActivity.class));
                    break;
                }
                // Among optional opening-package lines, only those whose FD_ID equals msg.obj end
                // up selected. If none match, all of them are cleared.
                case SelectKaiTaiPeiKeXuan:
                    // 开台配可选菜只选一个
                    for (CartFoodItem item : PubVariable.cartFoodItemList)
                        if (item.isKeXuanFood && "3".equals(item.F_GroupFlag))
                            item.isKeXuanAndSelected = item.FD_ID.equals(msg.obj);
                    mHandler.sendEmptyMessage(NotifyDataSetChanged);
                    break;
                case ChangeBiXuan: {
                    CartFoodItem item = setBeiXuanItem((BeiXuanItem) msg.obj);
                    if (item == null)
                        break;
                    // Passes a copy of the group's alternatives, with TCD_ID marking the current
                    // one.
                    FoodDetailChangeBiXunActivity.list = new ArrayList<>(item.allPackItemList.get(beiXuanItem.beiXuanIndex));
                    FoodDetailChangeBiXunActivity.TCD_ID = beiXuanItem.TCD_ID;
                    FoodDetailChangeBiXunActivity.foodCount = getPackCount(item);
                    startActivity(new Intent(InputFoodActivity.this, FoodDetailChangeBiXunActivity.class));
                    break;
                }
                case ChangeKeXuan: {
                    CartFoodItem item = setBeiXuanItem((BeiXuanItem) msg.obj);
                    if (item == null)
                        break;
                    FoodDetailChangeKeXuanActivity.initPackFood(item.FD_ID, item.FT_Flag);
                    FoodDetailChangeKeXuanActivity.list = new ArrayList<>(item.allPackItemList.get(beiXuanItem.beiXuanIndex));
                    FoodDetailChangeKeXuanActivity.TCD_ID = beiXuanItem.TCD_ID;
                    // Unlike ChangeBiXuan, foodCount here is the raw line count, even for buy-free
                    // lines.
                    FoodDetailChangeKeXuanActivity.foodCount = item.F_Quantity;
                    startActivity(new Intent(InputFoodActivity.this, FoodDetailChangeKeXuanActivity.class));
                    break;
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pelvivex_activity_inputfood);
        // Set before any request is sent, so callbacks and other screens can reach this screen.
        INSTANCE = this;

        // 屏幕尺寸，菜品详情等界面按它排版
        DisplayMetrics dm = new DisplayMetrics();
        // getRealMetrics includes the system bars, so the sizes are those of the full physical
        // display.
        getWindowManager().getDefaultDisplay().getRealMetrics(dm);
        PubVariable.screenWidth = dm.widthPixels;
        PubVariable.screenHeight = dm.heightPixels;
        // Landscape when wider than tall; a square display counts as portrait.
        PubVariable.bIsHengPing = dm.widthPixels > dm.heightPixels;
        PubVariable.BRAND = Build.BRAND == null ? "" : Build.BRAND;
        PubVariable.MODEL = Build.MODEL == null ? "" : Build.MODEL;

        // Set up once with a visible close button routed to onClick, then hidden until a request
        // shows it.
        mProDialog = new LoadingProgress(this, R.style.pelvivex_dialogActivityTheme);
        mProDialog.show();
        mProDialog.setMessage("正在处理中...");
        mProDialog.setCancelable(false);
        mProDialog.setCanceledOnTouchOutside(false);
        mProDialog.closeBtn.setVisibility(View.VISIBLE);
        mProDialog.closeBtn.setOnClickListener(this);
        mProDialog.dismiss();

        // The background color comes from the theme string, parsed by Utils.parseColor.
        findViewById(R.id.layoutInputFood).setBackgroundColor(Utils.parseColor(PubVariable.rootColor.themeColor));
        ((TextView) findViewById(R.id.txtTitle)).setText(PubVariable.roomState.RoomName);
        txtCartCount = findViewById(R.id.txtCartCount);
        findViewById(R.id.btnCallService).setOnClickListener(this);
        findViewById(R.id.btnBill).setOnClickListener(this);
        findViewById(R.id.btnRoomQr).setOnClickListener(this);
        findViewById(R.id.btnCart).setOnClickListener(this);
        findViewById(R.id.btnExit).setOnClickListener(this);
        bindKeys(findViewById(R.id.layoutKeyBoard));

        txtSearch = findViewById(R.id.txtSearch);
        txtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each text change reruns the food query. selectFoodType clears the text, which
                // lands here and queries by type.
                searchKey = s.toString().trim();
                queryFoods(false);
            }
        });

        // The recommended pseudo-type is built once, and refFoodTypeList puts it at the top when
        // PubVariable.hasHotFood is set.
        hotFoodType.FT_ID = HotFoodType;
        hotFoodType.FT_Name = "店家推荐";
        ListView foodTypeListView = findViewById(R.id.foodTypeListView);
        foodTypeAdapter = new FoodTypeAdapter(this, foodTypeList);
        foodTypeListView.setAdapter(foodTypeAdapter);
        foodTypeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                FoodType foodType = foodTypeList.get(position);
                if (foodType.isGroup) { // 分组标题：打开或收起
                    FoodKeMu foodKeMu = groupMap.get(foodType);
                    // Flipping the subject's Opened flag and rebuilding the list shows or hides
                    // its types.
                    foodKeMu.Opened = !foodKeMu.Opened;
                    refFoodTypeList();
                } else {
                    selectFoodType(foodType);
                }
            }
        });

        foodGridView = findViewById(R.id.foodGridView);
        foodAdapter = new FoodTextModeAdapter(this, foodList);
        foodGridView.setAdapter(foodAdapter);

        // Sets the badge, then requests print requirements, the opening package and the food
        // types, in that order. Each callback updates only its own part.
        refCartCount();
        getPrintRequire();
        getOpenPack();
        getFoodType();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissed so the dialog is not left attached to a destroyed window.
        mProDialog.dismiss();
        INSTANCE = null;
    }

    // 字母、数字键
    private void bindKeys(ViewGroup group) {
        // Recurses into child groups. Only the two key view types get this listener; other views
        // in the keyboard keep their own.
        for (int i = 0; i < group.getChildCount(); i++) {
            View view = group.getChildAt(i);
            if (view instanceof ViewGroup)
                bindKeys((ViewGroup) view);
            else if (view instanceof TextView_foodKeyBoard_letter || view instanceof TextView_foodKeyBoard_num)
                view.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btnCart) {
            startActivity(new Intent(this, CartActivity.class));
        } else if (id == R.id.btnBill) {
            viewBill();
        } else if (id == R.id.btnCallService) {
            startActivityForResult(new Intent(this, CallServiceActivity.class), RequestCode_CallService);
        } else if (id == R.id.btnRoomQr) {
            startActivity(new Intent(this, RoomQrActivity.class));
        } else if (id == R.id.btnExit) {
            startActivityForResult(new Intent(this, ExitPasswordActivity.class), RequestCode_ExitPassword);
        } else if (id == R.id.closeBtn) {
            // Matches the progress dialog's close button by its id.
            mProDialog.dismiss();
        } else if (id == R.id.btnKeyClear) {
            txtSearch.setText("");
        } else if (v instanceof TextView) { // 字母、数字键输入搜索
            // Reached for any other TextView click, and bindKeys limits those to keyboard keys.
            // The key's label is appended, so A then 3 gives "A3".
            txtSearch.append(((TextView) v).getText());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored, so closing a dialog changes nothing.
        if (resultCode != RESULT_OK)
            return;
        switch (requestCode) {
            // Calling service takes three steps: pick a service, enter a count, then send.
            case RequestCode_CallService: {
                Intent intent = new Intent(this, ServiceCountActivity.class);
                // CallServiceActivity.selectedService must already be set when RESULT_OK returns.
                intent.putExtra("title", CallServiceActivity.selectedService.SS_Name);
                startActivityForResult(intent, RequestCode_ServiceCount);
                break;
            }
            case RequestCode_ServiceCount:
                confirmCallService(data.getStringExtra("count"));
                break;
            case RequestCode_ExitPassword:
                // A RESULT_OK from the password dialog closes this screen.
                finish();
                break;
        }
    }

    private void clickFood(Food food) {
        // FT_Flag "3" foods open the flower screen. Its statics are set before startActivity
        // because its onCreate reads them, and FD_KeGaiDanJia 1 selects money mode.
        if (food.FT_Flag.equals("3")) { // 鲜花：可改单价的按金额送
            InputFlowerActivity.flowerMode = food.FD_KeGaiDanJia == 1 ? "1" : "0";
            InputFlowerActivity.foodPrice = food.FD_Price;
            Intent intent = new Intent(this, InputFlowerActivity.class);
            intent.putExtra("FD_ID", food.FD_ID);
            startActivity(intent);
        } else {
            Intent intent = new Intent(this, FoodDetailActivity.class);
            intent.putExtra("key", food.FD_ID);
            startActivity(intent);
        }
    }

    /**
     * The badge counts portions on ordinary lines only. Lines of 2 and 3 plus an opening-package
     * line of 4 show 5.
     */
    private void refCartCount() {
        int count = 0;
        for (CartFoodItem item : PubVariable.cartFoodItemList)
            if (!"3".equals(item.F_GroupFlag))
                count += item.F_Quantity;
        txtCartCount.setText(Integer.toString(count));
        txtCartCount.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
    }

    //==================================================================================== 菜品类别、菜品
    private void getFoodType() {
        Api.INSTANCE.getFoodType(new Api.FoodTypeListener() {
            @Override
            public void onResult(GetFoodTypeListResult result) {
                // On error the type list stays empty and no food query runs.
                if (!result.err.equals("0")) {
                    Tools.alertError(InputFoodActivity.this, result.msg);
                    return;
                }
                // Replaces the subject list reference, and refFoodTypeList rebuilds the visible
                // rows from it.
                foodKeMuList = result.data;
                refFoodTypeList();
                // 默认"店家推荐"，没有时第一个类别
                FoodType first = PubVariable.hasHotFood ? hotFoodType : null;
                // Takes the first type of the first subject that has any. With no recommended
                // entry and no types, the grid is queried with no type filter.
                for (int i = 0; first == null && i < foodKeMuList.size(); i++)
                    if (foodKeMuList.get(i).data.size() > 0)
                        first = foodKeMuList.get(i).data.get(0);
                if (first != null)
                    selectFoodType(first);
                else
                    queryFoods(false);
            }
        }, "{}");
    }

    // 多个科目时按科目分组（标题行可开合），只有一个科目时类别都是一级
    private void refFoodTypeList() {
        foodTypeList.clear();
        // Header rows are created as new objects on every rebuild, so the old keys are dropped.
        groupMap.clear();
        if (PubVariable.hasHotFood)
            foodTypeList.add(hotFoodType);
        for (FoodKeMu foodKeMu : foodKeMuList) {
            // Example: subjects X and Y each get a header row with FT_ID "#", followed by their
            // types only when that subject is Opened.
            if (foodKeMuList.size() > 1) {
                FoodType group = new FoodType();
                group.isGroup = true;
                group.groupIsOpened = foodKeMu.Opened;
                group.FT_ID = "#";
                group.FT_Name = foodKeMu.FKM_Name;
                groupMap.put(group, foodKeMu);
                foodTypeList.add(group);
                if (foodKeMu.Opened)
                    foodTypeList.addAll(foodKeMu.data);
            } else {
                for (FoodType foodType : foodKeMu.data) {
                    // Marks the shared FoodType objects in place, and the flag stays on them.
                    foodType.isOneLevelFoodType = true;
                    foodTypeList.add(foodType);
                }
            }
        }
        foodTypeAdapter.notifyDataSetChanged();
    }

    private void selectFoodType(FoodType foodType) {
        // Both fields are set before querying because queryFoods reads them.
        selectType = foodType.FT_ID;
        curFoodType = foodType;
        foodTypeAdapter.notifyDataSetChanged();
        // Emptying the text fires the watcher, which runs the query, so only one query runs on
        // either branch.
        if (!searchKey.equals(""))
            txtSearch.setText(""); // 清空搜索后按类别查询
        else
            queryFoods(false);
    }

    /**
     * 有搜索字时按 KEY 查全部类别，否则按选中类别（"店家推荐" 为 IsHot "1"）。
     * reprice 为 true 时查全部菜品，用新价格更新购物车（价格码改变），再刷新菜品列表。
     */
    private void queryFoods(final boolean reprice) {
        GetFoodItemListParam param = new GetFoodItemListParam();
        param.R_ID = PubVariable.roomState.R_ID;
        // A large page size fetches every match in one response.
        param.size = "9999";
        if (!reprice) {
            // Search text wins over the type. The recommended type queries by IsHot, and other
            // types query by FT_ReportSumName, so types sharing that name get the same results.
            if (!searchKey.equals(""))
                param.KEY = searchKey;
            else if (HotFoodType.equals(selectType))
                param.IsHot = "1";
            else if (curFoodType != null)
                param.FT_ReportSumName = curFoodType.FT_ReportSumName;
        }
        Api.INSTANCE.getFoodItem(new Api.FoodItemListener() {
            @Override
            public void onResult(GetFoodItemListResult result) {
                if (!result.err.equals("0")) {
                    Tools.alertError(InputFoodActivity.this, result.msg);
                    return;
                }
                if (reprice) {
                    // 人工改过价的和开台配不改
                    for (CartFoodItem item : PubVariable.cartFoodItemList) {
                        // Example: a line at 20 whose food now costs 18 is set to 18, and its VIP
                        // price is updated too. Manually priced lines and opening-package lines
                        // keep their prices.
                        if (item.changePrice || "3".equals(item.F_GroupFlag))
                            continue;
                        // Lines whose food is missing from the result keep their old prices.
                        for (Food food : result.data) {
                            if (food.FD_ID.equals(item.FD_ID)) {
                                item.FD_Price = food.FD_Price;
                                item.FD_VipPrice = food.FD_VipPrice;
                                break;
                            }
                        }
                    }
                    // A second pass reloads the grid with the normal filters, so repricing takes
                    // two requests.
                    queryFoods(false);
                    return;
                }
                foodList.clear();
                foodList.addAll(result.data);
                // The refresh goes through the message, so the grid, the badge and the open
                // screens update together.
                mHandler.sendEmptyMessage(NotifyDataSetChanged);
            }
        }, JSON.toJSONString(param));
    }

    //==================================================================================== 口味、开台配
    private void getPrintRequire() {
        Api.INSTANCE.getSystemPrintRequireList(new Api.GetSystemPrintRequireLisListener() {
            @Override
            public void onResult(GetSystemPrintRequireListResult result) {
                // All three maps are rebuilt from scratch on each fetch.
                PubVariable.printRequireMap.clear();
                PubVariable.kouWeiBiXuanMap.clear();
                PubVariable.kouWeiDanXuanMap.clear();
                for (PrintRequire printRequire : result.data) {
                    // Groups requirements by CPYQ_ID. A key is put in kouWeiBiXuanMap or
                    // kouWeiDanXuanMap when any of its entries has that flag set to "1".
                    List<PrintRequire> list = PubVariable.printRequireMap.get(printRequire.CPYQ_ID);
                    if (list == null) {
                        list = new ArrayList<>();
                        PubVariable.printRequireMap.put(printRequire.CPYQ_ID, list);
                    }
                    list.add(printRequire);
                    if ("1".equals(printRequire.CPYQ_BiXuanFlag))
                        PubVariable.kouWeiBiXuanMap.put(printRequire.CPYQ_ID, "1");
                    if ("1".equals(printRequire.CPYQ_DanXuanFlag))
                        PubVariable.kouWeiDanXuanMap.put(printRequire.CPYQ_ID, "1");
                }
            }
        }, "{}");
    }

    private void getOpenPack() {
        JSONObject param = new JSONObject();
        param.put("R_ID", PubVariable.roomState.R_ID);
        param.put("MT_ID", PubVariable.roomState.MT_ID);
        Api.INSTANCE.frontRoomOpenPack(new Api.FrontRoomOpenPackListener() {
            @Override
            public void onResult(FrontRoomOpenPackResult result) {
                // On error the cart keeps whatever opening package it already had.
                if (!result.err.equals("0"))
                    return;
                // Old opening-package lines are removed first, so a reload does not duplicate
                // them.
                deleteOpenPack();
                // 开台配放在购物车最前面（SelectKaiTaiPeiActivity 取消时也放回最前面）
                int keXuanCount = 0;
                boolean keXuanSelected = false;
                for (int i = 0; i < result.data.size(); i++) {
                    CartFoodItem item = result.data.get(i);
                    // Each returned line is tagged "3", which is how the cart code recognizes
                    // opening-package lines.
                    item.F_GroupFlag = "3";
                    // Inserting at index i keeps the response order at the head of the cart, ahead
                    // of ordinary lines.
                    PubVariable.cartFoodItemList.add(i, item);
                    if (item.isKeXuanFood) {
                        keXuanCount++;
                        keXuanSelected |= item.isKeXuanAndSelected;
                    }
                }
                PubVariable.nKaiTaiPeiKeXuanFoodLength = keXuanCount;
                // 可选菜默认选第一个
                for (int i = 0; !keXuanSelected && i < result.data.size(); i++) {
                    // This runs only if no line arrived selected, and then the first optional line
                    // is selected. So at least one is chosen whenever any exist.
                    if (result.data.get(i).isKeXuanFood) {
                        result.data.get(i).isKeXuanAndSelected = true;
                        keXuanSelected = true;
                    }
                }
                // Opening-package lines that have a quantity but no children fetch their package
                // or buy-free data.
                for (CartFoodItem item : result.data)
                    if (item.F_Quantity > 0 && item.data.size() == 0)
                        loadPackData(item);
                mHandler.sendEmptyMessage(NotifyDataSetChanged);
            }
        }, param.toJSONString());
    }

    /**
     * 删除开台配（F_GroupFlag "3" 的行）。
     */
    public void deleteOpenPack() {
        // Walks backwards so removals do not shift the indexes still to be visited.
        for (int i = PubVariable.cartFoodItemList.size() - 1; i >= 0; i--)
            if ("3".equals(PubVariable.cartFoodItemList.get(i).F_GroupFlag))
                PubVariable.cartFoodItemList.remove(i);
        PubVariable.nKaiTaiPeiKeXuanFoodLength = 0;
        mHandler.sendEmptyMessage(NotifyDataSetChanged);
    }

    //==================================================================================== 购物车
    // 第一条该菜品的行（未选中的开台配可选菜除外）
    private CartFoodItem findCartFood(String FD_ID) {
        // Unselected optional opening-package lines are skipped, so adding that food updates or
        // creates another line instead.
        for (CartFoodItem item : PubVariable.cartFoodItemList)
            if ((!item.isKeXuanFood || item.isKeXuanAndSelected) && item.FD_ID.equals(FD_ID))
                return item;
        return null;
    }

    // 套餐所在的行：第一条 FD_ID 等于 PackFoodID 的行（同各适配器）
    private CartFoodItem findPackFood(String PackFoodID) {
        // Unlike findCartFood, this does not skip optional opening-package lines.
        for (CartFoodItem item : PubVariable.cartFoodItemList)
            if (item.FD_ID.equals(PackFoodID))
                return item;
        return null;
    }

    // 套餐子项数量的倍数：套餐按份数，买送为 1
    private int getPackCount(CartFoodItem item) {
        // Example: a package (FT_Flag "2") with quantity 3 gives 3. A buy-free line gives 1
        // whatever its quantity.
        return item.FT_Flag.equals("2") ? item.F_Quantity : 1;
    }

    // 新的购物车行，字段取自菜品（InputFlowerActivity 也用它）
    static CartFoodItem newCartFoodItem(Food food) {
        // Copies the menu fields onto a line with no children. nz turns null strings into "", so
        // later equals calls on them work.
        CartFoodItem item = new CartFoodItem();
        item.FT_Flag = food.FT_Flag;
        item.FD_ID = food.FD_ID;
        item.FD_Name = food.FD_Name;
        item.FD_Price = food.FD_Price;
        item.FD_VipPrice = food.FD_VipPrice;
        item.CPYQ_ID = nz(food.CPYQ_ID);
        item.FD_DanWei = nz(food.FD_DanWei);
        item.BuyFree = nz(food.BuyFree);
        item.SoldOut = nz(food.SoldOut);
        item.IsHot = food.IsHot;
        item.FD_ZuiShaoXianDianShu = food.FD_ZuiShaoXianDianShu;
        item.FD_KeGaiDanJia = food.FD_KeGaiDanJia;
        return item;
    }

    /**
     * 改菜品数量。item 为购物车行，为空时按 food 找或新建；isSet 为 true 时数量设为 count，否则加上 count。
     * 数量为 0 时删除该行（开台配除外）；套餐、买送菜品还没有子项时去取。
     */
    public void processAddFood(CartFoodItem item, Food food, boolean isSet, int count) {
        // With only a food given, the first matching visible line is used.
        if (item == null && food != null)
            item = findCartFood(food.FD_ID);
        // Examples without isSet: a missing line plus 1 gives 1, and quantity 2 minus 1 gives 1.
        int newCount = isSet ? count : (item == null ? 0 : item.F_Quantity) + count;
        // The minimum comes from the line, else the food, else 0. With a minimum of 3, adding 1 to
        // 0 gives 3, while taking 1 from 3 gives 2, which drops to 0 and removes the line.
        int minCount = item != null ? item.FD_ZuiShaoXianDianShu : (food != null ? food.FD_ZuiShaoXianDianShu : 0);
        // 加减时遇到最少起点数：加到起点数，减到起点数以下就删除
        if (!isSet && newCount > 0 && newCount < minCount)
            newCount = count > 0 ? minCount : 0;
        if (newCount < 0)
            newCount = 0;
        // Without an existing line, only a positive count with a food given creates one. Otherwise
        // nothing changes and no refresh is sent.
        if (item == null) {
            if (newCount == 0 || food == null)
                return;
            item = newCartFoodItem(food);
            PubVariable.cartFoodItemList.add(item);
        }
        item.F_Quantity = newCount;
        // Opening-package lines stay in the cart at 0, and other lines at 0 are removed. A line
        // kept without children fetches them, and a line with children resizes them to the new
        // count.
        if (newCount == 0 && !"3".equals(item.F_GroupFlag))
            PubVariable.cartFoodItemList.remove(item);
        else if (item.data.size() == 0)
            loadPackData(item);
        else
            fitPack(item);
        mHandler.sendEmptyMessage(NotifyDataSetChanged);
    }

    // 套餐（/front/packItem/list2）或买送（/front/foodItem/canGive）的子项
    private void loadPackData(CartFoodItem item) {
        final String FD_ID = item.FD_ID;
        JSONObject param = new JSONObject();
        param.put("FD_ID", FD_ID);
        // Packages take precedence. A line that is neither a package nor buy-free fetches nothing.
        if (item.FT_Flag.equals("2")) {
            Api.INSTANCE.getPackItem(new Api.GetPackItemListener() {
                @Override
                public void onResult(GetPackItemResult result) {
                    if (result.err.equals("0"))
                        setPackData(FD_ID, result.data, "");
                    else
                        Tools.alertError(InputFoodActivity.this, result.msg);
                }
            }, param.toJSONString(), FD_ID);
        } else if (item.BuyFree.equals("1")) {
            Api.INSTANCE.getCanGive(new Api.GetCanGiveListener() {
                @Override
                public void onResult(GetCanGiveResult result) {
                    if (result.err.equals("0"))
                        setPackData(FD_ID, result.data, result.MaiSongHint);
                    else
                        Tools.alertError(InputFoodActivity.this, result.msg);
                }
            }, param.toJSONString(), FD_ID);
        }
    }

    // 写入购物车中该菜品还没有子项的行
    private void setPackData(String FD_ID, List<List<PackItem>> data, String MaiSongHint) {
        // Every line with this FD_ID that still lacks children gets the same data, including lines
        // added while the request was pending.
        for (CartFoodItem item : PubVariable.cartFoodItemList)
            if (item.FD_ID.equals(FD_ID) && item.data.size() == 0)
                setPackData(item, data, MaiSongHint);
        mHandler.sendEmptyMessage(NotifyDataSetChanged);
    }

    /**
     * data 每组是可换的备选，每组默认选第一个（Utils.getPackItemList 同时标出 beiXuanIndex/beiXuanLength）。
     * MaiSongMD5 记下本次规则，checkMaiSongMD5 用它判断规则是否变了。
     */
    private void setPackData(CartFoodItem item, List<List<PackItem>> data, String MaiSongHint) {
        item.allPackItemList = data;
        // Computed from the line after allPackItemList is set.
        item.data = Utils.getPackItemList(item);
        item.pack = new ArrayList<>();
        // Each default pick is placed into its slot, building pack up from empty.
        for (PackItem packItem : item.data)
            putSlot(item, packItem);
        // A hash of the rules as formatted by Utils.packFormatString, so equal text gives an equal
        // hash.
        item.MaiSongMD5 = md5(Utils.packFormatString(data));
        item.MaiSongHint = nz(MaiSongHint);
    }

    /**
     * 把第 packItem.beiXuanIndex 组换成 packItem。Flag "0" 是单个菜，放进固定分组（GroupID "-1"，
     * 每个子项可按组换）；其它是分组，子项数量合计须等于 TCFZ_Count × 份数，默认都给第一个没沽清的子项。
     */
    private void putSlot(CartFoodItem item, PackItem packItem) {
        int mul = getPackCount(item);
        int slot = packItem.beiXuanIndex;
        CartPackItem fixed = null;
        int detailPos = -1, groupPos = -1;
        // Finds where the slot currently sits: either as a child of the fixed group (detailPos) or
        // as a group of its own (groupPos).
        for (int j = 0; j < item.pack.size(); j++) {
            CartPackItem cartPackItem = item.pack.get(j);
            if (cartPackItem.GroupID.equals("-1")) {
                fixed = cartPackItem;
                for (int k = 0; k < cartPackItem.child.size(); k++)
                    if (cartPackItem.child.get(k).beiXuanIndex == slot)
                        detailPos = k;
            } else if (cartPackItem.beiXuanIndex == slot) {
                groupPos = j;
            }
        }
        // The old choice is removed first, and its positions are reused below so the new choice
        // keeps its place.
        if (detailPos >= 0)
            fixed.child.remove(detailPos);
        if (groupPos >= 0)
            item.pack.remove(groupPos);
        if ("0".equals(packItem.Flag)) {
            if (fixed == null) {
                fixed = new CartPackItem();
                fixed.PackFoodID = item.FD_ID;
                fixed.GroupID = "-1";
                fixed.GroupName = item.FT_Flag.equals("2") ? "必点项目" : "赠送项目";
                fixed.Flag = "0";
                fixed.beiXuanIndex = -1;
                // The fixed group is always kept first in pack.
                item.pack.add(0, fixed);
            }
            // Example: TCFZ_Count 2 in a package ordered 3 times gives a quantity of 6.
            CartPackDetail detail = newPackDetail(item, packItem, packItem.FD_ID, packItem.FD_Name, packItem.TCFZ_Count * mul);
            fixed.child.add(detailPos >= 0 ? detailPos : fixed.child.size(), detail);
        } else {
            // A group slot becomes its own CartPackItem, with every child starting at 0 before the
            // default pick below.
            CartPackItem group = new CartPackItem();
            group.PackFoodID = item.FD_ID;
            group.GroupID = nz(packItem.GroupID);
            group.GroupName = nz(packItem.TCFZ_GroupName);
            group.TCD_ID = nz(packItem.TCD_ID);
            group.Flag = nz(packItem.Flag);
            group.TCFZ_Count = packItem.TCFZ_Count;
            group.beiXuanIndex = slot;
            group.beiXuanLength = packItem.beiXuanLength;
            for (int k = 0; k < packItem.child.size(); k++) {
                PackItemChild child = packItem.child.get(k);
                CartPackDetail detail = newPackDetail(item, packItem, child.FD_ID, child.FD_Name, 0);
                detail.FD_DanWei = nz(child.FD_DanWei); // 分组子项的单位、口味、沽清取自子项
                detail.CPYQ_ID = nz(child.CPYQ_ID);
                detail.SoldOut = nz(child.SoldOut);
                group.child.add(detail);
            }
            // The whole group total goes to one child. TCFZ_Count 2 with 3 portions puts 6 on the
            // first child that is not sold out.
            if (group.child.size() > 0)
                group.child.get(firstOnSale(group.child)).F_Quantity = packItem.TCFZ_Count * mul;
            item.pack.add(groupPos >= 0 ? groupPos : item.pack.size(), group);
        }
        // A fixed group left empty, after its only item is swapped for a group item, is dropped.
        if (fixed != null && fixed.child.size() == 0)
            item.pack.remove(fixed);
        // Keeps item.data pointing at the current choice for each slot.
        for (int i = 0; i < item.data.size(); i++)
            if (item.data.get(i).beiXuanIndex == slot)
                item.data.set(i, packItem);
    }

    private CartPackDetail newPackDetail(CartFoodItem item, PackItem packItem, String FD_ID, String FD_Name, int quantity) {
        boolean isFixed = "0".equals(packItem.Flag);
        CartPackDetail detail = new CartPackDetail();
        detail.FD_ID = nz(FD_ID);
        detail.FD_Name = nz(FD_Name);
        detail.FD_DanWei = nz(packItem.FD_DanWei);
        detail.CPYQ_ID = nz(packItem.CPYQ_ID);
        detail.PackFoodID = item.FD_ID;
        // Fixed children share GroupID "-1", so findPackGroup returns the fixed group for them.
        detail.GroupID = isFixed ? "-1" : nz(packItem.GroupID);
        detail.TCD_ID = nz(packItem.TCD_ID);
        detail.SoldOut = nz(packItem.SoldOut);
        detail.F_Quantity = quantity;
        detail.TCFZ_Count = packItem.TCFZ_Count;
        detail.beiXuanIndex = packItem.beiXuanIndex;
        detail.beiXuanLength = isFixed ? packItem.beiXuanLength : 1; // 分组里的子项不单独换
        return detail;
    }

    // 套餐份数变了：固定子项按倍数，分组子项合计补到第一个没沽清的或从最后一个往前减
    private void fitPack(CartFoodItem item) {
        int mul = getPackCount(item);
        for (CartPackItem cartPackItem : item.pack) {
            // Fixed children scale directly: TCFZ_Count 1 at 4 portions gives 4.
            if (cartPackItem.GroupID.equals("-1")) {
                for (CartPackDetail detail : cartPackItem.child)
                    detail.F_Quantity = detail.TCFZ_Count * mul;
            } else if (cartPackItem.child.size() > 0) {
                // diff is the target total minus the current total. For TCFZ_Count 2 going from 2
                // to 3 portions, children at 3 and 1 leave diff 2, which goes to the first child
                // on sale. Going from 3 to 1 portion, children at 5 and 1 leave diff −4, which
                // takes 1 from the last child and then 3 from the one before.
                int diff = cartPackItem.TCFZ_Count * mul;
                for (CartPackDetail detail : cartPackItem.child)
                    diff -= detail.F_Quantity;
                if (diff > 0)
                    cartPackItem.child.get(firstOnSale(cartPackItem.child)).F_Quantity += diff;
                for (int k = cartPackItem.child.size() - 1; k >= 0 && diff < 0; k--) {
                    int n = Math.min(cartPackItem.child.get(k).F_Quantity, -diff);
                    cartPackItem.child.get(k).F_Quantity -= n;
                    diff += n;
                }
            }
        }
    }

    // 第一个没沽清的子项；都沽清时是第一个
    private static int firstOnSale(List<CartPackDetail> child) {
        for (int k = 0; k < child.size(); k++)
            if (!"1".equals(child.get(k).SoldOut))
                return k;
        return 0;
    }

    private CartPackItem findPackGroup(String PackFoodID, String GroupID) {
        CartFoodItem item = findPackFood(PackFoodID);
        if (item != null)
            for (CartPackItem cartPackItem : item.pack)
                if (cartPackItem.GroupID.equals(GroupID))
                    return cartPackItem;
        return null;
    }

    /**
     * 分组还可点的数量：TCFZ_Count × 份数 − 已点子项合计。
     */
    public int getPackItemRemainCount(String PackFoodID, String GroupID, int TCFZ_Count) {
        // Example: TCFZ_Count 2, a package ordered twice, and children at 1 and 1 leave 2. A
        // missing line or group gives 0.
        CartFoodItem item = findPackFood(PackFoodID);
        CartPackItem cartPackItem = findPackGroup(PackFoodID, GroupID);
        if (item == null || cartPackItem == null)
            return 0;
        int remain = TCFZ_Count * getPackCount(item);
        for (CartPackDetail detail : cartPackItem.child)
            remain -= detail.F_Quantity;
        return Math.max(remain, 0);
    }

    /**
     * 改套餐子项数量，isSet 含义同 processAddFood；不超过分组还可点的数量。
     */
    public void processAddPackChild(CartPackDetail detail, boolean isSet, int count) {
        // Example without isSet: a child at 2 with count -1 becomes 1.
        int newCount = isSet ? count : detail.F_Quantity + count;
        CartPackItem cartPackItem = findPackGroup(detail.PackFoodID, detail.GroupID);
        // Only groups whose Flag is not "0" are capped, at the child's own count plus what the
        // group has left. A child at 1 with 2 remaining can reach 3 at most.
        if (cartPackItem != null && !cartPackItem.Flag.equals("0"))
            newCount = Math.min(newCount, detail.F_Quantity + getPackItemRemainCount(detail.PackFoodID, detail.GroupID, detail.TCFZ_Count));
        // Never negative, and a child at 0 keeps its row.
        detail.F_Quantity = Math.max(newCount, 0);
        mHandler.sendEmptyMessage(NotifyDataSetChanged);
    }

    // 记下换菜请求，返回对应的套餐行
    private CartFoodItem setBeiXuanItem(BeiXuanItem item) {
        beiXuanItem = item;
        CartFoodItem cartFoodItem = findPackFood(item.PackFoodID);
        // Returns null when the package line is gone or the slot is outside allPackItemList, and
        // callers then do nothing. beiXuanItem is stored even in that case.
        if (cartFoodItem == null || item.beiXuanIndex < 0 || item.beiXuanIndex >= cartFoodItem.allPackItemList.size())
            return null;
        return cartFoodItem;
    }

    public void changePackBeiXuan(PackItem packItem) {
        changePackBeiXuan(packItem, packItem.TCD_ID);
    }

    /**
     * 把最近一次换菜请求的套餐中 packItem 所在的组换成 packItem。TCD_ID 是新选中的明细ID
     * （SelectBeiXuanActivity 传 null），组由 packItem.beiXuanIndex 确定。
     */
    public void changePackBeiXuan(PackItem packItem, String TCD_ID) {
        // Acts on the package of the last request, and does nothing when there was no request or
        // its line is gone.
        CartFoodItem item = beiXuanItem == null ? null : findPackFood(beiXuanItem.PackFoodID);
        if (item == null)
            return;
        putSlot(item, packItem);
        mHandler.sendEmptyMessage(NotifyDataSetChanged);
    }

    /**
     * 下单前检查买送规则：重新取 item 的赠送规则，和加入购物车时的 MaiSongMD5 比较。
     * 一致时 msg 为 ""、index 为下一行（CartActivity 从那里继续找）；不一致时按新规则重置赠送项并返回"规则已变更"提示
     * （新规则的 MaiSongHint 显示在该行的标签上）。
     */
    public void checkMaiSongMD5(final CartFoodItem item, final int index, final Api.GetMaiSongMD5Listener listener) {
        final CheckMaiSongMD5Result checkResult = new CheckMaiSongMD5Result();
        // Without an item, or past the end of the cart, it answers at once with index set to the
        // cart size and an empty msg.
        if (item == null || index >= PubVariable.cartFoodItemList.size()) {
            checkResult.index = PubVariable.cartFoodItemList.size();
            listener.onResult(checkResult);
            return;
        }
        JSONObject param = new JSONObject();
        param.put("FD_ID", item.FD_ID);
        Api.INSTANCE.getCanGive(new Api.GetCanGiveListener() {
            @Override
            public void onResult(GetCanGiveResult result) {
                // index + 1 is set for failures, changed rules and matches alike.
                checkResult.index = index + 1;
                if (!result.err.equals("0")) {
                    // A failed fetch yields a message, falling back to a default text when the
                    // response msg is empty.
                    checkResult.msg = result.msg.equals("") ? "获取买送规则失败！" : result.msg;
                } else if (!md5(Utils.packFormatString(result.data)).equals(item.MaiSongMD5)) {
                    // On a mismatch the gift slots are rebuilt from the new rules, which resets
                    // any gift choices, and the new hash is stored so a second check passes.
                    setPackData(item, result.data, result.MaiSongHint);
                    checkResult.msg = String.format("[%s]的买送规则已变更，请重新确认赠送项目！", item.FD_Name);
                    mHandler.sendEmptyMessage(NotifyDataSetChanged);
                }
                listener.onResult(checkResult);
            }
        }, param.toJSONString(), item.FD_ID);
    }

    //==================================================================================== 顶部按钮
    private void viewBill() {
        // The dialog covers the screen until the bill check answers, and on success the bill
        // screen opens.
        mProDialog.show();
        JSONObject param = new JSONObject();
        param.put("MT_ID", PubVariable.roomState.MT_ID);
        Api.INSTANCE.frontCheckViewBill(new Api.FrontCheckViewBillListener() {
            @Override
            public void onResult(FrontCheckViewBillResult result) {
                mProDialog.dismiss();
                if (result.err.equals("0"))
                    startActivity(new Intent(InputFoodActivity.this, EleBillActivity.class));
                else
                    Tools.alertError(InputFoodActivity.this, result.msg);
            }
        }, param.toJSONString());
    }

    private void confirmCallService(String count) {
        // The service picked in the dialog, read from CallServiceActivity's static field.
        ServiceItem serviceItem = CallServiceActivity.selectedService;
        ConfirmCallServiceParam param = new ConfirmCallServiceParam();
        param.MT_ID = PubVariable.roomState.MT_ID;
        param.R_ID = PubVariable.roomState.R_ID;
        param.SS_ID = serviceItem.SS_ID;
        param.SS_Name = serviceItem.SS_Name;
        param.SS_Locate = serviceItem.SS_Locate;
        // The count is sent as the raw string from ServiceCountActivity.
        param.SS_Count = count;
        mProDialog.show();
        Api.INSTANCE.confirmCallService(new Api.ConfirmCallServiceListener() {
            @Override
            public void onResult(ConfirmCallServiceResult result) {
                mProDialog.dismiss();
                if (result.err.equals("0"))
                    Tools.alertInfo(InputFoodActivity.this, "呼叫成功，请稍候！");
                else
                    Tools.alertError(InputFoodActivity.this, result.msg);
            }
        }, JSON.toJSONString(param));
    }

    private static String nz(String s) {
        return s == null ? "" : s;
    }

    /**
     * Gives lowercase hex without leading zeros, since BigInteger drops them. On any exception the
     * input text itself is returned.
     */
    private static String md5(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            return new BigInteger(1, digest.digest(text.getBytes("UTF-8"))).toString(16);
        } catch (Exception e) {
            return text;
        }
    }
}
