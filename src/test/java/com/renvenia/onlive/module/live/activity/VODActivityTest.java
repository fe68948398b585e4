package com.renvenia.onlive.module.live.activity;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.netease.neliveplayer.sdk.NELivePlayer;
import com.renvenia.onlive.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The VOD screen starts its player on opening, and the title's back closes the screen without starting another. */
@RunWith(RobolectricTestRunner.class)
public class VODActivityTest {

    @Test
    public void theTitlesBackClosesTheScreen() {
        VODActivity vod = Robolectric.buildActivity(VODActivity.class).setup().get();
        NELivePlayer player = vod.mLivePlayer;
        assertNotNull(player);
        vod.findViewById(R.id.v_backRootView).performClick();
        assertTrue(vod.isFinishing());
        assertSame(player, vod.mLivePlayer);
    }
}
