/*
 * Shows a payment QR code built from the "QR" intent extra next to the amount, then polls the
 * server for the payment state until it is paid or the screen closes. The polling is a loop inside
 * MyHandler: each CheckPayResult message sends one check request, and a GetPayResult message
 * carrying the state string decides whether to finish or schedule the next check 2000 ms later.
 * GetPayResult can be posted from outside through INSTANCE and the public send helpers. onDestroy
 * empties the handler queue and recycles the QR bitmap so no check fires after the screen is gone.
 */
package app.pelvivex.dialog;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import app.pelvivex.food.R;
import app.pelvivex.http.Api;
import app.pelvivex.utils.EncodingHandler;

import com.google.zxing.WriterException;

import java.lang.ref.WeakReference;

public class ScanPayInputQrActivity extends BaseDialog implements View.OnClickListener {
    /**
     * Weak so outside code can reach the open dialog without keeping it alive; set in initData and
     * nulled in clearData.
     */
    public static WeakReference<ScanPayInputQrActivity> INSTANCE;
    /**
     * True from onResume until onDestroy.
     */
    public static boolean showIng = false;

    private static final int CheckPayResult = 1;  //查询支付结果
    /**
     * Public so a caller can post the payment state; msg.obj must be a String.
     */
    public static final int GetPayResult = 2;

    /**
     * Filled from intent extras in initData, which replaces these empty defaults with null when an
     * extra is absent.
     */
    private String QR = "";
    private String TraceID = "";
    private String sMoney = "";

    private ImageView qrCodeImageView;

    private MyHandler mHandler;
    /**
     * Static and holding only a weak reference, so delayed messages still in the queue do not keep
     * a finished activity alive.
     */
    static class MyHandler extends Handler {
        WeakReference<ScanPayInputQrActivity> mWeakReference;

        MyHandler(ScanPayInputQrActivity activity) {
            mWeakReference = new WeakReference<ScanPayInputQrActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            ScanPayInputQrActivity activity = mWeakReference.get();
            // The activity was collected, so the message is dropped.
            if (activity == null) return ;

            if (msg.what == CheckPayResult){
                // Removes any other pending check so only one request is in flight per cycle.
                activity.mHandler.removeMessages(CheckPayResult);
                // The request body is built by hand; a TraceID of abc gives {"TraceID":"abc"}.
                Api.INSTANCE.checkXianYuBaoPay(String.format("{\"TraceID\":\"%s\"}",activity.TraceID));
            }
            else if (msg.what == GetPayResult){
                String state  =(String) msg.obj;
                // Only the exact string "1" counts as paid; null or any other value keeps polling.
                if (state != null && state.equals("1")) {
                    activity.mHandler.removeMessages(CheckPayResult);
                    Intent intent = activity.getIntent();
                    activity.setResult(RESULT_OK, intent);
                    activity.finish();
                } else {
                    // Each unpaid answer schedules exactly one more check, so requests go out at
                    // most every 2 s.
                    activity.mHandler.sendEmptyMessageDelayed(CheckPayResult, 2000);
                }
            }
        }
    }

    private void initData() {
        QR = getIntent().getStringExtra("QR");
        TraceID = getIntent().getStringExtra("TraceID");
        sMoney = getIntent().getStringExtra("sMoney");
        INSTANCE = new WeakReference<ScanPayInputQrActivity>(this);
        mHandler = new MyHandler(this);
        // First check 2 s after opening; mHandler must exist before anything posts to it, which is
        // why initData runs before initView.
        mHandler.sendEmptyMessageDelayed(CheckPayResult, 2000);
    }

    /**
     * The public send helpers dereference mHandler, so they only work between initData and this
     * cleanup. removeCallbacksAndMessages(null) also drops queued GetPayResult messages.
     */
    private void clearData(){
        INSTANCE = null;
        if (mHandler != null){
            mHandler.removeMessages(CheckPayResult);
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        if (qrCodeImageView != null){
            clearBitmap();
            qrCodeImageView = null;
        }
    }

    /**
     * Recycles only a BitmapDrawable whose bitmap exists and is not yet recycled; any other
     * drawable is left alone.
     */
    private void clearBitmap(){
        Drawable drawable = qrCodeImageView.getDrawable();
        if (drawable != null && drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null && !((BitmapDrawable) drawable).getBitmap().isRecycled()) {
            ((BitmapDrawable) drawable).getBitmap().recycle();
        }
    }

    /**
     * Thin wrappers that let outside code post to this dialog's handler.
     */
    public Message obtainMessage(int what, Object object) {
        return mHandler.obtainMessage(what, object);
    }

    public void sendMessage(Message message) {
        mHandler.sendMessage(message);
    }

    public void sendEmptyMessage(int what) {
        mHandler.sendEmptyMessage(what);
    }

    public void sendMessageDelayed(Message msg, long delayMillis) {
        mHandler.sendMessageDelayed(msg, delayMillis);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pelvivex_dialog_scanpay);
        initData();
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        initView();
    }

    private void initView() {
        TextView txtMoney = findViewById(R.id.txtMoney);
        txtMoney.setText(sMoney);

        qrCodeImageView = findViewById(R.id.qrCodeImageView);
        // Width passed to the QR encoder.
        int QR_WIDTH = 400;
        try {
            clearBitmap();
            qrCodeImageView.setImageBitmap(EncodingHandler.createQRCode(QR, QR_WIDTH));
        } catch (WriterException e) {
            e.printStackTrace();
        }

        findViewById(R.id.btnClose).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        showIng = true;
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        showIng = false;
        clearData();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnClose) {
            // No setResult here, so the caller receives Android's default RESULT_CANCELED.
            finish();
        }
    }
}
