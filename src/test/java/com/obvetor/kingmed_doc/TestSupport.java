/*
 * Gives the Robolectric tests the host's and the user's hands: reset the stub servers and the
 * app's static state, pump the main looper until a condition holds, open screens from the intents
 * the app recorded, and read or save what a screen shows. Screens are followed through the shadow
 * application's started-activity queue. peekNextStartedActivity only looks at the next intent,
 * while next() takes it off the queue and builds the activity from it, so each started screen is
 * consumed once. Everything runs on the test thread, and replies reach the app only when
 * waitUntil, next or toast idles the main looper.
 */
package com.obvetor.kingmed_doc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.obvetor.kingmed_doc.application.KingmedDocApplication;
import com.obvetor.kingmed_doc.common.db.LanguageDao;
import com.obvetor.kingmed_doc.module.Login.LoginActivity;
import com.obvetor.kingmed_doc.stub.Main;
import com.obvetor.kingmed_doc.stub.Store;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;

/** What the tests do as the host and the user: start the app and servers, wait, follow screens. */
public final class TestSupport {

    private TestSupport() {
    }

    /**
     * Starts the stub servers once and gives each test a fresh demo world, and the app the static
     * state of a new process (Robolectric keeps static fields from one test to the next).
     */
    public static void servers() throws Exception {
        Main.start();
        Store.reset();
        // Clears LanguageDao's static cacheDao by reflection; if the field is renamed,
        // getDeclaredField throws NoSuchFieldException and every test fails at setup.
        Field dao = LanguageDao.class.getDeclaredField("cacheDao");
        dao.setAccessible(true);
        dao.set(null, null);
        // Also drops the logged-in user, so a test never begins already logged in from the one
        // before.
        KingmedDocApplication.UserLoginBean = null;
    }

    /** A private field of owner, or a static one of the class when owner is a Class (Store's demo world, say). */
    public static Object field(Object owner, String name) throws Exception {
        // For a Class owner the field is looked up on that class and read with a null receiver,
        // which works only for static fields. Otherwise the lookup uses the runtime class, so
        // fields declared in a superclass are not found.
        Class<?> type = owner instanceof Class ? (Class<?>) owner : owner.getClass();
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner instanceof Class ? null : owner);
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper until the condition holds; replies from the servers arrive on it. */
    public static void waitUntil(Callable<Boolean> condition) {
        // The 15 s deadline is wall-clock time, not looper time. A condition that is already true
        // returns after a single idle pass.
        long end = System.currentTimeMillis() + 15000;
        try {
            while (true) {
                // Runs what is due now on the main looper, including replies that server threads
                // have posted since the last pass.
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) {
                    return;
                }
                if (System.currentTimeMillis() > end) {
                    // fail throws AssertionError, which is an Error and not an Exception, so it
                    // passes the catch below unwrapped.
                    fail("timed out waiting");
                }
                // Sleeps between passes so the server threads get time to answer.
                Thread.sleep(20);
            }
        } catch (Exception e) {
            // Callable.call may throw checked exceptions; any of them becomes a test failure.
            throw new AssertionError(e);
        }
    }

    /** The launcher's start: the manifest's MAIN/LAUNCHER activity, then what the splash opens. */
    public static Activity launch() throws Exception {
        // The launcher activity is resolved from the manifest rather than named. get(0) below
        // throws if nothing matches.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app().getPackageName());
        ResolveInfo info = app().getPackageManager().queryIntentActivities(main, 0).get(0);
        main.setClassName(app(), info.activityInfo.name);
        // setup() runs create, start and resume on the launcher activity.
        Robolectric.buildActivity(Class.forName(info.activityInfo.name).asSubclass(Activity.class), main).setup();
        // Runs main-looper tasks that fall due within the next 1.6 s of simulated time, so delayed
        // posts can fire.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        // peek leaves the intent queued, so next() can take it and check it.
        waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        // The expected class is read from the started intent itself, so launch accepts whatever
        // screen comes next.
        return next(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class));
    }

    /** Opens the screen that the app last started, as the system would. */
    public static <T extends Activity> T next(Class<T> expected) {
        // Takes the intent off the queue, so a second call sees the screen started after this one.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no screen was started", intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        // A new activity instance is built from the recorded intent, so the screen gets the extras
        // the app put in.
        T activity = Robolectric.buildActivity(expected, intent).setup().get();
        // Lets what onCreate and onResume posted run before the test looks at the screen.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Logs in on the login screen as a demo doctor and returns the screen that opens. */
    public static <T extends Activity> T login(String phone, Class<T> expected) {
        // Every demo doctor uses Store.DEMO_PASSWORD; only the phone number varies.
        Intent intent = new Intent().putExtra("PHONENUM", phone).putExtra("PASSWORD", Store.DEMO_PASSWORD);
        Robolectric.buildActivity(LoginActivity.class, intent).setup();
        // Waits for whatever screen the login starts, however long the server takes, within
        // waitUntil's deadline.
        waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return next(expected);
    }

    /** The text of a TextView under root. */
    public static String text(View root, int id) {
        // Throws ClassCastException if id is not a TextView, and NullPointerException if it is not
        // under root.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static String text(Activity a, int id) {
        // Searches the whole decor view, not only the content view.
        return text(a.getWindow().getDecorView(), id);
    }

    /**
     * Sets the text directly; no key events are sent.
     */
    public static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    /** The rows a list shows, without its refresh header, load-more footer or empty-list view. */
    public static int rows(ListView list) {
        // Example: an adapter count of 12 with one header and one footer gives 10 rows.
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** The latest toast's text once what is due on the main thread has run (null for none). */
    public static String toast() {
        // Idles first, so a Toast.show already posted has run before the text is read.
        shadowOf(Looper.getMainLooper()).idle();
        CharSequence t = ShadowToast.getTextOfLatestToast();
        return t == null ? null : t.toString();
    }

    /** Saves what the screen shows as target/NAME.png. */
    public static File screenshot(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        int height = activity.getResources().getDisplayMetrics().heightPixels;
        // The view is measured and laid out at the display size before drawing, because a view
        // outside a real window can still have a zero size.
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The target directory is relative to the working directory, and mkdirs creates it when
        // absent. FileOutputStream overwrites an earlier file of the same name.
        File file = new File("target", name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
