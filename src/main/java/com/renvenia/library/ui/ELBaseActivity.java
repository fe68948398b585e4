package com.renvenia.library.ui;

import cc.vv.lkbasecomponent.base.ui.LKBaseActivity;

/**
 * Common base of the app's activities, as ELBaseFragment is of its fragments.
 */
public abstract class ELBaseActivity extends LKBaseActivity {
}
