/*
 * Exercises the chat's saved-phrase feature from start to finish under Robolectric. setUp stores
 * two phrases through LanguageDao, logs in, opens a consultation chat and taps the phrase button,
 * so each test starts with the phrase list screen queued as the next started activity. The tests
 * then drive the list, add and delete screens and check two things: what the adapters show and
 * what saved() reads back from the database. The chat activity and its input are kept in fields
 * because a picked phrase must land in that input after the phrase screen has finished.
 */
package com.obvetor.kingmed_doc.consultation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;

import com.obvetor.kingmed_doc.AppTestRunner;
import com.obvetor.kingmed_doc.R;
import com.obvetor.kingmed_doc.TestSupport;
import com.obvetor.kingmed_doc.common.bean.LanguageBean;
import com.obvetor.kingmed_doc.common.db.LanguageDao;
import com.obvetor.kingmed_doc.module.InitMainActivity;
import com.obvetor.kingmed_doc.module.consultation.DialogueFragment;
import com.obvetor.kingmed_doc.module.consultation.OnLineConsultationActivity;
import com.obvetor.kingmed_doc.module.consultation.UsefulExpressionsActivity;
import com.obvetor.kingmed_doc.module.consultation.UsefulExpressionsAddActivity;
import com.obvetor.kingmed_doc.module.consultation.UsefulExpressionsDeleteActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** C13 useful phrases: picked into the chat's input, added, deleted; kept by LanguageDao in SQLite. */
@RunWith(AppTestRunner.class)
public class UsefulPhrasesTest {

    private OnLineConsultationActivity chat;
    private EditText input;

    /** A doctor with two saved phrases is in the chat of a running consultation and opens the phrases. */
    @Before
    public void setUp() throws Exception {
        TestSupport.servers();
        // The order of these two inserts is the order the list shows and the order saved()
        // returns, and every position and string check below depends on it.
        LanguageDao.getInstance(TestSupport.app()).addlanguage("请问还有其他问题吗？");
        LanguageDao.getInstance(TestSupport.app()).addlanguage("再见，祝您早日康复！");
        ActivityController<InitMainActivity> main = Screens.login("13800000001");
        chat = Screens.openChat(main, Screens.list(main.get(), DialogueFragment.class, 8), 1).get();
        input = (EditText) chat.findViewById(R.id.messageEditText);
        // This starts UsefulExpressionsActivity, but it is not taken here. Each test takes it with
        // TestSupport.next, so the add and delete tests can go through manage() first.
        chat.findViewById(R.id.chat_custom).performClick();
    }

    @Test
    public void pickedPhraseGoesIntoTheChatInput() throws Exception {
        UsefulExpressionsActivity phrases = TestSupport.next(UsefulExpressionsActivity.class);
        ListView list = (ListView) phrases.findViewById(R.id.userful_list);
        assertEquals(2, list.getAdapter().getCount());
        // Position 1 is the second stored phrase, so the input must end up holding exactly that
        // text, and the list screen must close.
        tap(list, 1);
        assertEquals("再见，祝您早日康复！", input.getText().toString());
        assertTrue(phrases.isFinishing());
    }

    @Test
    public void addRefusesEmptyAndDuplicateAndSavesNewText() throws Exception {
        manage(TestSupport.next(UsefulExpressionsActivity.class), R.id.add_text);
        UsefulExpressionsAddActivity add = TestSupport.next(UsefulExpressionsAddActivity.class);
        EditText text = (EditText) add.findViewById(R.id.useful_edittext);
        ListView list = (ListView) add.findViewById(R.id.userful_list);
        // Each row holds the text to enter and the toast expected after confirming.
        // Whitespace-only text counts as empty, and the second row matches a stored phrase
        // exactly. The last row's surrounding spaces are dropped from the stored value. The
        // success comes last so that the cleared field can be checked after the loop.
        String[][] cases = {{"   ", "自定义消息不能为空"}, {"请问还有其他问题吗？", "自定义消息不能重复"}, {" 明天上午来复诊 ", "自定义成功"}};
        for (String[] c : cases) {
            text.setText(c[0]);
            add.findViewById(R.id.confirm_check).performClick();
            assertEquals(c[1], ShadowToast.getTextOfLatestToast());
        }
        assertEquals("", text.getText().toString());
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("[请问还有其他问题吗？, 再见，祝您早日康复！, 明天上午来复诊]", saved());

        // The add screen's list also picks a phrase. Position 2 is the new third row, so the input
        // gets its trimmed text and the add screen closes.
        tap(list, 2);
        assertEquals("明天上午来复诊", input.getText().toString());
        assertTrue(add.isFinishing());
    }

    @Test
    public void deleteRemovesThePhrase() throws Exception {
        manage(TestSupport.next(UsefulExpressionsActivity.class), R.id.delete_text);
        UsefulExpressionsDeleteActivity delete = TestSupport.next(UsefulExpressionsDeleteActivity.class);
        ListView list = (ListView) delete.findViewById(R.id.userful_list);
        // getView builds a fresh row for position 0, and clicking its delete button removes the
        // first stored phrase. One row remains, both in the adapter and in SQLite.
        list.getAdapter().getView(0, null, list).findViewById(R.id.useful_delete).performClick();
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("再见，祝您早日康复！", TestSupport.text(list.getAdapter().getView(0, null, list), R.id.useful_describe));
        assertEquals("[再见，祝您早日康复！]", saved());
    }

    /** The title's "管理" button, then an entry of the menu it drops down; the list screen closes. */
    private static void manage(Activity phrases, int entry) {
        phrases.findViewById(R.id.kingmed_return_rightbtn).performClick();
        // The 管理 menu is a PopupWindow, found through the application shadow's latest popup. entry
        // is the id of the add or delete item inside its content view.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(entry).performClick();
        assertTrue(phrases.isFinishing());
    }

    private static void tap(ListView list, int position) {
        // The row view passed in is built on demand because the ListView is never laid out, and 0
        // is passed as the item id. Idling the main looper runs whatever the click posted, so the
        // caller's assertions see its effects.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, 0);
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private static String saved() {
        List<String> texts = new ArrayList<String>();
        // Reads the phrases straight from LanguageDao rather than from any screen. List.toString
        // renders them as "[a, b]", so the assertions compare both stored order and stored text.
        for (LanguageBean bean : LanguageDao.getInstance(TestSupport.app()).queryUser()) {
            texts.add(bean.getLanguage());
        }
        return texts.toString();
    }
}
