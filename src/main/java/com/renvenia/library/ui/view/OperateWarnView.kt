/*
 * Shows a centred confirmation dialog with a message, a cancel button and an ok button. Each
 * button dismisses the dialog before calling its OperateInter method. Being a singleton object, it
 * keeps the last activity passed to initData in mActivity, replacing it on each call.
 */
package com.renvenia.library.ui.view

import android.app.Activity
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import cc.vv.lkbasecomponent.util.LKDialogUtil
import cc.vv.lkbasecomponent.util.LKScreenUtil

import com.renvenia.library.R

import java.lang.ref.WeakReference

object OperateWarnView {
    var mActivity: WeakReference<Activity>? = null
    fun initData(
        activity: Activity,
        contentStr: CharSequence,
        operateInter: OperateInter
    ) {

        mActivity = WeakReference(activity)
        val rootView =
            LayoutInflater.from(mActivity!!.get()).inflate(R.layout.view_operatewarn, null)
        val dialog = LKDialogUtil.getDialog(rootView, 0, 0, Gravity.CENTER, false)
        val tvContent: TextView = rootView.findViewById(R.id.tv_warnContent)
        tvContent.text = contentStr
        ((rootView.findViewById(R.id.tv_cancel)) as TextView).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                // Dismissing first means the callback runs after the dialog has been closed.
                dialog.dismiss()
                operateInter.dismissOperate()
            }
        })
        ((rootView.findViewById(R.id.tv_ok)) as TextView).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                dialog.dismiss()
                operateInter.okEvent()
            }
        })
        // The dialog must already have a window; its width is set to the screen width less
        // dp2px(50f) and applied before show().
        val window = dialog.window!!
        val attributes = window.attributes
        attributes.width =
            LKScreenUtil.getScreenWidth() - LKScreenUtil.dp2px(50f)
        dialog.onWindowAttributesChanged(attributes)
        dialog.show()
    }

    interface OperateInter {
        fun okEvent()
        fun dismissOperate()
    }
}
