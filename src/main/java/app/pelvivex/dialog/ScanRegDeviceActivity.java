/*
 * Shows a QR code for registering this device and closes when told the outcome. initView creates a
 * unique topic "/device/<random UUID>", asks MainActivity's handler to subscribe to it, and
 * requests a QR link from the server carrying the topic, device MAC, IP and a flag. The code is
 * drawn from the returned url or, when that is empty, from a fallback link built from the same
 * values. The public mHandler closes the dialog on ResultOK or ResultClose, and onDestroy asks
 * MainActivity to drop the subscription.
 */
package app.pelvivex.dialog;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import app.pelvivex.food.MainActivity;
import app.pelvivex.food.R;
import app.pelvivex.http.Api;
import app.pelvivex.http.entity.OauthMiniQRQuery;
import app.pelvivex.http.param.OauthMiniQRParam;
import app.pelvivex.http.result.OauthMiniQRResult;
import app.pelvivex.utils.EncodingHandler;
import app.pelvivex.utils.PubVariable;

import com.alibaba.fastjson.JSON;
import com.google.zxing.WriterException;

import java.util.UUID;

public class ScanRegDeviceActivity extends BaseDialog implements View.OnClickListener {

    /**
     * Set at the end of onCreate so outside code can reach the open dialog.
     */
    public static ScanRegDeviceActivity INSTANCE;
    public static boolean showIng = false;

    /**
     * Message codes handled by mHandler.
     */
    public static final int ResultOK = 1;
    public static final int ResultClose = 2;

    private ImageView qrCodeImageView;
    private String topic = "";
    /**
     * ResultOK returns the launching intent with RESULT_OK; ResultClose finishes without a result,
     * which the caller sees as RESULT_CANCELED.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case ResultOK: {
                    Intent intent = getIntent();
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
                break;
                case ResultClose: {
                    finish();
                }
                break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pelvivex_dialog_scanregdevice);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

        initView();

        INSTANCE = this;
    }

    private void initView() {
        qrCodeImageView = findViewById(R.id.qrCodeImageView);

        // A random UUID gives each opened dialog its own topic, so the subscription and the QR
        // code refer to this dialog only.
        topic = String.format("/device/%s",UUID.randomUUID().toString());
        // subscribe to the registration topic
        MainActivity.INSTANCE.mHandler.sendMessage(MainActivity.INSTANCE.mHandler.obtainMessage(MainActivity.SubScript,topic));

        // The same flag goes into both the server query and the fallback link.
        String flag = "7";
        OauthMiniQRParam oauthMiniQRParam = new OauthMiniQRParam();
        OauthMiniQRQuery Query = new OauthMiniQRQuery();
        oauthMiniQRParam.Path = "/pages/oauth/scanregdevice/index";
        Query.Topic = topic;
        Query.Mac = PubVariable.deviceMac;
        Query.IP = PubVariable.deviceIp;
        Query.Flag = flag;
        oauthMiniQRParam.Query = Query;
        // The callback fills the image later, once the server answers; until then the view shows
        // the layout's content.
        Api.INSTANCE.oauthMiniQR(new Api.OauthMiniQRListener() {
            @Override
            public void onResult(OauthMiniQRResult result) {
                // The fallback link is built first, from semicolon-separated pairs such as
                // mac=<mac>;ip=<ip>;flag=7;topic=/device/<uuid>.
                String url = PubVariable.getWxPubNumUrl("scanregdevice", String.format("mac=%s;ip=%s;flag=%s;topic=%s",PubVariable.deviceMac,PubVariable.deviceIp,flag,topic));
                // A non-empty url from the server replaces the fallback.
                if (!result.url.equals("")) {
                    url = result.url;
                }
                // Width passed to the QR encoder.
                int QR_WIDTH = 500;
                try {
                    Bitmap qrCodeBitmap = EncodingHandler.createQRCode(url, QR_WIDTH);
                    qrCodeImageView.setImageBitmap(qrCodeBitmap);
                } catch (WriterException e) {
                    // On an encoding failure no code is shown, but the topic subscription stays
                    // active until onDestroy.
                    e.printStackTrace();
                }
            }
        }, JSON.toJSONString(oauthMiniQRParam));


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
        // Guarded because the main activity may already be gone. CancelSubScript undoes the SubScript
        // sent in initView.
        if (MainActivity.INSTANCE != null && MainActivity.INSTANCE.mHandler != null) {
            // unsubscribe from the registration topic
            MainActivity.INSTANCE.mHandler.sendMessage(MainActivity.INSTANCE.mHandler.obtainMessage(MainActivity.CancelSubScript,topic));
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnClose) {
            // Close sets RESULT_CANCELED explicitly and returns the launching intent unchanged.
            Intent intent = getIntent();
            setResult(Activity.RESULT_CANCELED, intent);
            finish();
        }
    }
}
