/*
 * Checks that OfflineInfoCanstance.selectData returns "has" plus the section name and a comma for
 * each section whose isVip is true, only when curVipStatus is a date not yet past, and an empty
 * string for a past date or "free".
 */
package com.example.Bean;

import static com.example.Bean.OfflineInfoCanstance.selectData;
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OfflineInfoCanstanceTest {

    @Test
    public void onlyAVipStillInForceGivesItsSections() {
        // The shared tail: PaperVideo has isVip false, so it is left out.
        String data = ",\"data\":{\"SpeakError\":{\"isVip\":true},\"PaperVideo\":{\"isVip\":false},\"SpeakPoint\":{\"isVip\":true}}}";
        assertEquals("hasSpeakError,hasSpeakPoint,", selectData("{\"curVipStatus\":\"2999.01.01\"" + data));
        assertEquals("", selectData("{\"curVipStatus\":\"2000.01.01\"" + data)); // expired
        assertEquals("", selectData("{\"curVipStatus\":\"free\"" + data));
        // a section without isVip: those before it stay
        assertEquals("hasSpeakError,", selectData("{\"curVipStatus\":\"2999.01.01\",\"data\":{\"SpeakError\":{\"isVip\":true},\"SpeakPoint\":{}}}"));
    }
}
