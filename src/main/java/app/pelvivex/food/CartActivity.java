/*
 * Shows the cart held in PubVariable.cartFoodItemList for the current room, validates it, and
 * submits it either as a plain order or through a QR scan-pay. mHandler is the hub. Its
 * NotifyDataSetChanged case rebuilds the visible rows, the opening-pack panel and the totals, and
 * its other cases react to adapter clicks and to replies carrying FindClerkResult or
 * XianYuBaoResult objects. The OK path runs checkMaiSongMD5, then checkInput, the password screen,
 * a clerk lookup and confirmInputFood. The scan-pay path runs the same checks, then
 * confirmXianYuBao and the QR screen. Both paths end in confirmSuccess, and throughout, this
 * screen reads and writes InputFoodActivity.INSTANCE and its keyBoardItem and keyBoardFood fields.
 */
package app.pelvivex.food;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.pelvivex.adapter.CartFoodItemAdapter;
import app.pelvivex.dialog.MimaActivity;
import app.pelvivex.dialog.NumKeyBoardActivity;
import app.pelvivex.dialog.ScanPayInputQrActivity;
import app.pelvivex.dialog.SelectKaiTaiPeiActivity;
import app.pelvivex.http.Api;
import app.pelvivex.http.entity.CartFlowerClerk;
import app.pelvivex.http.entity.CartFoodItem;
import app.pelvivex.http.entity.CartPackDetail;
import app.pelvivex.http.entity.CartPackItem;
import app.pelvivex.http.entity.Clerk;
import app.pelvivex.http.entity.ConfirmInputItem;
import app.pelvivex.http.entity.ConfirmInputItemFlower;
import app.pelvivex.http.entity.ConfirmInputItemPack;
import app.pelvivex.http.entity.KaiTaiPeiGroup;
import app.pelvivex.http.entity.KaiTaiPeiSelectedInfo;
import app.pelvivex.http.entity.LabelValue;
import app.pelvivex.http.param.ConfirmInputParam;
import app.pelvivex.http.param.FindClerkParam;
import app.pelvivex.http.result.CheckMaiSongMD5Result;
import app.pelvivex.http.result.ConfirmInputResult;
import app.pelvivex.http.result.FindClerkResult;
import app.pelvivex.http.result.FrontInputServiceFoodResult;
import app.pelvivex.http.result.XianYuBaoResult;
import app.pelvivex.utils.PubVariable;
import app.pelvivex.utils.Tools;
import app.pelvivex.utils.Utils;
import app.pelvivex.widget.LoadingProgress;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.x;

