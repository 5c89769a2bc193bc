/*
 * Shows the electronic bill for the room in PubVariable.roomState, in either a grouped summary
 * view or a flat itemised view. Each tab click sends a JSON request through Api.INSTANCE and sets
 * the getBillIng flag. MyHandler renders a BillListResult message under result_getSumBill or
 * result_getBillList: it fills the header and amount labels, refreshes the VIP list and rebuilds
 * eleBillList, whose rows the adapter shows. initData must run before the adapters are attached
 * and before any message arrives. clearData in onDestroy drops INSTANCE, pending messages and
 * every view reference.
 */
package app.pelvivex.food;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import app.pelvivex.adapter.EleBillDetailAdapter;
import app.pelvivex.adapter.EleBillVipAdapter;
import app.pelvivex.http.Api;
import app.pelvivex.http.entity.Bill;
import app.pelvivex.http.entity.BillChild;
import app.pelvivex.http.entity.BillGroup;
import app.pelvivex.http.entity.BillVip;
import app.pelvivex.http.entity.EleBillRecord;
import app.pelvivex.http.param.BillListParam;
import app.pelvivex.http.param.SumBillParam;
import app.pelvivex.http.result.BillListResult;
import app.pelvivex.utils.EncodingHandler;
import app.pelvivex.utils.PubVariable;
import app.pelvivex.utils.Tools;
import app.pelvivex.utils.Utils;

import com.alibaba.fastjson.JSON;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

// 电子账单类

