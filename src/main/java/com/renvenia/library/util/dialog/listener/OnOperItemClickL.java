package com.renvenia.library.util.dialog.listener;

import android.view.View;
import android.widget.AdapterView;

/**
 * A click on one of a list dialog's items.
 */
public interface OnOperItemClickL {
    void onOperItemClick(AdapterView<?> parent, View view, int position, long id);
}
