/*
 * Robolectric tests of RTCConferenceManager's conference lifecycle and of its token join against
 * local auth servers, plus one RtcEngine mixing check. The conference tests bracket their work
 * with init and deinit. Token joins point the manager at a local server through the rtc.auth.host
 * system property, and the join helper blocks on a latch until the join's callback reports. The
 * last test reads VideoMgr's overlay map by reflection to see where the local window was mixed.
 */
package com.qiniu.pili.droid.rtcstreaming;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.qiniu.pili.droid.rtcstreaming.core.RtcEngine;
import com.qiniu.pili.droid.streaming.AVCodecType;
import com.qiniu.pili.droid.streaming.MicrophoneStreamingSetting;
import com.sun.net.httpserver.HttpServer;
import com.youme.voiceengine.VideoMgr;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RTCConferenceManagerTest {
    @Test
    public void conferenceGoesFromReadyThroughJoinAndPublishToStopped() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals(0, RTCConferenceManager.init(context, 4));
        RTCConferenceManager manager = new RTCConferenceManager(context, AVCodecType.SW_AUDIO_CODEC);
        final List<RTCConferenceState> states = new ArrayList<>();
        manager.setConferenceStateListener(new RTCConferenceStateChangedListener() {
            @Override
            public void onConferenceStateChanged(RTCConferenceState state, int extra) {
                states.add(state);
            }
        });
        manager.setConferenceOptions(new RTCConferenceOptions());
        assertTrue(manager.prepare((MicrophoneStreamingSetting) null));
        manager.startVideoCapture();
        manager.startAudioCapture();

        // Integer.MIN_VALUE marks a callback that never ran, apart from 0 for success and any
        // error code.
        final int[] result = {Integer.MIN_VALUE};
        manager.startConference("room-1", "user-1", 5, "room-token", "", new RTCStartConferenceCallback() {
            @Override
            public void onStartConferenceSuccess() {
                result[0] = 0;
            }

            @Override
            public void onStartConferenceFailed(int errorCode) {
                result[0] = errorCode;
            }
        });
        // Checked straight after the call, so this form of startConference must report success
        // before it returns.
        assertEquals(0, result[0]);
        assertTrue(manager.isConferenceStarted());

        assertEquals(0, manager.publishLocalAudio());
        manager.onAudioSourceAvailable(ByteBuffer.allocate(2048), 2048, 1000000L, false);
        manager.stopConference();
        assertFalse(manager.isConferenceStarted());
        // no conference: the frame is not pushed and no state follows
        manager.onAudioSourceAvailable(ByteBuffer.allocate(2048), 2048, 2000000L, false);

        // READY, then AUDIO_PUBLISH_SUCCESS after publishing; stopping and the frame pushed after
        // it add no state.
        assertEquals(Arrays.asList(RTCConferenceState.READY, RTCConferenceState.AUDIO_PUBLISH_SUCCESS), states);
        manager.destroy();
        RTCConferenceManager.deinit();
    }

    @Test
    public void tokenJoinIsCheckedByTheRoomAuthServer() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        RoomAuthServer auth = new RoomAuthServer(0);
        // The manager reads the auth host from this property, so setting it before the join sends
        // the token check to the local server.
        System.setProperty("rtc.auth.host", auth.host());
        try {
            RTCConferenceManager.init(context, 4);
            RTCConferenceManager refused = new RTCConferenceManager(context, AVCodecType.SW_AUDIO_CODEC);
            refused.setConferenceOptions(new RTCConferenceOptions());
            // A token the server did not issue gets an unauthorized answer, and the manager stays
            // out of the conference.
            assertEquals(RTCErrorCode.ERROR_AUTH_HTTP_UNAUTHORIZED, join(refused, "user-2", "room-2", "forged"));
            assertFalse(refused.isConferenceStarted());
            // a new join of its own: the refused one's thread may still be finishing with that manager's engine
            RTCConferenceManager manager = new RTCConferenceManager(context, AVCodecType.SW_AUDIO_CODEC);
            manager.setConferenceOptions(new RTCConferenceOptions());
            // A token from issueToken for the same room and user passes, and the callback reports
            // 0.
            assertEquals(0, join(manager, "user-2", "room-2", auth.issueToken("room-2", "user-2")));
            assertTrue(manager.isConferenceStarted());
            manager.stopConference();
            manager.destroy();
            RTCConferenceManager.deinit();
        } finally {
            // Stopped in finally so that a failed assertion does not leave it listening.
            auth.stop();
        }
    }

    @Test
    public void tokenJoinAcceptsAChunkedAuthAnswer() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // an auth server that answers with chunked transfer encoding: no Content-Length header
        HttpServer auth = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        auth.createContext("/v1/rooms/", exchange -> {
            exchange.sendResponseHeaders(200, 0);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write("{\"app_key\":\"standin-app\",\"token\":\"room-token\"}".getBytes(StandardCharsets.UTF_8));
            }
        });
        auth.start();
        System.setProperty("rtc.auth.host", "http://127.0.0.1:" + auth.getAddress().getPort());
        try {
            RTCConferenceManager.init(context, 4);
            RTCConferenceManager manager = new RTCConferenceManager(context, AVCodecType.SW_AUDIO_CODEC);
            manager.setConferenceOptions(new RTCConferenceOptions());
            // The join must succeed although the answer carries no Content-Length.
            assertEquals(0, join(manager, "user-4", "room-4", "room-token"));
            manager.stopConference();
            manager.destroy();
            RTCConferenceManager.deinit();
        } finally {
            // stop(0) closes the server without waiting for open exchanges.
            auth.stop(0);
        }
    }

    @Test
    public void tokenJoinAsksTheDefaultAuthHostOverTls() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // With the property cleared, the manager uses its default auth host.
        System.clearProperty("rtc.auth.host");
        RTCConferenceManager.init(context, 4);
        RTCConferenceManager manager = new RTCConferenceManager(context, AVCodecType.SW_AUDIO_CODEC);
        manager.setConferenceOptions(new RTCConferenceOptions());
        try (ServerSocket authPort = new ServerSocket(8094, 1, InetAddress.getByName("127.0.0.1"))) {
            // Both the accept and the latch give up after 30 s, so a join that never connects
            // fails the test instead of hanging it.
            authPort.setSoTimeout(30000);
            final CountDownLatch failed = new CountDownLatch(1);
            manager.startConference("user-3", "room-3", "room-token", new RTCStartConferenceCallback() {
                @Override
                public void onStartConferenceSuccess() {
                }

                @Override
                public void onStartConferenceFailed(int errorCode) {
                    failed.countDown();
                }
            });
            try (Socket request = authPort.accept()) {
                // the first byte of a TLS handshake record, where cleartext HTTP begins with "GET"
                assertEquals(0x16, request.getInputStream().read());
            }
            // The socket is closed without any handshake answer, so the join must then report
            // failure.
            assertTrue(failed.await(30, TimeUnit.SECONDS));
        }
        manager.destroy();
        RTCConferenceManager.deinit();
    }

    @Test
    public void localWindowIsMixedAtItsPositionWithItsSize() throws Exception {
        RtcEngine engine = new RtcEngine(true);
        engine.setMixVideoSize(480, 640);
        engine.setLocalWindowPosition(40, 80, 200, 300);
        engine.enableMixDataCallback();
        // the mixer stand-in records each overlay as {x, y, z, width, height}; no room joined, so no user id
        Field overlays = VideoMgr.class.getDeclaredField("overlays");
        overlays.setAccessible(true);
        // The window's x, y, width and height reach the overlay unchanged, with z 0 between them;
        // overlays is static, hence get(null).
        assertArrayEquals(new int[]{40, 80, 0, 200, 300}, ((Map<?, int[]>) overlays.get(null)).get(null));
        engine.disableMixDataCallback();
    }

    /**
     * Runs one token join and waits up to 30 s for either callback, which may come on another
     * thread; a timeout fails the assertion rather than returning MIN_VALUE.
     */
    private static int join(RTCConferenceManager manager, String user, String room, String token) throws InterruptedException {
        final int[] result = {Integer.MIN_VALUE};
        final CountDownLatch done = new CountDownLatch(1);
        manager.startConference(user, room, token, new RTCStartConferenceCallback() {
            @Override
            public void onStartConferenceSuccess() {
                result[0] = 0;
                done.countDown();
            }

            @Override
            public void onStartConferenceFailed(int errorCode) {
                result[0] = errorCode;
                done.countDown();
            }
        });
        assertTrue(done.await(30, TimeUnit.SECONDS));
        return result[0];
    }
}