public class EleBillActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Set in initData and nulled in clearData, so holders must check both the reference and get()
     * before calling the message wrappers below.
     */
    public static WeakReference<EleBillActivity> INSTANCE;  // 用于在其它线程中访问本类的非静态方法
    /**
     * Message code for returning the scroll view to the top; the handler posts it 500 ms after a
     * bill is rendered.
     */
    private final static int ScrollToTop = 0;
    /**
     * Result codes for the two requests; they are also the values stored in BillType, and the
     * handler compares msg.what against them to choose between the summary and detail layouts.
     */
    public static final int result_getBillList = 2;
    public static final int result_getSumBill = 1;
    /**
     * Static, so it outlives the activity; the handler overwrites it with msg.what on every result
     * message, before it checks err.
     */
    public static int BillType = result_getSumBill;
    /**
     * Created in initData with a weak reference back to this activity; every result and
     * ScrollToTop message goes through it.
     */
    private MyHandler mHandler;

    /**
     * Given the text "刷新二维码" when the first usable QR value arrives, and hidden whenever
     * confirmRefQrCode passes its fast-click check.
     */
    private TextView txtRefQrCode;  // 刷新二维码

    private TextView txtXiaoFeiHeJi;        // 消费合计
    private TextView txtZheKouJinE;        // 折扣金额
    private TextView txtYingShouJinE;        // 应收金额
    private TextView txtShiShouYouHui;    // 实收优惠
    private TextView txtTiaoZhengJinE;    // 调整金额
    private TextView txtZengSongHeJi;        // 赠送合计
    private TextView txtZheKouJingLi;        // 折扣经理
    private TextView txtZheKouLv;            // 折扣率
    private TextView txtFuWuFei;            // 服务费
    private TextView txtShiShouJinE;        // 实收金额
    private TextView txtXiaoFeiWeiFu;        // 消费未付
    private TextView txtXiaoFeiYiFu;        // 消费已付
    private TextView txtHuaDanWeiFu;        // 花单未付
    private TextView txtHuaDanYiFu;        // 花单已付
    private TextView txtHeJiYingFu;        // 合计应付
    private View lineHeJiYingFu;

    private TextView txtHuiZong;    // 汇总
    private TextView txtMingXi;    // 明细

    private ScrollView scrollView;
    /**
     * Filled at most once per activity: the handler only copies billItem.QR while this is null or
     * empty, so later results never replace it.
     */
    private String qrCode;
    private TextView txtReportName;
    private TextView txtRoomName;
    private TextView txtMT_No;
    private TextView txtCheckInDate;
    private TextView txtSettleDate;
    private TextView txtTransToRoomName;
    private TextView txtChangYinMoney;
    private TextView txtLowLimitMoney;
    private TextView txtChaoDiXiao;
    private TextView txtDingFangRen;
    private TextView lblCountSum;
    private TextView lblInput;
    private TextView lblCountDetail;
    private TextView lblNote;
    private LinearLayout layoutVIPCardNo;
    private TextView txtVIPCardNo;
    private TextView txtDaiFangRen;
    private TextView txtGuaZhangRen;
    private TextView txtFanFangRen;
    private TextView txtYingYeRiQi;
    private TextView txtTime;

    /**
     * Flattened rows for the bill grid, tagged by RowType as "Header", "FlowerHead", "Detail",
     * "Child" or "HeJi"; the adapter holds this same list, so the handler edits it in place and
     * then calls notifyDataSetChanged.
     */
    private List<EleBillRecord> eleBillList;
    private List<BillVip> eleBillVipRecordList;
    private EleBillDetailAdapter eleBillAdapter;
    private EleBillVipAdapter eleBillVipAdapter;
    /**
     * True from the moment a request is sent until a result message is handled on either branch,
     * or until onResume; while it is true the summary and detail tabs ignore clicks.
     */
    private Boolean getBillIng = false;
    private LinearLayout layoutVipConsume;
    private ImageView qrCodeImageView;  // 二维码图片控件

    /**
     * Must run before onCreate attaches the adapters, because the adapters are built here around
     * the two lists that the handler later fills.
     */
    private void initData() {
        INSTANCE = new WeakReference<>(this);

        mHandler = new MyHandler(this);

        eleBillList = new ArrayList<>();    // 电子账单明细
        eleBillVipRecordList = new ArrayList<>();
        eleBillAdapter = new EleBillDetailAdapter(this, eleBillList);
        eleBillVipAdapter = new EleBillVipAdapter(this, eleBillVipRecordList);
    }

    /**
     * Nulls INSTANCE first, so outside code that checks it stops reaching this activity before the
     * handler is torn down.
     */
    private void clearData() {
        INSTANCE = null;

        if (mHandler != null) {
            // A null token removes every pending callback and message, including a ScrollToTop
            // still queued for up to 500 ms, which would otherwise run against the scrollView
            // nulled below.
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }

        // 释放账单明细列表资源
        if (eleBillList != null) {
            // The lists are emptied before the adapters are released; each adapter also gets its
            // own clearData call.
            eleBillList.clear();
            eleBillList = null;
        }

        // 释放VIP信息列表资源
        if (eleBillVipRecordList != null) {
            eleBillVipRecordList.clear();
            eleBillVipRecordList = null;
        }

        if (eleBillAdapter != null) {
            eleBillAdapter.clearData();
            eleBillAdapter = null;
        }

        if (eleBillVipAdapter != null) {
            eleBillVipAdapter.clearData();
            eleBillVipAdapter = null;
        }

        if (qrCodeImageView != null) {
            clearBitmap();
            // Detaches the bitmap from the view; the static PubVariable.billQrcodeBitmap is not
            // changed here, so a later visit can reuse it.
            qrCodeImageView.setImageBitmap(null);
            qrCodeImageView = null;
        }

        scrollView = null;
        txtReportName = null;
        txtRoomName = null;
        txtMT_No = null;
        txtCheckInDate = null;
        txtSettleDate = null;
        txtTransToRoomName = null;
        txtChangYinMoney = null;
        txtLowLimitMoney = null;
        txtChaoDiXiao = null;
        txtDingFangRen = null;
        lblCountSum = null;
        lblInput = null;
        lblCountDetail = null;
        lblNote = null;

        txtDaiFangRen = null;
        txtGuaZhangRen = null;
        txtFanFangRen = null;
        txtYingYeRiQi = null;

        txtXiaoFeiHeJi = null;        // 消费合计
        txtZheKouJinE = null;        // 折扣金额
        txtYingShouJinE = null;        // 应收金额
        txtShiShouYouHui = null;    // 实收优惠
        txtTiaoZhengJinE = null;    // 调整金额
        txtZengSongHeJi = null;        // 赠送合计
        txtZheKouJingLi = null;        // 折扣经理
        txtZheKouLv = null;            // 折扣率
        txtFuWuFei = null;            // 服务费
        txtShiShouJinE = null;        // 实收金额
        txtXiaoFeiWeiFu = null;        // 消费未付
        txtXiaoFeiYiFu = null;        // 消费已付
        txtHuaDanWeiFu = null;        // 花单未付
        txtHuaDanYiFu = null;        // 花单已付
        txtHeJiYingFu = null;        // 合计应付
        lineHeJiYingFu = null;

        txtHuiZong = null;    // 汇总
        txtMingXi = null;    // 明细

        layoutVipConsume = null;
        txtTime = null;
        qrCodeImageView = null;
        layoutVIPCardNo = null;
        txtVIPCardNo = null;

        qrCode = null;
    }

    private void clearBitmap() {
    }

    /**
     * An empty value hides the view with GONE, which frees its layout space; any other value shows
     * it. The handler therefore builds "" for every amount it wants hidden. For example, an
     * AdjustmentAmount of "0" yields "" and txtTiaoZhengJinE disappears.
     */
    private void setSumTextValue(TextView txt, String value) {
        txt.setText(value);
        if (value.equals(""))
            txt.setVisibility(View.GONE);
        else
            txt.setVisibility(View.VISIBLE);
    }

    /**
     * These four wrappers let code that only holds INSTANCE post to this activity's handler; they
     * use whatever mHandler holds at call time, which is null once clearData has run.
     */
    public Message obtainMessage(int what, Object obj) {
        return mHandler.obtainMessage(what, obj);
    }

    public void sendMessage(Message msg) {
        mHandler.sendMessage(msg);
    }

    public void sendEmptyMessage(int what) {
        mHandler.sendEmptyMessage(what);
    }

    public void sendMessageDelayed(Message msg, long delayMillis) {
        mHandler.sendMessageDelayed(msg, delayMillis);
    }

    /**
     * 返回时重置账单请求状态。
     */
    @Override
    protected void onResume() {
        // onResume also runs right after onCreate, so the flag set by the first getSumBill is
        // cleared at once; returning to the screen likewise re-enables the tabs, even while a
        // request is still outstanding.
        getBillIng = false;
        super.onResume();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // The layout must be inflated before any findViewById call below.
        setContentView(R.layout.pelvivex_activity_elebill);

        // Builds the handler, lists and adapters that the grid views get at the end of onCreate.
        initData();

        findViewById(R.id.btnBack).setOnClickListener(this);
        txtRefQrCode = findViewById(R.id.txtRefQrCode);
        txtRefQrCode.setOnClickListener(this);

        txtReportName = findViewById(R.id.txtReportName);
        txtRoomName = findViewById(R.id.txtRoomName);
        txtMT_No = findViewById(R.id.txtMT_No);
        txtCheckInDate = findViewById(R.id.txtCheckInDate);
        txtSettleDate = findViewById(R.id.txtSettleDate);
        txtTransToRoomName = findViewById(R.id.txtTransToRoomName);
        txtChangYinMoney = findViewById(R.id.txtChangYinMoney);
        txtLowLimitMoney = findViewById(R.id.txtLowLimitMoney);
        txtChaoDiXiao = findViewById(R.id.txtChaoDiXiao);
        txtDingFangRen = findViewById(R.id.txtDingFangRen);
        lblCountSum = findViewById(R.id.lblCountSum);
        lblInput = findViewById(R.id.lblInput);
        lblCountDetail = findViewById(R.id.lblCountDetail);
        lblNote = findViewById(R.id.lblNote);
        layoutVIPCardNo = findViewById(R.id.layoutVIPCardNo);
        txtVIPCardNo = findViewById(R.id.txtVIPCardNo);

        txtDaiFangRen = findViewById(R.id.txtDaiFangRen);
        txtGuaZhangRen = findViewById(R.id.txtGuaZhangRen);
        txtFanFangRen = findViewById(R.id.txtFanFangRen);
        txtYingYeRiQi = findViewById(R.id.txtYingYeRiQi);

        txtXiaoFeiHeJi = findViewById(R.id.txtXiaoFeiHeJi);        // 消费合计
        txtZheKouJinE = findViewById(R.id.txtZheKouJinE);        // 折扣金额
        txtYingShouJinE = findViewById(R.id.txtYingShouJinE);        // 应收金额
        txtShiShouYouHui = findViewById(R.id.txtShiShouYouHui);    // 实收优惠
        txtTiaoZhengJinE = findViewById(R.id.txtTiaoZhengJinE);    // 调整金额
        txtZengSongHeJi = findViewById(R.id.txtZengSongHeJi);        // 赠送合计
        txtZheKouJingLi = findViewById(R.id.txtZheKouJingLi);        // 折扣经理
        txtZheKouLv = findViewById(R.id.txtZheKouLv);            // 折扣率
        txtFuWuFei = findViewById(R.id.txtFuWuFei);            // 服务费
        txtShiShouJinE = findViewById(R.id.txtShiShouJinE);        // 实收金额
        txtXiaoFeiWeiFu = findViewById(R.id.txtXiaoFeiWeiFu);        // 消费未付
        txtXiaoFeiYiFu = findViewById(R.id.txtXiaoFeiYiFu);        // 消费已付
        txtHuaDanWeiFu = findViewById(R.id.txtHuaDanWeiFu);        // 花单未付
        txtHuaDanYiFu = findViewById(R.id.txtHuaDanYiFu);        // 花单已付
        txtHeJiYingFu = findViewById(R.id.txtHeJiYingFu);        // 合计应付
        lineHeJiYingFu = findViewById(R.id.lineHeJiYingFu);

        txtHuiZong = findViewById(R.id.txtHuiZong);
        txtMingXi = findViewById(R.id.txtMingXi);

        txtHuiZong.setOnClickListener(this);
        txtMingXi.setOnClickListener(this);

        scrollView = findViewById(R.id.scrollView);
        txtTime = findViewById(R.id.txtTime);

        layoutVipConsume = findViewById(R.id.layoutVipConsume);
        qrCodeImageView = findViewById(R.id.qrCodeImageView);

        // Both grids are wired to adapters that share their lists with the handler, so updating a
        // list and notifying the adapter is enough to redraw the grid.
        MyGridView eleBillGridView = findViewById(R.id.eleBillGridView);
        eleBillGridView.setAdapter(eleBillAdapter);

        MyGridView eleBillVipGridView = findViewById(R.id.eleBillVipGridView);
        eleBillVipGridView.setAdapter(eleBillVipAdapter);

        // The first screen always loads the summary, which matches the initial BillType value.
        getSumBill();
    }

    @Override
    protected void onDestroy() {
        clearData();
        super.onDestroy();
    }

    /**
     * Packs only the room's MT_ID into SumBillParam, serialises it with fastjson and passes the
     * string to Api.INSTANCE; the summary layout is built in the handler's result_getSumBill
     * branch.
     */
    private void getSumBill() {
        getBillIng = true;
        SumBillParam sumBillParam = new SumBillParam();
        sumBillParam.MT_ID = PubVariable.roomState.MT_ID;
        Api.INSTANCE.getSumBill(JSON.toJSONString(sumBillParam));
    }

    /**
     * Same room key as getSumBill, plus the fixed string fields Flag "1" and ShowInvalid "0"; the
     * handler's result_getBillList branch renders the answer.
     */
    private void getBillList() {
        getBillIng = true;
        BillListParam billListParam = new BillListParam();
        billListParam.Flag = "1";
        billListParam.MT_ID = PubVariable.roomState.MT_ID;
        billListParam.ShowInvalid = "0";
        Api.INSTANCE.getBillList(JSON.toJSONString(billListParam));
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btnBack) {   // 返回
            finish();
        } else if (id == R.id.txtHuiZong) {    // 汇总
            // Ignores the tab switch while a request is in flight, so two overlapping responses
            // cannot race to rebuild the list.
            if (getBillIng) {
                return;
            }
            // The active tab takes the bill-head colour and the other turns white; the summary
            // hides the input and detail column labels. lblNote uses INVISIBLE rather than GONE,
            // so it keeps its space in the header row.
            txtHuiZong.setTextColor(getResources().getColor(R.color.pelvivex_colorBillHead));
            txtMingXi.setTextColor(Color.WHITE);
            lblCountSum.setVisibility(View.VISIBLE);
            lblInput.setVisibility(View.GONE);
            lblCountDetail.setVisibility(View.GONE);
            lblNote.setVisibility(View.INVISIBLE);
            getSumBill();
        } else if (id == R.id.txtMingXi) {    // 明细
            if (getBillIng) {
                return;
            }
            // Mirror of the summary branch: it shows the input, detail-count and note labels that
            // only the flat itemised rows fill.
            txtHuiZong.setTextColor(Color.WHITE);
            txtMingXi.setTextColor(getResources().getColor(R.color.pelvivex_colorBillHead));
            lblCountSum.setVisibility(View.GONE);
            lblInput.setVisibility(View.VISIBLE);
            lblCountDetail.setVisibility(View.VISIBLE);
            lblNote.setVisibility(View.VISIBLE);
            getBillList();
        } else if (id == R.id.txtRefQrCode) {
            confirmRefQrCode();
        }
    }

    /**
     * Draws the QR image for the stored qrCode, skipping the call when Utils.isFastClick reports a
     * rapid repeat. When the click is not skipped, the refresh link is hidden even if there is no
     * code to draw.
     */
    private void confirmRefQrCode() {
        if (Utils.isFastClick()) {
            return;
        }
        txtRefQrCode.setVisibility(View.GONE);

        if (qrCode != null && !qrCode.equals("")) {
            // The side is 400 when PubVariable.bIsHengPing is true and 240 otherwise; it only
            // matters when a new bitmap is generated.
            int qrcode_size = 400;
            if (!PubVariable.bIsHengPing)
                qrcode_size = 240;
            try {
                // 生成二维码图片
                if (PubVariable.billQrcodeBitmap == null) {
                    PubVariable.billQrcodeBitmap = EncodingHandler.createQRCode(qrCode, qrcode_size);
                }
                qrCodeImageView.setImageBitmap(PubVariable.billQrcodeBitmap);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Static, with only a weak reference to the activity, so queued messages do not keep a
     * destroyed activity alive. The no-argument Handler constructor binds it to the looper of the
     * thread that creates it, which is the UI thread because initData runs in onCreate.
     */
    static class MyHandler extends Handler {

        WeakReference<EleBillActivity> mWeakReference;

        MyHandler(EleBillActivity activity) {
            mWeakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // Messages that arrive after the activity has been collected are dropped.
            final EleBillActivity host = mWeakReference.get();

            if (host == null) {
                return;
            }

            switch (msg.what) {
                case ScrollToTop:
                    host.scrollView.scrollTo(0, 0);
                    break;
                case result_getSumBill:
                case result_getBillList:
                    BillType = msg.what;
                    // Both result codes carry a BillListResult in msg.obj; they share the header
                    // and amount rendering and only split for the list rows further down.
                    final BillListResult billItem = (BillListResult) msg.obj;
                    // Only err "0" takes the render path; any other value shows billItem.msg
                    // through Tools.alertError. Both paths clear getBillIng afterwards.
                    if (billItem.err.equals("0")) {
                        // Blank amounts become "0", so the zero checks that decide which payment
                        // rows appear treat a blank and a zero the same way.
                        if (billItem.NeedPay.equals("")) {
                            billItem.NeedPay = "0";
                        }
                        if (billItem.MT_HuaDan_HeJi.equals("")) {
                            billItem.MT_HuaDan_HeJi = "0";
                        }
                        if (billItem.MT_HuaDan_YiJie.equals("")) {
                            billItem.MT_HuaDan_YiJie = "0";
                        }

                        // Takes the QR value only once, and only when MT_State is one of the three
                        // listed letters and QR is non-empty. It then relabels the refresh link
                        // and draws the image right away, subject to the same fast-click check a
                        // tap would face.
                        if (host.qrCode == null || host.qrCode.equals("")) {        // 电子账单二维码
                            if (billItem.MT_State.equals("I") || billItem.MT_State.equals("S") || billItem.MT_State.equals("L")) {
                                if (billItem.QR != null && !billItem.QR.equals("")) {
                                    host.qrCode = billItem.QR;
                                    host.txtRefQrCode.setText("刷新二维码");
                                    host.confirmRefQrCode();
                                }
                            }
                        }

                        // 报表头部信息
                        host.txtRoomName.setText(billItem.RoomName);
                        // Both times are shown as HH:mm when present; "" and "0" leave the label
                        // empty instead of formatting an empty timestamp.
                        if (!billItem.CheckInDate.equals("") && !billItem.CheckInDate.equals("0")) {
                            host.txtCheckInDate.setText(Utils.stampToTime(billItem.CheckInDate, "HH:mm"));
                        } else {
                            host.txtCheckInDate.setText("");
                        }
                        if (!billItem.CheckOutDateTime.equals("") && !billItem.CheckOutDateTime.equals("0")) {
                            host.txtSettleDate.setText(Utils.stampToTime(billItem.CheckOutDateTime, "HH:mm"));
                        } else {
                            host.txtSettleDate.setText("");
                        }
                        host.txtMT_No.setText(billItem.MT_No);
                        host.txtTransToRoomName.setText(billItem.TransToRoomName);
                        // When CY_Mode is "2" the label shows "0" instead of CY_JinE.
                        host.txtChangYinMoney.setText(billItem.CY_Mode.equals("2") ? "0" : billItem.CY_JinE);
                        host.txtLowLimitMoney.setText(billItem.LowLimitMoney);

                        // 代房人
                        host.txtDaiFangRen.setText(billItem.DaiFangRen);
                        // 挂账人
                        host.txtGuaZhangRen.setText(billItem.GuaZhangRen);
                        // 反房人
                        host.txtFanFangRen.setText(billItem.FanFangRen);
                        // MT_Date is formatted as a full date, unlike the time-only check-in and
                        // settle labels.
                        host.txtYingYeRiQi.setText(Utils.stampToTime(billItem.MT_Date, "yyyy-MM-dd"));

                        // 消费信息
                        String DiscountClerk = "", DisRate = "", DisMoney = "";
                        // Discount manager, rate and amount appear only for a rate strictly
                        // between 0 and 1. The rate is multiplied by 100 and truncated to int, so
                        // "0.8" is shown as "80%"; a rate of 1 or 0 leaves all three strings
                        // empty, which hides them.
                        if (Utils.strToFloat(billItem.DisRate) > 0 && Utils.strToFloat(billItem.DisRate) < 1) {
                            DiscountClerk = "折扣经理：" + billItem.DiscountClerk;
                            DisRate = "  折扣率：" + (int) (Utils.strToFloat(billItem.DisRate) * 100) + "%";
                            DisMoney = "折扣金额：" + Utils.formatFloat(billItem.DisMoney);
                        }

                        String ServiceMoney = "";
                        // The service fee label appears only for a positive amount; zero or
                        // negative leaves it hidden.
                        if (Utils.strToFloat(billItem.ServiceMoney) > 0) {
                            ServiceMoney = "  服务费：" + Utils.formatFloat(billItem.ServiceMoney);
                        }

                        String lblValue_XiaoFeiHeJi, lblValue_ZengSongHeJi, lblValue_YingShouJinE,
                                lblValue_ShiShouYouHui, lblValue_TiaoZhengJinE, lblValue_ShiShouJinE;

                        // The consumption total is DiXiaoNei plus DiXiaoWai and is always shown.
                        // For example, 150 + 50 gives 200.
                        float sumMoney = Utils.strToFloat(billItem.DiXiaoNei) + Utils.strToFloat(billItem.DiXiaoWai);
                        lblValue_XiaoFeiHeJi = "消费合计：" + Utils.formatFloat(sumMoney);

                        lblValue_YingShouJinE = "";    // 应收金额，折扣后的金额
                        // The receivable row appears only when WillPayMoney differs exactly, as a
                        // float, from that total. With a total of 200 and WillPayMoney "180", it
                        // shows 180; with "200" it stays hidden.
                        if (Utils.strToFloat(billItem.WillPayMoney) != sumMoney) {
                            lblValue_YingShouJinE = "应收金额：" + Utils.formatFloat(billItem.WillPayMoney);
                        }
                        lblValue_TiaoZhengJinE = "";    // 调整金额
                        if (Utils.strToFloat(billItem.AdjustmentAmount) != 0) {
                            lblValue_TiaoZhengJinE = "调整金额：" + Utils.formatFloat(billItem.AdjustmentAmount);
                        }

                        // 实收金额：应收金额+调整金额
                        float fShiShouMoney = Utils.strToFloat(billItem.WillPayMoney)
                                + Utils.strToFloat(billItem.AdjustmentAmount);
                        lblValue_ShiShouJinE = "实收金额：" + Utils.formatFloat(fShiShouMoney);

                        lblValue_ZengSongHeJi = "";
                        if (Utils.strToFloat(billItem.ClerkFreeJinE) != 0) {
                            lblValue_ZengSongHeJi = "赠送合计：" + Utils.formatFloat(billItem.ClerkFreeJinE);
                        }

                        // 厦门实收模式下显示实收优惠
                        lblValue_ShiShouYouHui = "";
                        // Needs both the PubVariable.bXiaMenShiSHouMoShi switch and a nonzero
                        // MT_ShiShouJianKouE; otherwise the row stays hidden.
                        if (PubVariable.bXiaMenShiSHouMoShi && Utils.strToFloat(billItem.MT_ShiShouJianKouE) != 0) {
                            lblValue_ShiShouYouHui = "实收优惠：" + Utils.formatFloat(billItem.MT_ShiShouJianKouE);
                        }

                        // Every amount goes through setSumTextValue, so each empty string built
                        // above hides its row rather than showing a bare caption.
                        host.setSumTextValue(host.txtXiaoFeiHeJi, lblValue_XiaoFeiHeJi);    // 消费合计
                        host.setSumTextValue(host.txtZheKouJinE, DisMoney);        // 折扣金额
                        host.setSumTextValue(host.txtYingShouJinE, lblValue_YingShouJinE);        // 应收金额
                        host.setSumTextValue(host.txtShiShouYouHui, lblValue_ShiShouYouHui);    // 实收优惠
                        host.setSumTextValue(host.txtTiaoZhengJinE, lblValue_TiaoZhengJinE);    // 调整金额
                        host.setSumTextValue(host.txtZengSongHeJi, lblValue_ZengSongHeJi);        // 赠送合计
                        host.setSumTextValue(host.txtZheKouJingLi, DiscountClerk);        // 折扣经理
                        host.setSumTextValue(host.txtZheKouLv, DisRate);            // 折扣率
                        host.setSumTextValue(host.txtFuWuFei, ServiceMoney);            // 服务费
                        host.setSumTextValue(host.txtShiShouJinE, lblValue_ShiShouJinE);        // 实收金额

                        // 花单信息
                        float fHuaDanWeiFu = Utils.strToFloat(billItem.MT_HuaDan_HeJi) - Utils.strToFloat(billItem.MT_HuaDan_YiJie);
                        // When nothing is owed on consumption and nothing on flowers, the whole
                        // payment block and its divider line are hidden.
                        if (Utils.strToFloat(billItem.NeedPay) == 0 && fHuaDanWeiFu == 0) {
                            host.lineHeJiYingFu.setVisibility(View.GONE);
                            // 消费信息
                            host.setSumTextValue(host.txtXiaoFeiWeiFu, "");    // 消费未付
                            host.setSumTextValue(host.txtXiaoFeiYiFu, "");    // 消费已付
                            host.setSumTextValue(host.txtHuaDanWeiFu, "");    // 花单未付
                            host.setSumTextValue(host.txtHuaDanYiFu, "");    // 花单已付
                            host.setSumTextValue(host.txtHeJiYingFu, "");    // 合计应付
                        } else {
                            host.lineHeJiYingFu.setVisibility(View.VISIBLE);
                            // 消费信息
                            // 消费未付
                            host.setSumTextValue(host.txtXiaoFeiWeiFu,
                                    "消费未付：" + Utils.formatFloat(billItem.NeedPay));
                            // 消费已付
                            host.setSumTextValue(host.txtXiaoFeiYiFu,
                                    "消费已付：" + Utils.formatFloat(billItem.PayedMoney));
                            // The flower rows are shown only when an unpaid flower amount remains;
                            // otherwise both rows are hidden even though the block itself is
                            // visible.
                            if (fHuaDanWeiFu != 0) {
                                // 花单未付
                                host.setSumTextValue(host.txtHuaDanWeiFu,
                                        "花单未付：" + Utils.formatFloat(fHuaDanWeiFu));
                                // 花单已付
                                host.setSumTextValue(host.txtHuaDanYiFu,
                                        "花单已付：" + Utils.formatFloat(billItem.PayedFlower));
                            } else {
                                host.setSumTextValue(host.txtHuaDanWeiFu, "");    // 花单未付
                                host.setSumTextValue(host.txtHuaDanYiFu, "");    // 花单已付
                            }
                            // 合计应付
                            host.setSumTextValue(host.txtHeJiYingFu,
                                    "合计应支付金额：" + Utils.formatFloat(billItem.Balance));
                        }

                        // 超低消
                        host.txtChaoDiXiao.setText(Utils.formatFloat(billItem.ChaoDiXiao));
                        // 订房人
                        host.txtDingFangRen.setText(billItem.DingFangRen);
                        // VIP卡号
                        host.txtVIPCardNo.setText(billItem.VIPCardNo);
                        // An empty card number hides the whole VIP card row, not just its text.
                        if (billItem.VIPCardNo.equals("")) {
                            host.layoutVIPCardNo.setVisibility(View.GONE);
                        } else {
                            host.layoutVIPCardNo.setVisibility(View.VISIBLE);
                        }
                        // 当前时间
                        Date nowTime = new Date();
                        String strTime = Utils.dateToTime(nowTime, "yyyy-MM-dd HH:mm:ss");
                        host.txtTime.setText(strTime);

                        // 电子账单VIP消费记录
                        if (billItem.Vip != null && billItem.Vip.size() > 0) {
                            host.layoutVipConsume.setVisibility(View.VISIBLE);
                        } else {
                            host.layoutVipConsume.setVisibility(View.GONE);
                        }

                        host.eleBillVipRecordList.clear();
                        if (billItem.Vip != null && billItem.Vip.size() > 0) {
                            host.eleBillVipRecordList.addAll(billItem.Vip);
                        }
                        host.eleBillVipAdapter.notifyDataSetChanged();

                        // The summary builds its groups in a fixed order: In, Out, ChangYin, Free,
                        // Recharge, Return, Pay, Flower, PayFlower. Null or empty lists are
                        // skipped, and bHasIn and bHasOut later decide where the consumption-total
                        // row goes.
                        if (msg.what == result_getSumBill) {    // 电子账单汇总
                            host.txtReportName.setText("汇总账单");
                            //  将每个消费类别的消费明细显示出来
                            boolean bHasIn = false, bHasOut = false;
                            List<BillGroup> billList = new ArrayList<>();

                            if (billItem.In != null && billItem.In.size() > 0) {
                                bHasIn = true;
                                BillGroup billGroup = new BillGroup();
                                // In has an empty title, so it gets no header row and its items
                                // lead the list directly.
                                billGroup.name = "In";
                                billGroup.title = "";
                                billGroup.billList = billItem.In;
                                billList.add(billGroup);
                            }
                            if (billItem.Out != null && billItem.Out.size() > 0) {
                                bHasOut = true;
                                BillGroup billGroup = new BillGroup();
                                billGroup.name = "Out";
                                billGroup.title = "其他";
                                billGroup.billList = billItem.Out;
                                billList.add(billGroup);
                            }
                            if (billItem.ChangYin != null && billItem.ChangYin.size() > 0) {
                                BillGroup billGroup = new BillGroup();
                                billGroup.name = "ChangYin";
                                billGroup.title = "畅饮";
                                billGroup.billList = billItem.ChangYin;
                                billList.add(billGroup);
                            }
                            if (billItem.Free != null && billItem.Free.size() > 0) {
                                BillGroup billGroup = new BillGroup();
                                billGroup.name = "Free";
                                billGroup.title = "员工赠送";
                                billGroup.billList = billItem.Free;
                                billList.add(billGroup);
                            }
                            if (billItem.Recharge != null && billItem.Recharge.size() > 0) {
                                BillGroup billGroup = new BillGroup();
                                billGroup.name = "Recharge";
                                billGroup.title = "充值赠送";
                                billGroup.billList = billItem.Recharge;
                                billList.add(billGroup);
                            }
                            if (billItem.Return != null && billItem.Return.size() > 0) {
                                BillGroup billGroup = new BillGroup();
                                billGroup.name = "Return";
                                billGroup.title = "已退";
                                billGroup.billList = billItem.Return;
                                billList.add(billGroup);
                            }
                            if (billItem.Pay != null && billItem.Pay.size() > 0) {
                                BillGroup billGroup = new BillGroup();
                                billGroup.name = "Pay";
                                billGroup.title = "消费支付";
                                billGroup.billList = billItem.Pay;
                                billList.add(billGroup);
                            }
                            // Flower also has an empty title; instead of a titled header it gets a
                            // "FlowerHead" row in the loop below.
                            if (billItem.Flower != null && billItem.Flower.size() > 0) {
                                BillGroup billGroup = new BillGroup();
                                billGroup.name = "Flower";
                                billGroup.title = "";
                                billGroup.billList = billItem.Flower;
                                billList.add(billGroup);
                            }
                            if (billItem.PayFlower != null && billItem.PayFlower.size() > 0) {
                                BillGroup billGroup = new BillGroup();
                                billGroup.name = "PayFlower";
                                billGroup.title = "花单支付";
                                billGroup.billList = billItem.PayFlower;
                                billList.add(billGroup);
                            }

                            // Removing the list from itself empties it in place, keeping the
                            // reference the adapter holds.
                            host.eleBillList.removeAll(host.eleBillList);
                            float xiaoFeiHeJi = 0;
                            for (int i = 0; i < billList.size(); i++) {
                                BillGroup billGroup = billList.get(i);
                                float xiaoJi = 0;
                                // A single record serves as the group's header: a titled group
                                // adds it as "Header", the Flower group adds it as "FlowerHead",
                                // and In adds nothing.
                                EleBillRecord headRecored = new EleBillRecord();
                                if (!billGroup.title.equals("")) {
                                    headRecored.RowType = "Header";
                                    headRecored.TotalType = billGroup.title;
                                    host.eleBillList.add(headRecored);
                                }
                                if (billGroup.name.equals("Flower")) {
                                    headRecored.RowType = "FlowerHead";
                                    host.eleBillList.add(headRecored);
                                }
                                // Each bill becomes one Detail row, and its JinE is added to the
                                // group subtotal xiaoJi.
                                for (int j = 0; j < billGroup.billList.size(); j++) {
                                    Bill bill = billGroup.billList.get(j);
                                    EleBillRecord detailRecored = new EleBillRecord();
                                    detailRecored.RowType = "Detail";
                                    detailRecored.Descript = bill.F_Note;
                                    detailRecored.F_FoodName = bill.FoodName;
                                    detailRecored.F_Monad = bill.FD_DanWei;
                                    detailRecored.F_Price = Utils.formatFloat(bill.F_Price);
                                    detailRecored.FoodCount = bill.ShuLiang;
                                    detailRecored.FoodMoney = Utils.formatFloat(bill.JinE);
                                    xiaoJi += Utils.strToFloat(bill.JinE);

                                    // contains matches both "Pay" and "PayFlower", so payment rows
                                    // keep only their name and amount.
                                    if (billGroup.name.contains("Pay")) {
                                        detailRecored.F_Monad = "";
                                        detailRecored.F_Price = "";
                                        detailRecored.FoodCount = "";
                                    }
                                    // Flower rows put F_HuaDanClerk in the count column and leave
                                    // the unit blank.
                                    if (billGroup.name.equals("Flower")) {
                                        detailRecored.F_Monad = "";
                                        detailRecored.FoodCount = bill.F_HuaDanClerk;
                                    }
                                    host.eleBillList.add(detailRecored);

                                    // Package sub-items follow their parent as Child rows that
                                    // carry name, unit and quantity but no price or amount.
                                    if (bill.child != null && bill.child.size() > 0) {
                                        for (int k = 0; k < bill.child.size(); k++) {
                                            BillChild billChild = bill.child.get(k);

                                            EleBillRecord child = new EleBillRecord();
                                            child.RowType = "Child";
                                            child.Descript = "";
                                            child.F_FoodName = billChild.FD_Name;
                                            child.F_Monad = billChild.FD_DanWei;
                                            child.F_Price = "";
                                            child.FoodCount = billChild.ShuLiang;
                                            child.FoodMoney = "";

                                            host.eleBillList.add(child);
                                        }
                                    }

                                    // Each Free item is followed by an indented Detail row naming
                                    // the input clerk plus "赠".
                                    if (billGroup.name.equals("Free")) {
                                        EleBillRecord freeClerk = new EleBillRecord();
                                        freeClerk.RowType = "Detail";
                                        freeClerk.F_FoodName = "        " + bill.F_InputClerk + "赠";
                                        host.eleBillList.add(freeClerk);
                                    }
                                }
                                // Every group except Free and Flower ends with a subtotal row;
                                // those two get their own labelled HeJi rows below instead.
                                if (!billGroup.name.equals("Free") && !billGroup.name.equals("Flower")) {
                                    EleBillRecord xj = new EleBillRecord();
                                    xj.RowType = "Detail";
                                    xj.F_Price = "小 计：";
                                    xj.FoodMoney = Utils.formatFloat(xiaoJi);
                                    host.eleBillList.add(xj);
                                }

                                // Only In and Out count toward the consumption total; payments,
                                // gifts and returns do not.
                                if (billGroup.name.equals("In") || billGroup.name.equals("Out")) {
                                    xiaoFeiHeJi += xiaoJi;
                                }

                                // The consumption total goes after Out when Out exists, otherwise
                                // after In. Because In is processed first, with In = 120 and Out =
                                // 30 the list ends Out's section with its 30 subtotal and then
                                // "消费合计：150".
                                if ((bHasOut && billGroup.name.equals("Out"))
                                        || (!bHasOut && bHasIn && billGroup.name.equals("In"))) {
                                    EleBillRecord heJi = new EleBillRecord();
                                    heJi.RowType = "HeJi";
                                    heJi.FoodCount = "消费合计：" + Utils.formatFloat(xiaoFeiHeJi);
                                    host.eleBillList.add(heJi);
                                }

                                // Free gets a gift total in place of a subtotal, built from the
                                // same xiaoJi.
                                if (billGroup.name.equals("Free")) {
                                    EleBillRecord heJi = new EleBillRecord();
                                    heJi.RowType = "HeJi";
                                    heJi.FoodCount = "赠送合计：" + Utils.formatFloat(xiaoJi);
                                    host.eleBillList.add(heJi);
                                }
                                // Flower gets a flower total in place of a subtotal.
                                if (billGroup.name.equals("Flower")) {
                                    EleBillRecord heJi = new EleBillRecord();
                                    heJi.RowType = "HeJi";
                                    heJi.FoodCount = "花单合计：" + Utils.formatFloat(xiaoJi);
                                    host.eleBillList.add(heJi);
                                }
                            }
                            host.eleBillAdapter.notifyDataSetChanged();

                        } else if (msg.what == result_getBillList) {    // 查看电子账单明细
                            // The flat view lists billItem.child in response order and has no
                            // subtotals or totals; this branch needs child to be present in the
                            // response.
                            host.txtReportName.setText("明细账单");
                            // 将所有消费明细放到一个list中，套餐子菜显示为Child行
                            host.eleBillList.clear();

                            for (int j = 0; j < billItem.child.size(); j++) {
                                Bill bill = billItem.child.get(j);
                                EleBillRecord detailRecored = new EleBillRecord();
                                // F_TaoCanChild "1" marks a package sub-item, drawn as a Child
                                // row; any other value is drawn as a Detail row.
                                if (bill.F_TaoCanChild.equals("1"))
                                    detailRecored.RowType = "Child";
                                else
                                    detailRecored.RowType = "Detail";
                                detailRecored.Descript = "";
                                detailRecored.F_FoodName = bill.FoodName;
                                detailRecored.F_Monad = bill.FD_DanWei;
                                detailRecored.F_Price = Utils.formatFloat(bill.F_Price);
                                detailRecored.FoodCount = bill.ShuLiang;
                                detailRecored.FoodMoney = Utils.formatFloat(bill.JinE);
                                // The input column is filled only when F_InputTime is non-empty,
                                // as "HH:mm" plus the clerk name.
                                if (bill.F_InputTime != null && !bill.F_InputTime.equals(""))
                                    detailRecored.Input = Utils.stampToTime(bill.F_InputTime, "HH:mm") + " " + bill.F_InputClerk;

                                host.eleBillList.add(detailRecored);
                            }
                            host.eleBillAdapter.notifyDataSetChanged();
                        }

                        // Delayed so that the grids can lay out their new rows before the view is
                        // scrolled back to the top; only the success path does this.
                        host.mHandler.sendEmptyMessageDelayed(ScrollToTop, 500);
                    } else {
                        Tools.alertError(host, billItem.msg);
                    }
                    // Cleared on both the success and error paths, and only for the two result
                    // codes; a ScrollToTop message leaves the flag unchanged.
                    host.getBillIng = false;
                    break;
            }
        }
    }
}
