/*
 * Full-screen dialog that informs the user about permissions and offers a single confirm button.
 * It cannot be dismissed by back or an outside tap, so the confirm button is the only way to close
 * it and reach the listener.
 */
package main;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import main.utils.ResUtils;

public class PermissionPopup extends Dialog implements View.OnClickListener {

  private TextView confirmBtn;
  private OnPermissionPopupClickListener listener;

  PermissionPopup(Context context, int themeResId) {
    super(context, themeResId);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(ResUtils.getLayoutId(getContext(), "permission_popup"));

    confirmBtn = findViewById(ResUtils.getResId(getContext(), "confirm_btn"));
    confirmBtn.setOnClickListener(this);
    // Not cancelable, so the confirm click is the only path that reports back.
    setCancelable(false);
  }

  @Override
  public void onClick(View v) {
    if (v == confirmBtn) {
      // Dismisses before notifying, so the listener's work happens with the popup already closed;
      // without a listener set, confirming only closes it.
      dismiss();
      if (listener != null) listener.onConfirmClick();
    }
  }

  public void setListener(final OnPermissionPopupClickListener listener) {
    this.listener = listener;
  }

  public interface OnPermissionPopupClickListener {

    void onConfirmClick();
  }
}
