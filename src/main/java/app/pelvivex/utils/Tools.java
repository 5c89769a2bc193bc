package app.pelvivex.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import app.pelvivex.dialog.AlertActivity;

/**
 * 提示框: opens AlertActivity with the "message" and "type" extras it reads.
 */
public class Tools {

    public static void alertInfo(Context context, String message) {
        alert(context, message, AlertActivity.AlertType_Info);
    }

    public static void alertError(Context context, String message) {
        alert(context, message, AlertActivity.AlertType_Error);
    }

    /**
     * Closing this alert sends MainActivity ExitSDK; it closes itself after a count-down.
     */
    public static void alertExitApp(Context context, String message) {
        alert(context, message, AlertActivity.AlertType_ExitApp);
    }

    private static void alert(Context context, String message, int type) {
        Intent intent = new Intent(context, AlertActivity.class);
        intent.putExtra("message", message);
        intent.putExtra("type", type);
        // 退出程序的提示倒计时后自动关闭（无人操作的平板也会退出）
        if (type == AlertActivity.AlertType_ExitApp)
            intent.putExtra("remainTime", 5);
        // Outside an activity a new task is required to start one.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
