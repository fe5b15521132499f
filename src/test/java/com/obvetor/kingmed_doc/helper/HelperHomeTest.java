/*
 * Covers the helper tab of the main screen: the banner carousel with its page dots and
 * alarm-driven auto-advance, the new-activity badge, the web reference icons and the in-app
 * Browser. helperTab, badge, dot and shownPage are static so the report tests can start from the
 * same tab. Each test logs in through helperTab and polls with TestSupport.waitUntil for data from
 * the stub servers started in setUp. It then drives the views through the shadowed AlarmManager,
 * WebView and activity results.
 */
package com.obvetor.kingmed_doc.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvetor.kingmed_doc.AppTestRunner;
import com.obvetor.kingmed_doc.R;
import com.obvetor.kingmed_doc.TestSupport;
import com.obvetor.kingmed_doc.application.ResultCode;
import com.obvetor.kingmed_doc.module.InitMainActivity;
import com.obvetor.kingmed_doc.module.KingmedHelper.Browser;
import com.obvetor.kingmed_doc.stub.Store;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** H1 banner carousel and new-activity badge; H2 web references and the in-app Browser. */
@RunWith(AppTestRunner.class)
public class HelperHomeTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.servers();
    }

    /** Logs in and shows the helper tab, page 2 of the main screen. */
    static InitMainActivity helperTab(String phone) {
        InitMainActivity main = TestSupport.login(phone, InitMainActivity.class);
        ((ViewPager) main.findViewById(R.id.pager_main)).setCurrentItem(1, false);
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    static View badge(InitMainActivity main) {
        return main.findViewById(R.id.academic_quantity);
    }

    /** The resource a dot was drawn from. */
    static int dot(LinearLayout dots, int i) {
        // getCreatedFromResId gives the drawable the dot's background came from. The assertions
        // below expect dot2 for the shown banner and dot1 for the others.
        return shadowOf(dots.getChildAt(i).getBackground()).getCreatedFromResId();
    }

    /** The carousel page that the pager shows. */
    static View shownPage(ViewPager pager) {
        // Robolectric never lays the pager out, so its children have no positions. A fixed 480 by
        // 240 layout gives each page a left edge. The shown page is the child whose left edge
        // equals the scroll offset; for example, with scrollX at 480 it is the child laid out at
        // left 480.
        pager.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(240, View.MeasureSpec.EXACTLY));
        pager.layout(0, 0, 480, 240);
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() - pager.getScrollX() == 0) return pager.getChildAt(i);
        }
        throw new AssertionError("no page shown");
    }

    @Test
    public void bannerCarouselAndBadge() throws Exception {
        InitMainActivity main = helperTab("13800000001");
        LinearLayout dots = (LinearLayout) main.findViewById(R.id.ViewPagerIndex);
        // Three dots means the three banners from the stub store have been turned into pages. A
        // visible badge means the activity check has also replied.
        TestSupport.waitUntil(() -> dots.getChildCount() == 3 && badge(main).getVisibility() == View.VISIBLE);
        ViewPager banner = (ViewPager) main.findViewById(R.id.mViewpager);
        assertEquals(R.drawable.dot2, dot(dots, 0));
        assertEquals(R.drawable.dot1, dot(dots, 1));
        shownPage(banner).performClick();
        Browser page = TestSupport.next(Browser.class);
        assertEquals(Store.BASE + "/page/banner1.html", shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());

        AlarmManager am = (AlarmManager) main.getSystemService(Context.ALARM_SERVICE);
        // The carousel advances on a repeating alarm with a 4000 ms interval. Sending the alarm's
        // PendingIntent by hand stands for the alarm firing.
        ShadowAlarmManager.ScheduledAlarm tick = shadowOf(am).getNextScheduledAlarm();
        assertEquals(4000, tick.interval);
        int first = banner.getCurrentItem();
        tick.operation.send(); // the first tick after the page was shown is skipped
        shadowOf(Looper.getMainLooper()).idle();
        tick.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        // Two sends moved the pager by only one page. The dots swapped as well: dot 0 changed from
        // dot2 to dot1, and dot 1 from dot1 to dot2.
        assertEquals(first + 1, banner.getCurrentItem());
        assertEquals(R.drawable.dot1, dot(dots, 0));
        assertEquals(R.drawable.dot2, dot(dots, 1));

        // a refresh rebuilds the carousel; the ticks still advance one page at a time
        main.findViewById(R.id.Refresh).performClick();
        // The refresh resets the carousel to the page it started on, still with three dots.
        // Exactly one alarm remains scheduled after the rebuild.
        TestSupport.waitUntil(() -> banner.getCurrentItem() == first);
        assertEquals(3, dots.getChildCount());
        assertEquals(1, shadowOf(am).getScheduledAlarms().size());
        // After the refresh no send is skipped: the very first send advances one page.
        tick.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(first + 1, banner.getCurrentItem());

        // a refresh that finds no banners keeps the carousel, and its pages still open
        synchronized (Store.class) {
            ((List<?>) TestSupport.field(Store.class, "banners")).clear();
        }
        // The banner list was emptied through reflection, so this refresh gets a reply with no
        // banners.
        main.findViewById(R.id.Refresh).performClick();
        // An empty reply changes no carousel view, so the badge going GONE plus at least 500 ms
        // passing is the signal that the reply was handled. Only then is the carousel checked.
        long replied = System.currentTimeMillis() + 500;
        TestSupport.waitUntil(() -> badge(main).getVisibility() == View.GONE && System.currentTimeMillis() > replied);
        assertEquals(3, dots.getChildCount());
        shownPage(banner).performClick();
        page = TestSupport.next(Browser.class);
        // Which banner is shown after the refreshes is not fixed, so only the banner page prefix
        // is compared.
        assertTrue(shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl().startsWith(Store.BASE + "/page/banner"));
    }

    @Test
    public void webReferencesAndBrowser() throws Exception {
        InitMainActivity main = helperTab("13800000001");
        TestSupport.waitUntil(() -> badge(main).getVisibility() == View.VISIBLE);
        // These are parallel arrays: icon i must open a Browser titled titles[i] that loads the
        // portal path paths[i].
        int[] icons = {R.id.helpicon2, R.id.helpicon3, R.id.helpicon5};
        String[] titles = {"药典", "检验手册", "临床文献"};
        String[] paths = {"drug/getDrugSearch", "project/proIndex", "cl/clList"};
        for (int i = 0; i < icons.length; i++) {
            main.findViewById(icons[i]).performClick();
            Browser page = TestSupport.next(Browser.class);
            assertEquals(titles[i], ((TextView) page.findViewById(R.id.Title)).getText().toString());
            assertEquals("http://www.helper-portal.example/jy/" + paths[i],
                    shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
        }
        main.findViewById(R.id.helpicon6).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // helpicon6 opens nothing; it only shows a toast.
        assertEquals("敬请期待", ShadowToast.getTextOfLatestToast());

        main.findViewById(R.id.helpicon4).performClick();
        // The events page is started for a result. The request intent is kept so that the
        // Browser's result can be handed back to main at the end.
        Intent asked = shadowOf(main).peekNextStartedActivityForResult().intent;
        Browser events = TestSupport.next(Browser.class);
        WebView web = (WebView) events.findViewById(R.id.webview);
        assertEquals("学术活动", ((TextView) events.findViewById(R.id.Title)).getText().toString());
        // Robolectric does not load pages, so the page-finished callback is called by hand. On the
        // first page the loading layout hides and the close button stays hidden.
        shadowOf(web).getWebViewClient().onPageFinished(web, "http://www.helper-portal.example/jy/ac/list");
        assertEquals(View.GONE, events.findViewById(R.id.loadinglayout).getVisibility());
        assertEquals(View.GONE, events.findViewById(R.id.close).getVisibility());
        // the doctor follows a link on the page
        shadowOf(web).pushEntryToHistory("http://www.helper-portal.example/jy/ac/list");
        // Two history entries give the WebView a page to go back to. After the second page
        // finishes, the close button is shown.
        shadowOf(web).pushEntryToHistory("http://www.helper-portal.example/jy/ac/detail?id=1");
        shadowOf(web).getWebViewClient().onPageFinished(web, "http://www.helper-portal.example/jy/ac/detail?id=1");
        assertEquals(View.VISIBLE, events.findViewById(R.id.close).getVisibility());
        // With history behind it, back calls goBack once and the Browser keeps running. A system
        // back press then finishes it with the Checknewactivity result.
        events.findViewById(R.id.back).performClick();
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertFalse(events.isFinishing());
        events.onBackPressed();
        assertTrue(events.isFinishing());
        assertEquals(ResultCode.Checknewactivity, shadowOf(events).getResultCode());

        // The badge is hidden first so that the wait proves the delivered result made main check
        // again and show it.
        badge(main).setVisibility(View.GONE);
        shadowOf(main).receiveResult(asked, shadowOf(events).getResultCode(), shadowOf(events).getResultIntent());
        TestSupport.waitUntil(() -> badge(main).getVisibility() == View.VISIBLE);
    }
}
