package com.example.start;

import android.app.Activity;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.example.server.StandInServer;
import com.yingsoft.ksbao.jianzhu.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start under Robolectric (README): launches the launcher activity, lets its clock run,
 * follows each screen it starts, prints what each shows and saves a PNG of it under target/screens.
 * The servers' stand-in (stubs/com/example/server) runs meanwhile.
 * Run it with: mvn -B test -Dtest=Start [-Dcalls="bridge.method('arg', …); …"] (what the page calls)
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        StandInServer servers = null;
        try {
            servers = StandInServer.start();
        } catch (java.io.IOException e) {
            System.out.println("== the servers' stand-in did not start: " + e);
        }
        try {
            run();
        } finally {
            if (servers != null) servers.stop();
        }
    }

    private void run() throws Exception {
        // the user allows every permission the app asks for
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(RuntimeEnvironment.getApplication().getPackageManager()
                .getPackageInfo(RuntimeEnvironment.getApplication().getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity activity = null;
        for (int screen = 1; intent != null && screen <= 5; screen++) {
            if (intent.getComponent() == null) {
                System.out.println("== opens outside the app: " + intent);
                break;
            }
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            activity = Robolectric.buildActivity(type, intent).setup().get();
            intent = show(activity, screen + "-" + type.getSimpleName());
        }
        // -Dcalls="video.getVideoUrl('http://…','0'); android.clip('x')": what the page calls on the bridges
        String[] calls = System.getProperty("calls", "").split(";");
        for (int i = 0; activity != null && i < calls.length; i++) {
            Matcher m = Pattern.compile("\\s*(\\w+)\\.(\\w+)\\((.*)\\)\\s*").matcher(calls[i]);
            if (!m.matches()) continue;
            Object bridge = shadowOf((WebView) activity.findViewById(R.id.mWebView)).getJavascriptInterface(m.group(1));
            List<String> args = new ArrayList<>();
            Matcher a = Pattern.compile("'([^']*)'|([-\\w.]+)").matcher(m.group(3));
            while (a.find()) args.add(a.group(1) != null ? a.group(1) : a.group(2));
            for (Method method : bridge.getClass().getMethods()) {
                if (method.getName().equals(m.group(2)) && method.getParameterTypes().length == args.size()) {
                    method.setAccessible(true);
                    Object[] values = args.toArray();
                    for (int k = 0; k < values.length; k++) {
                        Class<?> t = method.getParameterTypes()[k];
                        if (t == int.class) values[k] = Integer.parseInt(args.get(k));
                        if (t == boolean.class) values[k] = Boolean.parseBoolean(args.get(k));
                    }
                    System.out.println("== the page calls " + calls[i].trim() + " -> " + method.invoke(bridge, values));
                    break;
                }
            }
            Intent next = show(activity, "call" + (i + 1));
            if (next != null && next.getComponent() != null) {
                Activity opened = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
                show(opened, "call" + (i + 1) + "-" + opened.getClass().getSimpleName());
            }
        }
    }

    /** Lets the clock run, prints the screen, its dialog and toast, saves its PNG; answers the next activity it starts. */
    private static Intent show(Activity activity, String name) throws Exception {
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        System.out.println("== screen " + name + ": " + activity.getClass().getName());
        View root = activity.getWindow().getDecorView();
        print(root, "  ");
        save(root, new File("target/screens/" + name + ".png"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("  dialog:");
            print(dialog.getWindow().getDecorView(), "    ");
        }
        if (ShadowToast.getTextOfLatestToast() != null) System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        Intent next = shadowOf(activity).getNextStartedActivity();
        if (next != null && next.getComponent() == null) System.out.println("== opens outside the app: " + next);
        return next;
    }

    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof WebView) {
            System.out.println(indent + "WebView url: " + shadowOf((WebView) view).getLastLoadedUrl());
            java.util.Map<String, Object> bridges = org.robolectric.util.ReflectionHelpers.getField(shadowOf((WebView) view), "javascriptInterfaces");
            System.out.println(indent + "WebView bridges: " + new java.util.TreeSet<>(bridges.keySet()));
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i), indent);
        }
    }

    private static void save(View root, File file) throws Exception {
        int width = root.getWidth() > 0 ? root.getWidth() : 320;
        int height = root.getHeight() > 0 ? root.getHeight() : 480;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  (saved " + file + ")");
    }
}
