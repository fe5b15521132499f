/*
 * Exercises the image-text consultation and private-doctor settings screens that open from the
 * personal centre. Each test taps a centre button and waits for the settings reply to start the
 * screen. It then edits switches, time pickers and fee fields, and saves through the right title
 * button or through the back-press dialog. Checks read toasts and views and, through Ui.server,
 * the demo doctor's fields on the stub server, so a saved value can be told from an unsaved one.
 */
package com.obvetor.kingmed_doc.manu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;

import com.obvetor.kingmed_doc.AppTestRunner;
import com.obvetor.kingmed_doc.R;
import com.obvetor.kingmed_doc.TestSupport;
import com.obvetor.kingmed_doc.module.Manu.ImageTextResponseActivity;
import com.obvetor.kingmed_doc.module.Manu.ManuFragment;
import com.obvetor.kingmed_doc.module.Manu.PrivateDoctorActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** U4 image-text consultation settings, U5 private-doctor settings. */
@RunWith(AppTestRunner.class)
public class ServiceSettingsTest {

    /**
     * Phone of the demo doctor whose stored settings most tests start from and check.
     */
    private static final String ME = "13800000001";

    @Before
    public void setUp() throws Exception {
        TestSupport.servers();
    }

    /** Taps the button that loads getserviceinfo and opens the settings screen it starts. */
    private static <T extends Activity> T open(ManuFragment manu, int button, Class<T> screen) {
        Ui.click(manu.getView(), button);
        // The screen starts only after the reply arrives, so the wait polls for a queued start
        // before TestSupport.next takes it.
        TestSupport.waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return TestSupport.next(screen);
    }

    /** Taps a time field and picks hour:minute in the time picker. */
    private static void pick(Activity a, int id, int hour, int minute) {
        Ui.click(a, id);
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(hour, minute);
        // The positive button passes the time to the screen's listener. Idling then runs what it
        // posts, such as the toast for a rejected time.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void imageTextSettingsSaveOnLeaving() throws Exception {
        ImageTextResponseActivity set = open(Ui.centre(ME), R.id.ManuBtn2, ImageTextResponseActivity.class);
        // The screen opens with the stored settings: morning from 8:00, afternoon to 17:30 and a
        // fee of 20.
        assertEquals("8:00-17:30 20", TestSupport.text(set, R.id.AmFrom) + "-" + TestSupport.text(set, R.id.PmTo) + " " + TestSupport.text(set, R.id.TimeWage));
        Ui.click(set, R.id.week_1);   // Monday off
        Ui.click(set, R.id.week_7);   // Sunday on
        Ui.click(set, R.id.PmCheck);  // afternoon off
        pick(set, R.id.AmFrom, 9, 5);
        pick(set, R.id.AmTo, 11, 30);
        TestSupport.type(set, R.id.TimeWage, "35");
        set.onBackPressed();
        assertEquals("是否保存设置", Ui.dialogText());
        Ui.ok();
        Ui.waitToast("保存成功");
        assertTrue(set.isFinishing());
        // The expected mask after the day and afternoon toggles is 1 + 8 + 32 + 128 = 169.
        assertEquals((1 << 0) | (1 << 3) | (1 << 5) | (1 << 7), Ui.server(ME, "workMask"));
        // Times are stored with two-digit hours, so 9:05 from the picker arrives as 09:05.
        assertEquals("09:05-11:30 35 YES", Ui.server(ME, "amStart") + "-" + Ui.server(ME, "amFinish") + " "
                + Ui.server(ME, "timeWage") + " " + Ui.server(ME, "isAvailable"));
    }

    @Test
    public void imageTextChecks() throws Exception {
        ImageTextResponseActivity set = open(Ui.centre(ME), R.id.ManuBtn2, ImageTextResponseActivity.class);
        // 7:00 comes before the 8:00 morning start, so the end is refused and the field cleared.
        // That empty field is what makes the save below fail.
        pick(set, R.id.AmTo, 7, 0);
        assertEquals("设置的结束时间应晚于起始时间", TestSupport.toast());
        assertEquals("", TestSupport.text(set, R.id.AmTo));
        Ui.click(set, R.id.kingmed_rightbtn);
        assertEquals("请设置好时间再保存", TestSupport.toast());
        // 18:00 lies after the 17:30 afternoon end, so the start is refused and cleared the same
        // way.
        pick(set, R.id.PmFrom, 18, 0);
        assertEquals("设置的起始时间应早于结束时间", TestSupport.toast());
        assertEquals("", TestSupport.text(set, R.id.PmFrom));
        // With both times valid again, only the fee check is left to fail.
        pick(set, R.id.AmTo, 12, 0);
        pick(set, R.id.PmFrom, 13, 0);
        Ui.click(set, R.id.FunctionSwitchBtn);   // service off: the fee is still checked
        // Both sides of the allowed range fail: 0 is below 1 and 10000 is above 9999.
        for (String fee : new String[]{"0", "10000"}) {
            TestSupport.type(set, R.id.TimeWage, fee);
            Ui.click(set, R.id.kingmed_rightbtn);
            assertEquals("请输入图文咨询服务费,金额1到9999元", TestSupport.toast());
        }
        set.onBackPressed();   // a failed check asks before the edits are dropped
        assertEquals("是否保存设置", Ui.dialogText());
        // Nothing was saved, so the server still holds the service as available and the afternoon
        // start as 14:00.
        assertEquals("YES 14:00", Ui.server(ME, "isAvailable") + " " + Ui.server(ME, "pmStart"));
    }

