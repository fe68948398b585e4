/*
 * Boots LKBaseApplication as the app under Robolectric and creates one plain activity. It then
 * checks that the application has set its isConnectionRegister flag and that finishAllActivity
 * finishes that activity.
 */
package cc.vv.lkbasecomponent.base.app;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import cc.vv.lkbasecomponent.util.LKActivityManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = LKBaseApplication.class)
public class LKBaseApplicationTest {

    @Test
    public void applicationTracksActivitiesAndStartsTheNetworkService() {
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        assertTrue(LKBaseApplication.isConnectionRegister);

        // The activity is finishing afterwards only if the manager tracked it, which shows the
        // application registers each created activity.
        LKActivityManager.getInstance().finishAllActivity();
        assertTrue(activity.isFinishing());
    }
}
