/*
 * Covers the doctor's report features reached from the helper tab: binding a hospital account, the
 * paged report list, keyword search, advanced search by date range, and switching the bound
 * account. The list helpers read through the HeaderViewListAdapter wrapper, so the header and the
 * 查看更多 footer are never counted as reports. ReportDetailTest reuses reportList(), list() and
 * title(). moreReports adds copies of a report to the stub Store through reflection so the list
 * has more than one page. Because replies come from the stub servers, checks poll with waitUntil.
 */
package com.obvetor.kingmed_doc.helper;

import static com.obvetor.kingmed_doc.TestSupport.text;
import static com.obvetor.kingmed_doc.TestSupport.toast;
import static com.obvetor.kingmed_doc.TestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.obvetor.kingmed_doc.AppTestRunner;
import com.obvetor.kingmed_doc.R;
import com.obvetor.kingmed_doc.TestSupport;
import com.obvetor.kingmed_doc.application.KingmedDocApplication;
import com.obvetor.kingmed_doc.common.bean.LoginBean;
import com.obvetor.kingmed_doc.common.util.helper.android.util.ObjectSerializer;
import com.obvetor.kingmed_doc.common.util.helper.android.util.SettingManagerUtils;
import com.obvetor.kingmed_doc.module.InitMainActivity;
import com.obvetor.kingmed_doc.module.KingmedHelper.AdvancedSearchActivity;
import com.obvetor.kingmed_doc.module.KingmedHelper.BindDoctorActivity;
import com.obvetor.kingmed_doc.module.KingmedHelper.ReportListActivity;
import com.obvetor.kingmed_doc.stub.Store;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.Map;

