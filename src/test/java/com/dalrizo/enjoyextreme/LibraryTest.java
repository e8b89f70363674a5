/*
 * Exercises the aframe pieces the app depends on: KJHttp against TestSupport.FixedServer and an
 * unanswered address, KJGridView measuring and touch handling, and Gson mapping of BaseResponse.
 * The HTTP tests record each callback as a string naming the outcome and whether it ran on the
 * main looper, then wait until one arrives.
 */
package com.dalrizo.enjoyextreme;

import static com.dalrizo.enjoyextreme.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ArrayAdapter;
import android.widget.GridView;

import com.google.gson.Gson;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.kymjs.aframe.bean.BaseResponse;
import org.kymjs.aframe.http.KJHttp;
import org.kymjs.aframe.http.KJJsonParams;
import org.kymjs.aframe.http.StringCallBack;
import org.kymjs.aframe.ui.widget.KJGridView;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 16: the library calls that the app rests on. */
@RunWith(RobolectricTestRunner.class)
public class LibraryTest {
    /**
     * Filled by the callbacks; each post waits until the list is non-empty, so a test empties it
     * or indexes into it between posts.
     */
    private final List<String> results = new ArrayList<>();

    /** Posts body to url and waits for the callback, noting which one ran on which thread. */
    private void post(String url, String body) throws InterruptedException {
        KJJsonParams params = new KJJsonParams();
        params.set(body);
        new KJHttp().urlPost(url, params, new StringCallBack() {
            @Override
            public void onSuccess(String t) {
                results.add("success " + t + " main=" + (Looper.myLooper() == Looper.getMainLooper()));
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                results.add("failure " + errorNo + " main=" + (Looper.myLooper() == Looper.getMainLooper()));
            }
        });
        // Returns once a callback has added an entry.
        waitUntil(() -> !results.isEmpty());
    }

    @Test
    public void urlPostSendsTheParamsAsTheBodyAndAnswersOnTheMainThread() throws Exception {
        TestSupport.FixedServer server = new TestSupport.FixedServer(200, "{\"HasException\":false}");
        post(server.url(), "{\"MethodName\":\"InterfaceSysCfg\"}");
        server.stop();
        // The server must have received exactly the body text given to params.set, and only once.
        assertEquals(Collections.singletonList("{\"MethodName\":\"InterfaceSysCfg\"}"), server.requests);
        assertEquals("success {\"HasException\":false} main=true", results.get(0));
    }

    @Test
    public void urlPostReportsTheHttpCodeOrMinusOneWhenNothingAnswers() throws Exception {
        TestSupport.FixedServer server = new TestSupport.FixedServer(500, "");
        post(server.url(), "{}");
        server.stop();
        // remove(0) empties the list, so the second post waits for its own answer and not this
        // one.
        assertEquals("failure 500 main=true", results.remove(0));
        // No HTTP status arrives here, so the expected errorNo is -1, the IOException path in
        // KJHttp.
        post(TestSupport.refusedUrl(), "{}");
        assertEquals("failure -1 main=true", results.get(0));
    }

    @Test
    public void gridMeasuresEveryRowInsideAScrollView() {
        // Eight names in two columns give four rows.
        List<String> names = Collections.nCopies(8, "华    东");
        GridView plain = new GridView(RuntimeEnvironment.getApplication());
        GridView full = new KJGridView(RuntimeEnvironment.getApplication());
        // An UNSPECIFIED height is what a grid gets inside a ScrollView; a plain GridView then
        // measures as one row, so KJGridView must report four times that height.
        int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        for (GridView grid : new GridView[] {plain, full}) {
            grid.setNumColumns(2);
            grid.setAdapter(new ArrayAdapter<>(RuntimeEnvironment.getApplication(),
                    android.R.layout.simple_list_item_1, names));
            // The width is fixed at 400 so both grids lay out the same two columns.
            grid.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), unspecified);
        }
        assertEquals(4 * plain.getMeasuredHeight(), full.getMeasuredHeight());
    }

    @Test
    public void gridReleasesThePressedItemWhenItsParentCancelsTheGesture() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GridView grid = new KJGridView(activity);
        grid.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1,
                Collections.nCopies(4, "华    东")));
        activity.setContentView(grid);
        // Idling lets the first layout pass create the child views before they are touched.
        shadowOf(Looper.getMainLooper()).idle();
        long now = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // The pressed state appears only after the tap timeout, so the looper is advanced by
        // exactly that long.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getTapTimeout()));
        assertTrue(grid.getChildAt(0).isPressed());
        // A parent that intercepts the gesture sends ACTION_CANCEL, and the pressed highlight must
        // then go.
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_CANCEL, 10, 10, 0));
        assertFalse(grid.getChildAt(0).isPressed());
    }

    @Test
    public void responseHasAnExceptionOnlyWhenItsExceptionModelSaysSo() {
        Gson gson = new Gson();
        // A top-level HasException is expected to be ignored; only the nested Exception object
        // decides.
        assertFalse(gson.fromJson("{\"HasException\":true}", BaseResponse.class).isHasException());
        assertFalse(gson.fromJson("{\"Exception\":{\"HasException\":false}}", BaseResponse.class).isHasException());
        assertTrue(gson.fromJson("{\"Exception\":{\"HasException\":true}}", BaseResponse.class).isHasException());
    }
}
