/*
 * Tests the income screens: the monthly summary tab and the detail tab, both with paging through a
 * trailing load-more row, and the empty and late-answer cases. Each test resets the stub servers,
 * reaches PayRecordActivity from the personal centre and reads rows from the current tab's
 * ListView once the asynchronous loads have filled it.
 */
package com.obvetor.kingmed_doc.manu;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.obvetor.kingmed_doc.AppTestRunner;
import com.obvetor.kingmed_doc.R;
import com.obvetor.kingmed_doc.TestSupport;
import com.obvetor.kingmed_doc.module.Manu.PayRecordActivity;
import com.obvetor.kingmed_doc.stub.Store;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** U6 income summary, U7 income detail with paging. */
@RunWith(AppTestRunner.class)
public class IncomeTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.servers();
    }

    private static PayRecordActivity payRecord(String phone) {
        Ui.click(Ui.centre(phone).getView(), R.id.ManuBtn4);
        return TestSupport.next(PayRecordActivity.class);
    }

    private static ListView list(PayRecordActivity pay) {
        // The list belongs to whichever tab's fragment is current, so its value changes after
        // clicking collect.
        return (ListView) pay.getCurrentFragment().getView().findViewById(R.id.Listview);
    }

    /** The texts of the views with these ids in the list's row i. */
    private static String row(ListView list, int i, int... ids) {
        // The row index is shifted past any list headers, so i=0 is the first data row.
        View row = Ui.row(list, list.getHeaderViewsCount() + i);
        StringBuilder s = new StringBuilder();
        for (int id : ids) s.append(TestSupport.text(row, id)).append(" ");
        return s.toString().trim();
    }

    @Test
    public void incomeSummary() {
        PayRecordActivity pay = payRecord("13800000001");
        View tab = pay.getCurrentFragment().getView();
        ListView list = list(pay);
        // The wait requires all three summary rows and the registration date, which load
        // separately.
        TestSupport.waitUntil(() -> TestSupport.rows(list) == 3 && TestSupport.text(tab, R.id.RegisterDate).length() > 0);
        assertEquals("张明 注册时间2015-03-02 1310.00", TestSupport.text(tab, R.id.Name) + " " + TestSupport.text(tab, R.id.RegisterDate) + " " + TestSupport.text(tab, R.id.Money));
        assertEquals("2015年6月 诊金320.00元 未结算", row(list, 0, R.id.MONTH, R.id.AMOUNT, R.id.TRANSFERED));
        assertEquals("2015年5月 诊金580.00元 已转账", row(list, 1, R.id.MONTH, R.id.AMOUNT, R.id.TRANSFERED));
    }

    @Test
    public void incomeDetailPages() {
        PayRecordActivity pay = payRecord("13800000001");
        // collect switches to the detail tab.
        Ui.click(pay, R.id.collect);
        ListView list = list(pay);
        // The first detail page holds 20 rows; the last item of the list is the load-more row
        // clicked below.
        TestSupport.waitUntil(() -> TestSupport.rows(list) == 20);
        assertEquals("2015-06-25 10:00 张三 20.00 包周咨询", row(list, 0, R.id.TIME, R.id.NAME, R.id.AMOUNT, R.id.REMARK));
        Ui.row(list, list.getCount() - 1).performClick();   // load more
        // The second page adds 5 rows, for 25 in all, and row 24 is the oldest entry.
        TestSupport.waitUntil(() -> TestSupport.rows(list) == 25);
        assertEquals("2015-06-01 10:48", row(list, 24, R.id.TIME));
    }

    @Test
    public void noIncomeYet() {
        PayRecordActivity pay = payRecord("13800000005");
        Ui.waitToast("没有数据");
        // Resetting the toasts keeps the second wait from matching the first "没有数据".
        ShadowToast.reset();
        Ui.click(pay, R.id.collect);
        Ui.waitToast("没有数据");
        assertEquals(0, TestSupport.rows(list(pay)));
    }

    @Test
    public void moreThanTwentyMonthsLoadPageByPage() throws Exception {
        List<String[]> months = (List<String[]>) Ui.server("13800000001", "incomeHist");
        // Appends 20 months going backwards from 2014-12: i=11 gives 2014-1, i=12 gives 2013-12
        // and i=19 gives 2013-5. With the 3 existing months this makes 23 months, which load as a
        // page of 20 and then a page of 3, so row 22 is 2013年5月.
        for (int i = 0; i < 20; i++) months.add(new String[]{"" + (2014 - i / 12), "" + (12 - i % 12), "100.00", "YES"});
        ListView list = list(payRecord("13800000001"));
        TestSupport.waitUntil(() -> TestSupport.rows(list) == 20);
        Ui.row(list, list.getCount() - 1).performClick();   // load more
        TestSupport.waitUntil(() -> TestSupport.rows(list) == 23);
        assertEquals("2013年5月", row(list, 22, R.id.MONTH));
    }

    @Test
    public void leavingBeforeTheAnswers() throws Exception {
        Ui.click(Ui.centre("13800000001").getView(), R.id.ManuBtn4);
        Intent open = shadowOf(TestSupport.app()).getNextStartedActivity();
        synchronized (Store.class) {   // the server answers only after the user has left
            ActivityController<PayRecordActivity> pay = Robolectric.buildActivity(PayRecordActivity.class, open).setup();
            Ui.click(pay.get(), R.id.collect);
            pay.pause().stop().destroy();
        }
        // Waits 1.5 s of wall time for the delayed answers. The test passes as long as nothing
        // fails while they arrive at the destroyed activity.
        long end = System.currentTimeMillis() + 1500;
        TestSupport.waitUntil(() -> System.currentTimeMillis() > end);   // the late answers are dropped
    }
}
