/*
 * Drives a consultation chat screen end to end. Each test gets the main screen from
 * Chat.main(true), opens a consultation with Chat.open and waits for its history rows. It then
 * acts through views and synthetic touches, and checks the bean of the last row, what the patient
 * side reads, and the rows after the chat is reopened. Main.start and Main.stop switch the network
 * on and off, so tearDown always turns it back on and calls Chat.close. The voice tests capture
 * the MediaPlayer a screen builds through ShadowMediaPlayer's create listener, and they feed the
 * hold-to-record button with real elapsed time.
 */
package com.obvetor.kingmed_doc.chat;

import static com.obvetor.kingmed_doc.chat.Chat.last;
import static com.obvetor.kingmed_doc.chat.Chat.open;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.obvetor.kingmed_doc.AppTestRunner;
import com.obvetor.kingmed_doc.R;
import com.obvetor.kingmed_doc.TestSupport;
import com.obvetor.kingmed_doc.module.InitMainActivity;
import com.obvetor.kingmed_doc.module.consultation.OnLineConsultationActivity;
import com.obvetor.kingmed_doc.stub.Main;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

/** C7 send a text and resend a failed one; C8 record, send and play a voice message. */
@RunWith(AppTestRunner.class)
public class ChatSendTest {

    @After
    public void tearDown() throws Exception {
        // This runs even when a test failed between Main.stop and Main.start, so the next test
        // never starts with the network down.
        Main.start();
        Chat.close();
    }

    @Test
    public void sendTextAndResendFailed() throws Exception {
        InitMainActivity main = Chat.main(true);
        OnLineConsultationActivity chat = open(main, 1, "D1001");
        // Rows are counted from zero. With ten history rows, the first text sent below is row 10
        // and the second is row 11.
        Chat.waitForCount(chat, 10);
        ((TextView) chat.findViewById(R.id.messageEditText)).setText("  请把血压记录发给我 ");
        assertTrue(Chat.shown(chat, R.id.sendMessageButton));
        chat.findViewById(R.id.sendMessageButton).performClick();
        // A successful send empties the input box.
        assertEquals("", TestSupport.text(chat, R.id.messageEditText));
        assertEquals("请把血压记录发给我", last(chat).getMESSAGE());
        assertEquals(1, last(chat).getProtrait());
        // Waits until the patient side has received the first text, so the next text is the only
        // one sent while the network is down.
        TestSupport.waitUntil(() -> Chat.patientReads().equals("请把血压记录发给我"));
        Main.stop();                                                  // the network is gone
        ((TextView) chat.findViewById(R.id.messageEditText)).setText("明天复诊");
        chat.findViewById(R.id.sendMessageButton).performClick();
        // isState turns false once the second send fails. The failure arrives asynchronously, so
        // this polls instead of asserting at once.
        TestSupport.waitUntil(() -> !last(chat).isState());
        View error = Chat.row(chat, 11).findViewById(R.id.message_error);
        assertEquals(View.VISIBLE, error.getVisibility());
        // The network is restored before the tap because tapping the error marker resends straight
        // away.
        Main.start();                                                 // and back: resent
        error.performClick();
        TestSupport.waitUntil(() -> last(chat).isState());
        assertEquals(View.GONE, Chat.row(chat, 11).findViewById(R.id.message_error).getVisibility());
        // After reopening, the rows end with the two sent texts at positions 8 and 9, the newest
        // last.
        OnLineConsultationActivity again = Chat.reopened(main);
        assertEquals("请把血压记录发给我", Chat.message(again, 8).getMESSAGE());
        assertEquals("明天复诊", last(again).getMESSAGE());
    }

    @Test
    public void recordAndSendVoice() throws Exception {
        // These bytes are written into the recording file, and the download of the published URL
        // must return them byte for byte.
        byte[] amr = "#!AMR\n<the doctor speaking>".getBytes();
        InitMainActivity main = Chat.main(true);
        OnLineConsultationActivity chat = open(main, 1, "D1001");
        Chat.waitForCount(chat, 10);
        // Switches the input bar to voice mode, so the hold-to-record button with its idle label
        // is shown.
        chat.findViewById(R.id.voiceSwitchButton).performClick();
        assertEquals("按住 录音", TestSupport.text(chat, R.id.voiceButton));
        touch(chat, MotionEvent.ACTION_DOWN, 0);
        assertEquals("松开 结束", TestSupport.text(chat, R.id.voiceButton));
        // Pressing created the recording file in the yhs folder of external storage. The test
        // takes the first file there, so that folder must hold only this recording.
        File[] recorded = new File(Environment.getExternalStorageDirectory(), "yhs").listFiles();
        Files.write(recorded[0].toPath(), amr);                      // the microphone, where the recorder writes
        // Holds for 1100 ms of wall-clock time so the recording is long enough to send; the
        // short-recording test shows that a release straight after the press is dropped.
        hold(1100);
        touch(chat, MotionEvent.ACTION_UP, 0);
        assertEquals("VOICE", last(chat).getMESSAGE_TYPE());
        assertEquals(recorded[0].getAbsolutePath(), last(chat).getMESSAGE());
        String seconds = last(chat).getVOICETIME();
        // A hold of 1100 ms must give a VOICETIME above 1000, so the value is counted in
        // milliseconds.
        assertTrue(Integer.parseInt(seconds) > 1000);
        // uploaded through the Qiniu stand-in, published through the IM server
        TestSupport.waitUntil(() -> Chat.patientReads().startsWith("http://127.0.0.1:8080/upload/"));
        MediaPlayer[] player = new MediaPlayer[1];
        // The listener is registered before reopening, so the player that the later tap creates is
        // captured in player[0].
        ShadowMediaPlayer.setCreateListener((p, shadow) -> player[0] = p);
        OnLineConsultationActivity again = Chat.reopened(main);
        String url = last(again).getMESSAGE();
        assertEquals(seconds, last(again).getVOICETIME());
        // Reading the published URL back proves the upload carried the file contents, not just a
        // name.
        try (InputStream in = new URL(url).openStream()) {
            assertArrayEquals(amr, in.readAllBytes());
        }
        // and plays again from there
        Chat.row(again, 9).findViewById(R.id.right_voice_type).performClick();
        // Runs the work the tap posted to the main looper, so the player has its source and has
        // started before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(DataSource.toDataSource(url), shadowOf(player[0]).getDataSource());
        assertTrue(player[0].isPlaying());
    }

