/*
 * Drives the chat's picture tools from end to end. A fake media store provider hands out content
 * uris for files on external storage, the photo and camera tools are tapped, and their results are
 * fed back the way the system would return them. Sent rows are then followed until their upload
 * ends. The first test sends a picked picture and a camera picture into D1001, opens them full
 * screen, and reopens the chat to check that the history rows point at downloadable files. The
 * second views a patient's picture in D1003 and checks that two picked pictures are refused with
 * toasts and add no row.
 */
package com.obvetor.kingmed_doc.chat;

import static com.obvetor.kingmed_doc.chat.Chat.last;
import static com.obvetor.kingmed_doc.chat.Chat.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obvetor.kingmed_doc.AppTestRunner;
import com.obvetor.kingmed_doc.R;
import com.obvetor.kingmed_doc.TestSupport;
import com.obvetor.kingmed_doc.module.InitMainActivity;
import com.obvetor.kingmed_doc.module.consultation.OnLineConsultationActivity;
import com.obvetor.kingmed_doc.module.consultation.PhotoDetailedActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/** C9: send a picture from the gallery or the camera; view the pictures full screen. */
@RunWith(AppTestRunner.class)
public class ChatPictureTest {

    /** The system's media store: content uris of image files, rows of _id, _display_name and _data (the file). */
    public static class Media extends ContentProvider {
        /**
         * Static, so it is shared across tests; onCreate clears it each time the provider is set
         * up.
         */
        static final Map<Uri, String> files = new HashMap<>();

        static Uri add(String path) {
            Uri uri = Uri.parse("content://media/external/images/media/" + (files.size() + 1));
            files.put(uri, path);
            return uri;
        }

        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(new String[]{"_id", "_display_name", "_data"});
            // Returns one row for the uri asked, whatever the projection or selection. For a uri
            // never added the path is null, and new File(null) throws NullPointerException.
            c.addRow(new Object[]{uri.getLastPathSegment(), new File(files.get(uri)).getName(), files.get(uri)});
            return c;
        }

