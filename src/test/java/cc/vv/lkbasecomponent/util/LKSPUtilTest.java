package cc.vv.lkbasecomponent.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import cc.vv.lkbasecomponent.base.app.LKBaseApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = LKBaseApplication.class)
public class LKSPUtilTest {

    @Test
    public void storesReadsAndClears() {
        LKSPUtil sp = LKSPUtil.getInstance();
        assertEquals("", sp.getString("TOKEN"));
        assertFalse(sp.getBoolean("IS_LOGIN"));

        sp.put("TOKEN", "abc");
        sp.put("IS_LOGIN", true);
        assertEquals("abc", sp.getString("TOKEN"));
        assertTrue(sp.getBoolean("IS_LOGIN"));

        sp.clear();
        assertEquals("", sp.getString("TOKEN"));
        assertFalse(sp.getBoolean("IS_LOGIN"));
    }

    @Test
    public void applicationTracksActivitiesAndStartsTheNetworkService() {
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        assertTrue(LKBaseApplication.isConnectionRegister);

        LKActivityManager.getInstance().finishAllActivity();
        assertTrue(activity.isFinishing());
    }
}
