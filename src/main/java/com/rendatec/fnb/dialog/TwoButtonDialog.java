/*
 * Provides a general confirm/cancel dialog built on WrapperDialog. help() binds the title,
 * message, spacer and both buttons, hides the message by default and runs an optional init
 * callback. Both buttons report true or false to resultListener and then close the dialog. The
 * setters return the dialog for chaining, but they use the bound views, so they work only after
 * help() has run.
 */
package com.rendatec.fnb.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.valrabex.wrapper.base.adapter.ViewHelper;
import com.valrabex.wrapper.base.view.WrapperDialog;
import com.umeshop.umeserver.R;

public class TwoButtonDialog extends WrapperDialog {

  private TextView titleView;
  private TextView messageView;
  private Button confirmButton;
  private Button cancelButton;
  private ResultListener resultListener;
  private View centerEmptyView;

  /**
   * A null message hides the view, while an empty string still shows it (blank); setTitleText
   * below follows the same rule.
   */
  public TwoButtonDialog setMessage(String content) {
    messageView.setText(content);
    messageView.setVisibility(content != null ? View.VISIBLE : View.GONE);
    return this;
  }

  public TwoButtonDialog setTitleText(String content) {
    titleView.setText(content);
    titleView.setVisibility(content != null ? View.VISIBLE : View.GONE);
    return this;
  }

  /**
   * Unlike the text setters, these two return nothing, so they cannot be chained.
   */
  public void setMessageColor(int color) {
    messageView.setTextColor(color);
  }

  public void setMessageGravity(int gravity) {
    messageView.setGravity(gravity);
  }

  public TwoButtonDialog setConfirmText(String text) {
    confirmButton.setText(text);
    return this;
  }

  public TwoButtonDialog setCancelText(String text) {
    cancelButton.setText(text);
    return this;
  }

  public TwoButtonDialog(Context context) {
    super(context);
  }

  /**
   * onInitDialog is handed to the base class and later called from help() with the helper and this
   * dialog.
   */
  public TwoButtonDialog(Context context, OnInitDialog onInitDialog) {
    super(context, onInitDialog);
  }

  /**
   * Exposes the base class's dialog field.
   */
  @Override public Dialog getDialog() {
    return dialog;
  }

  @Override public int getLayoutRes() {
    return R.layout.dialog_common_twobt;
  }

  @Override public void help(ViewHelper helper) {
    titleView = (TextView) helper.getView(me.winds.widget.R.id.tv_title);
    messageView = (TextView) helper.getView(R.id.tv_message);
    centerEmptyView = helper.getView(R.id.view_center_empty);
    // The message starts hidden; it appears only once setMessage is given a non-null value.
    messageView.setVisibility(View.GONE);
    // The callback runs before the button fields are assigned, so inside it hideButtons,
    // setConfirmText and setCancelText must not be used.
    if (onInitDialog != null) {
      onInitDialog.initdialog(helper, this);
    }

    cancelButton = (Button) helper.getView(R.id.btn_cancle);
    confirmButton = (Button) helper.getView(R.id.btn_confirm);

    helper.setOnClickListener(R.id.btn_cancle, new View.OnClickListener() {
      @Override public void onClick(View v) {
        // The listener is called before dismiss, and the dialog closes whether or not a listener
        // is set.
        if (resultListener != null) {
          resultListener.result(false);
        }
        dismiss();
      }
    });

    helper.setOnClickListener(R.id.btn_confirm, new View.OnClickListener() {
      @Override public void onClick(View v) {
        if (resultListener != null) {
          // true means confirm; the cancel button above passes false.
          resultListener.result(true);
        }
        dismiss();
      }
    });
  }

  public TwoButtonDialog setResultListener(ResultListener resultListener) {
    this.resultListener = resultListener;
    return this;
  }

  @Override protected void setDialogParams(Dialog dialog) {
    // The dialog is centered and ignores outside touches, so it closes only through its two
    // buttons or through code.
    setDialogParams(Gravity.CENTER);
    dialog.setCanceledOnTouchOutside(false);
  }


  public interface ResultListener {
    void result(boolean isPass);
  }

  /**
   * Only cancel and the spacer are hidden, leaving confirm as the single button.
   */
  public TwoButtonDialog hideButtons() {
    cancelButton.setVisibility(View.GONE);
    centerEmptyView.setVisibility(View.GONE);
    return this;
  }
}
