package com.lanbelio.client.main;

import android.content.Intent;

import com.google.gson.JsonObject;
import com.lanbelio.client.AppTest;
import com.lanbelio.client.MainApplication;
import com.lanbelio.client.bean.ArtPicRealmObject;
import com.lanbelio.client.db.ArtUploadPicDB;
import com.lanbelio.client.event.UpLoadCompleteEvent;
import com.lanbelio.client.oss.upload.UploadService;
import com.lanbelio.stub.StubServer;

import de.greenrobot.event.EventBus;
import io.realm.Realm;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class UploadServiceTest extends AppTest {
    /** Last state per upload id. */
    final Map<String, Integer> state = new TreeMap<>();
    ServiceController<UploadService> service;
    int startId;

    public void onEvent(UpLoadCompleteEvent e) {
        synchronized (state) {
            state.put(e._id, e.state);
        }
    }

    @After
    public void done() {
        EventBus.getDefault().unregister(this);
    }

    String states() { synchronized (state) { return state.toString(); } }

    /** Records ids whose files hold their id as text (the "bad" one has no file). */
    void records(String... ids) throws Exception {
        File dir = Files.createTempDirectory("up").toFile();
        Realm.getDefaultInstance().executeTransaction(r -> {
            for (String id : ids) {
                File f = new File(dir, id + ".jpg");
                try { if (!id.equals("bad")) Files.write(f.toPath(), ("file " + id).getBytes()); } catch (Exception ex) { throw new RuntimeException(ex); }
                MainActivityTest.pic(r, id, f.getPath(), ArtPicRealmObject.STATE_WAITING);
            }
        });
    }

    /** Delivers the intent the app's starter sent to the running service. */
    void deliver() {
        service.withIntent(started()).startCommand(0, ++startId);
    }

    /** The intent the app's starter sent to the service. */
    Intent started() {
        Intent i = shadowOf(MainApplication.getInstance()).getNextStartedService();
        assertEquals(UploadService.class.getName(), i.getComponent().getClassName());
        return i;
    }

    @SuppressWarnings("unchecked")
    static String held() throws Exception {
        Field f = StubServer.class.getDeclaredField("uploads");
        f.setAccessible(true);
        StringBuilder b = new StringBuilder();
        synchronized (StubServer.class) {
            for (JsonObject o : (List<JsonObject>) f.get(null)) b.append(o.get("id").getAsString()).append('=').append(o.get("size")).append(' ');
        }
        return b.toString().trim();
    }

    static ArtPicRealmObject record(String id) { return new ArtUploadPicDB().fetchArtPicById(id); }

    @Test
    public void threeAtOnceQueueStopOneStopAll() throws Exception {
        EventBus.getDefault().register(this);
        records("a", "b", "c", "d", "e", "f", "g", "h", "bad");
        service = Robolectric.buildService(UploadService.class).create();
        // the server stand-in is held up, so started uploads stay running
        synchronized (StubServer.class) {
            for (String id : new String[]{"a", "b", "c", "d"}) {
                UploadService.onStartService(id);
                deliver();
            }
            assertFalse(UploadService.isStop);
            assertEquals("{d=0}", states());
            waitForBackground(() -> record("a").realmGet$state() == ArtPicRealmObject.STATE_UPLOADING);
            UploadService.onStopTask("b");
            // not through startCommand, which also runs the main looper: the stopped upload's end, if
            // already posted, would start the queued one there
            service.get().onStartCommand(started(), 0, ++startId);
        }
        waitForBackground(() -> states().equals("{a=2, b=3, c=2, d=0}"));
        Thread.sleep(200);
        assertEquals("{a=2, b=3, c=2, d=0}", states());
        // the main thread sees the ends: the queued one starts
        waitFor(() -> states().equals("{a=2, b=3, c=2, d=2}"));
        assertTrue(held().contains("d=6"));
        assertTrue(held().contains("a=6"));
        // the records: done with the url that serves the file, or failed when stopped
        ArtPicRealmObject a = record("a");
        assertEquals(ArtPicRealmObject.STATE_DONE, a.realmGet$state());
        try (java.io.InputStream in = new URL(a.realmGet$url()).openStream()) {
            assertEquals("file a", new String(in.readAllBytes()));
        }
        assertEquals(ArtPicRealmObject.STATE_FAILED, record("b").realmGet$state());
        assertNull(record("b").realmGet$url());
        idle();
        assertTrue(UploadService.isStop);
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        // a record without a file fails
        UploadService.onStartService("bad");
        deliver();
        waitFor(() -> states().contains("bad=3"));
        // stop all: the three running end stopped
        synchronized (StubServer.class) {
            for (String id : new String[]{"e", "f", "g", "h"}) {
                UploadService.onStartService(id);
                deliver();
            }
            UploadService.onStopService();
            deliver();
            assertTrue(UploadService.isStop);
        }
        // their ends reach the service before the system destroys it: nothing queued may start
        waitForBackground(() -> states().contains("e=3, f=3, g=3, h=0"));
        idle();
        Thread.sleep(300);
        idle();
        service.destroy();
        assertFalse(held().contains("h="));
        assertTrue(states().contains("e=3, f=3, g=3, h=0"));
    }

    /** Waits without running the main looper. */
    static void waitForBackground(java.util.concurrent.Callable<Boolean> c) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!c.call()) {
            if (System.currentTimeMillis() > end) fail("timed out");
            Thread.sleep(10);
        }
    }
}
