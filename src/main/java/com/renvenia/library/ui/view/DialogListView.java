/*
 * Builds and shows a centered dialog with one tappable row per DialogListObj; the second overload
 * can also show a title. Both overloads inflate the list layout and add one row per item. Each row
 * is hooked to dismiss the dialog and then report the chosen item. The window is then widened and
 * the dialog shown before it is returned. The shared instance keeps only a weak reference to the
 * last activity passed in, so it does not hold that activity strongly.
 */
package com.renvenia.library.ui.view;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.vv.lkbasecomponent.util.LKDialogUtil;
import cc.vv.lkbasecomponent.util.LKScreenUtil;

import com.renvenia.library.R;

import java.lang.ref.WeakReference;
import java.util.List;

public class DialogListView {

    private static DialogListView mInstance = null;

    private DialogListView() {

    }

    /**
     * Creates the instance lazily on the first call. The inner check stops two threads that both
     * saw null from each creating one.
     */
    public static DialogListView getInstance() {
        if (mInstance == null) {
            synchronized (DialogListView.class) {
                if (mInstance == null) {
                    mInstance = new DialogListView();
                }
            }
        }
        return mInstance;
    }

    private WeakReference<Activity> mActivity;

    public Dialog initDialog(Activity activity, List<DialogListObj> data, final OperateInter inter) {
        // Returns null without showing anything if any argument is null or the list is empty, so
        // callers must check the result.
        if (null == data || null == activity || null == inter || data.isEmpty()) {
            return null;
        }

        mActivity = new WeakReference<>(activity);

        View dialogView = LayoutInflater.from(mActivity.get()).inflate(R.layout.dialog_listview, null);

        // 自定义宽高的 dialog
        final Dialog dialog = LKDialogUtil.getDialog(dialogView, 0, 0, Gravity.CENTER, true);

        LinearLayout root = dialogView.findViewById(R.id.ll_dlv_root);

        // Clears any children the layout brings, so only the rows added below appear.
        root.removeAllViews();

        for (final DialogListObj item : data) {
            View itemView = LayoutInflater.from(mActivity.get()).inflate(R.layout.dialog_listview_item, null);

            TextView tv_item = itemView.findViewById(R.id.tv_dlvi_item);
            tv_item.setText(item.des);
            root.addView(itemView);

            initChildViewClick(itemView, dialog, inter, item);
        }

        WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();

        // Dialog width is the screen width less 50dp, e.g. 1080 - 150 = 930 px where dp2px(50) is
        // 150. onWindowAttributesChanged then applies it.
        attributes.width = LKScreenUtil.getScreenWidth() - LKScreenUtil.dp2px(50);

        dialog.onWindowAttributesChanged(attributes);

        dialog.show();

        return dialog;
    }


    public Dialog initDialog(Activity activity, List<DialogListObj> data, final OperateInter inter, boolean showTitle, String title) {
        // Unlike the first overload, an empty list is accepted here. With showTitle set, that
        // gives a dialog holding just the title.
        if (null == data || null == activity || null == inter) {
            return null;
        }

        mActivity = new WeakReference<>(activity);

        View dialogView = LayoutInflater.from(mActivity.get()).inflate(R.layout.dialog_listview, null);
        if (showTitle) {
            TextView tv_title = dialogView.findViewById(R.id.tv_list_title);
            View view_line = dialogView.findViewById(R.id.view_list_line);

            tv_title.setVisibility(View.VISIBLE);
            view_line.setVisibility(View.VISIBLE);

            // A null or empty title leaves whatever text the layout gives the title view.
            if (!TextUtils.isEmpty(title)) {
                tv_title.setText(title);
            }
        }

        // 自定义宽高的 dialog
        final Dialog dialog = LKDialogUtil.getDialog(dialogView, 0, 0, Gravity.CENTER, true);

        LinearLayout root = dialogView.findViewById(R.id.ll_dlv_root);

        root.removeAllViews();

        for (final DialogListObj item : data) {
            View itemView = LayoutInflater.from(mActivity.get()).inflate(R.layout.dialog_listview_item, null);

            TextView tv_item = itemView.findViewById(R.id.tv_dlvi_item);
            tv_item.setText(item.des);
            root.addView(itemView);

            initChildViewClick(itemView, dialog, inter, item);
        }

        WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();

        attributes.width = LKScreenUtil.getScreenWidth() - LKScreenUtil.dp2px(50);

        dialog.onWindowAttributesChanged(attributes);

        dialog.show();

        return dialog;
    }

    private void initChildViewClick(View convertView, final Dialog dialog, final OperateInter operateInter, final DialogListObj dialogListObj) {
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismisses before calling back, so the callback can open another dialog without
                // this one still on screen.
                dialog.dismiss();
                operateInter.onItemClick(dialogListObj);
            }
        });
    }

    public static class DialogListObj {
        /**
         * Code the caller uses to tell which row was picked; only des is shown.
         */
        public int type;
        public String des;

        public DialogListObj(int type, String des) {
            this.type = type;
            this.des = des;
        }

        @Override
        public String toString() {
            return "DialogListObj{" +
                    "type=" + type +
                    ", des='" + des + '\'' +
                    '}';
        }
    }

    public interface OperateInter {
        public void onItemClick(DialogListObj dialogListObj);
    }
}
