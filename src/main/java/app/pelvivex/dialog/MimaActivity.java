/*
 * Shows a login dialog with two routes: a digit keypad that fills a user name (up to 11 digits)
 * and a password (up to 12), and a QR code that is fetched, shown and polled for a login token.
 * Each accepted login calls setResult(RESULT_OK) on the launching intent with cardNo, userName,
 * passWord and code, sets unused keys to empty strings, then finishes. The QR side is a message
 * loop on MyHandler. GetMiniQrCode requests the code, its reply comes back as result_oauthMiniQR
 * and is drawn, GetQrToken polls every 1500 ms, and ClearQrCode after 20 s stops both and shows a
 * refresh overlay. The static INSTANCE and the public send helpers let callbacks reach the live
 * dialog's handler.
 */
package app.pelvivex.dialog;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.pelvivex.food.R;
import app.pelvivex.http.Api;
import app.pelvivex.http.entity.OauthMiniQRQuery;
import app.pelvivex.http.param.OauthMiniQRParam;
import app.pelvivex.http.param.OauthQrTokenParam;
import app.pelvivex.http.result.OauthMiniQRResult;
import app.pelvivex.http.result.OauthQrTokenResult;
import app.pelvivex.utils.EncodingHandler;
import app.pelvivex.utils.PubVariable;
import app.pelvivex.utils.Tools;
import app.pelvivex.utils.Utils;

import com.alibaba.fastjson.JSON;

import java.lang.ref.WeakReference;

public class MimaActivity extends BaseDialog implements View.OnClickListener {

    /**
     * Weak static handle set in onCreate and cleared in onDestroy. The QR reply callback reads it,
     * so replies that arrive after the dialog is gone are dropped instead of reaching a dead
     * activity.
     */
    public static WeakReference<MimaActivity> INSTANCE = null;

    /**
     * True from onResume until onDestroy; pausing does not reset it.
     */
    public static boolean showIng = false;

    /**
     * Public message codes: a card number or a QR login code sent as msg.obj under these values
     * finishes the dialog with that value.
     */
    public static final int GetCardNo = 1;
    public static final int GetCode = 2;

    private ImageView qrCodeImageView;
    private LinearLayout layoutInvalid;

    private static final int GetMiniQrCode = 4;
    private static final int GetQrToken = 3;
    private static final int ClearQrCode = 5;
    /**
     * Lifetime of one displayed QR code in ms; ClearQrCode fires this long after each refresh.
     */
    private static final int qrCodeValidMiniSeconds = 20000;
    /**
     * Delay in ms before the first token poll and between empty-token polls.
     */
    private static final int tokenIntervalMiniSeconds = 1500;

    /**
     * Message codes for the replies of the two QR requests, which are handled in MyHandler.
     */
    public static final int result_oauthMiniQR = 7;
    public static final int result_oauthQrToken = 8;

    private MyHandler mHandler;

    /**
     * Must run before initView, because refQrCode there posts to mHandler.
     */
    private void initData() {
        INSTANCE = new WeakReference<MimaActivity>(this);
        mHandler = new MyHandler(this);
    }

    /**
     * Runs from onDestroy after the pending QR messages are removed. Clearing INSTANCE stops late
     * QR replies, and removeCallbacksAndMessages(null) drops anything else still queued, such as a
     * GetCode message.
     */
    private void clearData() {
        INSTANCE = null;
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        if (qrCodeImageView != null) {
            clearBitmap();
            qrCodeImageView.setImageBitmap(null);
            qrCodeImageView = null;
        }
    }

    private void clearBitmap() {
    }

    /**
     * These helpers forward to mHandler, so they only work between onCreate and onDestroy;
     * clearData sets mHandler to null.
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

    public void sendMessageDelayed(Message msg, long delay) {
        mHandler.sendMessageDelayed(msg, delay);
    }

    /**
     * Keypad target: true sends digits to the user name, false sends them to the password.
     */
    private boolean bInputUseName = true;
    /**
     * Set when the launching intent has any "nopassword" extra; login then accepts an empty
     * password.
     */
    private boolean bNoPassword = false;
    private String sUserName;
    private String sPassword;

