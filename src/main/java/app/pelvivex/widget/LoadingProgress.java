/*
 * Dialog showing a progress layout with a message and a close button, exposing both views once
 * created.
 */
package app.pelvivex.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.ImageButton;
import android.widget.TextView;

import app.pelvivex.food.R;

public class LoadingProgress extends Dialog {
    private String message;
    public TextView tvMessage;
    public ImageButton closeBtn;

    public String getMessage() {
        return this.message;
    }

    /**
     * Needs onCreate to have run, usually through show(), because tvMessage is null until then.
     */
    public void setMessage(String message) {
        this.message = message;
        this.tvMessage.setText(this.message);
    }

    /**
     * Takes a View visibility constant such as View.GONE, with the same onCreate precondition.
     */
    public void setCloseBtnVisible(int visible){
        this.closeBtn.setVisibility(visible);
    }

    public LoadingProgress(Context context, int theme) {
        super(context, theme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pelvivex_loading_progress);
        tvMessage = findViewById(R.id.message);
        closeBtn = findViewById(R.id.closeBtn);
    }
}
