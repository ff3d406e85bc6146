/*
 * Checks MainActivity's read-aloud bridge and its push-tag bridge against Robolectric's
 * TextToSpeech shadow and a shared preferences file. setUp takes the TextToSpeech object made at
 * start-up and reports a successful init to its listener. Each page call invokes the named bridge
 * method by reflection on the test thread. Whether the main looper is flushed afterwards decides
 * how far a multi-part reading gets before the next call. Spoken text is read from the shadow's
 * list, which keeps growing through a test.
 */
package com.example.Activity;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.speech.tts.TextToSpeech;
import android.view.View;
import android.webkit.WebView;

import com.yingsoft.ksbao.jianzhu.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.lang.reflect.Method;
import java.util.HashSet;

/** baiDuSpeech (messages 1044, 1203) and android.getJpushTag (2006), as the page calls them. */
@RunWith(RobolectricTestRunner.class)
public class ReadAloudAndPushTagsTest {
    private MainActivity main;
    private ShadowTextToSpeech tts;

    @Before
    public void open() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        // Takes the most recently created TextToSpeech; setUp creates nothing after the activity,
        // so this is the activity's own.
        tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()); // made at start-up (2031, 3215)
        tts.getOnInitListener().onInit(TextToSpeech.SUCCESS); // the device's engine is ready
    }

    /** A page call; the main thread runs what it posts when idle is true. */
    private void page(boolean idle, String bridge, String method, Object... args) throws Exception {
        Object o = shadowOf((WebView) main.findViewById(R.id.mWebView)).getJavascriptInterface(bridge);
        // Every public method matching the name and count is invoked, and the looper is flushed
        // only when idle is true.
        for (Method m : o.getClass().getMethods())
            if (m.getName().equals(method) && m.getParameterCount() == args.length) m.invoke(o, args);
        // Without the flush only the immediate part of a call runs: in the tests below, just the
        // first sentence of a reading is spoken, and the rest waits for the looper.
        if (idle) ShadowLooper.idleMainLooper();
    }

    private String lastPageCall() {
        return shadowOf((WebView) main.findViewById(R.id.mWebView)).getLastLoadedUrl();
    }

    @Test
    public void readsChapterTextAloud() throws Exception {
        page(true, "baiDuSpeech", "playChapterSpeech", "[\"one\",\"two\"]");
        assertEquals(asList("one", "two"), tts.getSpokenTextList());
        assertEquals("javascript:playCompletion('true')", lastPageCall());
        // With idling, both sentences are spoken and the page is told playCompletion('true');
        // here, without idling, only "three" is spoken before stopSpeech, which keeps "four" from
        // ever being spoken.
        page(false, "baiDuSpeech", "playChapterSpeech", "[\"three\",\"four\"]");
        page(true, "baiDuSpeech", "stopSpeech");
        assertEquals(asList("one", "two", "three"), tts.getSpokenTextList());
    }

    @Test
    public void pausesAndResumesOnlyWhileReading() throws Exception {
        page(false, "baiDuSpeech", "playChapterSpeech", "[\"one\",\"two\"]");
        // Trace: "one" was spoken at once, and resume while not paused lets "two" follow. "three"
        // is spoken, and pause stops "four". Resume then restarts the paused sentence, speaking
        // "three" again and then "four".
        page(true, "baiDuSpeech", "resumeSpeech"); // not paused: reads on
        page(false, "baiDuSpeech", "playChapterSpeech", "[\"three\",\"four\"]");
        page(true, "baiDuSpeech", "pauseSpeech");
        assertEquals(asList("one", "two", "three"), tts.getSpokenTextList());
        page(true, "baiDuSpeech", "resumeSpeech");
        assertEquals(asList("one", "two", "three", "three", "four"), tts.getSpokenTextList());
        page(true, "baiDuSpeech", "pauseSpeech"); // read to its end: nothing to pause or resume
        page(true, "baiDuSpeech", "resumeSpeech");
        // Once the reading has ended, pause and resume add nothing, so the list stays at five
        // entries.
        assertEquals(5, tts.getSpokenTextList().size());
    }

    @Test
    public void playButtonOnTheNotesPage() throws Exception {
        // The button's tag follows the reading: true while reading, false while paused, null once
        // the reading has ended.
        View button = main.findViewById(R.id.kdmj_ly_button);
        page(true, "baiDuSpeech", "showSpeechButton", "[\"a\",\"b\"]");
        assertEquals(View.VISIBLE, button.getVisibility());
        // The first click starts reading "a" and shows the playing animation; the second pauses,
        // so after the flush only "a" has been spoken; the third restarts from "a" and reads to
        // the end, then tells the page showReadPart('end').
        button.performClick();
        assertEquals(true, button.getTag());
        assertEquals(R.drawable.playinggif, shadowOf(button.getBackground()).getCreatedFromResId());
        button.performClick();
        assertEquals(false, button.getTag());
        ShadowLooper.idleMainLooper();
        assertEquals(asList("a"), tts.getSpokenTextList());
        button.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(asList("a", "a", "b"), tts.getSpokenTextList());
        assertNull(button.getTag());
        assertEquals("javascript:showReadPart('end')", lastPageCall());
        // switchSpeech speaks the given text straight away, and hideSpeechButton sets the button
        // to GONE.
        page(true, "baiDuSpeech", "switchSpeech", "c");
        assertEquals("c", tts.getLastSpokenText());
        page(true, "baiDuSpeech", "hideSpeechButton");
        assertEquals(View.GONE, button.getVisibility());
    }

    @Test
    public void setsValidPushTagsOnly() throws Exception {
        // Worked example: the input is split at the comma, the quotes around a1 are dropped, and
        // the bracket and plus characters turn into underscores, giving the stored tags 建筑_一级_ and
        // a1.
        page(true, "android", "getJpushTag", "建筑(一级)+,\"a1\"");
        HashSet<String> tags = new HashSet<>(asList("建筑_一级_", "a1"));
        assertEquals(tags, main.getSharedPreferences("jpush_stand_in", 0).getStringSet("tags", null));
        page(true, "android", "getJpushTag", "一级建造师"); // a single tag
        assertEquals(new HashSet<>(asList("一级建造师")), main.getSharedPreferences("jpush_stand_in", 0).getStringSet("tags", null));
        page(true, "android", "getJpushTag", "建筑(一级)+,\"a1\"");
        // An input holding a space or a hyphen is rejected whole: even its valid parts c and ok
        // are not stored, and the earlier pair of tags stays.
        page(true, "android", "getJpushTag", "a b,c");
        page(true, "android", "getJpushTag", "ok,c-d");
        assertEquals(tags, main.getSharedPreferences("jpush_stand_in", 0).getStringSet("tags", null));
    }
}