        /** A file handed to the camera is scanned into a content uri, which the camera writes to. */
        @Override public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            // arg is taken as the file path, and the new uri goes back under EXTRA_STREAM.
            out.putParcelable(Intent.EXTRA_STREAM, add(arg));
            return out;
        }

        @Override public boolean onCreate() { files.clear(); return true; }
        /**
         * Every uri is reported as image/png, the .bmp-named one included.
         */
        @Override public String getType(Uri uri) { return "image/png"; }
        /**
         * Writes are ignored; the map changes only through add and call.
         */
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @After
    public void tearDown() throws Exception {
        Chat.close();
    }

    @Test
    public void sendFromGalleryAndCameraThenView() throws Exception {
        // The IM connection is needed so the sent pictures are published and come back in the
        // history.
        InitMainActivity main = Chat.main(true);
        OnLineConsultationActivity chat = open(main, 1, "D1001");
        Chat.waitForCount(chat, 10);
        // Registered under the media store authority only after the chat is open; onCreate empties
        // the map.
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
        // A 64×48 red PNG under DCIM. It gets uri .../media/1 because the map was just cleared.
        Uri red = Media.add(picture("DCIM/IMG_0001.png", Color.RED));
        ShadowActivity.IntentForResult pick = tool(chat, R.id.tool_photo);
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // Hands the picked uri back through onActivityResult, as the gallery would.
        shadowOf(chat).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(red));
        // The picked picture becomes message 11.
        sent(chat, 11);
        assertNotNull(BitmapFactory.decodeFile(last(chat).getMESSAGE()));   // the picked file, encoded
        ShadowActivity.IntentForResult camera = tool(chat, R.id.tool_camera);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The camera intent carries an output uri made by the provider, and its file is where the
        // photo has to be written.
        String photo = Media.files.get((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        // picture() takes a path relative to external storage, so the storage root is cut off the
        // front; a path like <root>/DCIM/a.png becomes /DCIM/a.png.
        picture(photo.substring(Environment.getExternalStorageDirectory().getPath().length()), Color.BLUE);
        // The camera returns no data, so the chat has to use the file behind its output uri.
        shadowOf(chat).receiveResult(camera.intent, Activity.RESULT_OK, null);
        sent(chat, 12);
        // full screen, at the one tapped
        assertEquals(0, viewer(chat, 10).getCurrentItem());
        // Tapping message 11 opens a viewer that holds both pictures and starts at the second one.
        ViewPager pager = viewer(chat, 11);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        // After layout both pages carry drawables, as child views 0 and 1.
        assertNotNull(((ImageView) pager.getChildAt(0)).getDrawable());
        assertNotNull(((ImageView) pager.getChildAt(1)).getDrawable());
        // Tapping a page closes the viewer; the pager's context is the viewer activity.
        pager.getChildAt(0).performClick();
        TestSupport.waitUntil(((Activity) pager.getContext())::isFinishing);
        // in the history they are the uploaded files, and open full screen from there too
        OnLineConsultationActivity again = Chat.reopened(main);
        // From the history, a picture's message is a URL rather than a local path, and reading it
        // has to yield a decodable image.
        String url = last(again).getMESSAGE();
        try (InputStream in = new URL(url).openStream()) {
            assertNotNull(BitmapFactory.decodeStream(in));
        }
        // Message 9, the newest, is the camera picture. Its image arrives asynchronously, so the
        // test waits for it.
        ImageView shown = (ImageView) Chat.row(again, 9).findViewById(R.id.right_prcturl);
        TestSupport.waitUntil(() -> shown.getDrawable() != null);
        // Opened from the history, the viewer again holds the chat's two pictures and starts at
        // the tapped one.
        pager = viewer(again, 9);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void patientsPictureAndPicturesRefused() throws Exception {
        // Row 3 is D1003.
        OnLineConsultationActivity chat = open(Chat.main(true), 3, "D1003");
        Chat.waitForCount(chat, 4);
        Chat.row(chat, 2).findViewById(R.id.left_prcturl).performClick();  // on the API server
        // The patient's picture is the viewer's first page, and it loads asynchronously.
        ImageView page = (ImageView) viewer().getChildAt(0);
        TestSupport.waitUntil(() -> page.getDrawable() != null);
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
        // The file is PNG data under a .bmp name.
        Uri bmp = Media.add(picture("DCIM/IMG_0002.bmp", Color.RED));
        // The result goes straight to the chat, without opening the tool panel first.
        shadowOf(chat).receiveResult(tool(chat, R.id.tool_photo).intent, Activity.RESULT_OK, new Intent().setData(bmp));
        assertEquals("图片格式不正确", TestSupport.toast());
        // A content uri whose authority no provider serves.
        shadowOf(chat).receiveResult(tool(chat, R.id.tool_photo).intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://com.example.nowhere/images/1")));
        assertEquals("图片有误", TestSupport.toast());
        // Neither refused picture adds a row; the count is still the 4 from the history.
        assertEquals(4, Chat.count(chat));
    }

    /** Opens the tool panel, taps the tool and returns what it asked the system for. */
    private static ShadowActivity.IntentForResult tool(OnLineConsultationActivity chat, int id) {
        // Tapping chat_aio_tool first opens the panel that holds the tool buttons.
        chat.findViewById(R.id.chat_aio_tool).performClick();
        chat.findViewById(id).performClick();
        // The same intent also sits in the application's started queue. The assert takes it off,
        // so TestSupport.next never mistakes it for the next screen.
        ShadowActivity.IntentForResult asked = shadowOf(chat).getNextStartedActivityForResult();
        assertEquals(asked.intent, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        return asked;
    }

    /** Picture row n is shown, then uploaded through the Qiniu stand-in and published. */
    private static void sent(OnLineConsultationActivity chat, int n) {
        // Waits for the row to appear, checks it is a doctor-side picture, then waits for isIsload
        // to turn false before requiring isState.
        Chat.waitForCount(chat, n);
        assertEquals("PICTURE", last(chat).getMESSAGE_TYPE());
        assertEquals(1, last(chat).getProtrait());
        TestSupport.waitUntil(() -> !last(chat).isIsload());
        assertTrue(last(chat).isState());
    }

    private static ViewPager viewer(OnLineConsultationActivity chat, int i) {
        // Taps the doctor-side picture in message i.
        Chat.row(chat, i).findViewById(R.id.right_prcturl).performClick();
        return viewer();
    }

    /** The full screen viewer the chat started. */
    private static ViewPager viewer() {
        PhotoDetailedActivity viewer = TestSupport.next(PhotoDetailedActivity.class);
        // Layout gives the pager a size, so it creates its page views.
        Chat.layout(viewer);
        // The first child of the content frame is taken as the pager; anything else there fails
        // with ClassCastException.
        return (ViewPager) ((ViewGroup) viewer.findViewById(android.R.id.content)).getChildAt(0);
    }

    /** A picture file on the external storage. */
    private static String picture(String path, int color) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), path);
        file.getParentFile().mkdirs();
        // Always PNG-encoded at 64×48, whatever the extension.
        Bitmap b = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The absolute path is what Media stores and reports as _data.
        return file.getAbsolutePath();
    }
}
