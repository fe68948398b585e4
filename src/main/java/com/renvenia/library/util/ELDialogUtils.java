/*
 * Static helpers that build and show the app's dialogs: a plain AlertDialog, an action-sheet menu,
 * several NormalDialog message boxes with one or two buttons, and a list picker. The NormalDialog
 * builders attach their button listeners only after show() has been called. Builders that take
 * DialogInterface listeners wrap them, so the dialog is dismissed first and the listener then
 * receives a null dialog and a which value of 0. Builders that take OnBtnClickL pass those
 * listeners straight through, so the caller must dismiss the dialog.
 */
package com.renvenia.library.util;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.renvenia.library.R;
import com.renvenia.library.util.animation.BaseAnimatorSet;
import com.renvenia.library.util.animation.BounceTopEnter;
import com.renvenia.library.util.dialog.listener.OnBtnClickL;
import com.renvenia.library.util.dialog.listener.OnOperItemClickL;
import com.renvenia.library.util.dialog.widget.ActionSheetDialog;
import com.renvenia.library.util.dialog.widget.NormalDialog;
import com.renvenia.library.util.dialog.widget.NormalListDialog;
import com.renvenia.library.util.dialog.widget.base.BaseDialog;

@SuppressWarnings("FieldCanBeLocal")
public class ELDialogUtils {


    // 弹出框动画
    public static BaseAnimatorSet animation = new BounceTopEnter();

    //获取弹框
    public static AlertDialog getAlertDialog(Context context, View view){
        // The dialog is created but never shown here, so the caller must call show(). A null view
        // skips setView, so nothing custom is placed in the dialog.
        AlertDialog dialog = new AlertDialog.Builder(context).create();
        if (view != null) {
            dialog.setView(view);
        }
        return  dialog;
    }

