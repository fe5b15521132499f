/*
 * Drives the profile-completion screen that login opens for this account: wheel pickers for
 * region, department and title, a licence photo taken from the gallery or the camera, the preview
 * screen, and submission, which leads to WaitValidateActivity. MediaStandIn replaces the media
 * store provider so that picked and captured images resolve to real files in app storage. The
 * first test then approves the account in the stub Store and logs in again, to show that the
 * submitted fields come back in the login data.
 */
package com.obvetor.kingmed_doc.login;

import static com.obvetor.kingmed_doc.TestSupport.text;
import static com.obvetor.kingmed_doc.login.Screens.toastOf;
import static com.obvetor.kingmed_doc.TestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.obvetor.kingmed_doc.AppTestRunner;
import com.obvetor.kingmed_doc.R;
import com.obvetor.kingmed_doc.TestSupport;
import com.obvetor.kingmed_doc.application.KingmedDocApplication;
import com.obvetor.kingmed_doc.common.bean.LoginBean;
import com.obvetor.kingmed_doc.common.util.helper.android.util.CityList;
import com.obvetor.kingmed_doc.module.Login.ImproveInfoActivity;
import com.obvetor.kingmed_doc.module.Login.PhotoActivity;
import com.obvetor.kingmed_doc.module.Login.WaitValidateActivity;
import com.obvetor.kingmed_doc.stub.Store;

import kankan.wheel.widget.WheelView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** L8 improve info: wheels, licence photo from the gallery or the camera, PhotoActivity, upload and subvalinfo. */
@RunWith(AppTestRunner.class)
public class ImproveInfoTest {

    static final String PHONE = "13800000003";

    /** The system's media store, as far as the gallery and the camera need it: image rows kept in files. */
    public static class MediaStandIn extends ContentProvider {
        /**
         * A row id is an index into files: add appends and returns the media URI ending in size -
         * 1, so the first file is id 0. query maps the id back to the file. The list is static, so
         * onCreate clears it whenever the provider is set up.
         */
        static final List<File> files = new ArrayList<>();

        static Uri add(File file) {
            files.add(file);
            return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, files.size() - 1);
        }

        @Override public boolean onCreate() { files.clear(); return true; }

        @Override public Uri insert(Uri uri, ContentValues values) {
            // Creates a file named by the next index and registers an output stream for the new
            // row with the shadow resolver, so a stream opened on the returned URI writes into
            // that file.
            File file = new File(getContext().getFilesDir(), "IMG_" + files.size() + ".jpg");
            Uri row = add(file);
            try {
                shadowOf(getContext().getContentResolver()).registerOutputStream(row, new FileOutputStream(file));
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            return row;
        }

        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Whatever is asked, it returns a one-row cursor whose only column is DATA, holding
            // the file path for the URI's id.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[]{files.get((int) ContentUris.parseId(uri)).getPath()});
            return cursor;
        }

