/*
 * Checks the chat screen against the stub servers' demo dialogs. It covers which panel each status
 * shows, accepting and declining a request, paging older messages by pulling down, sending without
 * an IM connection, ending a consultation from either side, live messages from the patient, and
 * the report link and avatar in a patient's row. Tests that need live pushes log in with
 * Chat.main(true), and the others skip the IM service. Several tests open the same dialog twice so
 * that they can act on a stale second screen. Outcomes are read from the STATUS extra that each
 * screen sets as its result.
 */
package com.obvetor.kingmed_doc.chat;

import static com.obvetor.kingmed_doc.chat.Chat.last;
import static com.obvetor.kingmed_doc.chat.Chat.message;
import static com.obvetor.kingmed_doc.chat.Chat.open;
import static com.obvetor.kingmed_doc.chat.Chat.shown;
import static com.obvetor.kingmed_doc.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.obvetor.kingmed_doc.AppTestRunner;
import com.obvetor.kingmed_doc.R;
import com.obvetor.kingmed_doc.TestSupport;
import com.obvetor.kingmed_doc.application.KingmedDocApplication;
import com.obvetor.kingmed_doc.module.InitMainActivity;
import com.obvetor.kingmed_doc.module.KingmedHelper.ReportDetailActivity;
import com.obvetor.kingmed_doc.module.PatientFiles.PatientDetailActivity;
import com.obvetor.kingmed_doc.module.consultation.OnLineConsultationActivity;
import com.obvetor.kingmed_doc.stub.ImServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

/** C5 status and requests, C6 history, C10 end, C11 live messages, C12 report link and avatar. */
@RunWith(AppTestRunner.class)
public class ChatScreenTest {

    @After
    public void tearDown() throws Exception {
        Chat.close();
    }

    @Test
    public void statusDecidesWhatShows() throws Exception {
        // No IM service: the status panels come from the dialog list alone.
        InitMainActivity main = Chat.main(false);
        OnLineConsultationActivity chat = open(main, 1, "D1001");       // START, TIME
        assertTrue(shown(chat, R.id.compile_window) && shown(chat, R.id.kingmed_rightbtn));
        assertFalse(shown(chat, R.id.dialog_window) || shown(chat, R.id.close_window));
        chat = open(main, 3, "D1003");                                   // START, WEEK: no end button
        assertTrue(shown(chat, R.id.compile_window));
        assertFalse(shown(chat, R.id.kingmed_rightbtn));
        // Each entry holds the list position, the dialog id and the text that issue_desc must
        // show.
        String[][] closed = {{"7", "D1008", "该问题已关闭"}, {"5", "D1005", "该问题已被评价"},
                {"4", "D1006", "该问题已被其他医生接受"}, {"8", "D1007", "该问题已拒绝"}};
        for (String[] c : closed) {
            chat = open(main, Integer.parseInt(c[0]), c[1]);
            // A closed dialog shows only close_window, with neither an input nor an end button.
            assertTrue(shown(chat, R.id.close_window));
            assertFalse(shown(chat, R.id.compile_window) || shown(chat, R.id.kingmed_rightbtn));
            assertEquals(c[2], text(chat, R.id.issue_desc));
        }
    }

    @Test
    public void acceptRequestWhileAnotherScreenIsTooLate() throws Exception {
        // IM is on, so the chat can load the request's question.
        InitMainActivity main = Chat.main(true);
        OnLineConsultationActivity chat = open(main, 2, "D1002");       // INIT
        // A second screen on the same dialog, left stale by the accept below.
        OnLineConsultationActivity late = open(main, 2, "D1002");
        assertTrue(shown(chat, R.id.dialog_window));
        assertFalse(shown(chat, R.id.compile_window) || shown(chat, R.id.close_window));
        // The request's question is its only message.
        Chat.waitForCount(chat, 1);
        assertEquals("孩子发烧三天了，体温38.5度，怎么办？", last(chat).getMESSAGE());
        chat.findViewById(R.id.accept_dialogue).performClick();
        // Accepting swaps the request panel for the input panel and brings in the end button.
        TestSupport.waitUntil(() -> shown(chat, R.id.compile_window));
        assertTrue(shown(chat, R.id.kingmed_rightbtn));
        assertFalse(shown(chat, R.id.dialog_window));
        late.findViewById(R.id.decline_dialogue).performClick();         // the server refuses: closes with the reason
        TestSupport.waitUntil(late::isFinishing);
        assertEquals("该咨询已被处理", TestSupport.toast());
        // The refused screen hands back STATUS 4, the same as a plain decline in declineRequest.
        assertEquals(4, shadowOf(late).getResultIntent().getIntExtra("STATUS", 0));
        chat.findViewById(R.id.kingmed_leftbtn).performClick();
        // Leaving by the left button after accepting hands back STATUS 3.
        assertEquals(3, shadowOf(chat).getResultIntent().getIntExtra("STATUS", 0));
        // Opened once more, the dialog shows the accepted state the server kept.
        assertTrue(shown(open(main, 2, "D1002"), R.id.compile_window));
    }

