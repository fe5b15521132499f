/*
 * Covers the patient-files page of the main screen against the stub servers. It tests the sorted
 * list with letter headers, pull-to-refresh and paging for a doctor who starts with no patients,
 * the search filter with its cancel button, and the letter index at the side. open() logs in,
 * turns the pager to the third page and waits for loading to end. rows() then reads one field from
 * every patient row through the adapter, and touch() sends single motion events to the list or the
 * index.
 */
package com.obvetor.kingmed_doc.patients;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obvetor.kingmed_doc.AppTestRunner;
import com.obvetor.kingmed_doc.R;
import com.obvetor.kingmed_doc.TestSupport;
import com.obvetor.kingmed_doc.module.InitMainActivity;
import com.obvetor.kingmed_doc.module.PatientFiles.PatientDetailActivity;
import com.obvetor.kingmed_doc.stub.ImServer;
import com.obvetor.kingmed_doc.stub.Store;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** P1 list, P2 filter, P3 letter index, P4 opening a file from the list (page 3 of the main screen). */
@RunWith(AppTestRunner.class)
public class PatientListTest {

    /**
     * Set by open(), which every test calls first, together with list.
     */
    private InitMainActivity main;
    private ListView list;

    @Before
    public void setUp() throws Exception {
        TestSupport.servers();
    }

    /** Logs in and turns to the patient-files page. */
    private void open(String phone) {
        main = TestSupport.login(phone, InitMainActivity.class);
        ((ViewPager) main.findViewById(R.id.pager_main)).setCurrentItem(2, false);
        list = (ListView) main.findViewById(R.id.ContactListView);
        // The loading layout disappears once the first reply is handled, so rows can be read after
        // this wait.
        TestSupport.waitUntil(() -> main.findViewById(R.id.loadinglayout).getVisibility() == View.GONE);
    }

    /** The name of each patient row, then the letter header of each row ("" where none shows). */
    static List<String> rows(ListView list, int field) {
        HeaderViewListAdapter adapter = (HeaderViewListAdapter) list.getAdapter();
        List<String> out = new ArrayList<String>();
        // Starting after the headers and stopping before the footers keeps only patient rows.
        // getView builds a fresh row each time, so rows off screen are read too.
        for (int i = adapter.getHeadersCount(); i < adapter.getCount() - adapter.getFootersCount(); i++) {
            View row = adapter.getView(i, null, list);
            // For the alpha field, a row whose letter matches the row above hides its header and
            // counts as "". For example 李四 shows L, and 刘洋 after it shows nothing.
            boolean shown = field != R.id.alpha || row.findViewById(R.id.alpha_view).getVisibility() == View.VISIBLE;
            out.add(shown ? ((TextView) row.findViewById(field)).getText().toString() : "");
        }
        return out;
    }

    private void awaitNames(String... names) {
        List<String> expected = Arrays.asList(names);
        TestSupport.waitUntil(() -> expected.equals(rows(list, R.id.name)));
    }

