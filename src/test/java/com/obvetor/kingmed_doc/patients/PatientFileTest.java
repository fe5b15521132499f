/*
 * Opens patient files by user id and checks their three tabs against the stub servers. The tabs
 * are medical records, consultation history with paging and opening the chat, and lab reports with
 * paging and the report detail. The static PatientDetailActivity.PatientBean and the application's
 * login are shared by all screens, so setUp clears the patient and file() logs in only when nobody
 * is logged in. tab() is the common wait: it presses a tab button and returns its list once the
 * first reply has filled rows or shown the empty layout.
 */
package com.obvetor.kingmed_doc.patients;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Instrumentation;
import android.content.Intent;
import android.os.Bundle;
import android.widget.HeaderViewListAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.obvetor.kingmed_doc.AppTestRunner;
import com.obvetor.kingmed_doc.R;
import com.obvetor.kingmed_doc.TestSupport;
import com.obvetor.kingmed_doc.application.KingmedDocApplication;
import com.obvetor.kingmed_doc.common.bean.MyDialogListBean;
import com.obvetor.kingmed_doc.helper.ReportsTest;
import com.obvetor.kingmed_doc.module.InitMainActivity;
import com.obvetor.kingmed_doc.module.KingmedHelper.ReportDetailActivity;
import com.obvetor.kingmed_doc.module.PatientFiles.MedicalRecordFragment;
import com.obvetor.kingmed_doc.module.PatientFiles.PatientDetailActivity;
import com.obvetor.kingmed_doc.module.consultation.OnLineConsultationActivity;
import com.obvetor.kingmed_doc.stub.ImServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