    /**
     * 条目操作菜单
     * @param context
     * @return
     */
    public static BaseDialog showActionSheetDialog(Context context, View view, String[] itemNames, OnOperItemClickL listener){
        // view and itemNames go to the ActionSheetDialog constructor together. The dialog is
        // visible before the item listener is attached on the next lines.
        final ActionSheetDialog dialog = new ActionSheetDialog(context,itemNames,view);
        dialog.isTitleShow(false).titleTextSize_SP(14.5f).show();
        dialog.setOnOperItemClickL(listener);
        return dialog;
    }
   //单按钮提示弹框
    public static BaseDialog getMessageDialog1Btn(Context context, String msg, final DialogInterface.OnClickListener onClickListener) {
        final NormalDialog dialog = new NormalDialog(context);
        dialog.titleTextSize(18);
        // The shared static animation is applied here. Reassigning that field changes the entrance
        // of every later dialog built with it.
        dialog.content(msg).showAnim(animation).show();
        // btnNum(1) leaves a single button, so setOnBtnClickL below receives exactly one listener.
        dialog.btnText("确定").btnNum(1);
        dialog.setOnBtnClickL(new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                // Dismissal happens before the caller's listener runs, so the listener cannot keep
                // the dialog open.
                dialog.dismiss();
                if (onClickListener != null) {
                    onClickListener.onClick(null, 0);
                }
            }
        });
        return dialog;
    }

    //获取选择弹框
    public static BaseDialog getMessageDialog(Context context, String msg, final DialogInterface.OnClickListener onClickListener, final DialogInterface.OnClickListener onClickListenerCancle) {
        final NormalDialog dialog = new NormalDialog(context);
        dialog.titleTextSize(18);
        dialog.content(msg).showAnim(animation).show();
        // Button texts run 取消 then 确定, and setOnBtnClickL takes its listeners in that same order.
        // That is why the cancel wrapper is passed first, even though onClickListener is the
        // earlier parameter.
        dialog.btnText("取消", "确定");
        dialog.setOnBtnClickL(
                new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        dialog.dismiss();
                        if (onClickListenerCancle != null) {
                            onClickListenerCancle.onClick(null, 0);
                        }
                    }
                },
                new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        dialog.dismiss();
                        if (onClickListener != null) {
                            onClickListener.onClick(null, 0);
                        }
                    }
                });
        return dialog;
    }

    //获取选择弹框
    public static BaseDialog getMessageDialog(Context context, String conName, String msg, final DialogInterface.OnClickListener onClickListener, final DialogInterface.OnClickListener onClickListenerCancle) {
        final NormalDialog dialog = new NormalDialog(context);
        dialog.titleTextSize(18);
        dialog.content(msg).showAnim(animation).show();
        // conName replaces 确定 as the confirm label. The order, the dismissal and the null checks
        // are the same as in the three-argument getMessageDialog.
        dialog.btnText("取消", conName);
        dialog.setOnBtnClickL(
                new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        dialog.dismiss();
                        if (onClickListenerCancle != null) {
                            onClickListenerCancle.onClick(null, 0);
                        }
                    }
                },
                new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        dialog.dismiss();
                        if (onClickListener != null) {
                            onClickListener.onClick(null, 0);
                        }
                    }
                });
        return dialog;
    }

    //获取选择弹框
    public static BaseDialog getMsgDialog(Context context, String msg, OnBtnClickL onEnterClickListener, OnBtnClickL onCancelClickListener) {
        final NormalDialog dialog = new NormalDialog(context);
        dialog.titleTextSize(18);
        dialog.content(msg).showAnim(animation).show();
        dialog.btnText("取消", "确定");
        // The cancel listener goes first, matching the first text 取消. Neither listener is wrapped
        // with dismiss(), so the caller must close the dialog itself.
        dialog.setOnBtnClickL(onCancelClickListener, onEnterClickListener);
        return dialog;
    }

    //获取选择弹框
    public static BaseDialog getMessageDialog(Context context, String msg, OnBtnClickL onEnterClickListener, OnBtnClickL onCancelClickListener, String cancelTx, String enterTx) {
        final NormalDialog dialog = new NormalDialog(context);
        dialog.titleTextSize(18);
        dialog.content(msg).showAnim(animation).show();
        // cancelTx labels the first button and enterTx the second. A caller that swaps these two
        // strings will show labels that do not match the listeners.
        dialog.btnText(cancelTx, enterTx);
        // Same listener order as getMsgDialog: cancel listener first, under the cancel text.
        // Neither listener dismisses the dialog.
        dialog.setOnBtnClickL(onCancelClickListener, onEnterClickListener);
        return dialog;
    }

    //单按钮提示弹框
    public static void getMessageDialog(Context context, String contentStr, String btnName, OnBtnClickL onEnterClickListener) {
        final NormalDialog dialog = new NormalDialog(context);
        // contentStr becomes the message body and btnName the button label. No title size or
        // animation is set, and the dialog is not returned.
        dialog.content(contentStr).btnNum(1).btnText(btnName)
                .show();
        // This is the only NormalDialog builder here with no title size and no shared animation.
        // Because it returns void, the caller has no handle to dismiss it except inside
        // onEnterClickListener.
        dialog.setOnBtnClickL(
                onEnterClickListener
        );
    }



    public static NormalListDialog NormalListDialogCustomAttr(Context context, String[] titles, OnOperItemClickL listener) {
        // The first pass counts usable titles so that titles2 can be sized exactly. A null titles
        // array throws a NullPointerException in this loop, and if every entry is null or empty
        // the dialog gets no items.
        int countNotEmpty = 0;
        for (String title : titles) {
            if (title != null && title.length() > 0) {
                countNotEmpty++;
            }
        }

        // 只保留非空条目
        String[] titles2 = new String[countNotEmpty];
        int index = 0;
        // The second pass copies the surviving titles in order. For example, {"A", "", null, "B"}
        // gives a count of 2 and becomes {"A", "B"}, so item positions in the dialog can differ
        // from positions in titles.
        for (int i = 0; i < titles.length; i++) {
            String title = titles[i];
            if (title != null && title.length() > 0) {
                titles2[index++] = title;
            }
        }
        final NormalListDialog dialog = new NormalListDialog(context, titles2);
        //设置各个参数的值
        dialog.title("请选择")
                .titleTextSize_SP(14)
                .titleBgColor(context.getResources().getColor(R.color.color_FF8206))
                .itemPressColor(context.getResources().getColor(R.color.color_949494))
                .itemTextColor(context.getResources().getColor(R.color.color_666666))
                .itemTextSize(18)
                .cornerRadius(10)
                .widthScale(0.8f).show();

        dialog.setOnOperItemClickL(listener);
        return dialog;
    }
}
