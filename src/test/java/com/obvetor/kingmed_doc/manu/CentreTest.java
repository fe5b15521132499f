/*
 * Tests the doctor's personal centre: header and red dots, the hotline dialog, the profile screen,
 * settings and suggestions. Each test resets the stub servers and opens the centre for a phone
 * number through Ui.centre. Robolectric's native graphics mode is used, so the portrait checks see
 * decoded bitmaps. tearDown clears Umeng's static test update and listener so that they cannot
 * leak into the next test.
 */
package com.obvetor.kingmed_doc.manu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;

import com.obvetor.kingmed_doc.AppTestRunner;
import com.obvetor.kingmed_doc.R;
import com.obvetor.kingmed_doc.TestSupport;
import com.obvetor.kingmed_doc.common.util.helper.android.util.SettingManagerUtils;
import com.obvetor.kingmed_doc.module.KingmedHelper.Browser;
import com.obvetor.kingmed_doc.module.Manu.MyInfoActivity;
import com.obvetor.kingmed_doc.module.Manu.SetActivity;
import com.obvetor.kingmed_doc.module.Manu.SuggestActivity;
import com.obvetor.kingmed_doc.stub.Store;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UpdateResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** U1 header and red dots, U2 hotline, U9 my profile, U11 settings, U12 suggestion. */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CentreTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.servers();
    }

    @After
    public void tearDown() {
        UmengUpdateAgent.setTestUpdate(null);
        UmengUpdateAgent.setUpdateListener(null);
    }

    @Test
    public void headerAndRedDotsComeFromGetprofile() {
        View v = Ui.centre("13800000001").getView();
        assertEquals("张明", TestSupport.text(v, R.id.Name));
        assertEquals("内科\n主任医师", TestSupport.text(v, R.id.Title));
        // The portrait loads asynchronously; the check passes once the background is a
        // BitmapDrawable with a bitmap.
        Ui.waitWithClock(() -> v.findViewById(R.id.Img).getBackground() instanceof BitmapDrawable
                && ((BitmapDrawable) v.findViewById(R.id.Img).getBackground()).getBitmap() != null);
        // This account has nothing pending, so all three red dots are hidden.
        for (int id : new int[]{R.id.red_point1, R.id.red_point2, R.id.red_point3}) {
            assertEquals(View.GONE, v.findViewById(id).getVisibility());
        }
    }

    @Test
    public void portraitKeepsItsPlaceholderUntilItLoads() throws Exception {
        // Even with a portrait URL that never loads, the view already shows a bitmap placeholder.
        Ui.server("13800000001", "portrait", Store.BASE + "/missing.png");   // never arrives
        View v = Ui.centre("13800000001").getView();
        Drawable shown = v.findViewById(R.id.Img).getBackground();
        assertTrue(shown instanceof BitmapDrawable && ((BitmapDrawable) shown).getBitmap() != null);
    }

    @Test
    public void hotlineCallsAfterConfirming() {
        Ui.click(Ui.centre("13800000001").getView(), R.id.ManuKuBtn);
        // The dialog shows the number, and no call starts until OK is pressed.
        assertEquals("4000000000", Ui.dialogText());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        Ui.ok();
        Intent call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:4000000000", call.getDataString());
    }

    @Test
    public void myProfileShowsTheServerProfile() {
        Ui.click(Ui.centre("13800000001").getView(), R.id.Img);
        MyInfoActivity info = TestSupport.next(MyInfoActivity.class);
        // The profile arrives asynchronously, so the test waits for one field before reading the
        // others.
        TestSupport.waitUntil(() -> TestSupport.text(info, R.id.NUMSOLVES).equals("已为356个患者解决问题"));
        String shown = "";
        for (int id : new int[]{R.id.TOTALWAGE, R.id.NUMLIKES, R.id.ATTENDING, R.id.Name, R.id.Title, R.id.Department}) {
            shown += TestSupport.text(info, id) + " ";
        }
        // The six texts are joined with a trailing space after each one.
        assertEquals("1310.00元 已获得128个好评 高血压,冠心病 张明 主任医师 广州市第一人民医院内科 ", shown);
    }

    @Test
    public void settingsSwitchPagesAndUpdateCheck() {
        Ui.click(Ui.centre("13800000001").getView(), R.id.ManuManuBtn);
        SetActivity set = TestSupport.next(SetActivity.class);
        SettingManagerUtils prefs = new SettingManagerUtils(set);   // what CIMConnectorService reads
        Ui.click(set, R.id.messageSwitch);
        // With a default of true, reading false proves the first click stored false. The second
        // click reads true against a default of false.
        assertFalse(prefs.getParam("hintCheck", true));
        Ui.click(set, R.id.messageSwitch);
        assertTrue(prefs.getParam("hintCheck", false));

        String pages = "";
        // Each entry opens Browser with its title and a page under the same base URL.
        for (int id : new int[]{R.id.About, R.id.Help, R.id.Statement}) {
            Ui.click(set, id);
            Intent open = TestSupport.next(Browser.class).getIntent();
            pages += open.getStringExtra("title") + " " + open.getStringExtra("url") + " ";
        }
        String at = "http://www.doctor-portal.example/app_docs/res/Agreement/";
        assertEquals("关于我们 " + at + "AboutCompany.html 帮助 " + at + "help.html 声明 " + at + "UserAgreement.html ", pages);

        Ui.click(set, R.id.VersionCheck);
        // With no test update set, the check reports that the app is up to date.
        assertEquals("当前已是最新版本", TestSupport.toast());
        // A response carrying version "2.0" makes the next check report an update, and the
        // listener shows a dialog for it.
        UmengUpdateAgent.setTestUpdate(new UpdateResponse("2.0"));
        Ui.click(set, R.id.VersionCheck);   // the listener shows the update dialog over the settings
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void suggestionWithRating() throws Exception {
        Ui.click(Ui.centre("13800000001").getView(), R.id.ManuManuBtn);
        Ui.click(TestSupport.next(SetActivity.class), R.id.Suggest);
        SuggestActivity suggest = TestSupport.next(SuggestActivity.class);
        Ui.click(suggest, R.id.Submit);
        assertEquals("请输入建议", TestSupport.toast());
        TestSupport.type(suggest, R.id.SuggestText, "希望增加夜间模式");
        Ui.click(suggest, R.id.Submit);
        assertEquals("请选择满意度", TestSupport.toast());

        Ui.click(suggest, R.id.MarkLayout);
        AlertDialog rate = (AlertDialog) ShadowDialog.getLatestDialog();
        // Item 1 is shown as "一般" and sent to the server as rating "2".
        shadowOf(rate).clickOnItem(1);
        rate.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("一般", TestSupport.text(suggest, R.id.REMARK));
        Ui.click(suggest, R.id.MarkLayout);   // another pick, cancelled
        rate = (AlertDialog) ShadowDialog.getLatestDialog();
        shadowOf(rate).clickOnItem(2);
        rate.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // A cancelled pick leaves the earlier rating in place.
        assertEquals("一般", TestSupport.text(suggest, R.id.REMARK));
        Ui.click(suggest, R.id.Submit);
        Ui.waitToast("感谢您的反馈");
        assertTrue(suggest.isFinishing());
        // The first stored comment holds the rating and then the text.
        String[] comment = ((List<String[]>) Ui.server("13800000001", "comments")).get(0);
        assertEquals("2 希望增加夜间模式", comment[0] + " " + comment[1]);
    }
}
