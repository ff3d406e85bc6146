/*
 * Drives MainActivity's image features end to end under Robolectric. The page's JavaScript bridges
 * are called by reflection. The activities the app then starts are read back from the shadow
 * activity and answered with receiveResult. Uploaded bytes and recorded heads are then checked on
 * StandInServer. Each test gets its own server and activity from setUp, and the server is stopped
 * in tearDown. Storage and camera permissions are granted up front, and the denial test revokes
 * camera itself. Results that arrive after an upload are awaited with time limits rather than
 * asserted straight after the call.
 */
package com.example.Activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.AppConfig;
import com.example.ads.PrefsUtil;
import com.example.ads.ShadowLiteralAddresses;
import com.example.server.StandInServer;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;
import com.yingsoft.ksbao.jianzhu.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

/** The avatar (editHead), the chat image (chat) and the page's file input, through MainActivity. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowLiteralAddresses.class)
public class HeadAndChatImageTest {
    /**
     * Rebuilt for every test in setUp; the server is stopped in tearDown.
     */
    private StandInServer server;
    private MainActivity main;
    private WebView web;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        // the user allows what the app asks for
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        // The GUID preference feeds the uploads; failedUploadIsToldAndThePageIsNot empties it and
        // expects the upload to fail.
        PrefsUtil.put(RuntimeEnvironment.getApplication(), "GUID", "g1");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        web = main.findViewById(R.id.mWebView);
        // Runs what the activity posted while it was set up, so the WebView and its bridges are
        // ready before a test calls them.
        ShadowLooper.idleMainLooper();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Invokes, as the page would, every public method with this name and a matching parameter
     * count on the named JavaScript interface, passing all arguments as strings. If nothing
     * matches, nothing is called and no error is raised, so a misspelt name shows up only at later
     * asserts. The looper is drained afterwards so that posted work (popups, toasts, activity
     * starts) has run.
     */
    private void call(String bridge, String method, String... args) throws Exception {
        Object target = shadowOf(web).getJavascriptInterface(bridge);
        for (Method m : target.getClass().getMethods()) {
            if (m.getName().equals(method) && m.getParameterTypes().length == args.length) {
                m.setAccessible(true);
                m.invoke(target, (Object[]) args);
            }
        }
        ShadowLooper.idleMainLooper();
    }

    /**
     * The latest popup created on the application, or null if none was shown; a dismissed popup is
     * still returned, which lets tests assert isShowing is false.
     */
    private PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** The picker's answer: the picture the user chose, as a path under "select_result". */
    private void pick(IntentForResult request, int code) throws Exception {
        // Fails at once if anything other than the multi-image selector was started, or if it was
        // started with another request code (6 for the avatar gallery, 1 for chat in these tests).
        assertEquals(MultiImageSelectorActivity.class.getName(), request.intent.getComponent().getClassName());
        assertEquals(code, request.requestCode);
        // A real 40 by 20 PNG is written to the cache so the app has an actual image to read, copy
        // and upload.
        File file = new File(main.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The answer carries a single path in EXTRA_RESULT, the list form the selector returns.
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(MultiImageSelectorActivity.EXTRA_RESULT, new ArrayList<>(Arrays.asList(file.getPath()))));
    }

    @Test
    public void avatarFromGalleryIsCroppedUploadedAndThePageReloads() throws Exception {
        // The bridge takes a user id and a GUID; u1 reappears below as the uploaded name
        // /head/u1.jpg.
        call("editHead", "editHeadOnAndroid", "u1", "g1");
        assertTrue(popup().isShowing());
        popup().getContentView().findViewById(R.id.btn_head_gallery).performClick();
        pick(shadowOf(main).getNextStartedActivityForResult(), 6);

        // Before cropping, the picked image is copied to head.jpg under AppConfig.ROOT_DIR; a
        // non-empty file shows the copy happened.
        File head = new File(AppConfig.ROOT_DIR + "/head/head.jpg");
        assertTrue(head.length() > 0);
        // The crop screen must be the next activity started, right after the picker's answer.
        IntentForResult crop = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(UCropActivity.class.getName(), crop.intent.getComponent().getClassName());
        assertEquals(UCrop.REQUEST_CROP, crop.requestCode);
        assertEquals(Uri.fromFile(head), crop.intent.getParcelableExtra(UCrop.EXTRA_INPUT_URI));
        // A square crop: both ratio extras must be 1, and 0 is the fallback so a missing extra
        // fails the assert.
        assertEquals(1f, crop.intent.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_X, 0), 0);
        assertEquals(1f, crop.intent.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_Y, 0), 0);
        // the crop screen writes its output and answers with its address
        Uri output = crop.intent.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        // The input is copied as the cropped output; Files.copy without REPLACE_EXISTING throws if
        // the output path already exists.
        Files.copy(head.toPath(), new File(output.getPath()).toPath());
        shadowOf(main).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, output));

        // The reload is the last visible step of the upload, so it is awaited before the stored
        // bytes and the toast are checked.
        Await.until("the page reloads after the upload", 20000, () -> shadowOf(web).getReloadInvocations() > 0);
        // The uploaded bytes must equal head.jpg exactly, which is also the crop output because it
        // was copied from it.
        assertArrayEquals(Files.readAllBytes(head.toPath()), server.file("/head/u1.jpg"));
        assertEquals("上传成功B！", ShadowToast.getTextOfLatestToast());
        // -1 is what the server records for a custom picture, as opposed to a default head's
        // number; it arrives separately, hence its own wait.
        Await.until("the custom head is recorded", 20000, () -> "-1".equals(server.userHead("g1")));
    }

    @Test
    public void defaultHeadIsSentWithTheGuidAndThePageReloads() throws Exception {
        call("editHead", "editHeadOnAndroid", "u1", "g1");
        popup().getContentView().findViewById(R.id.btn_head_default).performClick();
        // Drains the looper so the grid of default heads, set up after the click, is in place.
        ShadowLooper.idleMainLooper();
        GridView grid = popup().getContentView().findViewById(R.id.pop_gv_head_default);
        assertEquals(9, grid.getAdapter().getCount());
        // Position 2 is the third head, and the server records 3: the value sent is the position
        // plus one.
        grid.performItemClick(null, 2, 2);
        // Choosing a head dismisses the popup.
        assertTrue(!popup().isShowing());
        Await.until("the page reloads", 20000, () -> shadowOf(web).getReloadInvocations() > 0);
        assertEquals("3", server.userHead("g1"));
    }

    @Test
    public void chatImageIsUploadedAndSentToThePage() throws Exception {
        // The argument is the path the picture is stored under on the server, checked below as
        // /chat/a.jpg.
        call("chat", "chatImage", "chat/a.jpg");
        pick(shadowOf(main).getNextStartedActivityForResult(), 1);
        // The chat flow copies the picked image to zaixian/newImage.jpg under AppConfig.ROOT_DIR,
        // and those bytes are what get uploaded.
        File saved = new File(AppConfig.ROOT_DIR + "/zaixian/newImage.jpg");
        assertTrue(saved.length() > 0);
        // The page is told through a javascript: URL calling sendpic, and that URL must contain
        // the upload path.
        Await.until("the page gets the picture", 20000, () -> String.valueOf(shadowOf(web).getLastLoadedUrl()).startsWith("javascript:sendpic('"));
        assertArrayEquals(Files.readAllBytes(saved.toPath()), server.file("/chat/a.jpg"));
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("chat/a.jpg"));
    }

    @Test
    public void deniedPermissionOpensNothing() throws Exception {
        // Camera is denied in the shadow application as well as in the results handed to
        // onRequestPermissionsResult below.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        String[] camera = {Manifest.permission.CAMERA};
        int[] denied = {PackageManager.PERMISSION_DENIED};
        call("editHead", "editHeadOnAndroid", "u1", "g1");
        // Permission request code 1 answers the avatar flow and 2 answers the chat flow; a denial
        // must show the permission toast and no popup.
        main.onRequestPermissionsResult(1, camera, denied);
        assertNull(popup());
        assertEquals("权限不足,请到设置-应用程序-权限中开启存储及相机权限。", ShadowToast.getTextOfLatestToast());
        // Cleared so the chat assertion cannot pass on the avatar flow's toast.
        ShadowToast.reset();
        call("chat", "chatImage", "chat/a.jpg");
        main.onRequestPermissionsResult(2, camera, denied);
        assertEquals("权限不足,请到设置-应用程序-权限中开启存储及相机权限。", ShadowToast.getTextOfLatestToast());
        // Every activity started so far must be an implicit intent with no component, so neither
        // the picker nor the crop screen was opened.
        for (IntentForResult r; (r = shadowOf(main).getNextStartedActivityForResult()) != null; ) {
            assertEquals(null, r.intent.getComponent());
        }
    }

    @Test
    public void cancelledOrEmptyPickGoesNoFurther() throws Exception {
        call("editHead", "editHeadOnAndroid", "u1", "g1");
        popup().getContentView().findViewById(R.id.btn_head_gallery).performClick();
        IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        // A cancelled pick with no data must start nothing further.
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(main).peekNextStartedActivityForResult());
        // the picker could read none of the chosen pictures
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(MultiImageSelectorActivity.EXTRA_RESULT, new ArrayList<String>()));
        ShadowLooper.idleMainLooper(); // utilcode's ToastUtils: its own view
        // An empty list counts as a failed read: the failure toast is shown and no crop screen is
        // started.
        assertEquals("获取图片失败，请重新选择！", ((TextView) ShadowToast.getLatestToast().getView().findViewById(android.R.id.message)).getText().toString());
        assertNull(shadowOf(main).peekNextStartedActivityForResult());

        call("chat", "chatImage", "chat/a.jpg");
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        // Nothing signals that no upload happened, so the test gives any upload half a second to
        // begin before checking the server.
        Thread.sleep(500);
        ShadowLooper.idleMainLooper();
        // A chat upload requests /api/oss/audioparam (see failedUploadIsToldAndThePageIsNot), so
        // zero requests means no upload began.
        assertEquals(0, server.count("/api/oss/audioparam"));
    }

    @Test
    public void failedUploadIsToldAndThePageIsNot() throws Exception {
        // With an empty GUID, /api/oss/audioparam is requested once, no file is stored, the
        // failure toast is shown and sendpic is never loaded.
        PrefsUtil.put(RuntimeEnvironment.getApplication(), "GUID", "");
        call("chat", "chatImage", "chat/a.jpg");
        pick(shadowOf(main).getNextStartedActivityForResult(), 1);
        Await.until("the failure toast", 20000, () -> "上传失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, server.count("/api/oss/audioparam"));
        assertNull(server.file("/chat/a.jpg"));
        // String.valueOf turns a null last URL into "null", so this holds even when nothing was
        // loaded.
        assertTrue(!String.valueOf(shadowOf(web).getLastLoadedUrl()).startsWith("javascript:sendpic"));
    }

    @Test
    public void fileInputGetsThePickedFileOrNull() throws Exception {
        // A one-slot array lets the lambda record its answer; null is stored as the string "null",
        // so an answer of null differs from no answer at all.
        final Object[] answer = new Object[1];
        ValueCallback<Uri[]> callback = value -> answer[0] = value == null ? "null" : value;
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, callback, null);
        IntentForResult chooser = shadowOf(main).getNextStartedActivityForResult();
        // The file input opens a system chooser with request code 10000.
        assertEquals(10000, chooser.requestCode);
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        Uri picked = Uri.parse("content://media/external/images/media/7");
        // Gives the content URI readable bytes so the app can open it through the content
        // resolver.
        shadowOf(main.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream("picture".getBytes()));
        shadowOf(main).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(picked));
        // The page is handed a file: URI, not the content URI, and that file holds the picked
        // bytes, so the app copies the content to a file first.
        Uri file = ((Uri[]) answer[0])[0];
        assertEquals("file", file.getScheme());
        assertEquals("picture", new String(Files.readAllBytes(new File(file.getPath()).toPath())));

        // cancelled: the page is answered with null and may open the chooser again
        answer[0] = null;
        // After a cancellation, a new chooser can be opened and answered.
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, callback, null);
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals("null", answer[0]);

        // the page itself gives up on a pending chooser
        answer[0] = null;
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, callback, null);
        // A call to openAlbumAndhzsH5 on the android bridge answers the pending chooser with null.
        call("android", "openAlbumAndhzsH5");
        assertEquals("null", answer[0]);
    }
}