    @Test
    public void declineRequest() throws Exception {
        InitMainActivity main = Chat.main(false);
        OnLineConsultationActivity chat = open(main, 2, "D1002");
        chat.findViewById(R.id.decline_dialogue).performClick();
        TestSupport.waitUntil(chat::isFinishing);
        // A decline finishes the screen with STATUS 4.
        assertEquals(4, shadowOf(chat).getResultIntent().getIntExtra("STATUS", 0));
        // Reopening shows that the server kept the decline.
        assertEquals("该问题已拒绝", text(open(main, 2, "D1002"), R.id.issue_desc));
    }

    @Test
    public void historyPagesByPullingDown() throws Exception {
        OnLineConsultationActivity chat = open(Chat.main(true), 1, "D1001");
        Chat.waitForCount(chat, 10);                                      // the newest page
        assertEquals("还是有点头晕", last(chat).getMESSAGE());
        assertEquals(0, last(chat).getProtrait());                      // the patient's, left
        // Message 7 is a doctor reply inside the patient's page.
        assertEquals("不客气", message(chat, 7).getMESSAGE());
        assertEquals(1, message(chat, 7).getProtrait());                 // the doctor's own, right
        // Pulls at the top of the list to fetch the older page.
        Chat.pullDown(chat);
        Chat.waitForCount(chat, 16);                                      // 5 older, the question in two lines
        // The oldest rows now lead the list, and the newest message stays last.
        assertEquals("医生您好，我最近血压偏高", message(chat, 0).getMESSAGE());
        assertEquals("早上头晕，需要调整用药吗？", message(chat, 1).getMESSAGE());
        assertEquals("还是有点头晕", last(chat).getMESSAGE());
        Chat.pullDown(chat);
        // A second pull finds nothing older; the toast appears and the count stays 16.
        TestSupport.waitUntil(() -> "已无更多消息了".equals(TestSupport.toast()));
        assertEquals(16, Chat.count(chat));
    }

    @Test
    public void withoutImConnection() throws Exception {
        // Without the IM service, opening reports a connection error.
        OnLineConsultationActivity chat = open(Chat.main(false), 1, "D1001");
        TestSupport.waitUntil(() -> "连接错误,请重新登陆".equals(TestSupport.toast()));
        ((TextView) chat.findViewById(R.id.messageEditText)).setText("您好");
        chat.findViewById(R.id.sendMessageButton).performClick();
        // The send is refused locally.
        assertEquals("初始化连接失败", TestSupport.toast());
        // Not a single row: neither history nor the unsent text is shown.
        assertEquals(0, Chat.count(chat));
    }

    @Test
    public void endConsultation() throws Exception {
        InitMainActivity main = Chat.main(false);
        OnLineConsultationActivity chat = open(main, 1, "D1001");
        // A second screen on the same dialog, for the refused end below.
        OnLineConsultationActivity other = open(main, 1, "D1001");
        Dialog ask = end(chat);
        ask.findViewById(R.id.cancel).performClick();                    // not yet
        // Cancel only dismisses the dialog; the chat stays open.
        assertFalse(ask.isShowing() || chat.isFinishing());
        end(chat).findViewById(R.id.confirm).performClick();
        TestSupport.waitUntil(chat::isFinishing);
        // Ending hands back STATUS 5, the same as a patient's end in patientWritesThenEnds.
        assertEquals(5, shadowOf(chat).getResultIntent().getIntExtra("STATUS", 0));
        end(other).findViewById(R.id.confirm).performClick();           // already ended: refused, stays
        TestSupport.waitUntil(() -> "该咨询未在进行中".equals(TestSupport.toast()));
        // The refused screen stays open.
        assertFalse(other.isFinishing());
        // A fresh screen shows the dialog as closed.
        assertEquals("该问题已关闭", text(open(main, 1, "D1001"), R.id.issue_desc));
    }

