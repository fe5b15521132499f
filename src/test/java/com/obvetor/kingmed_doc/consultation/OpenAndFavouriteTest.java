/*
 * Covers the long-press menu that removes a favourite, and what happens when a consultation's chat
 * is opened from the list and left again. Tests log in and wait for the list through Screens, open
 * a chat with Screens.openChat, and come back with Screens.leaveChat or Screens.returnFrom, which
 * hand the chat's result to the main screen. They then check the list rows, the CountKey setting
 * and the toasts.
 */
package com.obvetor.kingmed_doc.consultation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.ListView;
import android.widget.TextView;

import com.obvetor.kingmed_doc.AppTestRunner;
import com.obvetor.kingmed_doc.R;
import com.obvetor.kingmed_doc.TestSupport;
import com.obvetor.kingmed_doc.common.bean.MyDialogListBean;
import com.obvetor.kingmed_doc.common.util.helper.android.util.SettingManagerUtils;
import com.obvetor.kingmed_doc.framework.ItemListViewDialog;
import com.obvetor.kingmed_doc.module.InitMainActivity;
import com.obvetor.kingmed_doc.module.consultation.CollectFragment;
import com.obvetor.kingmed_doc.module.consultation.DialogueFragment;
import com.obvetor.kingmed_doc.module.consultation.OnLineConsultationActivity;
import com.obvetor.kingmed_doc.stub.ImServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** C3 removing a favourite, C4 opening a consultation from the list and what its chat hands back. */
@RunWith(AppTestRunner.class)
public class OpenAndFavouriteTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.servers();
    }

    @Test
    public void longPressRemovesAFavourite() throws Exception {
        InitMainActivity main = Screens.login("13800000001").get();
        ListView all = Screens.list(main, DialogueFragment.class, 8);
        // On the consultation tab a long press is not consumed and opens no menu dialog.
        assertFalse(Screens.longPress(all, 1));
        assertFalse(ShadowDialog.getLatestDialog() instanceof ItemListViewDialog);

        main.findViewById(R.id.collect).performClick();
        ListView favourites = Screens.list(main, CollectFragment.class, 2);
        // On the favourites tab it is consumed and opens an ItemListViewDialog titled with the
        // patient's name.
        assertTrue(Screens.longPress(favourites, 1));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("张三", ((TextView) dialog.findViewById(R.id.dialog_title)).getText().toString());
        ListView items = (ListView) dialog.findViewById(R.id.seek_case_list);
        assertEquals("取消收藏", TestSupport.text(items.getAdapter().getView(0, null, items), R.id.item_text));
        // Tapping the first item removes the favourite: the dialog closes, a toast appears and the
        // remaining favourite moves up to row 1.
        items.performItemClick(items.getAdapter().getView(0, null, items), 0, 0);
        TestSupport.waitUntil(() -> TestSupport.rows(favourites) == 1);
        assertFalse(dialog.isShowing());
        assertEquals("已取消收藏", ShadowToast.getTextOfLatestToast());
        assertTrue(Screens.describe(favourites, 1).startsWith("陈明|"));

        // A pull reloads from the server and must still give one row, so the removal reached the
        // server.
        ConsultationListTest.pull(favourites);
        Screens.settle();
        assertEquals(1, TestSupport.rows(favourites));
    }

    @Test
    public void pushWhileChoosingStillRemovesTheChosenFavourite() throws Exception {
        InitMainActivity main = Screens.login("13800000001").get();
        Screens.list(main, DialogueFragment.class, 8);
        main.findViewById(R.id.collect).performClick();
        ListView favourites = Screens.list(main, CollectFragment.class, 2);
        assertTrue(Screens.longPress(favourites, 1));                      // 张三
        ListView items = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.seek_case_list);
        Screens.push("D1004", "OPERATE", "{\"NAME\":\"陈明\",\"OPERATION\":\"COMMENT\"}");   // 陈明 rates: now first
        assertTrue(Screens.describe(favourites, 1).startsWith("陈明|"));
        // The menu was opened for 张三 before the reorder. 陈明 must remain, so the removal follows
        // the chosen consultation, not whatever now sits at position 1.
        items.performItemClick(items.getAdapter().getView(0, null, items), 0, 0);
        TestSupport.waitUntil(() -> TestSupport.rows(favourites) == 1);
        assertTrue(Screens.describe(favourites, 1).startsWith("陈明|"));
    }

    @Test
    public void openingClearsTheCountAndTheChatResultUpdatesTheList() throws Exception {
        ActivityController<InitMainActivity> main = Screens.login("13800000001");
        SettingManagerUtils settings = new SettingManagerUtils(main.get());
        // Opening row 1 brings CountKey from 3 down to 1, and coming back leaves it at 1.
        settings.saveParam("CountKey", 3);
        ListView list = Screens.list(main.get(), DialogueFragment.class, 8);
        ActivityController<OnLineConsultationActivity> chat = Screens.openChat(main, list, 1);
        assertEquals(1, settings.getParam("CountKey", 0));
        // The chat receives the row's bean under the myDialogListBean extra.
        assertEquals("D1001", ((MyDialogListBean) chat.get().getIntent().getSerializableExtra("myDialogListBean")).getDialogId());
        // Opening clears the row's unread count.
        assertTrue(Screens.describe(list, 1).endsWith("|"));
        ImServer.patientSays("D1001", "今天好多了");
        // While the chat is in front, the pushed text does not change the row; the row only
        // changes when the chat's result comes back.
        Screens.push("D1001", "MESSAGE", Screens.text("今天好多了"));
        assertTrue(Screens.describe(list, 1).startsWith("张三|图文|还是有点头晕|"));
        Screens.leaveChat(main, chat);
        assertTrue(Screens.describe(list, 1).matches("张三\\|图文\\|今天好多了\\|\\d\\d:\\d\\d\\|"));
        assertEquals(1, settings.getParam("CountKey", 0));

        ActivityController<OnLineConsultationActivity> accepted = Screens.openChat(main, list, 2);
        // Accepting the new request at row 2 shows compile_window in the chat.
        accepted.get().findViewById(R.id.accept_dialogue).performClick();
        TestSupport.waitUntil(() -> accepted.get().findViewById(R.id.compile_window).isShown());
        Screens.leaveChat(main, accepted);
        // After returning, row 2 shows the request's own text in place of the request prompt.
        TestSupport.waitUntil(() -> Screens.describe(list, 2).startsWith("李四|免费|孩子发烧三天了"));
        Screens.settle();
        assertEquals(8, TestSupport.rows(list));
        // Row 1 keeps the text from the earlier return.
        assertTrue(Screens.describe(list, 1).matches("张三\\|图文\\|今天好多了\\|.*\\|"));
    }

    @Test
    public void declinedAndEndedConsultationsReloadTheList() throws Exception {
        ActivityController<InitMainActivity> main = Screens.login("13800000001");
        ListView list = Screens.list(main.get(), DialogueFragment.class, 8);
        ActivityController<OnLineConsultationActivity> chat = Screens.openChat(main, list, 2);
        // Declining finishes the chat by itself, and its result then marks row 2 as declined.
        chat.get().findViewById(R.id.decline_dialogue).performClick();
        TestSupport.waitUntil(() -> chat.get().isFinishing());
        Screens.returnFrom(chat, main);
        TestSupport.waitUntil(() -> Screens.describe(list, 2).startsWith("李四|免费|该问题已被拒绝|"));

        ActivityController<OnLineConsultationActivity> ended = Screens.openChat(main, list, 1);
        // The right title button asks for confirmation, and confirming ends the consultation and
        // finishes the chat.
        ended.get().findViewById(R.id.kingmed_rightbtn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        TestSupport.waitUntil(() -> ended.get().isFinishing());
        Screens.returnFrom(ended, main);
        TestSupport.waitUntil(() -> Screens.describe(list, 1).startsWith("张三|图文|该问题已关闭|"));
        Screens.settle();
        // The reload keeps all eight rows.
        assertEquals(8, TestSupport.rows(list));
    }
}