    @Test
    public void shortOrCancelledRecordingIsNotSent() throws Exception {
        OnLineConsultationActivity chat = open(Chat.main(true), 1, "D1001");
        Chat.waitForCount(chat, 10);
        chat.findViewById(R.id.voiceSwitchButton).performClick();
        touch(chat, MotionEvent.ACTION_DOWN, 0);
        // A release straight after the press is too short, so nothing may be sent.
        touch(chat, MotionEvent.ACTION_UP, 0);                       // too short
        // Keeps the two recordings apart in wall-clock time.
        hold(1100);
        touch(chat, MotionEvent.ACTION_DOWN, 0);
        hold(1100);
        touch(chat, MotionEvent.ACTION_MOVE, -300);                  // slid up out of the button
        // Moving 300 px above the button's centre while held switches the hint to the cancel
        // prompt.
        assertEquals("松开手指，取消发送", TestSupport.text(chat, R.id.voiceHintText));
        touch(chat, MotionEvent.ACTION_UP, -300);
        // Still ten rows: neither the short recording nor the cancelled one was added.
        assertEquals(10, Chat.count(chat));
        // After a cancel, the button label is back to its idle text.
        assertEquals("按住 录音", TestSupport.text(chat, R.id.voiceButton));
    }

    @Test
    public void playPatientsVoice() throws Exception {
        MediaPlayer[] player = new MediaPlayer[1];
        OnLineConsultationActivity chat = openPatientsVoice(player);
        View row = Chat.row(chat, 3);
        // The patient's voice row shows its length in left_voice_time.
        assertEquals("3", ((TextView) row.findViewById(R.id.left_voice_time)).getText().toString());
        row.findViewById(R.id.left_voice_type).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(DataSource.toDataSource(VOICE), shadowOf(player[0]).getDataSource());
        assertTrue(player[0].isPlaying());
        row.findViewById(R.id.left_voice_type).performClick();       // tapped again: stopped
        // END is the state ShadowMediaPlayer enters after release(), so a second tap releases the
        // player rather than only pausing it.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player[0]).getState());
    }

    @Test
    public void voiceWhoseSourceFailsIsNotPlayed() throws Exception {
        MediaPlayer[] player = new MediaPlayer[1];
        OnLineConsultationActivity chat = openPatientsVoice(player);
        // Registering an IOException for this URL makes setDataSource on any shadow player throw
        // for it.
        ShadowMediaPlayer.addException(DataSource.toDataSource(VOICE), new IOException("unreachable"));
        View voice = Chat.row(chat, 3).findViewById(R.id.left_voice_type);
        voice.performClick();                                        // no voice playing before
        voice.performClick();                                        // the same row again
        shadowOf(Looper.getMainLooper()).idle();
        // player[0] holds the last player created, and neither tap may have started it.
        assertFalse(player[0].isPlaying());
    }

    /**
     * The source URL of the patient's voice in D1003. It is used both to compare data sources and
     * to register the failure.
     */
    private static final String VOICE = "http://127.0.0.1:8080/upload/voice1.amr";

    /** Consultation D1003, whose fourth row is the patient's voice; player[0] gets the player it creates. */
    private static OnLineConsultationActivity openPatientsVoice(MediaPlayer[] player) throws Exception {
        // The listener is set before the screen opens so no player escapes it; each new player
        // overwrites player[0].
        ShadowMediaPlayer.setCreateListener((p, shadow) -> player[0] = p);
        OnLineConsultationActivity chat = open(Chat.main(true), 3, "D1003");
        // D1003 has four rows, and the voice sits at row 3 counted from zero.
        Chat.waitForCount(chat, 4);
        return chat;
    }

    /** A touch at the middle of the hold-to-record button, dy pixels below it. */
    private static void touch(OnLineConsultationActivity chat, int action, int dy) {
        // Lays the screen out first so the button has a real position and size to aim at.
        Chat.layout(chat);
        View voice = chat.findViewById(R.id.voiceButton);
        int[] at = new int[2];
        voice.getLocationInWindow(at);
        long t = SystemClock.uptimeMillis();
        // Targets the button's centre in window coordinates, and a negative dy moves the point
        // above it (the cancel test uses -300). The down time and event time are both now, since
        // each call sends a single event.
        chat.dispatchTouchEvent(MotionEvent.obtain(t, t, action, at[0] + voice.getWidth() / 2f, at[1] + voice.getHeight() / 2f + dy, 0));
    }

    /** Holds on (the screen times recordings by the wall clock). */
    private static void hold(long ms) throws InterruptedException {
        // A real sleep, because the screen measures recording length with the wall clock, which
        // idling the looper does not advance. The idle then runs whatever was posted meanwhile.
        Thread.sleep(ms);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
