/*
 * Drives the list screen, its picker, the launch splash and the exit dialog under Robolectric.
 * Each test points the app's "ServiceUrl" setting at one of three places: a refused local port, a
 * FixedServer with one canned reply, or the OrderServiceStub started before each test and stopped
 * after it. Robolectric doesn't start screens on its own, so one screen's intent is passed to the
 * next by hand. tapSelectUrl records the picker intent, the test builds UrlItemActivity from it,
 * and receiveResult hands the picker's result back. Replies arrive asynchronously, so tests poll
 * with waitUntil, which idles the main looper between checks, before asserting on views and on the
 * "urls" and "selectNum" preferences.
 */
package com.dalrizo.enjoyextreme;

import static com.dalrizo.enjoyextreme.TestSupport.refusedUrl;
import static com.dalrizo.enjoyextreme.TestSupport.useService;
import static com.dalrizo.enjoyextreme.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.KeyEvent;
import android.widget.GridView;
import android.widget.TextView;

import com.dalrizo.enjoyextreme.activity.MainActivity;
import com.dalrizo.enjoyextreme.activity.SelectUrlActivity;
import com.dalrizo.enjoyextreme.activity.SplashActivity;
import com.dalrizo.enjoyextreme.activity.UrlItemActivity;
import com.dalrizo.enjoyextreme.bean.Url;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import orderservice.OrderServiceStub;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.kymjs.aframe.ui.ViewInject;
import org.kymjs.aframe.utils.PreferenceHelper;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 1-6, 11 and 12: launch, the server list, the picker, opening the site and the exit dialog. */
@RunWith(RobolectricTestRunner.class)
public class ServerListTest {
    /**
     * A reply to InterfaceSysCfg flagged HasException. The picker's refresh is expected to toast
     * its Message, while the list on screen and in preferences stays as it was.
     */
    private static final String EXCEPTION_REPLY =
            "{\"MethodName\":\"InterfaceSysCfg\",\"HasException\":true,\"Exception\":{\"Message\":\"配置读取失败\"}}";
    /**
     * Shared application context; its preferences last across screens within a test, which is how
     * a list saved by one screen reaches the next.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private OrderServiceStub stub;

    @Before
    public void startStub() throws Exception {
        // Port 0 lets the service take a free port, so callers must read the address from
        // serviceUrl() on this instance.
        stub = new OrderServiceStub(0);
    }

    @After
    public void stopStub() {
        // Stopped after every test, including tests that never point the app at it, so no listener
        // outlives its test.
        stub.stop();
    }

    /**
     * setup() runs the screen through create, start and resume, so its load of saved or built-in
     * entries and its service requests have already begun when this returns.
     */
    private SelectUrlActivity startList() {
        return Robolectric.buildActivity(SelectUrlActivity.class).setup().get();
    }

    /**
     * Casts without a check, so id must name a TextView on that screen.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Taps a button of the latest exit dialog; the dialog hands the tap on through the main looper. */
    private static void tapExitDialog(int button) throws InterruptedException {
        // The latest dialog is the one the preceding getExitDialog call made, so each call must
        // come right after its own dialog.
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        // A condition that already holds skips the polling and leaves one idle of the main looper,
        // enough to run the handed-on tap.
        waitUntil(() -> true);
    }

    private List<Url> savedList() {
        // The list screen keeps its entries as JSON under "urls" in the "EnjoyExtreme"
        // preferences.
        String json = PreferenceHelper.readString(app, "EnjoyExtreme", "urls", "");
        return new Gson().fromJson(json, new TypeToken<List<Url>>() {
        }.getType());
    }

    /** Opens the picker from the list screen, as a tap on selectUrl does. */
    private IntentForResult tapSelectUrl(SelectUrlActivity list) {
        // The tap only records the picker launch, so callers build UrlItemActivity from the
        // returned intent themselves.
        list.findViewById(R.id.selectUrl).performClick();
        return shadowOf(list).getNextStartedActivityForResult();
    }

