/*
 * Base activity that applies the SDK's forced orientation before super.onCreate, hides system bars
 * and registers itself in a shared container. onCreate and onResume point a shared static field at
 * the foreground activity. onDestroy unregisters the activity and clears that field only if it
 * still refers to this activity.
 */
package app.pelvivex.food;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import app.pelvivex.sdk.PelviVexSdk;
import app.pelvivex.utils.PubVariable;

public class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // If neither check holds, the orientation declared for the activity is kept.
        if (PelviVexSdk.isLandscape()) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);//强制为横屏
        } else if (PelviVexSdk.isPortrait()) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//强制为竖屏
        }

        super.onCreate(savedInstanceState);
        hideNavigation();

        // Set again on resume, so returning to an earlier activity restores it.
        PubVariable.curActivity = this;

        AtyContainer.getInstance().addActivity(this);
    }

    //隐去系统的下虚拟按键（home，back，menu）
    public void hideNavigation(){
        View decorView = getWindow().getDecorView();
        int uiOptions = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY//防止横竖屏切换时打开虚拟按键,也就是一直全屏
                | View.SYSTEM_UI_FLAG_FULLSCREEN// hide status bar
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;// hide nav bar
        decorView.setSystemUiVisibility(uiOptions);
    }

    @Override
    protected void onDestroy(){
        super.onDestroy();
        AtyContainer.getInstance().removeActivity(this);
        // Prevents a finishing activity from clearing a newer one that has already resumed and
        // taken the field.
        if (PubVariable.curActivity == this) {
            PubVariable.curActivity = null;
        }
    }

    @Override
    protected void onResume(){
        super.onResume();
        PubVariable.curActivity = this;

        // For example, ui.MainActivity splits on dots into [ui, MainActivity] and MainActivity is
        // stored; a name without dots is stored whole.
        String[] arr = getLocalClassName().split("\\.");
        PubVariable.activity = arr[arr.length - 1];
    }


}