    @Test
    public void privateDoctorSettingsSave() throws Exception {
        PrivateDoctorActivity set = open(Ui.centre(ME), R.id.ManuBtn3, PrivateDoctorActivity.class);
        assertEquals("100", TestSupport.text(set, R.id.WEEKLYWAGE));
        // At first the weekly service is on and the monthly one off, so only the weekly fee can be
        // edited.
        assertTrue(set.findViewById(R.id.WEEKLYWAGE).isEnabled());
        assertFalse(set.findViewById(R.id.MONTHLYWAGE).isEnabled());
        Ui.click(set, R.id.OneMonthFunctionSwitchBtn);
        TestSupport.type(set, R.id.MONTHLYWAGE, "500");
        Ui.click(set, R.id.kingmed_rightbtn);
        Ui.waitToast("保存成功");
        assertTrue(set.isFinishing());
        // The private-doctor save leaves the image-text fee of 20 as it was.
        assertEquals("YES 100 YES 500 20", Ui.server(ME, "weeklyServAvail") + " " + Ui.server(ME, "weeklyWage") + " "
                + Ui.server(ME, "monthlyServAvail") + " " + Ui.server(ME, "monthlyWage") + " " + Ui.server(ME, "timeWage"));
    }

    @Test
    public void privateDoctorSettingsShownWithoutImageTextDays() throws Exception {
        ManuFragment manu = Ui.centre("13800000005");   // no image-text work days, no service
        PrivateDoctorActivity set = open(manu, R.id.ManuBtn3, PrivateDoctorActivity.class);
        assertEquals(View.GONE, set.findViewById(R.id.FunctionSwitchLayout).getVisibility());
        // performClick still works on switches inside the hidden row, so both are turned on before
        // the weekly fee is typed.
        Ui.click(set, R.id.FunctionSwitchBtn);
        Ui.click(set, R.id.OneWeekFunctionSwitchBtn);
        TestSupport.type(set, R.id.WEEKLYWAGE, "180");
        Ui.click(set, R.id.kingmed_rightbtn);
        Ui.waitToast("保存成功");
        // Reopening loads the settings from the server again, so the 180 shown below must have
        // been stored.
        set = open(manu, R.id.ManuBtn3, PrivateDoctorActivity.class);
        assertEquals("180", TestSupport.text(set, R.id.WEEKLYWAGE));
        assertFalse(set.findViewById(R.id.MONTHLYWAGE).isEnabled());
        set.onBackPressed();   // as saved: closes without asking
        assertTrue(set.isFinishing());
    }

    @Test
    public void privateDoctorChecksAndTheMasterSwitch() throws Exception {
        ManuFragment manu = Ui.centre(ME);
        PrivateDoctorActivity set = open(manu, R.id.ManuBtn3, PrivateDoctorActivity.class);
        set.onBackPressed();   // nothing changed: closes without asking
        assertTrue(set.isFinishing());
        set = open(manu, R.id.ManuBtn3, PrivateDoctorActivity.class);
        // A fee of 0 lies outside 1 to 9999 and blocks the save with the weekly message.
        TestSupport.type(set, R.id.WEEKLYWAGE, "0");
        Ui.click(set, R.id.kingmed_rightbtn);
        assertEquals("请输入私人医生周服务费,金额1到9999元", TestSupport.toast());
        TestSupport.type(set, R.id.WEEKLYWAGE, "120");
        // Turning on the monthly switch enables its fee field, so 10000 can be typed and rejected.
        Ui.click(set, R.id.OneMonthFunctionSwitchBtn);
        TestSupport.type(set, R.id.MONTHLYWAGE, "10000");
        Ui.click(set, R.id.kingmed_rightbtn);
        assertEquals("请输入私人医生月服务费,金额1到9999元", TestSupport.toast());
        Ui.click(set, R.id.FunctionSwitchBtn);   // master off turns both services off
        assertFalse(set.findViewById(R.id.WEEKLYWAGE).isEnabled());
        assertFalse(set.findViewById(R.id.MONTHLYWAGE).isEnabled());
        set.onBackPressed();
        assertEquals("是否保存设置", Ui.dialogText());
        Ui.ok();
        Ui.waitToast("保存成功");
        assertEquals("NO NO", Ui.server(ME, "weeklyServAvail") + " " + Ui.server(ME, "monthlyServAvail"));
    }

    @Test
    public void privateDoctorMissingServerValuesAndMonthlyOnly() throws Exception {
        // The Object cast makes null the one value passed, rather than a null array, so the field
        // itself is set to null.
        Ui.server(ME, "weeklyServAvail", (Object) null);   // never stored on the server
        Ui.server(ME, "monthlyWage", (Object) null);
        ManuFragment manu = Ui.centre(ME);
        PrivateDoctorActivity set = open(manu, R.id.ManuBtn3, PrivateDoctorActivity.class);
        set.onBackPressed();   // nothing changed: closes without asking
        assertTrue(set.isFinishing());
        set = open(manu, R.id.ManuBtn3, PrivateDoctorActivity.class);
        // Weekly is switched off and its fee emptied, which shows that a service that is off skips
        // the fee range check.
        Ui.click(set, R.id.OneWeekFunctionSwitchBtn);   // only the monthly service, the weekly fee emptied
        TestSupport.type(set, R.id.WEEKLYWAGE, "");
        Ui.click(set, R.id.OneMonthFunctionSwitchBtn);
        TestSupport.type(set, R.id.MONTHLYWAGE, "500");
        set.onBackPressed();
        // A null toast means no range check failed.
        assertNull(TestSupport.toast());   // no range complaint
        assertEquals("是否保存设置", Ui.dialogText());
        Ui.ok();
        Ui.waitToast("保存成功");
        assertEquals("NO YES 500", Ui.server(ME, "weeklyServAvail") + " " + Ui.server(ME, "monthlyServAvail") + " " + Ui.server(ME, "monthlyWage"));
    }
}
