/*
 * Drives the specialty editor from the personal centre against the stub servers. Each test logs
 * in, opens my info, taps the specialty entry and waits for the department tabs. It then edits the
 * chosen grid through candidate rows, tabs, the more-departments dialog and the keyword box.
 * Results are checked on screen through the comma-joined grid names and on the stub server through
 * the doctor's attending field, which holds the same comma-terminated string.
 */
package com.obvetor.kingmed_doc.manu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.AbsListView;
import android.widget.ListView;

import com.obvetor.kingmed_doc.AppTestRunner;
import com.obvetor.kingmed_doc.R;
import com.obvetor.kingmed_doc.TestSupport;
import com.obvetor.kingmed_doc.module.Manu.MajorActivity;
import com.obvetor.kingmed_doc.module.Manu.MyInfoActivity;
import com.obvetor.kingmed_doc.stub.Store;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

/** U10 editing specialties (from my profile). */
@RunWith(AppTestRunner.class)
public class MajorTest {

    @Before
    public void setUp() throws Exception {
        // Restarting the stub servers gives every test the same demo doctor, whose chosen
        // specialties start as 高血压 and 冠心病.
        TestSupport.servers();
    }

    private static MajorActivity major() {
        tapMajor();
        MajorActivity major = TestSupport.next(MajorActivity.class);
        // The first tab gets its title only once the department list has arrived, so candidates
        // can be tapped after this wait.
        TestSupport.waitUntil(() -> TestSupport.text(major, R.id.Tab1).length() > 0);
        return major;
    }

    /** From the personal centre to my info, where 专业 is tapped once the profile is shown. */
    private static void tapMajor() {
        Ui.click(Ui.centre("13800000001").getView(), R.id.Img);
        MyInfoActivity info = TestSupport.next(MyInfoActivity.class);
        // ATTENDING fills in with the profile reply, so Major is tapped only after my info has its
        // data.
        TestSupport.waitUntil(() -> TestSupport.text(info, R.id.ATTENDING).length() > 0);
        Ui.click(info, R.id.Major);
    }

    private static AbsListView grid(MajorActivity a) {
        return (AbsListView) a.findViewById(R.id.MajorGirdView);
    }

    private static String chosen(MajorActivity a) {
        StringBuilder names = new StringBuilder();
        // A comma follows every name, so two chosen names read "高血压,冠心病,". The server keeps
        // attending in the same form, which lets one expected string serve both checks.
        for (int i = 0; i < grid(a).getAdapter().getCount(); i++) names.append(TestSupport.text(Ui.row(grid(a), i), R.id.Name)).append(",");
        return names.toString();
    }

    /** Taps the add button of the candidate row with this name. */
    private static void add(MajorActivity a, String name) {
        ListView list = (ListView) a.findViewById(R.id.Listview);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (TestSupport.text(Ui.row(list, i), R.id.Name).equals(name)) {
                Ui.row(list, i).findViewById(R.id.Delete).performClick();
                return;
            }
        }
        // Failing here names the missing candidate, instead of letting a later assertion fail on
        // the list contents.
        throw new AssertionError("no candidate " + name);
    }

    @Test
    public void editSpecialtiesAndSave() throws Exception {
        MajorActivity major = major();
        assertEquals("内科 五官科", TestSupport.text(major, R.id.Tab1) + " " + TestSupport.text(major, R.id.Tab5));
        assertEquals("高血压,冠心病,", chosen(major));
        add(major, "糖尿病");
        Ui.click(major, R.id.Tab2);
        add(major, "骨折");
        Ui.click(major, R.id.MoreTab);
        // The first item of the more-departments dialog switches the candidates to another
        // department, where 湿疹 can be found.
        shadowOf((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.ListView)).performItemClick(0);   // 皮肤科
        add(major, "湿疹");
        // Removing the second grid row closes the gap, and the order of the other rows is kept.
        Ui.row(grid(major), 1).findViewById(R.id.Delete).performClick();   // remove 冠心病
        // The keyword narrows the candidates to ones containing 鼻.
        TestSupport.type(major, R.id.Key, "鼻");
        add(major, "鼻炎");
        assertEquals("高血压,糖尿病,骨折,湿疹,鼻炎,", chosen(major));
        // Leaving with changes asks whether to save, and OK sends the list before the screen
        // finishes.
        major.onBackPressed();
        assertEquals("是否保存设置", Ui.dialogText());
        Ui.ok();
        Ui.waitToast("保存成功");
        assertTrue(major.isFinishing());
        assertEquals("高血压,糖尿病,骨折,湿疹,鼻炎,", Ui.server("13800000001", "attending"));
    }

    @Test
    public void savingBeforeTheListArrives() throws Exception {
        tapMajor();
        synchronized (Store.class) {   // the server answers the department list only after this
            MajorActivity major = TestSupport.next(MajorActivity.class);
            // Inside the lock the screen holds only the profile's own list, and the save is
            // confirmed before any department arrives.
            assertEquals("高血压,冠心病,", chosen(major));
            major.onBackPressed();
            Ui.ok();
        }
        Ui.waitToast("保存成功");
        // The unchanged list reaches the server, so a save made before the candidates load neither
        // loses nor clears the chosen specialties.
        assertEquals("高血压,冠心病,", Ui.server("13800000001", "attending"));
    }

    @Test
    public void duplicatesEmptyKeywordAndTheLimitOf12() throws Exception {
        MajorActivity major = major();
        add(major, "高血压");
        assertEquals("不能重复添加", TestSupport.toast());
        // Submit with an empty keyword box adds nothing.
        Ui.click(major, R.id.Submit);
        assertEquals("请输入关键字", TestSupport.toast());
        // Two specialties are already chosen, so of 专长3 to 专长13 only the first ten fit, bringing
        // the count to 12. 专长13, the eleventh, is refused with the limit toast, and the server
        // value below ends at 专长12.
        for (int i = 3; i <= 13; i++) {
            TestSupport.type(major, R.id.Key, "专长" + i);
            Ui.click(major, R.id.Submit);
        }
        assertEquals("最多只能添加12个", TestSupport.toast());
        Ui.click(major, R.id.Tab1);
        // The limit holds for candidates picked from a tab, not only for typed ones.
        add(major, "哮喘");
        assertEquals("最多只能添加12个", TestSupport.toast());
        // The title bar's right button saves at once, without the leave dialog.
        Ui.click(major, R.id.kingmed_rightbtn);
        Ui.waitToast("保存成功");
        assertEquals("高血压,冠心病,专长3,专长4,专长5,专长6,专长7,专长8,专长9,专长10,专长11,专长12,", Ui.server("13800000001", "attending"));
    }
}
