/*
 * Checks the report detail screen reached from the report list: the header fields, the content
 * built from a report's details and result table, the status line, and the button that opens the
 * full report in the Browser. open() taps a row and waits for the status reply. field() and
 * content() flatten the screen into strings so each case is a single comparison. Data comes from
 * the stub Store, and one case changes a report through reflection before opening it.
 */
package com.obvetor.kingmed_doc.helper;

import static com.obvetor.kingmed_doc.helper.ReportsTest.list;
import static com.obvetor.kingmed_doc.helper.ReportsTest.reportList;
import static com.obvetor.kingmed_doc.TestSupport.text;
import static com.obvetor.kingmed_doc.helper.ReportsTest.title;
import static com.obvetor.kingmed_doc.TestSupport.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Instrumentation;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obvetor.kingmed_doc.AppTestRunner;
import com.obvetor.kingmed_doc.R;
import com.obvetor.kingmed_doc.TestSupport;
import com.obvetor.kingmed_doc.application.KingmedDocApplication;
import com.obvetor.kingmed_doc.module.KingmedHelper.Browser;
import com.obvetor.kingmed_doc.module.KingmedHelper.ReportDetailActivity;
import com.obvetor.kingmed_doc.module.KingmedHelper.ReportListActivity;
import com.obvetor.kingmed_doc.stub.Store;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.util.List;
import java.util.Map;

/** H7 report detail and opening the full report. */
@RunWith(AppTestRunner.class)
public class ReportDetailTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.servers();
    }

    /** Taps row i of the list (the list's header sits above it) and opens the detail. */
    static ReportDetailActivity open(ReportListActivity rl, int i) {
        ListView lv = list(rl);
        // The list has header views above the report rows, so adapter positions are shifted by the
        // header count. For example, row 3 under one header is position 4.
        int position = i + lv.getHeaderViewsCount();
        lv.performItemClick(lv.getAdapter().getView(position, null, lv), position, position);
        ReportDetailActivity rd = TestSupport.next(ReportDetailActivity.class);
        // The status label alone is "检验状态：", which is five characters. A longer text means the
        // reply arrived and a state was appended.
        TestSupport.waitUntil(() -> ((TextView) rd.findViewById(R.id.StateMsg)).getText().length() > 5);
        return rd;
    }

    static String field(ReportDetailActivity rd, int id) {
        return text(rd.getWindow().getDecorView(), id);
    }

    /** The texts of the content's children; a table row as "a|b|c" of its shown columns. */
    static String content(ReportDetailActivity rd) {
        // TextView children are appended as they are. Any other child is a table row whose four
        // cells are read in order: visible cells are joined with "|", no bar follows title4, and
        // every child ends with ";". A row showing only the first three cells gives "a|b|c|;"
        // because title3 is not title4.
        LinearLayout content = (LinearLayout) rd.findViewById(R.id.content_layout);
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < content.getChildCount(); i++) {
            View v = content.getChildAt(i);
            if (v instanceof TextView) {
                s.append(((TextView) v).getText());
            } else {
                for (int t : new int[]{R.id.title1, R.id.title2, R.id.title3, R.id.title4}) {
                    TextView c = (TextView) v.findViewById(t);
                    if (c.getVisibility() == View.VISIBLE) s.append(c.getText()).append(t == R.id.title4 ? "" : "|");
                }
            }
            s.append(";");
        }
        return s.toString();
    }

    @Test
    public void finishedReportAndItsFullPage() throws Exception {
        ReportListActivity rl = reportList();
        ReportDetailActivity rd = open(rl, 3); // 张三 2015-06-10 血常规 (R001)
        assertEquals("获取报告成功", toast());
        assertEquals("血常规", title(rd));
        assertEquals("姓名：张三", field(rd, R.id.Name));
        // The age label is shown with nothing after it.
        assertEquals("年龄：", field(rd, R.id.Age));
        assertEquals("性别：男", field(rd, R.id.Sex));
        assertEquals("申请医生：张明", field(rd, R.id.DoctorName));
        assertEquals("医院：广州市第一人民医院", field(rd, R.id.Hospital));
        assertEquals("标本条码：KM20150610001", field(rd, R.id.RequestCode));
        assertEquals("标本类型;全血;临床诊断;高血压;送检科室;内科;项目|检测方法|检测结果|参考值;"
                + "白细胞|仪器法|6.5|4-10;红细胞|仪器法|4.8|4-5.5;血红蛋白|仪器法|145|120-160;", content(rd));
        assertEquals("检验状态：已完成", field(rd, R.id.StateMsg));

        rd.findViewById(R.id.search_btn).performClick();
        // The Browser is started only after a reply, so the wait lasts until a started activity is
        // queued.
        TestSupport.waitUntil(() -> shadowOf(rd).peekNextStartedActivity() != null);
        Browser page = TestSupport.next(Browser.class);
        assertEquals("血常规", ((TextView) page.findViewById(R.id.Title)).getText().toString());
        // The full report opens with zooming allowed and loads the report's own page from the stub
        // server.
        assertTrue(page.getIntent().getBooleanExtra("BROWSER_CANZOOM", false));
        assertEquals(Store.BASE + "/report/R001.html", shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void detailShownAgainAfterTheAppProcessWasRecreated() throws Exception {
        ReportDetailActivity shown = open(reportList(), 3);
        Bundle state = new Bundle();
        // Instrumentation saves the state as the system would. Clearing the static login then
        // mimics a new process. The rebuilt activity gets the same intent and the saved bundle,
        // and must fetch the report again and show the same detail.
        new Instrumentation().callActivityOnSaveInstanceState(shown, state);
        KingmedDocApplication.UserLoginBean = null; // the process is killed, the system shows the screen again
        ReportDetailActivity rd = Robolectric.buildActivity(ReportDetailActivity.class, shown.getIntent()).setup(state).get();
        TestSupport.waitUntil(() -> "检验状态：已完成".equals(field(rd, R.id.StateMsg)));
        assertEquals("姓名：张三", field(rd, R.id.Name));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void tablePerReportTypeAndState() throws Exception {
        ReportListActivity rl = reportList();
        ReportDetailActivity rd = open(rl, 2); // R002, type 3; the empty 备注 is left out
        assertEquals("标本类型;血清;项目|检测方法|检测结果|;总胆固醇|酶法|6.1|;甘油三酯|酶法|2.3|;", content(rd));
        rd = open(rl, 4); // R004, type 9
        assertEquals("标本类型;血清;项目|检测方法|检测比值|结果判断;HBsAg|化学发光|0.01|阴性;HBsAb|化学发光|85.2|阳性;", content(rd));
        // The change to R003 is made by reflection on the stub's reports map, under the Store
        // class lock.
        Object r003 = ((Map<?, ?>) TestSupport.field(Store.class, "reports")).get("R003");
        synchronized (Store.class) {
            ((List<String[]>) TestSupport.field(r003, "details")).add(new String[]{"备注", null}); // sent without a value
        }
        rd = open(rl, 5); // R003, type 7, not finished; the valueless 备注 is left out
        assertEquals("孕周;16周;标本类型;血清;项目|风险值|结果|;21三体|1/2500|低风险|;18三体|1/8000|低风险|;", content(rd));
        assertEquals("检验状态：未完成", field(rd, R.id.StateMsg));
        // An unfinished report hides the button that opens the full report.
        assertEquals(View.GONE, rd.findViewById(R.id.search_btn).getVisibility());
    }
}