    private static Dialog end(OnLineConsultationActivity chat) {
        // kingmed_rightbtn shows the confirmation dialog, which Robolectric records as its latest
        // dialog.
        chat.findViewById(R.id.kingmed_rightbtn).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        return ask;
    }

    @Test
    public void patientWritesThenEnds() throws Exception {
        OnLineConsultationActivity chat = open(Chat.main(true), 1, "D1001");
        Chat.waitForCount(chat, 10);
        assertTrue(ImServer.patientSays("D1003", "另一位患者的消息"));   // not for this chat
        ImServer.operate("D1003", "FINISHED");                          // nor is this
        assertTrue(ImServer.patientSays("D1001", "刚量的血压是140/90"));
        // Only D1001's message arrives: 11 rows, not 12, and the chat stays open.
        Chat.waitForCount(chat, 11);
        assertFalse(shown(chat, R.id.close_window));
        assertEquals("刚量的血压是140/90", last(chat).getMESSAGE());
        assertEquals(0, last(chat).getProtrait());
        // The patient ending adds a closing line as row 12 and switches the screen to
        // close_window.
        ImServer.operate("D1001", "FINISHED");
        Chat.waitForCount(chat, 12);
        assertEquals("用户张三已结束此次咨询,感谢你的服务.谢谢", last(chat).getMESSAGE());
        assertTrue(shown(chat, R.id.close_window));
        assertEquals("该问题已关闭", text(chat, R.id.issue_desc));
        chat.findViewById(R.id.kingmed_leftbtn).performClick();
        // Leaving after the patient ended hands back STATUS 5.
        assertEquals(5, shadowOf(chat).getResultIntent().getIntExtra("STATUS", 0));
    }

    @Test
    public void operationFromTheDoctorsSideInHistory() throws Exception {
        InitMainActivity main = Chat.main(true);
        // the doctor's side (platform IM, not the patient's WX) ends D1001 into its history
        assertTrue(KingmedDocApplication.getSocketHelper().publisher("OPERATE", "", "D1001", "", "IM", "", ""));
        // The chat is opened only after the operation was published, so the record is already in
        // its history.
        OnLineConsultationActivity chat = open(main, 1, "D1001");
        // Nine rows instead of the usual 10: the IM-side OPERATE record gets no row, and the
        // patient's message is still the last one.
        Chat.waitForCount(chat, 9);                                       // no row for it
        assertEquals("还是有点头晕", Chat.row(chat, 8).<TextView>findViewById(R.id.left_gopush_message).getText().toString());
        // Even so, the history closes the chat.
        assertTrue(shown(chat, R.id.close_window));
    }

    @Test
    public void reportLinkAndPatientAvatar() throws Exception {
        OnLineConsultationActivity chat = open(Chat.main(true), 1, "D1001");
        Chat.waitForCount(chat, 10);
        // Row 0 is a patient message that carries a report link.
        TextView text = (TextView) Chat.row(chat, 0).findViewById(R.id.left_gopush_message);
        assertEquals("这是上周的化验单 血常规报告", text.getText().toString());
        Spanned shown = (Spanned) text.getText();
        ClickableSpan[] links = shown.getSpans(0, shown.length(), ClickableSpan.class);
        // One clickable span covers the report's name and nothing else.
        assertEquals("血常规报告", shown.subSequence(shown.getSpanStart(links[0]), shown.getSpanEnd(links[0])).toString());
        // Clicking the span starts the report screen, and the test waits for its details to load.
        links[0].onClick(text);
        ReportDetailActivity report = TestSupport.next(ReportDetailActivity.class);
        TestSupport.waitUntil(() -> text(report, R.id.RequestCode).contains("KM20150610001"));
        assertEquals("报告单详情", text(report, R.id.kingmed_title));
        // The avatar in the same row opens the patient's file screen, whose title comes from the
        // server.
        Chat.row(chat, 0).findViewById(R.id.left_gopush_user_icon).performClick();
        PatientDetailActivity patient = TestSupport.next(PatientDetailActivity.class);
        TestSupport.waitUntil(() -> "张三的个人档案".equals(text(patient, R.id.kingmed_title)));
    }
}
