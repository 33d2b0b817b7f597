/*
 * Shows an error message in a dialog with the R.style.BottomDialog style, built from the
 * dialog_error layout with a title, body text and one button. The constructor builds the views at
 * once, so setTitle and setContent work right after it. The button only reports to the
 * SureListener set through setListener.
 */
package com.rendatec.fnb.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.umeshop.umeserver.R;

public class ErrorDialog extends Dialog {
    private final Context context;
    Button sureButton;
    TextView titleView, contentView;
    SureListener listener;

    public ErrorDialog(Context context) {
        super(context, R.style.BottomDialog);
        this.context = context;

        initViews();
    }

    private void initViews() {
        View error = View.inflate(context, R.layout.dialog_error, null);

        titleView = (TextView) error.findViewById(R.id.tv_dialog_title);
        contentView = (TextView) error.findViewById(R.id.tv_dialog_content);

        sureButton = (Button) error.findViewById(R.id.btn_error_sure);
        sureButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The dialog never dismisses itself here, and a click with no listener set does
                // nothing, so closing is left to the listener.
                if (listener != null)
                    listener.sure();
            }
        });

        setContentView(error);
        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // Full width, height fitted to the layout, centred, then the edited attributes are passed
        // back through onWindowAttributesChanged.
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.CENTER;
        onWindowAttributesChanged(layoutParams);
    }

    public void setListener(SureListener listener) {
        this.listener = listener;
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setContent(String content) {
        contentView.setText(content);
    }

    public interface SureListener {
        void sure();
    }
}