    private void touch(View view, int action, float y) {
        // The event lands at x 10 and the given y, and recycle returns it to the pool after
        // dispatch.
        MotionEvent e = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 10, y, 0);
        view.dispatchTouchEvent(e);
        e.recycle();
    }

    @Test
    public void listIsSortedWithLetterHeadersAndRowOpensThatFile() throws Exception {
        open("13800000001");
        assertEquals(Arrays.asList("陈明", "李四", "刘洋", "王芳", "赵丽", "张三"), rows(list, R.id.name));
        assertEquals(Arrays.asList("C", "L", "", "W", "Z", ""), rows(list, R.id.alpha));
        assertEquals(Arrays.asList("13900000004", "13900000002", "13900000006", "13900000003", "13900000005", "13900000001"),
                rows(list, R.id.phone));

        // Position 4 opens 王芳, the fourth name, because list positions run one ahead of rows()
        // with the header row first.
        list.performItemClick(null, 4, 0);
        PatientDetailActivity file = TestSupport.next(PatientDetailActivity.class);
        assertEquals("P003", PatientDetailActivity.PatientBean.getId());
        assertEquals("王芳的个人档案", ((TextView) file.findViewById(R.id.kingmed_title)).getText().toString());
    }

    @Test
    public void emptyListRefreshesAndPages() throws Exception {
        open("13800000005");
        // A doctor with no patients sees the empty layout, and the letter index is hidden.
        assertEquals(View.VISIBLE, ((View) main.findViewById(R.id.content_layout)).getVisibility());
        assertEquals(View.INVISIBLE, main.findViewById(R.id.layout).getVisibility());

        // 21 new patients ask the doctor: one page of 20, then the last one; "S" shows as secret.
        Method patient = Store.class.getDeclaredMethod("patient", String.class, String.class, String.class, String.class, String.class);
        patient.setAccessible(true);
        for (int i = 0; i < 21; i++) {
            // With i running from 0 to 20, ids go from P100 to P120 and names from 病人a to 病人u.
            String id = String.format("P1%02d", i);
            synchronized (Store.class) {
                // Only the first patient, i = 0, is stored with sex S.
                patient.invoke(null, id, "病人" + (char) ('a' + i), "1370000" + (1000 + i), i == 0 ? "S" : "F", "30");
            }
            ImServer.newConsultation("13800000005", id, "FREE", "你好");
        }
        // A drag down from y 5 to 400 in steps of 50 pulls the list to refresh.
        touch(list, MotionEvent.ACTION_DOWN, 5);
        for (int y = 50; y <= 400; y += 50) touch(list, MotionEvent.ACTION_MOVE, y);
        touch(list, MotionEvent.ACTION_UP, 400);
        TestSupport.waitUntil(() -> rows(list, R.id.name).size() == 20);
        assertEquals(null, main.findViewById(R.id.content_layout));
        assertEquals(View.VISIBLE, main.findViewById(R.id.layout).getVisibility());
        // Position 1 is the first patient row after the header, the one stored with sex S.
        View secret = ((HeaderViewListAdapter) list.getAdapter()).getView(1, null, list);
        assertEquals("病人a", ((TextView) secret.findViewById(R.id.name)).getText().toString());
        assertEquals(View.VISIBLE, secret.findViewById(R.id.Secret).getVisibility());
        assertEquals(View.GONE, secret.findViewById(R.id.SexImg).getVisibility());

        HeaderViewListAdapter adapter = (HeaderViewListAdapter) list.getAdapter();
        View footer = adapter.getView(adapter.getCount() - 1, null, list);
        footer.performClick();
        TestSupport.waitUntil(() -> rows(list, R.id.name).size() == 21);
        assertEquals("病人u", rows(list, R.id.name).get(20));
        // Once the last patient arrives the footer hides its first child, so no more pages are
        // offered.
        assertEquals(View.GONE, ((LinearLayout) footer).getChildAt(0).getVisibility());
    }

    @Test
    public void filterMatchesPhoneNameSexAgeAndCancelRestores() throws Exception {
        open("13800000001");
        EditText search = (EditText) main.findViewById(R.id.search);
        search.requestFocus();
        assertEquals(View.VISIBLE, main.findViewById(R.id.search_but).getVisibility());
        // 女 filters by sex and leaves three patients.
        search.setText("女");
        awaitNames("李四", "王芳", "赵丽");
        search.setText("男");
        awaitNames("陈明", "刘洋", "张三");
        search.setText("13900000002");
        awaitNames("李四");
        search.setText("王");
        awaitNames("王芳");
        // None of the phones contain 51, so only age can match, leaving 赵丽.
        search.setText("51");
        awaitNames("赵丽");
        // Cancel clears the text and hides itself, which brings back the full list.
        main.findViewById(R.id.search_but).performClick();
        awaitNames("陈明", "李四", "刘洋", "王芳", "赵丽", "张三");
        assertEquals("", search.getText().toString());
        assertEquals(View.GONE, main.findViewById(R.id.search_but).getVisibility());
    }

    @Test
    public void letterIndexJumpsToTheFirstRowOfThatLetter() throws Exception {
        open("13800000001");
        final LinearLayout index = (LinearLayout) main.findViewById(R.id.layout);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // 27 entries, the last one measured, mean the index is laid out, so touch positions can be
        // taken from child geometry.
        TestSupport.waitUntil(() -> index.getChildCount() == 27 && index.getChildAt(26).getHeight() > 0);
        TextView shown = (TextView) main.findViewById(R.id.tv);
        View w = index.getChildAt(12);
        assertEquals("L", ((TextView) w).getText().toString());
        // Touching the middle of entry 12, L, shows the letter overlay and scrolls the list to the
        // first L row, 李四, at position 2.
        touch(index, MotionEvent.ACTION_DOWN, w.getTop() + w.getHeight() / 2f);
        TestSupport.waitUntil(() -> true);
        assertEquals(View.VISIBLE, shown.getVisibility());
        assertEquals("L", shown.getText().toString());
        TestSupport.waitUntil(() -> list.getFirstVisiblePosition() == 2);
        // Lifting the finger hides the overlay again.
        touch(index, MotionEvent.ACTION_UP, w.getTop() + w.getHeight() / 2f);
        assertEquals(View.INVISIBLE, shown.getVisibility());
    }
}