    private TextView txtUserName;
    private TextView txtInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pelvivex_dialog_mima);
        initData();
        // 设置Activity全屏
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        initView();
    }

    @Override
    protected void onResume() {
        showIng = true;
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        showIng = false;
        // Stops the fetch, poll and expiry loop before clearData drops the handler.
        mHandler.removeMessages(ClearQrCode);
        mHandler.removeMessages(GetMiniQrCode);
        mHandler.removeMessages(GetQrToken);
        clearData();
        super.onDestroy();
    }

    /**
     * The field drawn with pelvivex_mima_input02 is the one receiving digits; the other gets
     * pelvivex_mima_input.
     */
    private void setUseNameChecked(boolean b) {
        bInputUseName = b;
        if (bInputUseName) {
            txtUserName.setBackgroundResource(R.drawable.pelvivex_mima_input02);
            txtInput.setBackgroundResource(R.drawable.pelvivex_mima_input);
        } else {
            txtUserName.setBackgroundResource(R.drawable.pelvivex_mima_input);
            txtInput.setBackgroundResource(R.drawable.pelvivex_mima_input02);
        }
    }

    private void initView() {

        txtUserName = findViewById(R.id.txtUserName);
        txtInput = findViewById(R.id.txtInput);
        TextView txtTitle = findViewById(R.id.txtTitle);
        TextView txtTitle1 = findViewById(R.id.txtTitle1);
        LinearLayout layoutMiMa = findViewById(R.id.layoutMiMa);

        // One "title" extra fills both title views; without it the layout's own text stays.
        if (getIntent().getStringExtra("title") != null) {
            txtTitle.setText(getIntent().getStringExtra("title"));
            txtTitle1.setText(getIntent().getStringExtra("title"));
        }
        // Only the presence of the extra counts, not its value; when present, the password row is
        // hidden.
        if (getIntent().getStringExtra("nopassword") != null) {
            bNoPassword = true;
            layoutMiMa.setVisibility(View.GONE);
        } else {
            bNoPassword = false;
            layoutMiMa.setVisibility(View.VISIBLE);
        }

        qrCodeImageView = findViewById(R.id.qrCodeImageView);
        // Starts the QR loop as soon as the image view is bound, before the keypad listeners
        // exist.
        refQrCode();

        // Both inputs start empty, with the user name field selected.
        sUserName = "";
        sPassword = "";
        txtUserName.setText("");
        txtInput.setText("");
        setUseNameChecked(true);

        // 设置事件
        findViewById(R.id.root).setOnClickListener(this);
        findViewById(R.id.ll_dialog1).setOnClickListener(this);
        findViewById(R.id.ll_dialog2).setOnClickListener(this);

        findViewById(R.id.btnNum0).setOnClickListener(this);
        findViewById(R.id.btnNum1).setOnClickListener(this);
        findViewById(R.id.btnNum2).setOnClickListener(this);
        findViewById(R.id.btnNum3).setOnClickListener(this);
        findViewById(R.id.btnNum4).setOnClickListener(this);
        findViewById(R.id.btnNum5).setOnClickListener(this);
        findViewById(R.id.btnNum6).setOnClickListener(this);
        findViewById(R.id.btnNum7).setOnClickListener(this);
        findViewById(R.id.btnNum8).setOnClickListener(this);
        findViewById(R.id.btnNum9).setOnClickListener(this);
        findViewById(R.id.btnDelete).setOnClickListener(this);

        findViewById(R.id.btnPhoneLogin).setOnClickListener(this);
        findViewById(R.id.btnGongHaoLogin).setOnClickListener(this);
        findViewById(R.id.btnClose).setOnClickListener(this);

        findViewById(R.id.txtUserName).setOnClickListener(this);
        findViewById(R.id.txtInput).setOnClickListener(this);
    }

    //刷新二维码
    private void refQrCode() {
        // Null until the first expiry inflates the overlay, so the first load skips this.
        if (layoutInvalid != null) {
            layoutInvalid.setVisibility(View.GONE);
        }
        // Fetches the code now, polls for a token 1500 ms later, and restarts the 20000 ms expiry
        // from this moment. Removing the old ClearQrCode first keeps an earlier refresh from
        // expiring the new code early.
        mHandler.sendEmptyMessage(GetMiniQrCode);
        mHandler.sendEmptyMessageDelayed(GetQrToken, tokenIntervalMiniSeconds);
        mHandler.removeMessages(ClearQrCode);
        mHandler.sendEmptyMessageDelayed(ClearQrCode, qrCodeValidMiniSeconds);
    }

    /**
     * Appends one digit to the selected field and ignores digits past 11 in the user name or 12 in
     * the password. The password view grows by one asterisk per digit, e.g. "**" becomes "***" as
     * sPassword reaches three digits.
     */
    private void clickNum(String sNum) {
        if (bInputUseName) {
            if (sUserName.length() < 11) {
                sUserName += sNum;
                txtUserName.setText(sUserName);
            }
        } else {
            if (sPassword.length() < 12) {
                sPassword += sNum;
                txtInput.setText(String.format("%s*", txtInput.getText()));
            }
        }
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        final int id = v.getId();
        // Tapping the backdrop or the close button dismisses the dialog with no result set.
        if (id == R.id.root || id == R.id.btnClose) {
            finish();
        } else if (id == R.id.btnNum0) {
            clickNum("0");
        } else if (id == R.id.btnNum1) {
            clickNum("1");
        } else if (id == R.id.btnNum2) {
            clickNum("2");
        } else if (id == R.id.btnNum3) {
            clickNum("3");
        } else if (id == R.id.btnNum4) {
            clickNum("4");
        } else if (id == R.id.btnNum5) {
            clickNum("5");
        } else if (id == R.id.btnNum6) {
            clickNum("6");
        } else if (id == R.id.btnNum7) {
            clickNum("7");
        } else if (id == R.id.btnNum8) {
            clickNum("8");
        } else if (id == R.id.btnNum9) {
            clickNum("9");
        } else if (id == R.id.btnDelete) {
            if (bInputUseName) {
                if (sUserName.length() > 0) {
                    sUserName = sUserName.substring(0, sUserName.length() - 1);
                    txtUserName.setText(sUserName);
                }
            } else if (sPassword.length() > 0) {
                // The masked text is rebuilt from the new password length, e.g. 4 digits minus one
                // gives "***".
                sPassword = sPassword.substring(0, sPassword.length() - 1);
                final StringBuilder tmp = new StringBuilder();
                for (int i = 0; i < sPassword.length(); i++) {
                    tmp.append("*");
                }
                txtInput.setText(tmp.toString());
            }
        } else if (id == R.id.btnPhoneLogin || id == R.id.btnGongHaoLogin) {  //登录
            // isFastClick rejects repeated taps, so the result is set only once.
            if (Utils.isFastClick()) return;
            if (sUserName.isEmpty()) {
                Tools.alertError(this, "请输入用户!");
                return;
            }
            // The password check is skipped when the dialog was opened with "nopassword".
            if (!bNoPassword && sPassword.isEmpty()) {
                Tools.alertError(this, "请输入密码!");
                return;
            }

            // The bundle is merged into the launching intent, so that intent's own extras travel
            // back with the result.
            final Intent intent = getIntent();
            final Bundle bundle = new Bundle();
            bundle.putString("cardNo", "");
            bundle.putString("userName", sUserName);
            bundle.putString("passWord", sPassword);
            bundle.putString("code", "");
            // "1" marks the btnGongHaoLogin button and "0" the btnPhoneLogin button; cardNo and
            // code stay empty on this route.
            bundle.putString("loginMode", v.getId() == R.id.btnGongHaoLogin ? "1" : "0");
            intent.putExtras(bundle);
            setResult(RESULT_OK, intent);
            finish();

        } else if (id == R.id.txtUserName) {
            setUseNameChecked(true);
        } else if (id == R.id.txtInput) {
            setUseNameChecked(false);
        } else if (id == R.id.txtRefQrCode) {
            if (Utils.isFastClick()) return;
            refQrCode();
        }

    }

    /**
     * Static, holding only a weak reference, so delayed messages (up to 20 s) do not keep the
     * activity alive; messages for a collected activity are ignored. The no-argument Handler
     * constructor binds to the looper of the creating thread, here the one running onCreate.
     */
    static class MyHandler extends Handler {
        WeakReference<MimaActivity> mWeakReference;

        MyHandler(MimaActivity activity) {
            mWeakReference = new WeakReference<MimaActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            final MimaActivity dialogActivity = mWeakReference.get();
            if (dialogActivity == null) {
                return;
            }

            switch (msg.what) {
                case GetCardNo: //刷卡返回
                    final String cardNo = (String) msg.obj;
                    final Intent intent1 = dialogActivity.getIntent();
                    final Bundle bd = new Bundle();
                    bd.putString("cardNo", cardNo);
                    bd.putString("userName", "");
                    bd.putString("passWord", "");
                    bd.putString("code", "");
                    intent1.putExtras(bd);
                    dialogActivity.setResult(RESULT_OK, intent1);
                    dialogActivity.finish();
                    break;

                case GetCode:  //二维码返回
                    final String code = (String) msg.obj;
                    final Intent intent2 = dialogActivity.getIntent();
                    final Bundle bd2 = new Bundle();
                    bd2.putString("cardNo", "");
                    bd2.putString("userName", "");
                    bd2.putString("passWord", "");
                    bd2.putString("code", code);
                    intent2.putExtras(bd2);
                    dialogActivity.setResult(RESULT_OK, intent2);
                    dialogActivity.finish();
                    break;

                case GetMiniQrCode:
                    // Drops duplicate queued fetches, e.g. from a quick second refresh, before
                    // sending one request.
                    dialogActivity.mHandler.removeMessages(GetMiniQrCode);
                    OauthMiniQRParam oauthMiniQRParam = new OauthMiniQRParam();
                    OauthMiniQRQuery oauthMiniQRQuery = new OauthMiniQRQuery();

                    // Asks for a code for this page path with a 3600 expiry and the shared login
                    // topic in its query, serialised to JSON with fastjson.
                    oauthMiniQRParam.Expire = "3600";
                    oauthMiniQRParam.Path = "/pages/oauth/scanoauth/index";
                    oauthMiniQRQuery.Topic = PubVariable.loginQrcodeTopic;
                    oauthMiniQRParam.Query = oauthMiniQRQuery;
                    // The reply is re-posted as result_oauthMiniQR through INSTANCE rather than
                    // dialogActivity, so a reply that arrives after onDestroy finds INSTANCE null
                    // and is dropped.
                    Api.INSTANCE.oauthMiniQR(new Api.OauthMiniQRListener() {
                        @Override
                        public void onResult(OauthMiniQRResult result) {
                            if (INSTANCE != null && INSTANCE.get() != null) {
                                INSTANCE.get().sendMessage(INSTANCE.get().obtainMessage(result_oauthMiniQR, result));
                            }
                        }
                    }, JSON.toJSONString(oauthMiniQRParam));
                    break;

                case GetQrToken:
                    // Drops duplicate polls. The request carries only the topic and takes no
                    // listener here; only result_oauthQrToken messages schedule the next poll.
                    dialogActivity.mHandler.removeMessages(GetQrToken);
                    OauthQrTokenParam oauthQrTokenParam = new OauthQrTokenParam();
                    oauthQrTokenParam.Topic = PubVariable.loginQrcodeTopic;
                    Api.INSTANCE.oauthQrToken(JSON.toJSONString(oauthQrTokenParam));
                    break;

                case ClearQrCode:
                    // Cancels every queued step, so neither a late fetch nor a poll runs on an
                    // expired code.
                    dialogActivity.mHandler.removeMessages(ClearQrCode);
                    dialogActivity.mHandler.removeMessages(GetMiniQrCode);
                    dialogActivity.mHandler.removeMessages(GetQrToken);
                    // A ViewStub inflates only once and then leaves the view hierarchy, so the
                    // overlay is kept in layoutInvalid and only shown again on later expiries.
                    if (dialogActivity.layoutInvalid == null) { //二维码失效
                        final ViewStub viewStubInvalid = dialogActivity.findViewById(R.id.viewStubInvalid);
                        dialogActivity.layoutInvalid = (LinearLayout) viewStubInvalid.inflate();
                        dialogActivity.layoutInvalid.findViewById(R.id.txtRefQrCode).setOnClickListener(dialogActivity);
                    } else {
                        dialogActivity.layoutInvalid.setVisibility(View.VISIBLE);
                    }
                    break;

                case result_oauthMiniQR:
                    OauthMiniQRResult oauthMiniQRResult = (OauthMiniQRResult) msg.obj;
                    String ewmUrl = "";
                    // A blank url falls back to a link from PubVariable.getWxPubNumUrl for the
                    // "scanoauth" page, with the login topic and oauthQrLogin=1 as parameters.
                    if (!oauthMiniQRResult.url.equals("")) {
                        ewmUrl = oauthMiniQRResult.url;
                    } else {
                        ewmUrl = PubVariable.getWxPubNumUrl("scanoauth", "topic=" + PubVariable.loginQrcodeTopic + ";oauthQrLogin=1");
                    }
                    // Side length in pixels of the generated QR bitmap.
                    final int imgSize = 280;
                    try {
                        dialogActivity.clearBitmap();
                        // The 280 px bitmap is cached in PubVariable and rebuilt only when none
                        // exists or the URL changed. An encoding failure leaves the image and the
                        // cached URL as they were, so the next reply tries again.
                        if (PubVariable.loginQrcodeBitmap == null || PubVariable.loginQrCodeUrl == null || !PubVariable.loginQrCodeUrl.equals(ewmUrl)) {
                            PubVariable.loginQrcodeBitmap = EncodingHandler.createQRCode(ewmUrl, imgSize);
                            PubVariable.loginQrCodeUrl = ewmUrl;
                        }
                        dialogActivity.qrCodeImageView.setImageBitmap(PubVariable.loginQrcodeBitmap);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                case result_oauthQrToken:
                    OauthQrTokenResult result = (OauthQrTokenResult) msg.obj;
                    // A token finishes the dialog through GetCode. An empty token polls again
                    // after 1500 ms while the code is valid (its expiry still queued).
                    if (!result.Token.equals("")) {
                        Message m = dialogActivity.mHandler.obtainMessage(GetCode, result.Token);
                        dialogActivity.mHandler.sendMessage(m);
                    } else if (dialogActivity.mHandler.hasMessages(ClearQrCode)) {
                        dialogActivity.mHandler.sendEmptyMessageDelayed(GetQrToken, tokenIntervalMiniSeconds);
                    }
                    break;

                default:
                    break;
            }
        }
    }

}
