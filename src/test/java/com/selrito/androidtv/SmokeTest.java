package com.selrito.androidtv;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    @Test
    public void appStarts() {
        assertEquals("1000", AppContext.getChannelID());
        assertEquals("16", AppContext.getCategoryID());
    }
}