/** H3 binding, H4 all reports with paging, H5 keyword search, H6 advanced search, H8 switch account. */
@RunWith(AppTestRunner.class)
public class ReportsTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.servers();
    }

    static ListView list(Activity a) {
        return (ListView) a.findViewById(R.id.MFListView);
    }

    static int rows(Activity a) {
        // Counts only the wrapped data adapter, so the header and footer rows are left out.
        return ((HeaderViewListAdapter) list(a).getAdapter()).getWrappedAdapter().getCount();
    }

    /** The patient name shown in row i. */
    static String name(Activity a, int i) {
        ListView lv = list(a);
        // The view comes from the wrapped adapter, so i is a data row index and no header offset
        // is needed.
        return text(((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter().getView(i, null, lv), R.id.NAME);
    }

    static String title(Activity a) {
        return text(a.getWindow().getDecorView(), R.id.kingmed_title);
    }

    /** The bound doctor's report list, opened from the helper tab. */
    static ReportListActivity reportList() {
        // This account is already bound, so helpicon1 goes straight to the list. An unbound
        // account gets BindDoctorActivity instead, as bindHospitalAccount shows.
        InitMainActivity main = HelperHomeTest.helperTab("13800000001");
        main.findViewById(R.id.helpicon1).performClick();
        ReportListActivity rl = TestSupport.next(ReportListActivity.class);
        TestSupport.waitUntil(() -> rows(rl) > 0);
        return rl;
    }

    /** Taps "查看更多" under the list. */
    static void loadMore(Activity a) {
        ListView lv = list(a);
        // The footer is the last item of the full adapter, and clicking its view asks for the next
        // page.
        lv.getAdapter().getView(lv.getCount() - 1, null, lv).performClick();
    }

    static boolean moreShown(Activity a) {
        ListView lv = list(a);
        View footer = lv.getAdapter().getView(lv.getCount() - 1, null, lv);
        // The footer's first child is visible only while more reports remain to load.
        return ((android.view.ViewGroup) footer).getChildAt(0).getVisibility() == View.VISIBLE;
    }

    /** Adds n copies of R001 (张三, 2015-06-10) to the demo world. */
    @SuppressWarnings("unchecked")
    public static void moreReports(int n) throws Exception {
        synchronized (Store.class) {
            Map<String, Object> reports = (Map<String, Object>) TestSupport.field(Store.class, "reports");
            Object r001 = reports.get("R001");
            // Each copy is made with the no-argument constructor and gets every declared field
            // from R001. The exception is id, which becomes "R1" + i, and the copy is stored under
            // that key; for n = 2 that adds R10 and R11. Field.set copies references, so object
            // fields are shared with R001.
            Constructor<?> make = r001.getClass().getDeclaredConstructor();
            make.setAccessible(true);
            for (int i = 0; i < n; i++) {
                Object r = make.newInstance();
                for (Field x : r001.getClass().getDeclaredFields()) {
                    x.setAccessible(true);
                    x.set(r, x.getName().equals("id") ? "R1" + i : x.get(r001));
                }
                reports.put("R1" + i, r);
            }
        }
    }

    /** Sets a date through the picker that the time button opens. */
    static void pickDate(Activity a, int button, int year, int month, int day) {
        a.findViewById(button).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from zero, while callers pass months from one; June is passed as
        // 6 and set as 5.
        picker.updateDate(year, month - 1, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the date-set callback, which updates the button's text or shows a toast.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String date(Activity a, int button) {
        // The chosen date is shown in a TimeTextview inside the button, as year-month-day without
        // zero padding.
        return text(a.findViewById(button), R.id.TimeTextview);
    }

    @Test
    public void bindHospitalAccount() throws Exception {
        // This account is not yet bound, so helpicon1 opens the binding screen.
        InitMainActivity main = HelperHomeTest.helperTab("13800000005");
        main.findViewById(R.id.helpicon1).performClick();
        BindDoctorActivity bind = TestSupport.next(BindDoctorActivity.class);
        bind.findViewById(R.id.Submit).performClick();
        assertEquals("请输入用户名", toast());
        // The user name has surrounding spaces and the password is only spaces. Getting the
        // password prompt shows that whitespace-only input counts as empty.
        type(bind, R.id.UserName, " kingmed02 ");
        type(bind, R.id.Password, "  ");
        bind.findViewById(R.id.Submit).performClick();
        assertEquals("请输入密码", toast());
        type(bind, R.id.Password, "654321");
        bind.findViewById(R.id.Submit).performClick();
        TestSupport.waitUntil(() -> "医院账号或密码错误".equals(toast()));
        assertFalse(bind.isFinishing());

        // The correct password with a trailing space still binds, so the password is trimmed
        // before it is sent.
        type(bind, R.id.Password, "123456 ");
        bind.findViewById(R.id.Submit).performClick();
        TestSupport.waitUntil(bind::isFinishing);
        ReportListActivity rl = TestSupport.next(ReportListActivity.class);
        TestSupport.waitUntil(() -> rows(rl) == 6);
        // The bound flag is kept in two places: in the serialized LoginBean under
        // UserLoginBeanObjKey in preferences, and in the static UserLoginBean. With it set,
        // helpicon1 now opens the list directly.
        LoginBean saved = (LoginBean) ObjectSerializer.deserialize(
                new SettingManagerUtils(bind).getParam("UserLoginBeanObjKey", ""));
        assertEquals("YES", saved.getData().getBindinghospital());
        assertEquals("YES", KingmedDocApplication.UserLoginBean.getData().getBindinghospital());
        main.findViewById(R.id.helpicon1).performClick();
        TestSupport.next(ReportListActivity.class);
    }

    @Test
    public void allReportsWithPaging() throws Exception {
        moreReports(20);
        ReportListActivity rl = reportList();
        assertEquals("全部患者报告单", title(rl));
        // With 20 copies added, 26 reports exist. The first page holds 20, and loading more brings
        // in the last 6 and hides the footer.
        assertEquals(20, rows(rl));
        assertEquals("赵丽", name(rl, 0));
        assertTrue(moreShown(rl));
        loadMore(rl);
        TestSupport.waitUntil(() -> rows(rl) == 26);
        assertFalse(moreShown(rl));
    }

    @Test
    public void keywordSearch() throws Exception {
        moreReports(20);
        ReportListActivity rl = reportList();
        rl.findViewById(R.id.search_btn).performClick();
        // An empty keyword is refused with a toast before any search happens.
        assertEquals("请输入关键字", toast());
        type(rl, R.id.keyword, "无此人");
        rl.findViewById(R.id.search_btn).performClick();
        TestSupport.waitUntil(() -> "搜索不到报告单".equals(toast()));

        // The keyword is trimmed. The 20 copies plus the two original 张三 reports make 22 results:
        // 20 on the first page and 2 after 查看更多.
        type(rl, R.id.keyword, " 张三 ");
        rl.findViewById(R.id.search_btn).performClick();
        TestSupport.waitUntil(() -> shadowOf(rl).peekNextStartedActivity() != null);
        assertFalse(rl.isFinishing());
        ReportListActivity found = TestSupport.next(ReportListActivity.class);
        assertEquals("搜索结果", title(found));
        // The results screen hides the title's right button, so switching account is unavailable
        // there.
        assertEquals(View.GONE, found.findViewById(R.id.kingmed_rightbtn).getVisibility());
        assertEquals(20, rows(found));
        loadMore(found);
        TestSupport.waitUntil(() -> rows(found) == 22);
        assertFalse(moreShown(found));

        type(found, R.id.keyword, "血糖");
        found.findViewById(R.id.search_btn).performClick();
        // A search started from a results screen replaces it: that screen finishes and a new
        // results screen opens.
        TestSupport.waitUntil(found::isFinishing);
        ReportListActivity again = TestSupport.next(ReportListActivity.class);
        assertEquals(1, rows(again));
        assertEquals("陈明", name(again, 0));
    }

    @Test
    public void advancedSearch() throws Exception {
        ReportListActivity rl = reportList();
        rl.findViewById(R.id.AdvancedSearchBut).performClick();
        AdvancedSearchActivity as = TestSupport.next(AdvancedSearchActivity.class);
        as.findViewById(R.id.Submit).performClick();
        // Submitting with nothing filled in, or setting an end date before a start date exists, is
        // refused with a toast.
        assertEquals("请填写搜索信息", toast());
        as.findViewById(R.id.EndTimeButton).performClick();
        assertEquals("请先设置起始时间", toast());
        pickDate(as, R.id.StartTimeButton, 2015, 6, 10);
        assertEquals("2015-6-10", date(as, R.id.StartTimeButton));
        // An end date a day before the start is rejected, and the end button stays empty.
        pickDate(as, R.id.EndTimeButton, 2015, 6, 9);
        assertEquals("设置的结束时间应晚于起始时间", toast());
        assertEquals("", date(as, R.id.EndTimeButton));
        pickDate(as, R.id.EndTimeButton, 2015, 6, 10);
        assertEquals("2015-6-10", date(as, R.id.EndTimeButton));
        // A start date after the end is rejected, and the earlier start date is kept.
        pickDate(as, R.id.StartTimeButton, 2015, 6, 11);
        assertEquals("设置的起始时间应早于结束时间", toast());
        assertEquals("2015-6-10", date(as, R.id.StartTimeButton));
        pickDate(as, R.id.EndTimeButton, 2015, 6, 15);

        type(as, R.id.NAME, "赵丽");
        as.findViewById(R.id.Submit).performClick();
        TestSupport.waitUntil(() -> "搜索不到报告单".equals(toast()));
        type(as, R.id.NAME, "张三");
        as.findViewById(R.id.Submit).performClick();
        TestSupport.waitUntil(as::isFinishing);
        ReportListActivity found = TestSupport.next(ReportListActivity.class);
        assertEquals("搜索结果", title(found));
        // Within the range, 张三 has two reports, and row 1 is one of them.
        assertEquals(2, rows(found));
        assertEquals("张三", name(found, 1));
    }

    @Test
    public void switchAccount() throws Exception {
        ReportListActivity rl = reportList();
        TextView right = (TextView) rl.findViewById(R.id.kingmed_rightbtn);
        // On the full list the right button switches account: the list closes and the binding
        // screen opens.
        assertEquals("切换账号", right.getText().toString());
        right.performClick();
        assertTrue(rl.isFinishing());
        TestSupport.next(BindDoctorActivity.class);
    }
}
