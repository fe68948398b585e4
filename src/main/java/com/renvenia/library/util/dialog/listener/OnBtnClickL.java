package com.renvenia.library.util.dialog.listener;

/**
 * A click on one of a dialog's buttons.
 */
public interface OnBtnClickL {
    void onBtnClick();
}
