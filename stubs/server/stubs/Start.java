/*
 * The start command (README, "Start"): starts every stand-in server in stubs/server/stubs, then launches the
 * manifest's launcher, or the activity named, under Robolectric (this project's Android host), plays the steps
 * given, follows the screens the app opens, prints each screen's texts and buttons and writes target/start.png.
 * Run through ./start, never in the test suite.
 */
package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.Base64;
import java.util.Deque;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    private final Deque<ActivityController<? extends Activity>> screens = new ArrayDeque<>();
    private final Application app = RuntimeEnvironment.getApplication();
    /** The http page each web view was loaded with (see load). */
    private final Map<WebView, String> loaded = new WeakHashMap<>();

    @Test
    public void run() throws Exception {
        startStandIns();
        String[] args = System.getProperty("start.args", "").isEmpty() ? new String[0] : System.getProperty("start.args").split("\u001f");
        Intent intent = launchIntent(System.getProperty("start.activity", ""));
        int step = 0;
        for (; step < args.length && !args[step].startsWith("--"); step++) {
            String[] kv = args[step].split("=", 2);
            String value = kv.length > 1 ? kv[1] : "";
            if (kv[0].endsWith(":i")) {
                intent.putExtra(kv[0].substring(0, kv[0].length() - 2), Integer.parseInt(value));
            } else {
                intent.putExtra(kv[0], value);
            }
        }
        for (; step < args.length && args[step].startsWith("--pref="); step++) {
            putPref(args[step].substring("--pref=".length()));
        }
        open(intent);
        for (; step < args.length; step++) {
            String arg = args[step];
            System.out.println("\n>> " + arg);
            Activity top = screens.peek().get();
            if (arg.startsWith("--type=")) {
                String[] kv = arg.substring(7).split("=", 2);
                String text = kv.length > 1 ? kv[1] : "";
                if (text.matches("\\{\\w+\\.\\w+\\}")) {
                    // {Server.accessor}: a value a stand-in holds, e.g. the PIN it sent by SMS
                    String[] ref = text.substring(1, text.length() - 1).split("\\.");
                    text = String.valueOf(Class.forName("stubs." + ref[0]).getMethod(ref[1]).invoke(null));
                }
                ((EditText) find(top, kv[0])).setText(text);
            } else if (arg.startsWith("--click=")) {
                click(top, arg.substring(8));
            } else if (arg.equals("--back")) {
                // This calls onBackPressed directly rather than dispatching a back key event.
                // Views and dialogs that handle the key themselves do not see it, and the main
                // looper only runs afterwards, in settle.
                top.onBackPressed();
            } else if (arg.startsWith("--wait=")) {
                settle(Long.parseLong(arg.substring(7)));
            }
            settle(1500);
            follow();
        }
        print();
    }

    private void startStandIns() throws Exception {
        File[] files = new File("stubs/server/stubs").listFiles();
        for (File file : files == null ? new File[0] : files) {
            String name = file.getName();
            if (name.endsWith("Server.java") && !name.equals("StubServer.java")) {
                Class.forName("stubs." + name.replace(".java", "")).getMethod("start").invoke(null);
            }
        }
    }

    private Intent launchIntent(String name) throws Exception {
        if (name.isEmpty()) {
            Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
            ResolveInfo info = app.getPackageManager().queryIntentActivities(main, 0).get(0);
            name = info.activityInfo.name;
        } else if (!name.contains(".")) {
            name = app.getPackageName() + "." + name;
        }
        return new Intent(app, Class.forName(name));
    }

    private void putPref(String spec) {
        // file:key:type=value, type one of s b i l
        String[] fileKey = spec.split(":", 3);
        String[] typeValue = fileKey[2].split("=", 2);
        SharedPreferences.Editor editor = app.getSharedPreferences(fileKey[0], Context.MODE_PRIVATE).edit();
        switch (typeValue[0]) {
            case "b": editor.putBoolean(fileKey[1], Boolean.parseBoolean(typeValue[1])); break;
            case "i": editor.putInt(fileKey[1], Integer.parseInt(typeValue[1])); break;
            case "l": editor.putLong(fileKey[1], Long.parseLong(typeValue[1])); break;
            default: editor.putString(fileKey[1], typeValue[1]);
        }
        editor.commit();
    }

    @SuppressWarnings("unchecked")
    private void open(Intent intent) throws Exception {
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        System.out.println("\n== " + cls.getSimpleName() + " " + (intent.getExtras() == null ? "" : intent.getExtras()));
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent);
        screens.push(controller);
        // As on Android, a screen that finishes in onCreate (a redirect) is not started or resumed.
        if (!controller.create().get().isFinishing()) {
            controller.start().postCreate(null).resume().visible();
            load(controller.get().getWindow().getDecorView());
        }
        settle(1500);
        follow();
    }

    /**
     * Opens the screens the app started, in the order it started them, so the last one started is on top; an intent
     * for another app is printed, a finished screen is closed.
     */
    private void follow() throws Exception {
        for (int hops = 0; hops < 8; hops++) {
            Activity top = screens.peek().get();
            // Robolectric keeps one list of started intents for every screen and hands out the most recent first:
            // pushing each reverses them into start order.
            Deque<Intent> started = new ArrayDeque<>();
            for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
                started.push(next);
            }
            boolean opened = false;
            for (Intent next : started) {
                if (next.getComponent() != null && next.getComponent().getPackageName().equals(app.getPackageName())) {
                    if (!opened) {
                        print();
                    }
                    open(next);
                    opened = true;
                } else {
                    System.out.println("(intent for another app: " + next + " " + (next.getExtras() == null ? "" : next.getExtras()) + ")");
                }
            }
            if (opened) {
                return;
            }
            if (!top.isFinishing() || screens.size() < 2) {
                return;
            }
            ActivityController<? extends Activity> done = screens.pop();
            Activity below = screens.peek().get();
            System.out.println("(" + top.getClass().getSimpleName() + " finished)");
            shadowOf(below).receiveResult(new Intent(app, top.getClass()), shadowOf(top).getResultCode(), shadowOf(top).getResultIntent());
            done.pause().stop().destroy();
            screens.peek().resume();
            settle(1000);
        }
    }

    private void settle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        } while (System.currentTimeMillis() < end);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private View find(Activity activity, String idName) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        for (View root : new View[] {dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : null, activity.getWindow().getDecorView()}) {
            if (root == null) {
                continue;
            }
            for (String pkg : new String[] {app.getPackageName(), "android"}) {
                int id = app.getResources().getIdentifier(idName, "id", pkg);
                View view = id == 0 ? null : root.findViewById(id);
                if (view != null) {
                    return view;
                }
            }
            View byText = findText(root, idName);
            if (byText != null) {
                return byText;
            }
        }
        throw new IllegalArgumentException("no view " + idName + " on " + activity.getClass().getSimpleName());
    }

    private View findText(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private void click(Activity activity, String target) throws IOException {
        View view;
        try {
            view = find(activity, target);
        } catch (IllegalArgumentException noView) {
            if (followLink(activity.getWindow().getDecorView(), target)) {
                return;
            }
            throw noView;
        }
        if (view.getParent() instanceof android.widget.AdapterView) {
            android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) view.getParent();
            int position = list.getPositionForView(view);
            list.performItemClick(view, position, list.getItemIdAtPosition(position));
        } else {
            view.performClick();
        }
    }

    private void print() throws Exception {
        Activity top = screens.peek().get();
        System.out.println("\n-- screen " + top.getClass().getSimpleName() + (top.isFinishing() ? " (finishing)" : ""));
        describe(top.getWindow().getDecorView(), "");
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("-- dialog");
            describe(dialog.getWindow().getDecorView(), "");
            png(dialog.getWindow().getDecorView(), "target/start-dialog.png");
        }
        png(top.getWindow().getDecorView(), "target/start.png");
    }

    private void describe(View view, String indent) {
        if (!view.isShown()) {
            return;
        }
        String id = view.getId() > 0 ? safeName(view.getId()) : "";
        if (view instanceof WebView) {
            System.out.println(indent + "[web " + id + "] " + shadowOf((WebView) view).getLastLoadedUrl());
            String url = pageUrl((WebView) view);
            boolean data = url != null && url.startsWith("data:");
            if (data || url != null && url.startsWith("http")) {
                String html = data ? dataText(url) : fetch(url);
                System.out.println(indent + "  (showing " + (data ? "its data: page" : url) + ")");
                for (String line : html.replaceAll("(?s)<(head|script)\\b.*?</\\1>", "").replaceAll("<a href=\"[^\"]*\">(.*?)</a>", "[link $1]")
                        .replaceAll("</(p|h\\d|li|div|button)>|<br>", "\n")
                        .replaceAll("<[^>]+>", "").split("\n")) {
                    if (!line.isBlank()) {
                        System.out.println(indent + "  " + line.trim());
                    }
                }
            }
        } else if (view instanceof EditText) {
            System.out.println(indent + "[field " + id + "] " + ((EditText) view).getText() + " (" + ((EditText) view).getHint() + ")");
        } else if (view instanceof CompoundButton) {
            System.out.println(indent + "[" + (((CompoundButton) view).isChecked() ? "x" : " ") + " " + id + "] " + ((TextView) view).getText());
        } else if (view instanceof Button || (view instanceof TextView && view.hasOnClickListeners())) {
            System.out.println(indent + "[button " + id + "] " + ((TextView) view).getText());
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText() + (id.isEmpty() ? "" : "  <" + id + ">"));
        } else if (view.hasOnClickListeners() && !id.isEmpty()) {
            System.out.println(indent + "[button " + id + "]");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                describe(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }

    /**
     * Robolectric's WebView loads nothing: the start fetches the http page a web view is on, with the view's
     * cookies, to print it, and follows a link of it as the view would (client first, then a new history entry).
     */
    private String fetch(String url) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            String cookie = CookieManager.getInstance().getCookie(url);
            if (cookie != null) {
                connection.setRequestProperty("Cookie", cookie);
            }
            int status = connection.getResponseCode();
            return "(HTTP " + status + ")<br>" + StubServer.read(status < 400 ? connection.getInputStream() : connection.getErrorStream());
        } catch (IOException e) {
            return "(" + e + ")";
        }
    }

    /** The text of a data: URL's page (data:[type][;base64],text), decoded as the web view would show it. */
    private static String dataText(String url) {
        String header = url.substring(0, url.indexOf(','));
        String data = url.substring(url.indexOf(',') + 1);
        return header.endsWith(";base64") ? new String(Base64.getDecoder().decode(data), StandardCharsets.UTF_8) : Uri.decode(data);
    }

    private boolean followLink(View view, String text) throws IOException {
        for (int i = 0; view instanceof ViewGroup && !(view instanceof WebView) && i < ((ViewGroup) view).getChildCount(); i++) {
            if (followLink(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        if (!(view instanceof WebView) || pageUrl((WebView) view) == null) {
            return false;
        }
        WebView web = (WebView) view;
        // A link is found only when its markup is exactly <a href="...">text</a>, with no other
        // attributes and text equal to the target. A real page would still offer a link written
        // any other way for a tap.
        Matcher link = Pattern.compile("<a href=\"([^\"]*)\">(.*?)</a>").matcher(fetch(pageUrl(web)));
        while (link.find()) {
            if (link.group(2).equals(text)) {
                String href = new URL(new URL(pageUrl(web)), link.group(1)).toString();
                WebViewClient client = shadowOf(web).getWebViewClient();
                // A real WebView on current Android calls the shouldOverrideUrlLoading overload
                // that takes a WebResourceRequest. This calls the String overload directly, so a
                // client that overrides only the request overload is bypassed and the link is
                // always followed. Following a link also loads nothing: the URL is only added to
                // history and the client callbacks are replayed, with no onReceivedError when the
                // target cannot be reached.
                if (client == null || !client.shouldOverrideUrlLoading(web, href)) {
                    if (web.copyBackForwardList().getSize() == 0) {
                        shadowOf(web).pushEntryToHistory(web.getUrl());
                    }
                    shadowOf(web).pushEntryToHistory(href);
                    if (client != null) {
                        client.onPageStarted(web, href, null);
                        client.doUpdateVisitedHistory(web, href, false);
                        client.onPageFinished(web, href);
                    }
                }
                return true;
            }
        }
        return false;
    }

    /** The page a web view is on: Robolectric's WebView takes a javascript: URL the page runs for its URL. */
    private String pageUrl(WebView web) {
        String url = web.getUrl();
        return url != null && url.startsWith("javascript:") ? loaded.get(web) : url;
    }

    /** A web view's first http load as the view reports it to its client: started, then finished, or failed to connect. */
    private void load(View view) {
        for (int i = 0; view instanceof ViewGroup && !(view instanceof WebView) && i < ((ViewGroup) view).getChildCount(); i++) {
            load(((ViewGroup) view).getChildAt(i));
        }
        WebViewClient client = view instanceof WebView ? shadowOf((WebView) view).getWebViewClient() : null;
        String url = client == null ? null : ((WebView) view).getUrl();
        if (url == null || !url.startsWith("http")) {
            return;
        }
        WebView web = (WebView) view;
        loaded.put(web, url);
        client.onPageStarted(web, url, null);
        // Unlike a real WebView, this only asks the server for the response code and never loads
        // the page body. An HTTP error status such as 404 or 500 still goes on to
        // doUpdateVisitedHistory and onPageFinished, with no onReceivedHttpError call. Open only
        // runs this for each view's first http page.
        try {
            ((HttpURLConnection) new URL(url).openConnection()).getResponseCode();
        } catch (IOException e) {
            // Every IOException is reported as ERROR_CONNECT, where a real WebView tells
            // host-lookup, timeout and other failures apart. The early return means onPageFinished
            // is never called after the error, although a real WebView still calls it.
            client.onReceivedError(web, new WebResourceRequest() {
                public Uri getUrl() { return Uri.parse(url); }
                public boolean isForMainFrame() { return true; }
                public boolean isRedirect() { return false; }
                public boolean hasGesture() { return false; }
                public String getMethod() { return "GET"; }
                public Map<String, String> getRequestHeaders() { return Map.of(); }
            }, new WebResourceError() {
                public int getErrorCode() { return WebViewClient.ERROR_CONNECT; }
                public CharSequence getDescription() { return e.toString(); }
            });
            return;
        }
        client.doUpdateVisitedHistory(web, url, false);
        client.onPageFinished(web, url);
    }

    private String safeName(int id) {
        try {
            return app.getResources().getResourceEntryName(id);
        } catch (RuntimeException e) {
            return "";
        }
    }

    private void png(View view, String path) throws Exception {
        if (view.getWidth() == 0 || view.getHeight() == 0) {
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
