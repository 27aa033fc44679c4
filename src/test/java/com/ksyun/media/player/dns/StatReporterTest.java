package com.ksyun.media.player.dns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ksy.statlibrary.log.TraceServer;
import com.ksyun.media.player.KSYMediaPlayer;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class StatReporterTest {
    @Test
    public void playerStartsReporterWhichSendsLocalDnsAndPlayStats() throws Exception {
        // a certificate for 127.0.0.1 that the trust store of this run holds
        File dir = Files.createTempDirectory("ldns").toFile();
        File store = new File(dir, "ldns.p12");
        // The san=ip entry is needed because HTTPS hostname checks against an IP address use the
        // subject alternative name, not the CN.
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-alias", "ldns",
                "-keyalg", "RSA", "-keysize", "2048", "-validity", "2", "-dname", "CN=127.0.0.1", "-ext", "san=ip:127.0.0.1",
                "-storetype", "PKCS12", "-keystore", store.getPath(), "-storepass", "secret1", "-keypass", "secret1")
                .inheritIO().start();
        // A keytool exit code other than 0 means the store file cannot be relied on.
        assertEquals(0, keytool.waitFor());
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(store)) {
            ks.load(in, "secret1".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, "secret1".toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        // Null trust managers and a null random source take the defaults. This context only has to
        // present the key.
        ssl.init(kmf.getKeyManagers(), null, null);
        // The same PKCS12 file becomes the default trust store, so clients in this JVM accept the
        // self-signed certificate. This takes effect only if the default SSL context has not been
        // built earlier in the JVM.
        System.setProperty("javax.net.ssl.trustStore", store.getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", "secret1");
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");

        // Only the DNS server gets the SSL context. The stats server gets null.
        TraceServer ldns = new TraceServer(0, ssl);
        TraceServer stats = new TraceServer(0, null);
        System.setProperty("ksy.ldns.url", ldns.url("/getlocaldns"));
        System.setProperty("ksy.stat.url", stats.url("/log"));
        File video = new File(dir, "clip.mp4");
        // Sixteen zero bytes give the player a path to open and report, not real media.
        Files.write(video.toPath(), new byte[16]);
        try {
            KSYMediaPlayer player = new KSYMediaPlayer.Builder(RuntimeEnvironment.getApplication()).build();
            player.setDataSource(video.getPath());
            player.prepareAsync();
            // One 15-second deadline covers both polling loops below.
            long end = System.currentTimeMillis() + 15000;
            while (ldns.queries.get() == 0 && System.currentTimeMillis() < end) {
                Thread.sleep(20);
            }
            // let the probe's answer reach the player's handler, which queues it
            for (int i = 0; i < 50; i++) {
                // Robolectric's main looper runs posted work only when idled. Fifty rounds of
                // idling with short sleeps give the probe's answer time to reach the handler.
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            // release sends the play record with a flush
            player.release();
            while (stats.lines.size() < 2 && System.currentTimeMillis() < end) {
                Thread.sleep(20);
            }
            assertEquals(2, stats.lines.size());
            JSONObject first = new JSONObject(stats.lines.get(0));
            assertEquals("ksyplayer_android_200", first.getString("tag"));
            JSONObject ldnsEvent = new JSONObject(first.getString("event"));
            assertEquals("ldns", ldnsEvent.getString("type"));
            assertTrue(ldnsEvent.getString("result").contains("127.0.0.1"));
            JSONObject play = new JSONObject(new JSONObject(stats.lines.get(1)).getString("event"));
            assertEquals("play", play.getString("type"));
            assertEquals(video.getPath(), play.getString("url"));
        } finally {
            // Both servers are stopped even when an assertion fails.
            ldns.stop();
            stats.stop();
        }
    }
}
