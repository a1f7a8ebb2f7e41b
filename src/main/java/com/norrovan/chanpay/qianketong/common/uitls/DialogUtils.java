/*
 * Static helpers that each build one of the app's dialog classes, attach a click, dismiss or
 * download listener, and show it at once. Only the plain loading dialog is returned, so the caller
 * can close it; every other helper returns nothing. ConfirmDialog backs the confirm variants, and
 * the single-button ones pass an empty left label with the button text in the right slot. The
 * DialogInvoke overload turns a no-argument action into the right-button listener. OptionDialog,
 * BottomDialog and two progress dialogs cover the remaining layouts.
 */
package com.norrovan.chanpay.qianketong.common.uitls;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.norrovan.chanpay.qianketong.threelib.update.download.DownloadClickListener;
import com.norrovan.chanpay.qianketong.ui.view.dialog.BottomDialog;
import com.norrovan.chanpay.qianketong.ui.view.dialog.ConfirmDialog;
import com.norrovan.chanpay.qianketong.ui.view.dialog.OptionDialog;
import com.norrovan.chanpay.qianketong.ui.view.dialog.ProgressDialog;

public class DialogUtils {
    /**
     * 弹出确认对话框
     */
    public static void showConfirmDialog(Context context, String title, String content, String cancel, String ok, final ConfirmDialog.OnConfirmClickListener onConfirmClickListener) {
        ConfirmDialog confirmDialog = new ConfirmDialog(context, title, content, cancel, ok);
        // Only a right-button listener is attached, unlike showClickDialog, which hands a
        // ConfirmAction to setOnClickListener.
        confirmDialog.setOnRightClickListener(onConfirmClickListener);
        confirmDialog.showDialog();
    }

    /**
     * 弹出确认对话框
     */
    public static void showClickDialog(Context context, String title, String content, String cancel, String ok, final ConfirmDialog.ConfirmAction onConfirmClickListener) {
        ConfirmDialog confirmDialog = new ConfirmDialog(context, title, content, cancel, ok);
        confirmDialog.setOnClickListener(onConfirmClickListener);
        confirmDialog.showDialog();
    }

    /** The confirm button's action alone. */
    public interface DialogInvoke {
        /**
         * Runs when the right button is clicked, through the method reference in the DialogInvoke
         * overload of showClickDialog.
         */
        void allDone();
    }

    /**
     * 弹出确认对话框
     */
    public static void showClickDialog(Context context, String title, String content, String cancel, String ok, final DialogInvoke invoke) {
        // The method reference compiles only because OnConfirmClickListener has a single
        // no-argument method; the invoke instance is captured here, so a null invoke throws a
        // NullPointerException at this line rather than on click.
        showConfirmDialog(context, title, content, cancel, ok, invoke::allDone);
    }

    /**
     * 弹出确认对话框
     */
    public static void showConfirmDialogWithText(Context context, String title, String content, String cancel, ConfirmDialog.OnConfirmClickListener onConfirmClickListener) {
        // The cancel text fills the right-hand label slot while the left slot stays empty, then
        // setSingleButton reuses the same text; the listener goes on that right-hand button.
        ConfirmDialog confirmDialog = new ConfirmDialog(context, title, content, "", cancel);
        confirmDialog.setSingleButton(cancel);
        confirmDialog.setOnRightClickListener(onConfirmClickListener);
        confirmDialog.showDialog();
    }

    /**
     * 弹出确认对话框
     */
    public static void showDismissDialog(Context context, String title, String content, String cancel,
                                         DialogInterface.OnDismissListener dismissListener) {
        ConfirmDialog confirmDialog = new ConfirmDialog(context, title, content, "", cancel);
        confirmDialog.setSingleButton(cancel);
        // No click listener is set, so the dismiss listener is the caller's only hook into this
        // dialog.
        confirmDialog.setOndismissListener(dismissListener);
        confirmDialog.showDialog();
    }

    /**
     * 弹出确认对话框
     * @param cancelStyle 取消文字颜色
     */
    public static void showClickDialogWithStyle(Context context, String title, String content, String cancel, String ok,int cancelStyle, final ConfirmDialog.ConfirmAction onConfirmClickListener) {
        ConfirmDialog confirmDialog = new ConfirmDialog(context, title, content, cancel, ok);
        confirmDialog.setOnClickListener(onConfirmClickListener);
        // cancelStyle is passed through as a colour value without any conversion.
        confirmDialog.setCancelTextColor(cancelStyle);
        confirmDialog.showDialog();
    }

    /**
     * is1 is forwarded unchanged to the constructor; cancel is enabled only when cancelable is
     * true, and otherwise ProgressDialog keeps its own default.
     */
    public static void showLoadingDialog(Context context, DownloadClickListener listener,boolean is1,boolean cancelable){
        ProgressDialog mDialog = new ProgressDialog(context,listener,is1);
        if(cancelable){
            mDialog.enableCancel();
        }
        mDialog.showDialog();
    }

    /**
     * 等待框：显示消息，不可取消；返回给调用者在请求结束时关闭
     */
    public static Dialog showLoadingDialog(Context context, String message) {
        // Written fully qualified because the short name ProgressDialog refers to the app's own
        // dialog class imported above.
        android.app.ProgressDialog dialog = new android.app.ProgressDialog(context);
        dialog.setMessage(message);
        // Not cancelable, so the back key cannot close it; the caller must dismiss the returned
        // Dialog or it stays on screen.
        dialog.setCancelable(false);
        dialog.show();
        return dialog;
    }

    /**
     * 页面选项弹出框
     */
    public static void showOptionDialog(Context context, String title, String content, String left, String right, OptionDialog.OnOptionClickListener onClickListener) {
        // The middle label is always passed empty, so only the left and right options are filled.
        OptionDialog mDialog = new OptionDialog(context, title, content, left, "", right);
        mDialog.setOnClickListener(onClickListener);
        mDialog.showDialog();
    }

    /**
     * 底部按钮弹出框
     */
    public static void showBottomDialog(Context context, String title, String content, String text1, String text2, BottomDialog.ConfirmDialogListener onClickListener) {
        BottomDialog mDialog = new BottomDialog(context, title, content, text1, text2);
        mDialog.setOnClickListener(onClickListener);
        mDialog.showDialog();
    }
}
