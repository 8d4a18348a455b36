/*
 * Exercises the hot-update path end to end against a local MockWebServer. Each test queues a
 * metadata JSON and a bundle body, starts UpdaterManage's check, and then asks the PluginList
 * native module which JS version and path React Native would load. The update helper waits for the
 * metadata request and polls for a local version, because the download runs in the background. The
 * tests cover a zip unpacked with its assets, a plain bundle stored as is, and rejected updates
 * that keep the installed bundle.
 */
package com.brilavex.android;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import io.aldalio.autoupdate.UpdaterManage;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

import static org.junit.Assert.*;

public class UpdaterTest extends StartedApp {
    /**
     * JUnit makes a new instance per test, so each test gets a fresh server, started by its first
     * url() call.
     */
    private final MockWebServer server = new MockWebServer();
    private PluginList plugin;

    @Before
    public void plugin() {
        plugin = (PluginList) host.getNativeModule("PluginList");
    }

    @After
    public void stopServer() throws Exception {
        server.shutdown();
    }

    /** Serves the metadata and the bundle, checks for updates and returns the metadata request. */
    private RecordedRequest update(String version, String minAppVersion, byte[] bundle, long size) throws Exception {
        // android_url points back at this server, so the bundle download takes the second queued
        // response; android_size is passed apart from the body so a test can announce a wrong
        // size.
        server.enqueue(new MockResponse().setBody(new JSONObject().put("version", version)
                .put("min_app_version", minAppVersion).put("android_url", server.url("/bundle"))
                .put("android_size", size).put("encrypt", false).toString()));
        server.enqueue(new MockResponse().setBody(new Buffer().write(bundle)));
        UpdaterManage.getInstance().setUpdateMetadataUrl(server.url("/update.json").toString()).checkForUpdates();
        // This takes the first request, the metadata one, waiting up to 10 s (null if none); the
        // bundle request stays queued.
        RecordedRequest request = server.takeRequest(10, TimeUnit.SECONDS);
        // Polls up to 50 × 100 ms = 5 s. Once any version is installed, the loop exits at once, so
        // later calls do not wait for a new install.
        for (int i = 0; i < 50 && UpdaterManage.getInstance().getLocalVersion() == null; i++) {
            Thread.sleep(100);
        }
        return request;
    }

    private Map<?, ?> jsCode() {
        // The answer arrives through the shared callback, as a map holding jsCodeVersion and
        // jsPath.
        plugin.getJSCodeVersion(callback);
        return (Map<?, ?>) answer();
    }

    @Test
    public void zipBundleIsUnpackedAndHandedToReactNative() throws Exception {
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            out.putNextEntry(new ZipEntry("main.android.jsbundle"));
            out.write("bundle 1.0.2".getBytes("UTF-8"));
            out.putNextEntry(new ZipEntry("drawable-mdpi/logo.png"));
            out.write(1);
        }
        RecordedRequest request = update("1.0.2", "1.0.0", zip.toByteArray(), zip.size());

        // The first 8 characters, a form prefix, are dropped, and the rest is URL-decoded twice
        // because the JSON arrives encoded twice.
        String content = URLDecoder.decode(URLDecoder.decode(request.getBody().readUtf8().substring(8), "UTF-8"), "UTF-8");
        assertEquals("POST", request.getMethod());
        assertEquals("{\"package\":\"com.brilavex.android\",\"platform\":\"android\",\"channel\":\"official\",\"version\":\"1.0.0\"}", content);
        Map<?, ?> jsCode = jsCode();
        assertEquals("1.0.2", jsCode.get("jsCodeVersion"));
        File bundle = new File((String) jsCode.get("jsPath"));
        assertEquals("bundle 1.0.2", new String(Files.readAllBytes(bundle.toPath()), "UTF-8"));
        // Assets from the zip sit beside the bundle and keep their folder.
        assertTrue(new File(bundle.getParentFile(), "drawable-mdpi/logo.png").isFile());
    }

    @Test
    public void plainBundleIsStoredAsIs() throws Exception {
        byte[] bundle = "console.log(1)".getBytes("UTF-8");
        update("1.0.1", "1.0.0", bundle, bundle.length);
        Map<?, ?> jsCode = jsCode();
        assertEquals("1.0.1", jsCode.get("jsCodeVersion"));
        assertArrayEquals(bundle, Files.readAllBytes(new File((String) jsCode.get("jsPath")).toPath()));
    }

    @Test
    public void wrongSizeOrTooNewAppVersionKeepsTheInstalledBundle() throws Exception {
        byte[] bundle = "console.log(1)".getBytes("UTF-8");
        update("1.0.1", "1.0.0", bundle, bundle.length);
        // Consumes the first bundle download, so the next update sees its own metadata request
        // first.
        server.takeRequest();
        // Announces 4 bytes for a 3-byte body, so the download finishes but is rejected.
        update("1.0.2", "1.0.0", new byte[]{1, 2, 3}, 4);
        assertEquals("/bundle", server.takeRequest(10, TimeUnit.SECONDS).getPath());
        File download = new File(UpdaterManage.getInstance().getDownloadFilePath());
        // Waits up to 5 s for the 3 bytes to land, so the rejection has happened before the next
        // check.
        for (int i = 0; i < 50 && download.length() < 3; i++) {
            Thread.sleep(100);
        }
        // min_app_version 1.0.1 is above the app's 1.0.0, so no bundle is fetched, as the next
        // line asserts.
        update("1.0.2", "1.0.1", new byte[]{1, 2, 3}, 3);
        assertNull(server.takeRequest(1, TimeUnit.SECONDS));
        Map<?, ?> jsCode = jsCode();
        assertEquals("1.0.1", jsCode.get("jsCodeVersion"));
        assertArrayEquals(bundle, Files.readAllBytes(new File((String) jsCode.get("jsPath")).toPath()));
    }
}
