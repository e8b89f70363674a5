/*
 * Starts the app from its launcher intent against OrderServiceStub, follows the splash screen to
 * SelectUrlActivity and prints what that screen ends up showing. useService receives the stub's
 * URL before any activity starts. waitUntil then blocks, first until the splash finishes and later
 * until both the update notice and the saved url list have arrived.
 */
package com.dalrizo.enjoyextreme;

import static com.dalrizo.enjoyextreme.TestSupport.waitUntil;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.dalrizo.enjoyextreme.activity.SelectUrlActivity;
import com.dalrizo.enjoyextreme.activity.SplashActivity;
import com.dalrizo.enjoyextreme.utils.UpdateManager;

import orderservice.OrderServiceStub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.kymjs.aframe.utils.PreferenceHelper;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The start (README): the app against the ordering-service stand-in, up to the list screen. */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() throws Exception {
        OrderServiceStub stub = new OrderServiceStub(0);
        TestSupport.useService(stub.serviceUrl());
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // setup runs create, start and resume, so the splash begins its work here.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        waitUntil(() -> splash.isFinishing());
        // The intent the splash started is reused to build the list screen, so its extras carry
        // over.
        Intent next = shadowOf(app).getNextStartedActivity();
        System.out.println("splash opened " + next.getComponent().getShortClassName() + " and finished");

        SelectUrlActivity list = Robolectric.buildActivity(SelectUrlActivity.class, next).setup().get();
        // The stand-in's list points at 127.0.0.1; the built-in one does not.
        waitUntil(() -> UpdateManager.getUpdateManager().mNoticeDialog != null
                && PreferenceHelper.readString(app, "EnjoyExtreme", "urls", "").contains("127.0.0.1"));
        // The stub is stopped only after both conditions hold, so the later output reflects what
        // it served.
        stub.stop();
        System.out.println("selectUrl shows: " + ((TextView) list.findViewById(R.id.selectUrl)).getText());
        System.out.println("saved list: " + PreferenceHelper.readString(app, "EnjoyExtreme", "urls", ""));
        System.out.println("update notice open: " + (UpdateManager.getUpdateManager().mNoticeDialog != null
                && UpdateManager.getUpdateManager().mNoticeDialog.isShowing()));
    }
}
