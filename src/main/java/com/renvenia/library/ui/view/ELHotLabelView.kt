/*
 * Lays out a list of text labels as tappable chips that wrap onto new rows, and reports the tapped
 * label's text through ELHotLabelInter. The constructor inflates view_elhotlabel and keeps its
 * ll_labelRoot container. initData then clears that container and fills it with horizontal row
 * layouts, measuring each new label against the current row to decide whether it starts a fresh
 * row.
 */
package com.renvenia.library.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import cc.vv.lkbasecomponent.util.LKScreenUtil

import com.renvenia.library.R

class ELHotLabelView : LinearLayout {

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        val rootView: View? = View.inflate(context, R.layout.view_elhotlabel, null)
        addView(rootView)

        rootView?.apply {
            llLabelRoot = findViewById(R.id.ll_labelRoot)
        }
    }


    private var llLabelRoot: LinearLayout? = null


    /**
     * Calling again removes all earlier rows first, so only the latest list is shown; an empty
     * list leaves a single empty row.
     */
    fun initData(labels: ArrayList<String>, labelInter: ELHotLabelInter) {
        var mainWidth = LKScreenUtil.getScreenWidth() - LKScreenUtil.dp2px(16f) * 2
        var itemSpliteWdith = LKScreenUtil.dp2px(10f);
        var itemPadding = LKScreenUtil.dp2px(12f)
        llLabelRoot?.removeAllViews()
        // This one params object is given to every row and every label, so changing its
        // rightMargin below changes it for all views holding it.
        val labelLl =
            LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LKScreenUtil.dp2px(40f)
            )

        var curLineWidth = 0
        var parentLl = LinearLayout(context)
        labelLl.bottomMargin = LKScreenUtil.dp2px(10f)
        parentLl.layoutParams = labelLl
        llLabelRoot?.addView(parentLl)

        labels.forEach { labelStr ->
            val childLabel = TextView(context)
            childLabel.layoutParams = labelLl
            childLabel.text = labelStr
            childLabel.textSize = 16f
            childLabel.setPadding(itemPadding, 0, itemPadding, 0)

            childLabel.setTextColor(resources.getColor(R.color.color_949494))
            childLabel.setBackgroundResource(R.drawable.shape_radius_ffffff_cccccc)
            childLabel.gravity = Gravity.CENTER
            // measure(0, 0) passes an UNSPECIFIED spec, so each view reports its natural width
            // rather than one bounded by a parent.
            parentLl.measure(0, 0)
            childLabel.measure(0, 0)
            llLabelRoot?.measure(0, 0)

            var parentLeftWith = parentLl.getMeasuredWidth()
            var labelWidth = childLabel.getMeasuredWidth()
            // Start a new row when the label no longer fits on the current one
            if (parentLeftWith + labelWidth + curLineWidth > mainWidth) {
                parentLl = LinearLayout(context)
                labelLl.rightMargin = 0
                parentLl.layoutParams = labelLl
                llLabelRoot?.addView(parentLl)
                curLineWidth = 0
            }
            // curLineWidth adds one gap per label placed in the row, so with a gap of 30 a row
            // holding three labels is tested as its measured width + new label + 90.
            curLineWidth += itemSpliteWdith

            if (parentLl.getMeasuredWidth() + labelWidth + curLineWidth <= mainWidth) {
                labelLl.rightMargin = itemSpliteWdith
            }
            parentLl.addView(childLabel)
            childLabel.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    labelInter.onLabelEvent(labelStr)
                }
            })
        }
    }


    interface ELHotLabelInter {
        fun onLabelEvent(label: CharSequence)
    }
}
