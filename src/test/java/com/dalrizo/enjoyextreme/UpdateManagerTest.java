/*
 * Exercises the update check that the list screen runs when it opens, against OrderServiceStub's
 * version data, a FixedServer with an exception reply, or a refused port. Each outcome is read
 * from the UpdateManager instance's mNoticeDialog field, Robolectric's DownloadManager shadow,
 * toasts, or the intents the application starts. Replies arrive asynchronously, so each test polls
 * with waitUntil before asserting. The LegacyStorageRequest shadow lets the download target the
 * LXM folder, and downloadedApk puts a file there to drive the already-downloaded and
 * download-complete paths.
 */
package com.dalrizo.enjoyextreme;

import static com.dalrizo.enjoyextreme.TestSupport.refusedUrl;
import static com.dalrizo.enjoyextreme.TestSupport.useService;
import static com.dalrizo.enjoyextreme.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.widget.TextView;

import com.dalrizo.enjoyextreme.activity.SelectUrlActivity;
import com.dalrizo.enjoyextreme.utils.DateFormat;
import com.dalrizo.enjoyextreme.utils.UpdateManager;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Calendar;

import orderservice.OrderServiceStub;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

/** Job 13: the update check that the list screen starts, the notice, the download and the install. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = UpdateManagerTest.LegacyStorageRequest.class)
public class UpdateManagerTest {
    /**
     * MIME type for Android package files, expected on each install intent.
     */
    private static final String APK = "application/vnd.android.package-archive";
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Tests wait for mNoticeDialog on this instance to become non-null, so it is cleared before
     * each test.
     */
    private final UpdateManager updates = UpdateManager.getUpdateManager();
    private OrderServiceStub stub;

    @Before
    public void startStub() throws Exception {
        stub = new OrderServiceStub(0);
        // Every screen built in a test sends its update check to this service unless the test
        // points ServiceUrl elsewhere.
        useService(stub.serviceUrl());
        updates.mNoticeDialog = null;
    }

    @After
    public void stopStub() {
        stub.stop();
    }

    /**
     * The device's part: Android gives an app that targets SDK 22 legacy external storage, where a
     * download may go to any public folder such as LXM/; Robolectric's shadow allows only the
     * standard folders from SDK 29 on.
     */
    @Implements(DownloadManager.Request.class)
    public static class LegacyStorageRequest extends ShadowDownloadManager.ShadowRequest {
        @RealObject
        private DownloadManager.Request request;

        @Implementation
        @Override
        protected DownloadManager.Request setDestinationInExternalPublicDir(String dirType, String subPath) {
            // Creates the public folder first, then sets the destination under it from subPath.
            File dir = Environment.getExternalStoragePublicDirectory(dirType);
            dir.mkdirs();
            setDestinationFromBase(dir, subPath);
            return request;
        }
    }

    private SelectUrlActivity startListAndWaitForTheNotice() throws InterruptedException {
        // Opening the list screen starts the update check; the version reply names 1.1, so a
        // notice is expected.
        SelectUrlActivity list = Robolectric.buildActivity(SelectUrlActivity.class).setup().get();
        waitUntil(() -> updates.mNoticeDialog != null);
        return list;
    }

    /** Puts content where the download of version 1.1 lands; "this app" is the package that aapt built. */
    private static File downloadedApk(boolean thisApp) throws Exception {
        // The same path the download request is given as its destination, so the app finds the
        // file on a later check or when the download completes.
        File apk = new File(Environment.getExternalStorageDirectory(), "LXM/lxm1.1.apk");
        apk.getParentFile().mkdirs();
        // resources.ap_ from the build output parses as a package, while plain text does not.
        Files.write(apk.toPath(), thisApp ? Files.readAllBytes(Paths.get("target/aapt/resources.ap_"))
                : "not an apk".getBytes());
        return apk;
    }

    @Test
    public void newerVersionOpensTheNoticeAndUpdateEnqueuesTheApk() throws Exception {
        startListAndWaitForTheNotice();
        Dialog notice = updates.mNoticeDialog;
        assertTrue(notice.isShowing());
        assertEquals("发现新版本1.1", ((TextView) notice.findViewById(R.id.title_tv)).getText().toString());
        assertEquals("1.1\n修正订货页面的显示问题",
                ((TextView) notice.findViewById(R.id.update_log_tv)).getText().toString().trim());

        // Update closes the notice and enqueues exactly one download, from the URL in the version
        // data to LXM/lxm1.1.apk.
        notice.findViewById(R.id.update_btn).performClick();
        assertFalse(notice.isShowing());
        DownloadManager manager = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(manager).getRequestCount());
        DownloadManager.Request request = shadowOf(manager).getRequest(0);
        assertEquals("http://127.0.0.1:8080/LXM/lxm1.1.apk", shadowOf(request).getUri().toString());
        assertTrue(shadowOf(request).getDestination().toString().endsWith("/LXM/lxm1.1.apk"));
    }

    @Test
    public void ignorePostponesTheCheckByThreeDays() throws Exception {
        SelectUrlActivity list = startListAndWaitForTheNotice();
        updates.mNoticeDialog.findViewById(R.id.ignore_btn).performClick();
        // Ignore stores today plus three days, formatted by DateFormat.dateFormat, under
        // updateDate in QzAppInfo.
        Calendar later = Calendar.getInstance();
        later.add(Calendar.DATE, 3);
        assertEquals(DateFormat.dateFormat(later.getTime()), app.getSharedPreferences("QzAppInfo",
                Context.MODE_PRIVATE).getString(app.getString(R.string.updateDate), ""));

        updates.mNoticeDialog = null;
        // A direct check with that date stored opens no notice; the sleep and one idle give any
        // reply time to be handled before the null check.
        updates.checkAppUpdate(list, false);
        Thread.sleep(300);
        waitUntil(() -> true);
        assertNull(updates.mNoticeDialog);
    }

    @Test
    public void replyWithAnExceptionOrAFailureToastsItsMessage() throws Exception {
        TestSupport.FixedServer server = new TestSupport.FixedServer(200,
                "{\"HasException\":true,\"Exception\":{\"Message\":\"版本服务不可用\"}}");
        useService(server.url());
        SelectUrlActivity list = Robolectric.buildActivity(SelectUrlActivity.class).setup().get();
        // The exception's Message is toasted when the list screen's own check gets this reply.
        waitUntil(() -> ShadowToast.showedToast("版本服务不可用"));
        server.stop();
        assertTrue(ShadowToast.showedToast("版本服务不可用"));

        ShadowToast.reset();
        useService(refusedUrl());
        // A refused connection toasts the network error text instead.
        updates.checkAppUpdate(list, false);
        waitUntil(() -> ShadowToast.getLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("refused"));
    }

    @Test
    public void apkAlreadyOnDiskInstallsAtOnce() throws Exception {
        File apk = downloadedApk(true);
        // With the package already at the download path, the check starts the install at once:
        // ACTION_VIEW with the package MIME type and the file as data, and no notice.
        Robolectric.buildActivity(SelectUrlActivity.class).setup();
        waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(APK, install.getType());
        assertEquals(apk.getPath(), install.getData().getPath());
        assertNull(updates.mNoticeDialog);
    }

    @Test
    public void downloadCompleteInstallsTheApkOnlyWhenItIsThisAppsPackage() throws Exception {
        startListAndWaitForTheNotice();
        updates.mNoticeDialog.findViewById(R.id.update_btn).performClick();

        downloadedApk(false);
        // A completed download whose file is not a package only toasts 下载完成 and starts nothing.
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        waitUntil(() -> ShadowToast.showedToast("下载完成"));
        assertTrue(ShadowToast.showedToast("下载完成"));
        assertNull(shadowOf(app).getNextStartedActivity());

        downloadedApk(true);
        // Once the file is this app's package, the same broadcast starts an install intent.
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(APK, shadowOf(app).getNextStartedActivity().getType());
    }
}
