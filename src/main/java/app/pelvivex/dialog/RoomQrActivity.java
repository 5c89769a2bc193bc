/*
 * Shows a dialog with only a close button and a 400 px QR code built from
 * PubVariable.deviceLoginResult.qr; when that string is null or empty, the image is left as laid
 * out. onDestroy recycles the bitmap held by the image view, and INSTANCE and showIng track the
 * open dialog.
 */
package app.pelvivex.dialog;

import android.annotation.SuppressLint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import app.pelvivex.food.R;
import app.pelvivex.utils.EncodingHandler;
import app.pelvivex.utils.PubVariable;

import com.google.zxing.WriterException;

import java.lang.ref.WeakReference;

public class RoomQrActivity extends BaseDialog implements View.OnClickListener {

    /**
     * Weak static handle set in onCreate and cleared in onDestroy.
     */
    public static WeakReference<RoomQrActivity> INSTANCE = null;

    public static boolean showIng = false;

    private ImageView qrCodeImageView;

    private void initData() {
        INSTANCE = new WeakReference<RoomQrActivity>(this);
    }

    private void clearData() {
        INSTANCE = null;
        // qrCodeImageView is bound only when a QR string existed, so this check also decides
        // whether there is a bitmap to recycle.
        if (qrCodeImageView != null) {
            clearBitmap();
            qrCodeImageView = null;
        }
    }

    //清除图片
    private void clearBitmap() {
        Drawable drawable = qrCodeImageView.getDrawable();
        if (drawable != null && drawable instanceof BitmapDrawable) {
            android.graphics.Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pelvivex_dialog_roomqr);
        initData();
        // 设置Activity全屏
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        initView();
    }

    private void initView() {

        // deviceLoginResult must be non-null; a null or empty qr skips the image entirely.
        if (PubVariable.deviceLoginResult.qr != null && !PubVariable.deviceLoginResult.qr.equals("")) {
            qrCodeImageView = findViewById(R.id.qrCodeImageView);
            final int imgSize = 400;
            try {
                clearBitmap();
                qrCodeImageView.setImageBitmap(EncodingHandler.createQRCode(PubVariable.deviceLoginResult.qr, imgSize));
            } catch (WriterException e) {
                e.printStackTrace();
            }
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

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btnClose) {
            finish();
        }
    }
}