/** P4 opening a file by user id, and its tabs: P7 medical records, P5 consultations, P6 lab reports. */
@RunWith(AppTestRunner.class)
public class PatientFileTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.servers();
        // PatientBean is static and survives between tests, so clearing it keeps one test from
        // seeing another's patient.
        PatientDetailActivity.PatientBean = null;
    }

    /** Logs in and opens a patient's file by user id, as the consultation screens do. */
    private PatientDetailActivity file(String userId) {
        // Files opened later in the same test reuse the first login instead of starting the main
        // screen again.
        if (KingmedDocApplication.UserLoginBean == null) TestSupport.login("13800000001", InitMainActivity.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PatientDetailActivity.class).putExtra("UserID", userId);
        return Robolectric.buildActivity(PatientDetailActivity.class, intent).setup().get();
    }

    /** Shows tab 0..2 (by its button) and returns its list once the first reply has come. */
    private static ListView tab(PatientDetailActivity file, int tab) {
        // The three tab fragments exist only after the patient's data arrives, so no button is
        // pressed before then.
        TestSupport.waitUntil(() -> file.fragments.size() == 3);
        file.findViewById(new int[]{R.id.FragmentBtn1, R.id.FragmentBtn2, R.id.FragmentBtn3}[tab]).performClick();
        TestSupport.waitUntil(() -> file.fragments.get(tab).getView() != null);
        ListView list = (ListView) file.fragments.get(tab).getView().findViewById(R.id.Listview);
        HeaderViewListAdapter a = (HeaderViewListAdapter) list.getAdapter();
        // The adapter always counts header and footer rows, so only a count above them means
        // patient rows have arrived. An empty reply shows content_layout instead.
        TestSupport.waitUntil(() -> a.getCount() > a.getHeadersCount() + a.getFootersCount()
                || list.findViewById(R.id.content_layout) != null);
        return list;
    }

    private static List<String> texts(ListView list, int field) {
        // Reuses the patient list's row reader, which skips headers and footers and builds each
        // row through the adapter.
        return PatientListTest.rows(list, field);
    }

    private static Intent started() {
        return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
    }

    @Test
    public void openByUserIdShowsTheFileWithMedicalRecords() throws Exception {
        PatientDetailActivity file = file("P001");
        TestSupport.waitUntil(() -> file.fragments.size() == 3);
        assertEquals("张三的个人档案", ((TextView) file.findViewById(R.id.kingmed_title)).getText().toString());
        assertTrue(file.fragments.get(0) instanceof MedicalRecordFragment);
        ListView records = tab(file, 0);
        // Records are listed newest first.
        assertEquals(Arrays.asList("2015-06-12", "2015-06-10"), texts(records, R.id.DATE));
        assertEquals(Arrays.asList("血脂偏高，饮食控制", "高血压，头晕"), texts(records, R.id.SYMPTON));

        // An unknown user id leaves the screen empty: no tabs are built (checked once a later file
        // has loaded).
        PatientDetailActivity unknown = file("P999");
        PatientDetailActivity other = file("P002");
        assertNotNull(tab(other, 0).findViewById(R.id.content_layout));
        assertEquals("P002", PatientDetailActivity.PatientBean.getId());
        // PatientBean, being static, now holds the later patient P002, while the unknown id's
        // screen has built no tabs.
        assertEquals(0, unknown.fragments.size());
    }

    @Test
    public void consultationHistoryPagesAndOpensTheChat() throws Exception {
        // Twenty new consultations join the two the patient already has. The first page of 20 is
        // full, and the footer loads the other 2, making 22.
        for (int i = 0; i < 20; i++) ImServer.newConsultation("13800000001", "P001", "FREE", "问题" + i);
        PatientDetailActivity file = file("P001");
        ListView list = tab(file, 1);
        assertEquals(20, texts(list, R.id.LASTMSG).size());
        assertEquals("问题19", texts(list, R.id.LASTMSG).get(0));
        assertEquals("内科专家认领了你的问题", texts(list, R.id.NAME).get(0));
        HeaderViewListAdapter a = (HeaderViewListAdapter) list.getAdapter();
        // The last adapter row is the load-more footer, and clicking it asks for the next page.
        a.getView(a.getCount() - 1, null, list).performClick();
        TestSupport.waitUntil(() -> texts(list, R.id.LASTMSG).size() == 22);

        // Position 22 is the last of the 22 rows, and the chat intent carries it as index 21, one
        // less, along with a false consultation flag.
        list.performItemClick(null, 22, 0);
        Intent chat = started();
        MyDialogListBean dialog = (MyDialogListBean) chat.getSerializableExtra("myDialogListBean");
        assertEquals("D1007", dialog.getDialogId());
        assertEquals("P001", dialog.getUserId());
        assertEquals(21, chat.getIntExtra("index", -1));
        assertFalse(chat.getBooleanExtra("consultation", true));
        // The chat of that dialog opens and reads its status (D1007 was declined).
        OnLineConsultationActivity screen = TestSupport.next(OnLineConsultationActivity.class);
        TextView status = (TextView) screen.findViewById(R.id.issue_desc);
        TestSupport.waitUntil(() -> "该问题已拒绝".equals(status.getText().toString()));

        // A started consultation (D1001, TIME) opens with its input bar: the chat needs its type.
        int row = 1;
        // Rows are clicked in turn, each started intent being taken off the queue, until D1001's
        // is found.
        do {
            list.performItemClick(null, row++, 0);
            chat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (!"D1001".equals(((MyDialogListBean) chat.getSerializableExtra("myDialogListBean")).getDialogId()));
        OnLineConsultationActivity open = Robolectric.buildActivity(OnLineConsultationActivity.class, chat).setup().get();
        TestSupport.waitUntil(() -> open.findViewById(R.id.compile_window).getVisibility() == View.VISIBLE);
    }

    @Test
    public void labReportsOpenTheReportDetail() throws Exception {
        PatientDetailActivity file = file("P001");
        ListView list = tab(file, 2);
        assertEquals(Arrays.asList("血脂四项", "血常规"), texts(list, R.id.ITEMNAME));
        list.performItemClick(null, 1, 0);
        ReportDetailActivity detail = TestSupport.next(ReportDetailActivity.class);
        TextView code = (TextView) detail.findViewById(R.id.RequestCode);
        TestSupport.waitUntil(() -> "标本条码：KM20150612002".equals(code.getText().toString()));

        // A patient with no lab reports shows the empty layout on that tab.
        PatientDetailActivity none = file("P006");
        assertNotNull(tab(none, 2).findViewById(R.id.content_layout));
    }

    @Test
    public void labReportsPageUpToTheLastPage() throws Exception {
        ReportsTest.moreReports(41); // 43 reports of 张三: pages of 20, 20 and 3
        ListView list = tab(file("P001"), 2);
        HeaderViewListAdapter a = (HeaderViewListAdapter) list.getAdapter();
        // Each footer click loads one more page: 20 more rows make 40, then the last 3 make 43.
        for (int rows : new int[]{40, 43}) {
            a.getView(a.getCount() - 1, null, list).performClick();
            TestSupport.waitUntil(() -> texts(list, R.id.ITEMNAME).size() == rows);
        }
        // After the last page the footer hides its first child, so no further page is offered.
        assertEquals(View.GONE, ((ViewGroup) a.getView(a.getCount() - 1, null, list)).getChildAt(0).getVisibility());
    }

    @Test
    public void fileShownAgainAfterTheAppProcessWasRecreatedHasOneSetOfTabs() throws Exception {
        PatientDetailActivity shown = file("P001");
        tab(shown, 2);
        Bundle state = new Bundle();
        // Saving state as the system would before a kill lets the rebuild below restore the
        // earlier fragments from the bundle.
        new Instrumentation().callActivityOnSaveInstanceState(shown, state);
        KingmedDocApplication.UserLoginBean = null; // the process is killed, the system shows the screen again
        PatientDetailActivity.PatientBean = null;
        // Setup with the saved bundle restores the earlier tab fragments, and the screen loads the
        // file again on top of them.
        PatientDetailActivity file = Robolectric.buildActivity(PatientDetailActivity.class, shown.getIntent()).setup(state).get();
        tab(file, 2);
        ViewGroup content = (ViewGroup) file.findViewById(R.id.tab_content);
        int visible = 0;
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i).getVisibility() == View.VISIBLE) visible++;
        }
        // Exactly one visible child and only two children show that restored and rebuilt tabs are
        // not stacked in tab_content.
        assertEquals(1, visible);
        assertEquals(2, content.getChildCount());
    }
}
