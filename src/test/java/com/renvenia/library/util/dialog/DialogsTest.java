/*
 * Robolectric tests of the dialog helpers on a set-up activity. Each test opens a dialog, clicks a
 * view looked up by its label, idles the main looper so the dismissal runs, and then checks which
 * recorded names reached calls and whether the dialog closed. JUnit builds a new instance for each
 * test, so calls starts empty every time.
 */
package com.renvenia.library.util.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cc.vv.lkbasecomponent.base.ui.view.LKListDialog;

import com.renvenia.library.util.ELDialogUtils;
import com.renvenia.library.util.dialog.listener.OnBtnClickL;
import com.renvenia.library.util.dialog.listener.OnOperItemClickL;
import com.renvenia.library.util.dialog.widget.NormalListDialog;
import com.renvenia.onlive.TestServer;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest {
    private Activity activity;
    private final List<String> calls = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Turns a name into a DialogInterface listener, so the order of clicks shows up in calls.
     */
    private DialogInterface.OnClickListener record(final String name) {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                calls.add(name);
            }
        };
    }

    private static void click(Dialog dialog, String text) {
        TestServer.find(dialog.getWindow().getDecorView(), text).performClick();
        // Idling runs the work posted by the click, such as the dismissal, before the asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void eachOfTheTwoButtonsReachesItsOwnListenerAndCloses() {
        Dialog dialog = ELDialogUtils.getMessageDialog(activity, "删除这条留言?", record("ok"), record("cancel"));
        // The helper shows the dialog itself; the test never calls show().
        assertTrue(dialog.isShowing());
        click(dialog, "确定");
        assertEquals("[ok]", calls.toString());
        assertFalse(dialog.isShowing());

        dialog = ELDialogUtils.getMessageDialog(activity, "删除这条留言?", record("ok"), record("cancel"));
        // calls carries over from the first dialog, so the list now holds both names.
        click(dialog, "取消");
        assertEquals("[ok, cancel]", calls.toString());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void oneButtonSetAfterShowHidesTheSecond() {
        Dialog dialog = ELDialogUtils.getMessageDialog1Btn(activity, "提交成功", record("ok"));
        View decor = dialog.getWindow().getDecorView();
        assertEquals(View.VISIBLE, TestServer.find(decor, "确定").getVisibility());
        // In the one-button variant, the second button of the row is hidden.
        assertEquals(View.GONE, nextButton(decor).getVisibility());
        click(dialog, "确定");
        assertEquals("[ok]", calls.toString());
    }

    @Test
    public void theCancelTextReachesTheCancelListenerAndTheOneButtonShowsItsName() {
        click(ELDialogUtils.getMsgDialog(activity, "退出登录?", btn("ok"), btn("cancel")), "取消");
        // With custom labels, the first one (继续) is bound to the cancel listener.
        click(ELDialogUtils.getMessageDialog(activity, "放弃作答?", btn("ok"), btn("cancel"), "继续", "放弃"), "继续");
        assertEquals("[cancel, cancel]", calls.toString());
        ELDialogUtils.getMessageDialog(activity, "提交成功", "知道了", btn("ok"));
        // The dialog is fetched with getLatestDialog, since this variant's return value is not
        // used.
        click(ShadowDialog.getLatestDialog(), "知道了");
        assertEquals("[cancel, cancel, ok]", calls.toString());
    }

    private OnBtnClickL btn(final String name) {
        return new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                calls.add(name);
            }
        };
    }

    /** The button right of 确定 in the same row. */
    private static View nextButton(View decor) {
        View ok = TestServer.find(decor, "确定");
        ViewGroup row = (ViewGroup) ok.getParent();
        // Relies on the buttons being siblings in one row, with the second directly after 确定.
        return row.getChildAt(row.indexOfChild(ok) + 1);
    }

    @Test
    public void listItemClosesTheDialogAndReportsItsPosition() {
        NormalListDialog dialog = new NormalListDialog(activity, new String[]{"拍照", "相册", "取消"});
        // A one-element array lets the anonymous listener write the position back.
        final int[] position = {-1};
        dialog.setOnOperItemClickL(new OnOperItemClickL() {
            @Override
            public void onOperItemClick(AdapterView<?> parent, View view, int pos, long id) {
                position[0] = pos;
            }
        });
        dialog.title("请选择");
        dialog.show();
        shadowOf(Looper.getMainLooper()).idle();
        TextView album = TestServer.find(dialog.getWindow().getDecorView(), "相册");
        ListView list = (ListView) album.getParent();
        // The position comes from the ListView; the listener gets 1 for the second item.
        list.performItemClick(album, list.getPositionForView(album), 1);
        assertEquals(1, position[0]);
        assertFalse(dialog.isShowing());

        LKListDialog plain = new LKListDialog(activity).setData(List.of(new LKListDialog.ListObj("1", "男"))); // no listener
        plain.show();
        shadowOf(Looper.getMainLooper()).idle();
        // Closing on an item click does not depend on an item listener being set.
        TextView row = TestServer.find(plain.getWindow().getDecorView(), "男");
        ((ListView) row.getParent()).performItemClick(row, 0, 0);
        assertFalse(plain.isShowing());
    }
}
