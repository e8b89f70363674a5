package com.dalrizo.enjoyextreme;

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
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dalrizo.enjoyextreme.activity.CaptureActivity;
import com.dalrizo.enjoyextreme.activity.MainActivity;
import com.dalrizo.enjoyextreme.bean.ExternalObject;
import com.dalrizo.enjoyextreme.ui.ClearEditText;
import com.dalrizo.enjoyextreme.utils.UpdateManager;

import orderservice.OrderServiceStub;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.kymjs.aframe.utils.SystemTool;
import org.kymjs.aframe.utils.Util;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/** Jobs 7-11 and 15: the web front end, its page bridge, the settings dialog and the clear field. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private static final String PAGE = "http://127.0.0.1:8080/orderapp/";
    private final Application app = RuntimeEnvironment.getApplication();
    private MainActivity main;
    private WebView webView;
    private ShadowWebView page;

    @Before
    public void openTheSite() {
        main = Robolectric.buildActivity(MainActivity.class,
                new Intent(app, MainActivity.class).putExtra("urlAddress", "127.0.0.1:8080")).setup().get();
        // The shadow gives access to the WebViewClient, the JavaScript interfaces and the last
        // loaded URL.
        webView = main.findViewById(R.id.webview);
        page = shadowOf(webView);
    }

    /** The progress dialog is kept across activities; close it while this test's windows still stand. */
    @After
    public void closeTheProgressDialog() {
        Util.dismissProgressDialog();
    }

    private void pageLink(String url) {
        // Calls the client's hook the way the WebView would when the page follows a link.
        page.getWebViewClient().shouldOverrideUrlLoading(webView, url);
    }

    private static String link(String uniqueKey, String methodName, String objectData) {
        // Uri.encode percent-encodes the braces, quotes and Chinese text, so the whole JSON
        // survives as one URI after the interface: scheme.
        return "interface:" + Uri.encode("{\"UniqueKey\":\"" + uniqueKey + "\",\"MethodName\":\""
                + methodName + "\",\"ObjectData\":\"" + objectData + "\"}");
    }

    private void pressBack() {
        // onKeyDown is called directly, skipping key dispatch, so only the activity's own back
        // handling runs.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    /** Opens the settings dialog from the options menu that MainActivity inflates. */
    private Dialog openSettings() {
        // onCreateOptionsMenu inflates the real menu so that findItem can find action_settings.
        RoboMenu menu = new RoboMenu(main);
        main.onCreateOptionsMenu(menu);
        main.onOptionsItemSelected(menu.findItem(R.id.action_settings));
        return ShadowDialog.getLatestDialog();
    }

    private static ClearEditText field(Dialog dialog, int id) {
        return dialog.findViewById(id);
    }

    @Test
    public void loadsTheFrontEndAndSendsTheDeviceIdWhenThePageFinishes() {
        // No page event has fired yet, so the last URL is the initial load.
        assertEquals(PAGE, page.getLastLoadedUrl());
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        Dialog progress = ShadowDialog.getLatestDialog();
        // The progress dialog stays shown from setup until the page finishes.
        assertTrue(progress.isShowing());

        WebViewClient client = page.getWebViewClient();
        client.onPageStarted(webView, PAGE, null);
        client.onPageFinished(webView, PAGE);
        assertFalse(progress.isShowing());
        // Computed twice to confirm the id is stable before comparing it with the script call.
        String uuid = SystemTool.getPhoneUUID(app);
        assertEquals(uuid, SystemTool.getPhoneUUID(app));
        assertEquals("javascript:setNoteInfo('" + uuid + "')", page.getLastLoadedUrl());
    }

    @Test
    public void loadErrorToastsAndBackThenFinishes() {
        // -2 is WebViewClient.ERROR_HOST_LOOKUP; after it, the back key finishes the activity
        // instead of asking the page.
        page.getWebViewClient().onReceivedError(webView, -2, "net::ERR_NAME_NOT_RESOLVED", PAGE);
        assertEquals("当前地址不正确", ShadowToast.getTextOfLatestToast());
        pressBack();
        assertTrue(main.isFinishing());
    }

    @Test
    public void backKeyOtherwiseAsksThePageToLeave() {
        pressBack();
        // Without a load error, back runs the page's setMessage script and the activity stays
        // open.
        assertEquals("javascript:setMessage()", page.getLastLoadedUrl());
        assertFalse(main.isFinishing());
    }

    @Test
    public void pageLinksToastOrLoadInTheWebViewAndOtherSitesOpenOutsideIt() {
        // MethodName show toasts the ObjectData text.
        pageLink(link("消息提示", "show", "订单已提交"));
        assertEquals("订单已提交", ShadowToast.getTextOfLatestToast());
        // A link under the front-end URL loads inside the WebView.
        pageLink(PAGE + "cart");
        assertEquals(PAGE + "cart", page.getLastLoadedUrl());
        // Another host is handed to the system with ACTION_VIEW, and the WebView's URL stays
        // unchanged.
        pageLink("http://example.com/offer");
        assertEquals(PAGE + "cart", page.getLastLoadedUrl());
        Intent outside = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, outside.getAction());
        assertEquals("http://example.com/offer", outside.getDataString());
    }

    @Test
    public void scanLinkOpensTheScannerAndHandsItsResultToThePage() {
        pageLink(link("扫一扫", "onScan", ""));
        IntentForResult scan = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(CaptureActivity.class.getName(), scan.intent.getComponent().getClassName());
        // Request code 1 marks a scan started by the page; the settings dialog uses 2.
        assertEquals(1, scan.requestCode);
        shadowOf(main).receiveResult(scan.intent, Activity.RESULT_OK,
                new Intent().putExtra("barcode", "6901234567892"));
        // RESULT_OK becomes Status success with the barcode as Content, passed to onScan as one
        // quoted JSON string.
        assertEquals("javascript:onScan('{\"Status\":\"success\",\"Content\":\"6901234567892\"}')",
                page.getLastLoadedUrl());

        pageLink(link("扫一扫", "onScan", ""));
        // Result code 2 becomes Status failure, and the reason text from the extra still goes into
        // Content.
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, 2,
                new Intent().putExtra("barcode", "取消扫描"));
        assertEquals("javascript:onScan('{\"Status\":\"failure\",\"Content\":\"取消扫描\"}')",
                page.getLastLoadedUrl());
    }

    @Test
    public void pageObjectShowsTextLogsOutAndAsksBeforeLeaving() throws Exception {
        // The page object is registered under the name any.
        ExternalObject any = (ExternalObject) page.getJavascriptInterface("any");
        any.show("你好");
        assertEquals("你好", ShadowToast.getTextOfLatestToast());
        any.logout();
        assertEquals("javascript:setMessage()", page.getLastLoadedUrl());

        // The flag picks the dialog's message, and each dialog is checked by its text.
        any.ExitDialog(true);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(dialog).getMessage().toString().startsWith("您还有暂存的订单未提交"));
        // Dismissed so that only the second dialog remains open for its button click.
        dialog.dismiss();

        any.ExitDialog(false);
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确认退出电子订货系统吗？", shadowOf(dialog).getMessage().toString());
        // The positive button of the false dialog finishes the activity.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil(() -> true);
        assertTrue(main.isFinishing());
    }

    @Test
    public void menuReloadsThePageAndLogsOut() {
        RoboMenu menu = new RoboMenu(main);
        main.onCreateOptionsMenu(menu);
        // Finishing the page first makes the last URL the setNoteInfo script, so seeing PAGE again
        // proves that refresh reloaded it.
        page.getWebViewClient().onPageStarted(webView, PAGE, null);
        page.getWebViewClient().onPageFinished(webView, PAGE);
        main.onOptionsItemSelected(menu.findItem(R.id.action_refresh));
        assertEquals(PAGE, page.getLastLoadedUrl());
        // Logout runs the same setMessage script as the back key.
        main.onOptionsItemSelected(menu.findItem(R.id.action_logout));
        assertEquals("javascript:setMessage()", page.getLastLoadedUrl());
    }

    @Test
    public void settingsRefuseAnEmptyIpAndStayOpenWhileNoIpIsSaved() {
        Dialog settings = openSettings();
        // OK with an empty IP field shows a toast and keeps the dialog open.
        settings.findViewById(R.id.bt_ok).performClick();
        assertEquals("服务器域名或IP地址不能为空", ShadowToast.getTextOfLatestToast());
        assertTrue(settings.isShowing());
        // Cancel is refused too while no IP has been saved.
        settings.findViewById(R.id.bt_cancel).performClick();
        assertEquals("服务器不能设置为空", ShadowToast.getTextOfLatestToast());
        assertTrue(settings.isShowing());
    }

    @Test
    public void settingsOkSavesTheServerReloadsThePageAndChecksForAnUpdate() throws Exception {
        OrderServiceStub stub = new OrderServiceStub(0);
        useService(stub.serviceUrl());
        // Cleared so that waitUntil waits for a notice raised by this save, not an earlier one.
        UpdateManager.getUpdateManager().mNoticeDialog = null;
        Dialog settings = openSettings();
        field(settings, R.id.cet_ip).setText("127.0.0.1");
        field(settings, R.id.cet_port).setText("8090");
        settings.findViewById(R.id.bt_ok).performClick();
        assertFalse(settings.isShowing());
        // The IP goes to the default SharedPreferences under the key IP.
        assertEquals("127.0.0.1", PreferenceManager.getDefaultSharedPreferences(app).getString("IP", ""));
        assertEquals("http://127.0.0.1:8090/orderapp/", page.getLastLoadedUrl());
        assertEquals(AppConfig.getFrontUrl(app), page.getLastLoadedUrl());
        waitUntil(() -> UpdateManager.getUpdateManager().mNoticeDialog != null);
        // The stub stops only after the update check has got its answer.
        stub.stop();
        assertTrue(UpdateManager.getUpdateManager().mNoticeDialog.isShowing());

        settings = openSettings();
        // Reopening fills the IP field from the saved value.
        assertEquals("127.0.0.1", field(settings, R.id.cet_ip).getText().toString());
        // With an IP saved, cancel now closes the dialog.
        settings.findViewById(R.id.bt_cancel).performClick();
        assertFalse(settings.isShowing());
    }

    @Test
    public void qrCodeFromTheSettingsDialogFillsIpAndPort() {
        Dialog settings = openSettings();
        settings.findViewById(R.id.code).performClick();
        IntentForResult scan = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(CaptureActivity.class.getName(), scan.intent.getComponent().getClassName());
        // Request code 2 keeps the settings scan apart from the page's scan.
        assertEquals(2, scan.requestCode);
        shadowOf(main).receiveResult(scan.intent, Activity.RESULT_OK,
                new Intent().putExtra("barcode", "127.0.0.1:8090"));
        assertEquals("127.0.0.1", field(settings, R.id.cet_ip).getText().toString());
        assertEquals("8090", field(settings, R.id.cet_port).getText().toString());

        settings.findViewById(R.id.code).performClick();
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, new Intent().putExtra("barcode", "127.0.0.2"));
        assertEquals("127.0.0.2", field(settings, R.id.cet_ip).getText().toString());
        // A code without a colon fills only the IP and leaves the port empty.
        assertEquals("", field(settings, R.id.cet_port).getText().toString());
    }

    @Test
    public void clearIconShowsWhileTheFieldHoldsTextAndATapOnItEmptiesIt() {
        ClearEditText ip = field(openSettings(), R.id.cet_ip);
        // Index 2 is the right compound drawable; empty text means no icon.
        assertNull(ip.getCompoundDrawables()[2]);
        ip.setText("127.0.0.1");
        assertNotNull(ip.getCompoundDrawables()[2]);
        // Measuring and laying out at 400 by 80 gives getWidth and the paddings real values for
        // the touch test.
        ip.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(80, View.MeasureSpec.EXACTLY));
        ip.layout(0, 0, 400, 80);

        // x = 400 - paddingRight - iconWidth/2 is the icon's centre, inside ClearEditText's band
        // from 400 - totalPaddingRight to 400 - paddingRight.
        float x = 400 - ip.getPaddingRight() - ip.getCompoundDrawables()[2].getIntrinsicWidth() / 2f;
        long now = SystemClock.uptimeMillis();
        ip.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 40, 0));
        // Only ACTION_UP clears the text; ACTION_DOWN is sent first to make a normal tap.
        ip.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, 40, 0));
        assertEquals("", ip.getText().toString());
        // Clearing the text also removes the icon through onTextChanged.
        assertNull(ip.getCompoundDrawables()[2]);
    }
}
