/*
 * Drives the single-picture viewer and the photo pager under Robolectric against TestServer. Each
 * test waits until Glide has put a real picture in every image view, then taps once and expects
 * the screen to finish. loaded() is public so other tests can wait on Glide pictures the same way.
 * tap() idles the main looper after the touch, so a tap that is only decided after the double-tap
 * window has taken effect before the assertion.
 */
package com.renvenia.onlive.module.mine.selectPicture.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ImageView;

import com.renvenia.library.ui.view.TouchImageView;
import com.renvenia.onlive.R;
import com.renvenia.onlive.TestServer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The full-screen viewers load a picture from a relative path or a full URL; one tap closes them. */
@RunWith(RobolectricTestRunner.class)
public class ImageViewersTest {

    /** True once the view shows (or fades in) a picture that Glide loaded, not the placeholder. */
    public static boolean loaded(ImageView view) {
        // Glide may show a crossfade. Its second layer (index 1) is the incoming picture, and the
        // first is what was shown before.
        Drawable shown = view.getDrawable();
        if (shown instanceof TransitionDrawable) {
            shown = ((TransitionDrawable) shown).getDrawable(1);
        }
        // A null drawable counts as not loaded, and so does any placeholder whose class name does
        // not start with "Glide".
        return shown != null && shown.getClass().getSimpleName().startsWith("Glide");
    }

    private static void tap(ImageView view) {
        // Both events share one down time so they form one gesture. The up comes 50 ms after the
        // down, well within a tap.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        // Waiting the double-tap timeout plus 50 ms lets a single-tap decision, which is held back
        // to rule out a second tap, run before the caller checks the result.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getDoubleTapTimeout() + 50));
    }

    @Test
    public void anImageFromARelativePathShowsAndOneTapClosesIt() {
        TestServer.start();
        // The path has no host, so this checks that a relative path is turned into a picture that
        // loads.
        ImageShowActivity activity = Robolectric.buildActivity(ImageShowActivity.class,
                new Intent().putExtra("IMAGE_PATH", "/inquiries/q1.png")).setup().get();
        TouchImageView image = activity.findViewById(R.id.iv_show);
        TestServer.idleUntil(() -> loaded(image));
        tap(image);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void thePhotoPagerStartsAtTheGivenIndex() {
        TestServer.start();
        // Two relative paths and one full URL, so both forms must load in the same pager.
        ArrayList<String> photos = new ArrayList<>(List.of("/inquiries/q1.png", "https://app.example/inquiries/q2.png", "/inquiries/q3.png"));
        PhotoShowActivity activity = Robolectric.buildActivity(PhotoShowActivity.class,
                new Intent().putExtra("CURRENT_PHOTO_LIST", photos).putExtra("PHOTO_INDEX", 1)).setup().get();
        ViewPager pager = activity.findViewById(R.id.viewPager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        // Starting at index 1, the current page and both neighbours exist. A count of 3 therefore
        // means every page was created, and each must show its picture.
        TestServer.idleUntil(() -> pager.getChildCount() == 3 && loaded(pager.getChildAt(0).findViewById(R.id.iv_show))
                && loaded(pager.getChildAt(1).findViewById(R.id.iv_show)) && loaded(pager.getChildAt(2).findViewById(R.id.iv_show)));
        // Tapping any page, here the first, closes the whole pager screen.
        tap(pager.getChildAt(0).findViewById(R.id.iv_show));
        assertTrue(activity.isFinishing());
    }
}
