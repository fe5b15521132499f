/*
 * Checks where the app goes after the splash screen. A fresh start opens the user guide, a start
 * with the guide marked as played opens login, and the button on the guide's last page opens
 * login. setUp starts the stub servers before every test.
 */
package com.obvetor.kingmed_doc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.obvetor.kingmed_doc.common.db.LanguageDao;
import com.obvetor.kingmed_doc.common.widget.space.PreferenceOperator;
import com.obvetor.kingmed_doc.module.Login.LoginActivity;
import com.obvetor.kingmed_doc.module.Login.UserGuideActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

/** L1 start and L2 user guide; firstStartOpensTheGuide is also the README's start command. */
@RunWith(AppTestRunner.class)
public class StartTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.servers();
    }

    @Test
    public void firstStartOpensTheGuide() throws Exception {
        Activity first = TestSupport.launch();
        System.out.println("First screen after the splash: " + first.getClass().getName());
        System.out.println("Screenshot: " + TestSupport.screenshot(first, "start").getAbsolutePath());
        assertTrue(first instanceof UserGuideActivity);
        // The first start is expected to leave six rows in the table LanguageDao queries, while a
        // later start expects none.
        assertEquals(6, LanguageDao.getInstance(first).queryUser().size());
    }

    @Test
    public void laterStartOpensLogin() throws Exception {
        // Marking the guide as played before launch is what routes the start to login.
        PreferenceOperator.setUserGuidePlayedAble(TestSupport.app(), true);
        assertTrue(TestSupport.launch() instanceof LoginActivity);
        assertEquals(0, LanguageDao.getInstance(TestSupport.app()).queryUser().size());
    }

    @Test
    public void lastGuidePageOpensLogin() throws Exception {
        PreferenceOperator.setUserGuidePlayedAble(TestSupport.app(), false);
        UserGuideActivity guide = org.robolectric.Robolectric.buildActivity(UserGuideActivity.class).setup().get();
        ViewPager pager = (ViewPager) guide.findViewById(R.id.guide_pager);
        // On the first page the login button exists but is not shown.
        assertFalse(shownButton(pager).isShown());
        // Pages are stepped one at a time without animation, and the main looper is idled after
        // each step so queued work runs. With four pages, pages 1, 2 and 3 are visited and the
        // last one is current.
        for (int page = 1; page < pager.getAdapter().getCount(); page++) {
            pager.setCurrentItem(page, false);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shownButton(pager).performClick();
        TestSupport.next(LoginActivity.class);
        assertTrue(guide.isFinishing());
        assertTrue(PreferenceOperator.isUserGuidePlayed(guide));
    }

    /** The login button of the page that the pager shows. */
    private static View shownButton(ViewPager pager) {
        // Measuring and laying out at 480 x 800 gives the pages real positions. Without a layout
        // every left edge would be 0, and the first child would always match.
        pager.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        pager.layout(0, 0, 480, 800);
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            // A page is the shown one when its left edge equals the pager's scroll offset. For
            // example, with scrollX 1440 the child whose left edge is 1440 matches.
            if (page.getLeft() - pager.getScrollX() == 0) {
                return page.findViewById(R.id.access_btn);
            }
        }
        throw new AssertionError("no page shown");
    }
}
