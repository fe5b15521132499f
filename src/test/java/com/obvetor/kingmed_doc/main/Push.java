/*
 * Drives the app's push service for this package's tests, with each test calling setUp, then
 * logging in, then start, and ending with stop or tearDown. start takes the service intent the
 * login queued, runs it through Robolectric's create and startCommand, and polls until the
 * application holds the socket helper and the IM stub sees the doctor online. The service
 * controller is shared state between start, stop and tearDown. count and offline read results from
 * two places: the app's saved unread counter and the stub server's pending queue.
 */
package com.obvetor.kingmed_doc.main;

import static com.obvetor.kingmed_doc.TestSupport.app;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

import com.ks.gopush.cli.GoPushCliHelper;
import com.ks.gopush.cli.utils.HttpUtils;
import com.obvetor.kingmed_doc.TestSupport;
import com.obvetor.kingmed_doc.application.KingmedDocApplication;
import com.obvetor.kingmed_doc.common.util.helper.android.util.SettingManagerUtils;
import com.obvetor.kingmed_doc.service.CIMConnectorService;
import com.obvetor.kingmed_doc.stub.ImServer;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The push service as the app starts it and the system runs it, for this package's tests. */
final class Push {
    /**
     * The doctor's phone number, used both to log in and as the IM key for every stub-server call.
     */
    static final String DOCTOR = "13800000001";
    /** Media players made since setUp (a ringtone plays through one). */
    static final List<ShadowMediaPlayer> players = new CopyOnWriteArrayList<ShadowMediaPlayer>();
    /**
     * Set by start and cleared by tearDown; null means there is nothing to clean up.
     */
    private static ServiceController<CIMConnectorService> service;

    private Push() {
    }

    /** Fresh servers and statics; a device with a notification sound and its volume up. */
    static void setUp() throws Exception {
        TestSupport.servers();
        // Clearing the static helper stops start's wait from being satisfied by a helper left from
        // an earlier test.
        KingmedDocApplication.setSocketHelper(null);
        players.clear();
        // Every media source reports a duration of 500 ms and no preparation delay, so a ringtone
        // player can reach STARTED.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        ((AudioManager) app().getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_RING, 5, 0);
    }

    /** Runs the service the app last started, as the system would, and waits until it is connected. */
    static GoPushCliHelper start() {
        Intent intent = shadowOf(app()).getNextStartedService();
        assertEquals(CIMConnectorService.class.getName(), intent.getComponent().getClassName());
        // Runs onCreate and then onStartCommand with flags 0 and start id 1, the way the system
        // delivers a started service.
        service = Robolectric.buildService(CIMConnectorService.class, intent).create().startCommand(0, 1);
        // Both conditions are needed: the service has published its helper, and the stub server
        // has registered the socket.
        TestSupport.waitUntil(() -> KingmedDocApplication.getSocketHelper() != null && ImServer.connected(DOCTOR));
        return KingmedDocApplication.getSocketHelper();
    }

    /** Destroys the service, as the system does once the app has stopped it. */
    static void stop() {
        service.destroy();
    }

    /** Closes the socket and stops the heartbeat of the service's client, so no thread outlives the test. */
    static void tearDown() throws Exception {
        // Tests that never start the service still reach this method through @After.
        if (service == null) {
            return;
        }
        // The client is read by reflection from the service's private field goPushCli.
        GoPushCliHelper helper = (GoPushCliHelper) TestSupport.field(service.get(), "goPushCli");
        // The heartbeat is cancelled before destory, because the heartbeat itself destroys and
        // restarts the connection and could otherwise reconnect after teardown.
        if (helper.heartBeatTask != null) {
            helper.heartBeatTask.cancel();
        }
        helper.destory();
        service.destroy();
        service = null;
    }

    static int count() {
        // The app's saved unread count, which is 0 when nothing has been stored.
        return new SettingManagerUtils(app()).getParam("CountKey", 0);
    }

    /** How many messages the IM server still keeps for the doctor, asked with the app's IM token. */
    static int offline() throws Exception {
        String token = KingmedDocApplication.getDefaultSharedPreferences().getString("TOKEN", "");
        // Posts KEY, TOKEN and MID 0 as JSON to the stub's sign-in port. A RESULT other than
        // SUCCESS fails the test, and a missing or null DATA counts as zero messages.
        JSONObject answer = new JSONObject(HttpUtils.pushPost("http://127.0.0.1:" + ImServer.SIGNIN_PORT + "/getofflinemsg",
                new JSONObject().put("KEY", DOCTOR).put("TOKEN", token).put("MID", 0).toString()));
        assertEquals("SUCCESS", answer.getString("RESULT"));
        return answer.has("DATA") && !answer.isNull("DATA") ? answer.getJSONArray("DATA").length() : 0;
    }
}
