/*
 * Wraps an EditText and a clear icon into a search box that forwards its text to an ELSearchInter.
 * The constructor inflates view_elsearch, finds both views and wires their listeners. initData
 * then sets the hint and the listener; until it is called, edits are not forwarded. Every change
 * of text, whether typed, set by setSearchKey or cleared by the icon, passes through the same
 * watcher.
 */
package com.renvenia.library.ui.view

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.renvenia.library.R
import com.renvenia.library.util.KeybordUtil

class ELSearchView : RelativeLayout {

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        val rootView: View? = View.inflate(context, R.layout.view_elsearch, null)
        rootView?.apply {
            etContent = findViewById(R.id.et_content)
            vClear = findViewById(R.id.v_clear)
        }
        initAction()

        addView(rootView)
    }

    private var etContent: EditText? = null
    private var vClear: ImageView? = null

    private fun initAction() {
        etContent?.addTextChangedListener(object : TextWatcher {
            // Runs after each edit, so the clear icon is shown only while there is text, and the
            // listener receives the full current text each time.
            override fun afterTextChanged(s: Editable) {
                vClear?.visibility =
                    if (s.length > 0) View.VISIBLE else View.INVISIBLE
                mELSearchInter?.onSearch(s.toString())
            }

            override fun beforeTextChanged(
                s: CharSequence,
                start: Int,
                count: Int,
                after: Int
            ) {

            }

            override fun onTextChanged(
                s: CharSequence,
                start: Int,
                before: Int,
                count: Int
            ) {
            }
        })
        etContent?.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
                // Handles every editor action regardless of actionId, then hides the keyboard;
                // returning true marks the action as consumed.
                mELSearchInter?.onSearch(v.text)
                KeybordUtil.getInstance().closeKeybord(etContent, context)
                return true
            }
        })
        vClear?.setOnClickListener(object : OnClickListener {
            override fun onClick(v: View?) {
                // Emptying the field fires afterTextChanged, which hides this icon and sends an
                // empty key to the listener.
                etContent?.setText("")
            }
        })
    }

    private var mELSearchInter: ELSearchInter? = null
    fun initData(hintStr: CharSequence, elSearchInter: ELSearchInter) {
        etContent?.hint = hintStr
        mELSearchInter = elSearchInter
    }


    fun setSearchKey(searchKey: CharSequence) {
        etContent?.setText(searchKey)
    }

    fun getEditText(): EditText? {
        return etContent
    }

    interface ELSearchInter {
        fun onSearch(key: CharSequence)
    }
}
