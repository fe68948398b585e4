/*
 * Abstract fragment type for ELFragmentPagerAdapter's pages; it adds nothing to LKBaseFragment.
 */
package com.renvenia.library.ui;

import cc.vv.lkbasecomponent.base.ui.LKBaseFragment;

public abstract class ELBaseFragment extends LKBaseFragment {
}