public class CartActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Set in onCreate and reset to null in onDestroy, so it refers to a cart screen only while one
     * exists.
     */
    public static CartActivity INSTANCE = null;
    private LoadingProgress mProDialog;

    private TextView txtTitle;
    private TextView txtHuiYuanValue;
    private TextView txtHeJiValue;
    private RelativeLayout layoutKaiTaiPei;
    private TextView txtDeleteKaiTaiPei;
    private TextView txtPackInfo;
    private TextView txtPackInfoFree;
    private TextView txtChangePack;
    private TextView txtPrice;
    private TextView txtVipPrice;
    private ListView gridView;
    private CartFoodItemAdapter adapter;
    /**
     * Rows shown by the adapter: a filtered view over PubVariable.cartFoodItemList, rebuilt on
     * each NotifyDataSetChanged. The adapter is bound to this same list object, so it is cleared
     * and refilled in place rather than replaced.
     */
    private List<CartFoodItem> list = new ArrayList<>();
    private TextView btnOk;
    private TextView btnScanPay;

    /**
     * Clerk found by the password, scan or card lookup. getConfirmInputParam sends its M_ID as
     * UserID, or an empty string while this is still null.
     */
    private Clerk clerk;

    private List<KaiTaiPeiGroup> kaiTaiPeiGroupList = new ArrayList<>();
    private KaiTaiPeiSelectedInfo kaiTaiPeiSelectedInfo = new KaiTaiPeiSelectedInfo();
    /**
     * Recomputed by refSumMoney. sMoney is the summary string handed to the QR scan-pay screen as
     * its sMoney extra.
     */
    private float sumMoney = 0;
    private String sMoney = "";

    /**
     * Request codes for startActivityForResult are matched in onActivityResult. The message codes
     * below are matched only in mHandler, so ClickCartFoodCount sharing the value 2 with
     * RequestCode_PassActivity does not collide.
     */
    private static final int RequestCode_PassActivity = 2;
    private static final int RequestCode_ScanPayInputQr = 3;
    private final int RequestCode_NumKeyBaord = 1;
    public static final int NotifyDataSetChanged = 0;
    public final static int ClickCartFoodCount = 2;
    public final static int ClickCartTiChengRen = 4;
    public final static int onSelectClerk = 5;
    private final static int GetServiceRecord = 6;
    public final static int result_findClerk = 7;
    public final static int result_confirmXianYuBao = 8;
    public final static int PriceIDChanged = 9;
    /**
     * Created with the no-argument constructor, so it uses the looper of the thread that builds
     * the activity. Work posted here therefore runs on that thread, where the views are updated.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case NotifyDataSetChanged:
                    // checkNeedGetServiceRecord clears ServiceID and returns false, so this case
                    // goes straight to the rebuild below. A true result would defer the rebuild
                    // until the GetServiceRecord reply posts NotifyDataSetChanged again.
                    if (checkNeedGetServiceRecord()) {
                        mHandler.sendEmptyMessage(GetServiceRecord);
                        break;
                    }
                    // Groups and selected info are derived afresh from the whole cart on each
                    // pass. refSumMoney later adds foodMoney and foodVipMoney into the totals, so
                    // these must be computed before it runs.
                    kaiTaiPeiGroupList = Utils.getKaiTaiPeiGroupList(PubVariable.cartFoodItemList, false);
                    kaiTaiPeiSelectedInfo = Utils.getKaiTaiPeiSelectedInfo(kaiTaiPeiGroupList);
                    if (kaiTaiPeiGroupList.size() > 0) {
                        layoutKaiTaiPei.setVisibility(View.VISIBLE);
                        txtDeleteKaiTaiPei.setVisibility(PubVariable.openPackCanDelete ? View.VISIBLE : View.GONE);
                        txtPrice.setText("\u00a5" + kaiTaiPeiSelectedInfo.foodMoney);
                        String sVipPrice = "";
                        // The member price line appears only when it is positive and differs from
                        // the normal price. For example, foodMoney 50 with foodVipMoney 45 shows
                        // it, while 50/50 or a VIP value of 0 hides it.
                        if (kaiTaiPeiSelectedInfo.foodVipMoney > 0
                                && kaiTaiPeiSelectedInfo.foodVipMoney != kaiTaiPeiSelectedInfo.foodMoney)
                            sVipPrice = "会员价:" + kaiTaiPeiSelectedInfo.foodVipMoney;
                        txtVipPrice.setText(sVipPrice);
                        txtVipPrice.setVisibility(sVipPrice.equals("") ? View.GONE : View.VISIBLE);
                        // Each label/value pair renders as the label in the theme's main colour
                        // followed by its value. Pairs labelled 赠送 go to the free line and all
                        // others to the info line, each joined by the full-width semicolon. For
                        // example, labels X, 赠送, Y give the info text X…；Y… and the free text 赠送….
                        String labelValueHtml = "<font color='" + PubVariable.rootColor.mainColor + "'>%s：</font>%s";
                        String strInfo = "";
                        String strInfoFree = "";
                        for (int k = 0; k < kaiTaiPeiSelectedInfo.infoAry.size(); k++) {
                            LabelValue labelValue = kaiTaiPeiSelectedInfo.infoAry.get(k);
                            if (labelValue.label.equals("赠送")) {
                                if (strInfoFree.equals(""))
                                    strInfoFree = String.format(labelValueHtml, labelValue.label, labelValue.value);
                                else
                                    strInfoFree += "；" + String.format(labelValueHtml, labelValue.label, labelValue.value);
                            } else {
                                if (strInfo.equals(""))
                                    strInfo = String.format(labelValueHtml, labelValue.label, labelValue.value);
                                else
                                    strInfo += "；" + String.format(labelValueHtml, labelValue.label, labelValue.value);
                            }
                        }

                        txtPackInfo.setText(Html.fromHtml(strInfo));
                        txtPackInfoFree.setText(Html.fromHtml(strInfoFree));

                        // An empty string hides its view, so an empty info or free line leaves no
                        // blank row.
                        txtPackInfo.setVisibility(strInfo.equals("") ? View.GONE : View.VISIBLE);
                        txtPackInfoFree.setVisibility(strInfoFree.equals("") ? View.GONE : View.VISIBLE);
                        txtChangePack.setVisibility(kaiTaiPeiSelectedInfo.canChangeKaiTaiPei
                                || kaiTaiPeiSelectedInfo.canChangeKouWei ? View.VISIBLE : View.GONE);
                    } else {
                        layoutKaiTaiPei.setVisibility(View.GONE);
                    }

                    // Cleared in place because the adapter holds this same list instance.
                    list.removeAll(list);
                    for (int i = 0; i < PubVariable.cartFoodItemList.size(); i++) {
                        // Rows with F_GroupFlag "3", or with a quantity of zero or less, stay in
                        // the cart but are not listed. A null flag counts as listable.
                        if ((PubVariable.cartFoodItemList.get(i).F_GroupFlag == null || !PubVariable.cartFoodItemList.get(i).F_GroupFlag.equals("3"))
                                && PubVariable.cartFoodItemList.get(i).F_Quantity > 0) {
                            list.add(PubVariable.cartFoodItemList.get(i));
                        }
                    }
                    // The service record is added as an extra row when it has a ServiceID, and
                    // refSumMoney then counts it like any other row.
                    if (!PubVariable.serviceRecord.ServiceID.equals(""))
                        list.add(PubVariable.serviceRecord);
                    adapter.notifyDataSetChanged();
                    // Must run after the list rebuild and the pack info above, because refSumMoney
                    // reads both.
                    refSumMoney();
                    break;
                case GetServiceRecord:
                    // Sends the current cart as JSON. The reply's content is not inspected; it
                    // only triggers another NotifyDataSetChanged pass.
                    ConfirmInputParam confirmInputParam = getConfirmInputParam();
                    Api.INSTANCE.frontInputServiceFood(new Api.FrontInputServiceFoodListener() {
                        @Override
                        public void onResult(FrontInputServiceFoodResult result) {
                            mHandler.sendEmptyMessage(NotifyDataSetChanged);
                        }
                    }, JSON.toJSONString(confirmInputParam));
                    break;
                case ClickCartFoodCount:
                    // keyBoardFood is cleared and keyBoardItem is set to the tapped row. When
                    // NumKeyBoardActivity returns, onActivityResult passes that item to
                    // processAddFood with the typed count.
                    InputFoodActivity.INSTANCE.keyBoardFood = null;
                    InputFoodActivity.INSTANCE.keyBoardItem = (CartFoodItem) msg.obj;

                    Intent intentNumKeyBoard_clickCartFoodCount = new Intent(CartActivity.this, NumKeyBoardActivity.class);
                    intentNumKeyBoard_clickCartFoodCount.putExtra("foodName", InputFoodActivity.INSTANCE.keyBoardItem.FD_Name);
                    intentNumKeyBoard_clickCartFoodCount.putExtra("foodCount", Integer.toString(InputFoodActivity.INSTANCE.keyBoardItem.F_Quantity));
                    intentNumKeyBoard_clickCartFoodCount.putExtra("FD_ZuiShaoXianDianShu", InputFoodActivity.INSTANCE.keyBoardItem.FD_ZuiShaoXianDianShu);
                    CartActivity.this.startActivityForResult(intentNumKeyBoard_clickCartFoodCount, RequestCode_NumKeyBaord);
                    break;
                case ClickCartTiChengRen:
                    InputFoodActivity.INSTANCE.keyBoardItem = (CartFoodItem) msg.obj;
                    // Items with FT_Flag "3" do not start clerk selection.
                    if (!InputFoodActivity.INSTANCE.keyBoardItem.FT_Flag.equals("3"))
                        goSelectClerk();
                    break;
                case onSelectClerk:
                    // Finds the cart entry whose FD_ID matches keyBoardItem, which
                    // ClickCartTiChengRen set; the first match wins. Its flower list is replaced
                    // by a single entry for this clerk, discarding any clerks assigned earlier.
                    Clerk clerk = (Clerk) msg.obj;
                    CartFoodItem findCartItem = null;
                    for (int i = 0; i < PubVariable.cartFoodItemList.size(); i++) {
                        if (PubVariable.cartFoodItemList.get(i).FD_ID.equals(InputFoodActivity.INSTANCE.keyBoardItem.FD_ID)) {
                            findCartItem = PubVariable.cartFoodItemList.get(i);
                            break;
                        }
                    }
                    if (findCartItem != null) {
                        findCartItem.flower = new ArrayList<>();
                        CartFlowerClerk cartFlowerClerk = new CartFlowerClerk();
                        cartFlowerClerk.ClerkID = clerk.M_ID;
                        cartFlowerClerk.ClerkName = clerk.C_YiMing;
                        findCartItem.flower.add(cartFlowerClerk);
                        adapter.notifyDataSetChanged();
                    }
                    break;
                case result_findClerk:
                    FindClerkResult findClerkResult = (FindClerkResult) msg.obj;
                    // With err "0" and at least one match, the first clerk is used and
                    // successGetClerkInfo goes on to submit. An empty data list or a non-zero err
                    // shows an alert and leaves the order unsent.
                    if (findClerkResult.err.equals("0")) {
                        if (findClerkResult.data.size() > 0) {
                            successGetClerkInfo(findClerkResult.data.get(0));
                        } else {
                            Tools.alertError(CartActivity.this, "未找到员工！");
                        }
                    } else {
                        Tools.alertError(CartActivity.this, findClerkResult.msg);
                    }
                    break;
                case result_confirmXianYuBao:
                    // Dismisses the dialog that confirmXianYuBao showed, since that call passes no
                    // listener that could do it.
                    mProDialog.dismiss();
                    XianYuBaoResult xianYuBaoResult = (XianYuBaoResult) msg.obj;
                    if (xianYuBaoResult.err.equals("0")) {
                        // A non-empty QR opens the scan screen with the trace ID and the sMoney
                        // summary, and its RESULT_OK return leads to confirmSuccess("1"). An empty
                        // QR only shows an info alert.
                        if (!xianYuBaoResult.QR.equals("")) {
                            Intent intent = new Intent(CartActivity.this, ScanPayInputQrActivity.class);
                            intent.putExtra("QR", xianYuBaoResult.QR);
                            intent.putExtra("TraceID", xianYuBaoResult.TraceID);
                            intent.putExtra("sMoney", sMoney);
                            startActivityForResult(intent, RequestCode_ScanPayInputQr);
                        } else {
                            Tools.alertInfo(CartActivity.this, "房台未开台");
                        }
                    } else {
                        Tools.alertError(CartActivity.this, xianYuBaoResult.msg);
                    }
                    break;
                case PriceIDChanged:
                    // Asks InputFoodActivity to refresh with PriceIDChanged, then closes so the cart
                    // is rebuilt when reopened.
                    InputFoodActivity.INSTANCE.mHandler.sendEmptyMessage(InputFoodActivity.PriceIDChanged);
                    finish();
                    break;
            }
        }
    };

    private boolean checkNeedGetServiceRecord() {
        boolean result = false;
        PubVariable.serviceRecord.ServiceID = "";
        return result;
    }

    private void goSelectClerk() {
    }

    /**
     * Sums price × quantity and VIP price × quantity over the listed rows, then adds the pack
     * totals. For example, rows 10×2 (VIP 8) and 5×1 (VIP 5) with pack 50/45 give sumMoney 75 and
     * vipMoney 66. Since 66 < 75, the member part is appended to sMoney.
     */
    private void refSumMoney() {
        sumMoney = 0;
        float vipMoney = 0;
        for (int i = 0; i < list.size(); i++) {
            sumMoney += list.get(i).FD_Price * list.get(i).F_Quantity;
            vipMoney += list.get(i).FD_VipPrice * list.get(i).F_Quantity;
        }

        sumMoney += kaiTaiPeiSelectedInfo.foodMoney;
        vipMoney += kaiTaiPeiSelectedInfo.foodVipMoney;

        txtHuiYuanValue.setText(Utils.formatFloat(vipMoney));
        txtHeJiValue.setText(Utils.formatFloat(sumMoney));
        sMoney = "合计:\u00a5" + Utils.formatFloat(sumMoney);
        if (vipMoney < sumMoney)
            sMoney += "　会员:" + Utils.formatFloat(vipMoney);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pelvivex_activity_cart);
        INSTANCE = this;

        // The dialog is configured once and dismissed straight away; later steps show and dismiss
        // it. Its close button is routed to the closeBtn branch of onClick, so the user can hide
        // it while a request is pending.
        mProDialog = new LoadingProgress(this, R.style.pelvivex_dialogActivityTheme);
        mProDialog.show();
        mProDialog.setMessage("正在处理中...");
        mProDialog.setCancelable(false);
        mProDialog.setCanceledOnTouchOutside(false);
        mProDialog.closeBtn.setVisibility(View.VISIBLE);
        mProDialog.closeBtn.setOnClickListener(this);
        mProDialog.dismiss();

        ImageView imgLogo = findViewById(R.id.imgLogo);
        // The logo is loaded through xUtils, centre-cropped, and only when the view exists and a
        // logo path is set.
        if (imgLogo != null && !PubVariable.deviceLoginResult.Current.UI.UIS_LogoURL.equals("")) {
            ImageOptions imageOptions = new ImageOptions.Builder()
                    .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                    .build();
            x.image().bind(imgLogo, "https://files.example/static/" + PubVariable.deviceLoginResult.Current.UI.UIS_LogoURL, imageOptions, null);
        }

        txtTitle = findViewById(R.id.txtTitle);
        txtHuiYuanValue = findViewById(R.id.txtHuiYuanValue);
        txtHeJiValue = findViewById(R.id.txtHeJiValue);
        layoutKaiTaiPei = findViewById(R.id.layoutKaiTaiPei);
        txtDeleteKaiTaiPei = findViewById(R.id.txtDeleteKaiTaiPei);
        txtDeleteKaiTaiPei.setOnClickListener(this);
        txtPackInfo = findViewById(R.id.txtPackInfo);
        txtPackInfoFree = findViewById(R.id.txtPackInfoFree);
        txtChangePack = findViewById(R.id.txtChangePack);
        txtChangePack.setOnClickListener(this);
        txtPrice = findViewById(R.id.txtPrice);
        txtVipPrice = findViewById(R.id.txtVipPrice);

        gridView = findViewById(R.id.gridView);

        findViewById(R.id.btnCancel).setOnClickListener(this);

        btnOk = findViewById(R.id.btnOk);
        btnOk.setOnClickListener(this);
        btnScanPay = findViewById(R.id.btnScanPay);
        btnScanPay.setOnClickListener(this);

        txtTitle.setText(PubVariable.roomState.RoomName);
        // The adapter and list are bound before the first NotifyDataSetChanged. That message is
        // queued on mHandler and handled after onCreate returns, once all views are found.
        adapter = new CartFoodItemAdapter(this, list);
        gridView.setAdapter(adapter);

        mHandler.sendEmptyMessage(NotifyDataSetChanged);

        // Package items (FT_Flag "2") that have a quantity but no loaded data are handed to
        // InputFoodActivity.processAddFood with their current quantity. This requires
        // InputFoodActivity.INSTANCE to be set.
        for (int i = 0; i < PubVariable.cartFoodItemList.size(); i++) {
            CartFoodItem item = PubVariable.cartFoodItemList.get(i);
            if (item.F_Quantity > 0 && item.FT_Flag.equals("2") && item.data.size() == 0) {
                InputFoodActivity.INSTANCE.processAddFood(item, null, true, item.F_Quantity);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        INSTANCE = null;
    }

    /**
     * Returns false on the first problem found and shows a single alert. Problems are: an empty
     * list with no pack groups, a sold-out fixed pack child, a selectable group whose child
     * quantities miss the required total, a package with no groups, or missing required tastes.
     * Later iterations keep looping but alert only while result is still true.
     */
    private boolean checkInput() {
        boolean result = true;
        if (list.size() == 0 && kaiTaiPeiGroupList.size() == 0) {
            Tools.alertInfo(this, "请先点选菜品！");
            result = false;
        } else {
            //检查套餐
            for (int i = 0; i < PubVariable.cartFoodItemList.size(); i++) {
                // Only ordered rows are checked: quantity above 0, not an unselected optional
                // item, and either a package (FT_Flag "2") or a buy-with-free item (BuyFree "1").
                if (PubVariable.cartFoodItemList.get(i).F_Quantity > 0
                        && (!PubVariable.cartFoodItemList.get(i).isKeXuanFood
                        || (PubVariable.cartFoodItemList.get(i).isKeXuanFood && PubVariable.cartFoodItemList.get(i).isKeXuanAndSelected))//可选菜品
                        && (PubVariable.cartFoodItemList.get(i).FT_Flag.equals("2")
                        || PubVariable.cartFoodItemList.get(i).BuyFree.equals("1"))) {
                    if (PubVariable.cartFoodItemList.get(i).pack.size() > 0) {
                        // Packages scale each group count by their own quantity, while buy-free
                        // items count once. For example, a package of quantity 3 with TCFZ_Count 2
                        // needs children summing to 6, so children of 4 and 1 (sum 5) fail with
                        // one alert.
                        int foodCount = 1;
                        if (PubVariable.cartFoodItemList.get(i).FT_Flag.equals("2"))
                            foodCount = PubVariable.cartFoodItemList.get(i).F_Quantity;

                        for (int j = 0; j < PubVariable.cartFoodItemList.get(i).pack.size(); j++) {
                            CartPackItem cartPackItem = PubVariable.cartFoodItemList.get(i).pack.get(j);
                            // Flag "0" groups have fixed children and are checked only for a
                            // SoldOut mark of "1". Other groups are selectable and are checked by
                            // their total quantity.
                            if (cartPackItem.Flag.equals("0")) {
                                for (int k = 0; k < cartPackItem.child.size(); k++) {
                                    if (cartPackItem.child.get(k).F_Quantity > 0
                                            && cartPackItem.child.get(k).SoldOut != null
                                            && cartPackItem.child.get(k).SoldOut.equals("1")) {
                                        if (result) {
                                            Tools.alertInfo(this, "套餐项目<" + cartPackItem.child.get(k).FD_Name + ">已售罄！");
                                            result = false;
                                        }
                                    }
                                }
                            } else {
                                int packItemCount = cartPackItem.TCFZ_Count * foodCount;
                                int childSumCount = 0;
                                for (int k = 0; k < cartPackItem.child.size(); k++) {
                                    childSumCount += cartPackItem.child.get(k).F_Quantity;
                                }
                                if (packItemCount != childSumCount) {
                                    if (result) {
                                        Tools.alertInfo(this, "套餐集合<" + cartPackItem.GroupName + ">子项数量" + childSumCount + "不等于集合数量" + packItemCount + "，请调整子项数量！");
                                        result = false;
                                    }
                                }
                            }
                        }
                    } else {
                        // A package with no pack groups fails. A buy-free item without groups
                        // passes.
                        if (result && PubVariable.cartFoodItemList.get(i).FT_Flag.equals("2")) {
                            Tools.alertInfo(this, "套餐<" + PubVariable.cartFoodItemList.get(i).FD_Name + ">子项目不能为空！");
                            result = false;
                        }
                    }
                }
            }
        }

        // The taste check runs only if the structural checks passed. An item or package child
        // needs a taste when it has a CPYQ_ID, no CPYQ_Name yet, and kouWeiBiXuanMap marks that ID
        // "1". An ID missing from the map counts as optional.
        if (result) {
            List<String> kouWeiErrorFoodNames = new ArrayList<>();
            for (int i = 0; i < PubVariable.cartFoodItemList.size(); i++) {
                CartFoodItem cartFoodItem = PubVariable.cartFoodItemList.get(i);
                if (cartFoodItem.F_Quantity > 0 && (!cartFoodItem.isKeXuanFood || cartFoodItem.isKeXuanAndSelected)) {
                    if (cartFoodItem.CPYQ_ID != null && !cartFoodItem.CPYQ_ID.equals("")) {
                        if (cartFoodItem.CPYQ_Name == null || cartFoodItem.CPYQ_Name.equals("")) {
                            String CPYQ_BiXuanFlag = PubVariable.kouWeiBiXuanMap.get(cartFoodItem.CPYQ_ID);
                            if (CPYQ_BiXuanFlag != null && CPYQ_BiXuanFlag.equals("1")) {
                                boolean hasExist = kouWeiErrorFoodNames.contains(cartFoodItem.FD_Name);
                                if (!hasExist)
                                    kouWeiErrorFoodNames.add(cartFoodItem.FD_Name);
                            }
                        }
                    }
                    for (int j = 0; j < cartFoodItem.pack.size(); j++) {
                        CartPackItem cartPackItem = cartFoodItem.pack.get(j);
                        for (int k = 0; k < cartPackItem.child.size(); k++) {
                            CartPackDetail cartPackDetail = cartPackItem.child.get(k);
                            if (cartPackDetail.F_Quantity > 0 && cartPackDetail.CPYQ_ID != null && !cartPackDetail.CPYQ_ID.equals("")) {
                                if (cartPackDetail.CPYQ_Name == null || cartPackDetail.CPYQ_Name.equals("")) {
                                    String CPYQ_BiXuanFlag = PubVariable.kouWeiBiXuanMap.get(cartPackDetail.CPYQ_ID);
                                    if (CPYQ_BiXuanFlag != null && CPYQ_BiXuanFlag.equals("1")) {
                                        // Package children whose FD_ID equals their PackFoodID are
                                        // left out of the taste list.
                                        if (!cartPackDetail.FD_ID.equals(cartPackDetail.PackFoodID)) {
                                            boolean hasExist = kouWeiErrorFoodNames.contains(cartPackDetail.FD_Name);
                                            if (!hasExist)
                                                kouWeiErrorFoodNames.add(cartPackDetail.FD_Name);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }

            // Names were de-duplicated above and are joined with 、 so one alert lists them all.
            // For example, ["A", "B"] produces "[A、B]" followed by the message text.
            if (kouWeiErrorFoodNames.size() > 0) {
                StringBuilder sFoodNames = new StringBuilder();
                for (int j = 0; j < kouWeiErrorFoodNames.size(); j++) {
                    sFoodNames.append(String.format("%s%s", sFoodNames.length() > 0 ? "、" : "", kouWeiErrorFoodNames.get(j)));
                }
                Tools.alertError(this, String.format("[%s]还没选择口味，请先选择口味！", sFoodNames));
                result = false;
            }
        }

        return result;
    }

    /**
     * Recursive asynchronous scan. From nextIndex it finds the first item with quantity above 0,
     * BuyFree "1" and FT_Flag other than "2", asks InputFoodActivity.checkMaiSongMD5 about it, and
     * resumes from the index in the reply. A non-empty msg ends the chain with false after an
     * alert, and running past the end reports true. The listener is called at most once per chain.
     */
    private void checkMaiSongMD5(int nextIndex, final Api.CheckMaiSongMD5Listener checkMaiSongMD5Listener) {
        boolean findMaiSongFood = false;
        int i;
        for (i = nextIndex; i < PubVariable.cartFoodItemList.size(); i++) {
            if (PubVariable.cartFoodItemList.get(i).F_Quantity > 0
                    && !PubVariable.cartFoodItemList.get(i).FT_Flag.equals("2")
                    && PubVariable.cartFoodItemList.get(i).BuyFree.equals("1")) {
                findMaiSongFood = true;
                break;
            }
        }

        if (findMaiSongFood) {
            InputFoodActivity.INSTANCE.checkMaiSongMD5(PubVariable.cartFoodItemList.get(i), i, new Api.GetMaiSongMD5Listener() {
                @Override
                public void onResult(CheckMaiSongMD5Result result) {
                    if (!result.msg.equals("")) {
                        Tools.alertInfo(CartActivity.this, result.msg);
                        checkMaiSongMD5Listener.onResult(false);
                    } else {
                        checkMaiSongMD5(result.index, checkMaiSongMD5Listener);
                    }
                }
            });
        } else {
            checkMaiSongMD5Listener.onResult(true);
        }
    }

    /**
     * The password screen's reply returns to onActivityResult under RequestCode_PassActivity,
     * which starts the clerk lookup.
     */
    private void showMiMa(String title) {
        Intent intent = new Intent(this, MimaActivity.class);
        intent.putExtra("title", title);
        startActivityForResult(intent, RequestCode_PassActivity);
    }

    /**
     * Builds the submission from every row with quantity above 0 except unselected optional items.
     * Rows hidden from the list by F_GroupFlag "3" are therefore still sent. F_Price is included
     * only when changePrice is set, and flowers with flowerMode only when the list is non-empty.
     */
    private ConfirmInputParam getConfirmInputParam() {
        ConfirmInputParam confirmInputParam = new ConfirmInputParam();
        confirmInputParam.R_ID = PubVariable.roomState.R_ID;
        confirmInputParam.MT_ID = PubVariable.roomState.MT_ID;
        confirmInputParam.MacAddr = PubVariable.deviceMac;
        // UserID stays empty until successGetClerkInfo stores a clerk. The scan-pay path and the
        // GetServiceRecord case therefore send an empty UserID unless a lookup already succeeded
        // on this screen.
        confirmInputParam.UserID = clerk != null ? clerk.M_ID : "";
        List<ConfirmInputItem> data = new ArrayList<>();
        for (int i = 0; i < PubVariable.cartFoodItemList.size(); i++) {
            if (PubVariable.cartFoodItemList.get(i).F_Quantity > 0) {
                CartFoodItem cartFoodItem = PubVariable.cartFoodItemList.get(i);
                if (!cartFoodItem.isKeXuanFood || cartFoodItem.isKeXuanAndSelected) {
                    ConfirmInputItem child = new ConfirmInputItem();
                    child.F_GroupFlag = cartFoodItem.F_GroupFlag;
                    child.F_Flag = cartFoodItem.F_Flag;
                    child.F_Note = cartFoodItem.F_Note;
                    child.FD_ID = cartFoodItem.FD_ID;
                    child.F_Quantity = cartFoodItem.F_Quantity;
                    child.CPYQ_Name = cartFoodItem.CPYQ_Name;
                    if (cartFoodItem.changePrice)
                        child.F_Price = Float.toString(cartFoodItem.FD_Price);
                    if (cartFoodItem.flower.size() > 0) {
                        List<ConfirmInputItemFlower> flowerList = new ArrayList<>();
                        for (int j = 0; j < cartFoodItem.flower.size(); j++) {
                            ConfirmInputItemFlower flower = new ConfirmInputItemFlower();
                            flower.ClerkID = cartFoodItem.flower.get(j).ClerkID;
                            flower.ClerkName = cartFoodItem.flower.get(j).ClerkName;
                            flower.Amount = cartFoodItem.flower.get(j).Amount;
                            flowerList.add(flower);
                        }
                        child.flower = flowerList;
                        child.flowerMode = cartFoodItem.flowerMode;
                    }
                    // Pack children with quantity 0 are dropped. The remaining children go to pack
                    // for packages (FT_Flag "2") and to free for buy-free items.
                    if (cartFoodItem.pack.size() > 0) {
                        List<ConfirmInputItemPack> packList = new ArrayList<>();
                        for (int j = 0; j < cartFoodItem.pack.size(); j++) {
                            for (int k = 0; k < cartFoodItem.pack.get(j).child.size(); k++) {
                                ConfirmInputItemPack pack = new ConfirmInputItemPack();
                                pack.FD_ID = cartFoodItem.pack.get(j).child.get(k).FD_ID;
                                pack.F_Quantity = cartFoodItem.pack.get(j).child.get(k).F_Quantity;
                                pack.TCD_ID = cartFoodItem.pack.get(j).child.get(k).TCD_ID;
                                pack.CPYQ_Name = cartFoodItem.pack.get(j).child.get(k).CPYQ_Name;
                                if (pack.F_Quantity > 0)
                                    packList.add(pack);
                            }
                        }
                        if (cartFoodItem.FT_Flag.equals("2"))
                            child.pack = packList;
                        else
                            child.free = packList;
                    }

                    data.add(child);
                }
            }
        }
        if (!PubVariable.serviceRecord.ServiceID.equals("")) {
            ConfirmInputItem record = new ConfirmInputItem();
            record.ServiceID = PubVariable.serviceRecord.ServiceID;
            record.FD_ID = PubVariable.serviceRecord.FD_ID;
            record.F_Quantity = PubVariable.serviceRecord.F_Quantity;
            data.add(record);
        }
        confirmInputParam.data = data;
        return confirmInputParam;
    }

    /**
     * Shows the dialog and submits. A null or empty msg counts as accepted and closes with pay
     * flag "0". Any other msg is shown as an error and the screen stays open.
     */
    private void confirmInputFood() {
        mProDialog.show();
        ConfirmInputParam confirmInputParam = getConfirmInputParam();
        Api.INSTANCE.confirmInput(new Api.ConfirmInputListener() {
            @Override
            public void onResult(ConfirmInputResult result) {
                mProDialog.dismiss();
                if (result.msg != null && !result.msg.equals("")) {
                    Tools.alertError(CartActivity.this, result.msg);
                } else {
                    confirmSuccess("0");
                }
            }
        }, JSON.toJSONString(confirmInputParam));
    }

    /**
     * payFlag is "0" after a normal confirm and "1" after scan-pay. It travels as the obj of
     * ConfirmSuccess to InputFoodActivity, and this screen then closes.
     */
    private void confirmSuccess(String payFlag) {
        //返回后通知 InputFoodActivity 更新
        InputFoodActivity.INSTANCE.mHandler.sendMessage(InputFoodActivity.INSTANCE.mHandler.obtainMessage(InputFoodActivity.ConfirmSuccess, payFlag));
        finish();
    }

    /**
     * No listener is passed; the dialog stays up until the result_confirmXianYuBao case of
     * mHandler dismisses it.
     */
    private void confirmXianYuBao() {
        mProDialog.show();
        ConfirmInputParam confirmInputParam = getConfirmInputParam();

        Api.INSTANCE.confirmXianYuBao(JSON.toJSONString(confirmInputParam));
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.btnCancel) {
            finish();
        } else if (viewId == R.id.btnOk || viewId == R.id.btnScanPay) {
            // Taps in quick succession are ignored, so the checks and submission are not started
            // twice.
            if (Utils.isFastClick()) {
                return;
            }
            mProDialog.show();
            // The buy-free checks run first and asynchronously, then checkInput runs inside the
            // callback. The dialog is dismissed on every outcome before the next screen or call.
            // viewId is captured to choose the path inside the callback.
            checkMaiSongMD5(0, new Api.CheckMaiSongMD5Listener() {
                @Override
                public void onResult(boolean success) {
                    if (success) {
                        if (!checkInput()) {
                            mProDialog.dismiss();
                            return;
                        }
                        mProDialog.dismiss();
                        if (viewId == R.id.btnOk) {
                            showMiMa("确认点单");
                        } else if (viewId == R.id.btnScanPay) {
                            confirmXianYuBao();
                        }
                    } else {
                        mProDialog.dismiss();
                    }
                }
            });
        } else if (viewId == R.id.txtChangePack) {
            Intent intent = new Intent(this, SelectKaiTaiPeiActivity.class);
            startActivity(intent);
        } else if (viewId == R.id.txtDeleteKaiTaiPei) {
            InputFoodActivity.INSTANCE.deleteOpenPack();
        } else if (viewId == R.id.closeBtn) {
            mProDialog.dismiss();
        }
    }

    /**
     * loginMode "1" sends the user name as Number, and any other mode sends it as User. Each
     * Process method fills its own fields of FindClerkParam and goes through getClerkInfo.
     */
    private void ProcessMimaResult(String userName, String passWord, String loginMode) {
        FindClerkParam findClerkParam = new FindClerkParam();
        if (loginMode.equals("1"))
            findClerkParam.Number = userName;
        else
            findClerkParam.User = userName;
        findClerkParam.Password = passWord;
        getClerkInfo(findClerkParam);
    }

    private void ProcessScanResult(String code) {
        FindClerkParam findClerkParam = new FindClerkParam();
        findClerkParam.Token = code;
        findClerkParam.HasJob = "1";
        getClerkInfo(findClerkParam);
    }

    private void ProcessCardResult(String cardNo) {
        FindClerkParam findClerkParam = new FindClerkParam();
        findClerkParam.CardID = cardNo;
        getClerkInfo(findClerkParam);
    }

    /**
     * Sent without a listener. The result_findClerk case of mHandler consumes a FindClerkResult
     * and continues to successGetClerkInfo on a match.
     */
    private void getClerkInfo(FindClerkParam findClerkParam) {
        Api.INSTANCE.findClerk(JSON.toJSONString(findClerkParam));
    }

    /**
     * The clerk is stored before submitting so that getConfirmInputParam puts its M_ID in UserID.
     */
    private void successGetClerkInfo(Clerk c) {
        clerk = c;
        confirmInputFood();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored. On RESULT_OK the extras are read directly from data.
        if (resultCode == RESULT_OK) {
            Bundle bundle = data.getExtras();
            switch (requestCode) {
                case RequestCode_NumKeyBaord:
                    // The count is parsed as an int and applied to keyBoardItem (set by
                    // ClickCartFoodCount) together with keyBoardFood, which that case cleared.
                    String foodCount = bundle.getString("foodCount");
                    InputFoodActivity.INSTANCE.processAddFood(InputFoodActivity.INSTANCE.keyBoardItem, InputFoodActivity.INSTANCE.keyBoardFood,
                            true, Integer.parseInt(foodCount));
                    break;
                case RequestCode_PassActivity:
                    // A non-empty code means the password screen returned a scanned token and a
                    // non-empty cardNo a card number; otherwise its user name and password fields
                    // are used.
                    if (!bundle.getString("code").equals("")) {
                        ProcessScanResult(bundle.getString("code"));
                    } else if (!bundle.getString("cardNo").equals("")) {
                        ProcessCardResult(bundle.getString("cardNo"));
                    } else {
                        ProcessMimaResult(bundle.getString("userName"), bundle.getString("passWord"), bundle.getString("loginMode"));
                    }
                    break;
                // Any OK return from the QR screen is treated as paid and closes through
                // confirmSuccess("1").
                case RequestCode_ScanPayInputQr:
                    confirmSuccess("1");
                    break;
            }
        }
    }
}