        /**
         * Update and delete report one row and change nothing.
         */
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 1; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 1; }
        @Override public String getType(Uri uri) { return "image/jpeg"; }
    }

    @Before
    public void setUp() throws Exception {
        TestSupport.servers();
        Robolectric.setupContentProvider(MediaStandIn.class, MediaStore.AUTHORITY);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    static ImproveInfoActivity openImproveInfo() {
        Screens.login(PHONE, "123456");
        ImproveInfoActivity improve = TestSupport.next(ImproveInfoActivity.class);
        Screens.waitForReply();
        return improve;
    }

    /** Turns the wheels of the picker that the button opens (0: open already; inner -1: none), taps 确定. */
    static void pick(Activity a, int button, int outer, int inner) {
        // A button of 0 means the picker is already open, for example one opened by the previous
        // picker's 确定.
        if (button != 0) {
            a.findViewById(button).performClick();
        }
        Dialog picker = ShadowDialog.getLatestDialog();
        ((WheelView) picker.findViewById(R.id.city)).setCurrentItem(outer);
        // The title picker has only the outer wheel, so an inner of -1 leaves the second wheel
        // alone.
        if (inner >= 0) {
            ((WheelView) picker.findViewById(R.id.provice)).setCurrentItem(inner);
        }
        picker.findViewById(R.id.btnOK).performClick();
        assertFalse(picker.isShowing());
    }

    /** Taps 从相册选择 or 拍照 on the sheet; returns what the app asked the system for. */
    static Intent choosePhoto(ImproveInfoActivity a, int option) {
        // Takephoto opens a sheet whose option starts either the gallery or the camera for a
        // result. The started intent is returned so the caller can deliver a result to it.
        a.findViewById(R.id.Takephoto).performClick();
        ShadowDialog.getLatestDialog().findViewById(option).performClick();
        Screens.started();
        return shadowOf(a).getNextStartedActivityForResult().intent;
    }

    @Test
    public void galleryPhotoAndWheelsSubmitForReview() throws Exception {
        ImproveInfoActivity improve = openImproveInfo();
        type(improve, R.id.Name, "钱医生");
        pick(improve, R.id.CityButton, 1, 1);
        // The region text is the province at outer index 1 followed by that province's city at
        // index 1, both taken from CityList.
        String province = CityList.Province_List.get(1);
        assertEquals(province + CityList.Select_city(province).get(1), text(improve, R.id.City));
        type(improve, R.id.Hospital, "广州市第四人民医院");
        pick(improve, R.id.DepartmentButton, 1, 1);
        assertEquals("外科骨科", text(improve, R.id.Department));
        pick(improve, 0, 2, -1);   // the department's 确定 opened the title picker
        assertEquals("主治医师", text(improve, R.id.Title));
        type(improve, R.id.Office, "020-81000003");

        File licence = new File(improve.getFilesDir(), "licence.png");
        try (FileOutputStream out = new FileOutputStream(licence)) {
            // A real 64 by 48 PNG is written so the picked file decodes into an image, which the
            // preview then shows.
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent gallery = choosePhoto(improve, R.id.Local);
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        shadowOf(improve).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(MediaStandIn.add(licence)));
        assertEquals("已上传", text(improve, R.id.PhotoLabel));
        assertEquals("重新上传", text(improve, R.id.Takephoto));

        improve.findViewById(R.id.Img).performClick();
        PhotoActivity photo = TestSupport.next(PhotoActivity.class);
        assertNotNull(((ImageView) photo.findViewById(R.id.photo)).getDrawable());

        improve.findViewById(R.id.Submit).performClick();
        // Submitting with every field and a photo opens WaitValidateActivity and sets
        // WAITREVIEW_Flag in preferences.
        Screens.waitForScreen();
        assertEquals(WaitValidateActivity.class.getName(), Screens.startedName());
        assertTrue(Screens.prefs().getParam("WAITREVIEW_Flag", false));

        Store.setAccStatus(PHONE, "GOOD");   // approved: what was sent comes back at login
        Screens.prefs().saveParam("WAITREVIEW_Flag", false);   // as 切换账号 leaves it
        Screens.login(PHONE, "123456");
        LoginBean.LoginResultData doctor = KingmedDocApplication.UserLoginBean.getData();
        assertEquals("钱医生 主治医师 广州市第四人民医院", doctor.getName() + " " + doctor.getTitle() + " " + doctor.getHospital());
    }

    @Test
    public void submitChecksThenCameraPhoto() throws Exception {
        ImproveInfoActivity improve = openImproveInfo();
        // Each tap on Submit reports the first missing field, in this order: name, region,
        // hospital, department, title, office phone, photo. Filling one field moves the toast on
        // to the next.
        assertEquals("请输入姓名", toastOf(improve, R.id.Submit));
        type(improve, R.id.Name, "钱医生");
        assertEquals("请选择地区", toastOf(improve, R.id.Submit));
        pick(improve, R.id.CityButton, 0, 0);
        assertEquals("请输入医院", toastOf(improve, R.id.Submit));
        type(improve, R.id.Hospital, "广州市第四人民医院");
        assertEquals("请选择科室", toastOf(improve, R.id.Submit));
        pick(improve, R.id.DepartmentButton, 0, 0);
        // Confirming the department opened the title picker. Tapping OutSide closes it without
        // choosing, so the title is still missing.
        ShadowDialog.getLatestDialog().findViewById(R.id.OutSide).performClick();
        assertEquals("请选择职称", toastOf(improve, R.id.Submit));
        pick(improve, R.id.TitleButton, 0, -1);
        assertEquals("请输入科室电话", toastOf(improve, R.id.Submit));
        type(improve, R.id.Office, "020-81000003");
        assertEquals("还没上传图片", toastOf(improve, R.id.Submit));

        // With storage removed, the camera option is refused with a toast. Storage is mounted
        // again afterwards for the rest of the test.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        improve.findViewById(R.id.Takephoto).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.Photo).performClick();
        Screens.waitForToast("请确认已经插入SD卡");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);

        for (int option : new int[]{R.id.Local, R.id.Photo}) {   // picker or camera left without a picture
            // A cancelled gallery or camera result leaves no dialog showing.
            shadowOf(improve).receiveResult(choosePhoto(improve, option), Activity.RESULT_CANCELED, null);
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        }
        Intent camera = choosePhoto(improve, R.id.Photo);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        shadowOf(improve).receiveResult(camera, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888)));
        assertEquals("已上传", text(improve, R.id.PhotoLabel));
        // Once a photo exists, the image view is enabled for opening the preview.
        assertTrue(improve.findViewById(R.id.Img).isEnabled());
        improve.findViewById(R.id.Submit).performClick();
        Screens.waitForScreen();
        TestSupport.next(WaitValidateActivity.class);
    }
}