    @Test
    @Config(qualifiers = "w1300dp-h800dp-mdpi")
    public void launchPicksLandscapeOnAWideScreenAndOpensTheListAfterThreeSeconds() throws Exception {
        // Built with the package's launcher intent so the splash receives the same intent a
        // home-screen launch gives.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        // The qualifiers give a 1300dp by 800dp screen, wide enough that the splash asks for
        // landscape.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, splash.getRequestedOrientation());
        assertNotNull(splash.findViewById(R.id.bgground));
        // Nothing is started right after setup, so the hand-off to the list screen is delayed
        // rather than done during create.
        assertNull(shadowOf(app).peekNextStartedActivity());
        // Polls for up to five seconds; the splash finishing shows its delayed hand-off has run.
        waitUntil(() -> splash.isFinishing());
        assertEquals(SelectUrlActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void listIsTheBuiltInOneUntilAListIsSavedAndTheSavedSelectionComesBack() throws Exception {
        useService(refusedUrl());
        // With the service refused, the built-in list is shown and saved: 日常补货 is on screen and
        // nine entries land in preferences.
        assertEquals("日常补货", text(startList(), R.id.selectUrl));
        assertEquals(9, savedList().size());

        // A saved two-entry list with selectNum 1 takes over on the next screen, which shows entry
        // 1, 乙.
        PreferenceHelper.write(app, "EnjoyExtreme", "urls",
                "[{\"c_name\":\"甲\",\"c_value\":\"a\"},{\"c_name\":\"乙\",\"c_value\":\"b\"}]");
        PreferenceHelper.write(app, "EnjoyExtreme", "selectNum", 1);
        assertEquals("乙", text(startList(), R.id.selectUrl));
    }

    @Test
    public void savedSelectionPastTheEndFallsBackToTheFirstEntry() throws Exception {
        useService(refusedUrl());
        PreferenceHelper.write(app, "EnjoyExtreme", "urls",
                "[{\"c_name\":\"甲\",\"c_value\":\"a\"},{\"c_name\":\"乙\",\"c_value\":\"b\"}]");
        // Index 5 is past the end of a two-entry list, so the screen falls back to index 0, 甲, and
        // opening passes its c_value a as urlAddress.
        PreferenceHelper.write(app, "EnjoyExtreme", "selectNum", 5);
        SelectUrlActivity list = startList();
        assertEquals("甲", text(list, R.id.selectUrl));
        list.findViewById(R.id.ib_open).performClick();
        assertEquals("a", shadowOf(list).getNextStartedActivity().getStringExtra("urlAddress"));
    }

    @Test
    public void freshListFromTheServiceReplacesAndSavesTheList() throws Exception {
        useService(stub.serviceUrl());
        SelectUrlActivity list = startList();
        // The saved list becomes the four entries the service reads from servers.json; polling on
        // the size waits out the asynchronous reply.
        waitUntil(() -> savedList().size() == 4);
        assertEquals("本机测试", text(list, R.id.selectUrl));
        assertEquals("127.0.0.1:8083", savedList().get(3).getC_value());
    }

    @Test
    public void replyWithAnExceptionKeepsTheList() throws Exception {
        TestSupport.FixedServer server = new TestSupport.FixedServer(200, EXCEPTION_REPLY);
        useService(server.url());
        SelectUrlActivity list = startList();
        // Two requests reach the server when the screen opens, the update check and the list
        // request, and both get this same reply.
        waitUntil(() -> server.requests.size() == 2);
        // A request count only shows the requests were sent; the sleep lets the replies arrive,
        // and the idle after it runs their handlers before the list is checked for changes.
        Thread.sleep(300);
        waitUntil(() -> true);
        server.stop();
        assertEquals("日常补货", text(list, R.id.selectUrl));
        assertEquals(9, savedList().size());
    }

    @Test
    public void emptyListFromTheServiceKeepsTheListOnBothScreens() throws Exception {
        // An update notice put off to a later day leaves the list request alone on the server.
        app.getSharedPreferences("QzAppInfo", 0).edit().putString(app.getString(R.string.updateDate), "9").commit();
        // An empty ObjectData array is a reply with no exception and no entries.
        TestSupport.FixedServer server = new TestSupport.FixedServer(200, "{\"ObjectData\":[]}");
        useService(server.url());
        SelectUrlActivity list = startList();
        // Only the list request is sent here, because the postponed update check stays off.
        waitUntil(() -> server.requests.size() == 1);
        UrlItemActivity picker = Robolectric.buildActivity(UrlItemActivity.class, tapSelectUrl(list).intent)
                .setup().get();
        // Refresh in the picker sends a second list request, which gets the same empty reply.
        picker.findViewById(R.id.refresh).performClick();
        waitUntil(() -> server.requests.size() == 2);
        Thread.sleep(300);
        waitUntil(() -> true);
        server.stop();
        // The list screen, the picker's moren entry and the nine saved entries all stay unchanged
        // after an empty list.
        assertEquals("日常补货", text(list, R.id.selectUrl));
        assertEquals("日常补货", text(picker, R.id.moren));
        assertEquals(9, savedList().size());
    }

    @Test
    public void pickerReturnsTheTappedEntryAndTheListShowsIt() throws Exception {
        useService(refusedUrl());
        SelectUrlActivity list = startList();
        IntentForResult pick = tapSelectUrl(list);
        // The picker is launched for a result with request code 1.
        assertEquals(1, pick.requestCode);
        UrlItemActivity picker = Robolectric.buildActivity(UrlItemActivity.class, pick.intent).setup().get();
        assertEquals("日常补货", text(picker, R.id.moren));
        GridView grid = picker.findViewById(R.id.list);
        // The grid shows eight cells while 日常补货 sits in moren, and nine entries are saved in all.
        assertEquals(8, grid.getAdapter().getCount());
        assertEquals("川    渝", ((TextView) grid.getAdapter().getView(1, null, grid)
                .findViewById(R.id.urlname)).getText().toString());

        // Tapping grid position 1 finishes the picker with RESULT_OK; receiveResult then delivers
        // that result to the list screen as the framework would.
        grid.performItemClick(null, 1, 1);
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        shadowOf(list).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        assertEquals("川    渝", text(list, R.id.selectUrl));
    }

    @Test
    public void pickerDefaultEntryReturnsZeroAndBackCancels() throws Exception {
        useService(refusedUrl());
        IntentForResult pick = tapSelectUrl(startList());
        UrlItemActivity picker = Robolectric.buildActivity(UrlItemActivity.class, pick.intent).setup().get();
        // The moren entry returns selectNum 0.
        picker.findViewById(R.id.moren).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals(0, shadowOf(picker).getResultIntent().getIntExtra("selectNum", -1));

        // A fresh picker built from the same intent checks the back button, which finishes it with
        // RESULT_CANCELED.
        picker = Robolectric.buildActivity(UrlItemActivity.class, pick.intent).setup().get();
        picker.findViewById(R.id.back).performClick();
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(picker).getResultCode());
    }

    @Test
    public void refreshInThePickerRebuildsItSavesTheListAndTheListScreenReloadsIt() throws Exception {
        useService(refusedUrl());
        SelectUrlActivity list = startList();
        UrlItemActivity picker = Robolectric.buildActivity(UrlItemActivity.class, tapSelectUrl(list).intent)
                .setup().get();
        // The service switches only after both screens are built, so their own loads hit the
        // refused port and only the refresh reaches OrderServiceStub.
        useService(stub.serviceUrl());
        picker.findViewById(R.id.refresh).performClick();
        // Waiting on the list screen's text shows that a refresh in the picker also makes the list
        // screen reload the saved list.
        waitUntil(() -> "本机测试".equals(text(list, R.id.selectUrl)));
        assertEquals("本机测试", text(picker, R.id.moren));
        // Three grid cells plus the moren entry make up the four saved entries.
        assertEquals(3, ((GridView) picker.findViewById(R.id.list)).getAdapter().getCount());
        assertEquals(4, savedList().size());
        assertEquals("本机测试", text(list, R.id.selectUrl));
    }

    @Test
    public void refreshToastsTheServersMessageOrTheNetworkFailure() throws Exception {
        useService(refusedUrl());
        UrlItemActivity picker = Robolectric.buildActivity(UrlItemActivity.class, tapSelectUrl(startList()).intent)
                .setup().get();
        TestSupport.FixedServer server = new TestSupport.FixedServer(200, EXCEPTION_REPLY);
        useService(server.url());
        picker.findViewById(R.id.refresh).performClick();
        // The server's Message is toasted, and moren keeps 日常补货.
        waitUntil(() -> ShadowToast.showedToast("配置读取失败"));
        server.stop();
        assertTrue(ShadowToast.showedToast("配置读取失败"));
        assertEquals("日常补货", text(picker, R.id.moren));

        ShadowToast.reset();
        useService(refusedUrl());
        picker.findViewById(R.id.refresh).performClick();
        waitUntil(() -> ShadowToast.getLatestToast() != null);
        // A refused connection toasts the network error text, which contains refused.
        assertTrue(ShadowToast.getTextOfLatestToast().contains("refused"));
    }

    @Test
    public void openStartsTheWebFrontEndWithTheSelectedValueAndSavesTheSelection() throws Exception {
        useService(refusedUrl());
        SelectUrlActivity list = startList();
        // A result of selectNum 3 selects built-in entry 3 without going through the picker's
        // views.
        shadowOf(list).receiveResult(tapSelectUrl(list).intent, Activity.RESULT_OK,
                new Intent().putExtra("selectNum", 3));
        list.findViewById(R.id.ib_open).performClick();
        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        // Open passes entry 3's c_value to MainActivity as urlAddress and saves selectNum 3.
        assertEquals("10.0.0.2:6080", open.getStringExtra("urlAddress"));
        assertEquals(3, PreferenceHelper.readInt(app, "EnjoyExtreme", "selectNum", 0));
    }

    @Test
    public void backKeyOpensTheExitDialogAtMostOnceInThreeSeconds() throws Exception {
        useService(refusedUrl());
        SelectUrlActivity list = startList();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // onKeyDown is called directly, so the press reaches the screen's own back handling.
        list.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确认退出电子订货系统吗？", shadowOf(dialog).getMessage().toString());
        dialog.dismiss();

        // A second press within three seconds opens no new dialog, so the latest dialog is still
        // the dismissed first one.
        list.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void exitDialogEndsEveryActivityOrOnlyTheGivenOne() throws Exception {
        useService(refusedUrl());
        SelectUrlActivity first = startList();
        SelectUrlActivity second = startList();

        // With true, the positive button finishes every activity; here the negative button closes
        // the dialog and leaves first running.
        ViewInject.create().getExitDialog(first, "确认退出电子订货系统吗？", true);
        tapExitDialog(AlertDialog.BUTTON_NEGATIVE);
        assertFalse(first.isFinishing());

        // With false, the positive button finishes only the given activity, so first stays.
        ViewInject.create().getExitDialog(second, "确认退出电子订货系统吗？", false);
        tapExitDialog(AlertDialog.BUTTON_POSITIVE);
        assertTrue(second.isFinishing());
        assertFalse(first.isFinishing());

        // third opens while first is still running, and the positive button with true finishes
        // both.
        SelectUrlActivity third = startList();
        ViewInject.create().getExitDialog(third, "确认退出电子订货系统吗？", true);
        tapExitDialog(AlertDialog.BUTTON_POSITIVE);
        assertTrue(first.isFinishing());
        assertTrue(third.isFinishing());
    }
}
