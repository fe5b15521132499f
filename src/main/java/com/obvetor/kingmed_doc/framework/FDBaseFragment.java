/*
 * Base fragment that gives subclasses a long toast and two progress dialogs: a themed CustomDialog
 * the user can cancel with Back, and a stock ProgressDialog that cannot be cancelled. Each dialog
 * is created on its first show and then reused, with its message updated each time it is shown
 * again. dismissProgressDialog acts only on the CustomDialog, while isProgressDialogShowing checks
 * only the ProgressDialog.
 */
package com.obvetor.kingmed_doc.framework;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.obvetor.kingmed_doc.R;

public class FDBaseFragment extends Fragment {
    /**
     * The cancellable CustomDialog, built on first use by showProgressDialog and closed by
     * dismissProgressDialog.
     */
    protected CustomDialog ProgressDialog;
    /**
     * The non-cancellable dialog; nothing in this class dismisses it.
     */
    protected ProgressDialog mProgressDialog;

    public void ShowToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_LONG).show();
    }

    /**
     * The fragment must be attached on the first call, since getActivity() supplies the dialog's
     * context. A call while the dialog is already showing keeps the old message.
     */
    public void showProgressDialog(String text) {
        if (ProgressDialog == null) {
            ProgressDialog = new CustomDialog(this.getActivity(), R.style.Theme_ShareDialog);
            ProgressDialog.setMessage(text);
            ProgressDialog.setCancelable(true);// 设定可以被BACK键取消
            ProgressDialog.setCanceledOnTouchOutside(false);// 设定不可以被触摸外部取消
        }
        if (!ProgressDialog.isShowing()) {
            ProgressDialog.setMessage(text);
            ProgressDialog.setCanceledOnTouchOutside(false);// 设定不可以被触摸外部取消
            ProgressDialog.show();
        }
    }

    /**
     * Cancel settings are applied again before each show, so the dialog stays non-cancellable even
     * if a subclass changed them in between.
     */
    public void showCannotCacenlProgressDialog(String text) {
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this.getActivity());

            mProgressDialog.setCanceledOnTouchOutside(false);// 设定不可以被触摸外部取消
            mProgressDialog.setCancelable(false);// 设定不可以使用BACK键取消
            mProgressDialog.setMessage(text);
        }
        if (!mProgressDialog.isShowing()) {
            mProgressDialog.setCanceledOnTouchOutside(false);// 设定不可以被触摸外部取消
            mProgressDialog.setCancelable(false);// 设定不可以使用BACK键取消
            mProgressDialog.setMessage(text);
            mProgressDialog.show();
        }
    }

    /**
     * 取消进度对话框
     */
    public void dismissProgressDialog() {
        if (ProgressDialog != null && ProgressDialog.isShowing())
            ProgressDialog.dismiss();
    }

    /**
     * 判断对话框状态
     */
    public boolean isProgressDialogShowing() {
        // Reports only mProgressDialog, not the CustomDialog shown by showProgressDialog.
        return (mProgressDialog != null && mProgressDialog.isShowing());
    }

    // 自定义加载对话框
    public class CustomDialog extends Dialog {

        private TextView MsgTextView;

        public CustomDialog(Context context) {
            super(context);
        }

        public CustomDialog(Context context, boolean cancelable,
                            DialogInterface.OnCancelListener cancelListener) {
            super(context, cancelable, cancelListener);
        }

        /**
         * Only this constructor inflates loading_layout; the other two leave MsgTextView null, so
         * setMessage does nothing on them.
         */
        public CustomDialog(Context context, int theme) {
            super(context, theme);
            View view = LayoutInflater.from(context).inflate(
                    R.layout.loading_layout, null);
            MsgTextView = (TextView) view.findViewById(R.id.Msg);
            setContentView(view);
        }

        public void setMessage(String msg) {
            if (MsgTextView != null) {
                MsgTextView.setText(msg);
            }
        }
    }
}
