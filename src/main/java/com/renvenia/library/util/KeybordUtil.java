/*
 * Shows, hides and checks the soft keyboard through InputMethodManager. Access goes through a
 * lazily created singleton that holds no state, so every call depends only on its arguments.
 */
package com.renvenia.library.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * @describe: 软键盘
 */
public class KeybordUtil {
    private static KeybordUtil mInstance;

    private KeybordUtil(){

    }

    public static KeybordUtil getInstance(){
        if(mInstance == null){
            synchronized(KeybordUtil.class){
                if(mInstance == null){
                    mInstance = new KeybordUtil();
                }
            }
        }

        return mInstance;
    }

    /**
     * 打开软键盘
     * @parma editText EditText
     * @mContext editText.getContext()
     */
    public void openKeybord(EditText editText, Context mContext) {
        // Two requests are sent in a row: a direct show for editText, then a toggle. mContext is
        // used only to look up the InputMethodManager.
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, InputMethodManager.RESULT_SHOWN);
        imm.toggleSoftInput(InputMethodManager.RESULT_SHOWN, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    /**
     * 关闭软键盘
     * @parma editText EditText
     * @mContext editText.getContext()
    */
    public void closeKeybord(EditText editText, Context mContext) {
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hiding is keyed on editText's window token, so editText has to be attached to a window
        // for this call to act.
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    /**
     * 软键盘是否弹出
     */
    public boolean isSoftInputShow(Activity activity) {
        // When the decor view does not exist yet, the keyboard is reported hidden. Otherwise the
        // answer is inferred from an active input method plus a focused view in the window; the
        // keyboard's on-screen size is never measured.
        View v = activity.getWindow().peekDecorView();
        if (null != v) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            return imm.isActive() && activity.getWindow().getCurrentFocus() != null;
        }
        return false;
    }
}
