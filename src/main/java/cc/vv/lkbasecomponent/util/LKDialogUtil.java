package cc.vv.lkbasecomponent.util;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;

/**
 * 描述：自定义布局的 Dialog，上下文取自 view
 */
public class LKDialogUtil {

    /**
     * @param themeResId 0 for the default dialog theme
     * @param animStyle  window animation style, 0 for none
     * @param cancelable whether back and a touch outside close it
     */
    public static Dialog getDialog(View view, int themeResId, int animStyle, int gravity, boolean cancelable) {
        Dialog dialog = new Dialog(view.getContext(), themeResId);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        dialog.setCancelable(cancelable);
        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setGravity(gravity);
        if (animStyle != 0) {
            window.setWindowAnimations(animStyle);
        }
        return dialog;
    }
}
