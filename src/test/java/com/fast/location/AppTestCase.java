package com.fast.location;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fast.charge.R;
import com.fast.location.http.AbsHttpResponse;
import com.fast.location.http.HttpInterface;
import com.fast.location.model.ChargeBookDao;
import com.fast.location.model.ChargeItem;
import com.fast.location.model.SuperInfo;
import com.fast.location.model.UserInfo;
import com.fast.location.model.UserInfoDao;
import com.fast.location.provider.AccountProvider;
import com.fast.server.StandInServer;
import com.fast.server.Store;

import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.Consumer;

import cz.msebera.android.httpclient.Header;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Base of the app's tests: the stand-in server runs in-process, and the server setting points the app at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    static {
        // The static block runs once, before the first test of any subclass, so every test talks
        // to the same in-process server.
        StandInServer.startOnce();
    }

    /** Runs the main looper until the condition holds (the app's HTTP answers arrive on worker threads). */
    public static void waitFor(Callable<Boolean> condition) {
        // Waits up to 10 seconds of real time without moving the looper's clock forward.
        until(10, 0, condition);
    }

    /** As waitFor for up to `seconds`, moving the looper's clock on 100 ms a round: pollers post delayed messages. */
    protected static void waitClock(int seconds, Callable<Boolean> condition) {
        until(seconds, 100, condition);
    }

    private static void until(int seconds, long stepMillis, Callable<Boolean> condition) {
        // The deadline is real time, while the looper's clock moves only through idleFor.
        long end = System.currentTimeMillis() + seconds * 1000L;
        try {
            while (System.currentTimeMillis() < end) {
                // idleFor moves the looper's clock forward and runs the delayed messages that fall
                // due; idle runs only what is already due.
                if (stepMillis > 0) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(stepMillis));
                else shadowOf(Looper.getMainLooper()).idle();
                // The condition is checked only after a looper pass, so one that already holds
                // still costs one pass.
                if (condition.call()) return;
                // The short sleep gives the HTTP worker threads time to post their answers to the
                // looper.
                Thread.sleep(20);
            }
        } catch (Exception e) {
            // An exception thrown by the condition fails the test at once instead of being
            // retried.
            throw new AssertionError(e);
        }
        // Reaching this line means the deadline passed without the condition ever being true.
        fail("condition not met in time");
    }

    /** The visible texts below a view, one line each. */
    public static String texts(View view) {
        StringBuilder sb = new StringBuilder();
        // An INVISIBLE or GONE view adds nothing, and neither do any of its children.
        if (view.getVisibility() != View.VISIBLE) return "";
        // Buttons and EditTexts count as TextViews here; empty texts are skipped so no blank lines
        // appear.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            sb.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            // Children are walked depth-first in child order, so the lines follow the layout's
            // order.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) sb.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return sb.toString();
    }

    /** The stand-in server's state. */
    protected static Store store() {
        return StandInServer.store();
    }

    /** Calls the app's HTTP interface and waits for its answer, success or failure. */
    protected static <T extends SuperInfo> T answer(Class<T> type, Consumer<AbsHttpResponse<T>> call) {
        // A list is used as the holder because the lambda below can capture only effectively final
        // locals.
        final List<T> got = new ArrayList<>();
        call.accept(new AbsHttpResponse<T>(type) {
            @Override
            public void onSuccess(int s, Header[] h, String raw, T r) {
                got.add(r);
            }

            @Override
            public void onFailure(int s, Header[] h, Throwable t, String raw, T r) {
                // A failure also ends the wait, so the caller gets whatever value that callback
                // passes.
                got.add(r);
            }
        });
        waitFor(() -> !got.isEmpty());
        // Only the first answer counts; any later callback is ignored.
        return got.get(0);
    }

    /** Logs in as the login screen does (verify code, /login/, saved with loginFlag "1"); returns the member token. */
    protected static String login(String phone) {
        // The code must be requested first so that store().verifyCode has one to return.
        answer(SuperInfo.class, cb -> HttpInterface.getVerifyCode(phone, cb));
        UserInfo user = answer(UserInfoDao.class, cb -> HttpInterface.getLogin(phone, store().verifyCode(phone), "", cb)).getData();
        // The flag is set here, on the client, before the account is saved.
        user.loginFlag = "1";
        AccountProvider.saveAccount(user);
        return user.memberToken;
    }

    /** Logs in and returns the server's record of the member. */
    protected static Store.Member member(String phone) {
        login(phone);
        return store().member(phone);
    }

    /** The server's station of that id. */
    protected static Store.Station station(String id) {
        // An unknown id throws AssertionError, which fails the test naming the id.
        for (Store.Station s : store().stations) if (s.stationId.equals(id)) return s;
        throw new AssertionError(id);
    }

    /** The first free connector of that equipment type (1 fast, 2 slow). */
    protected static Store.Connector freeConnector(int type) {
        // The store is locked while scanning because server threads change connector status; the
        // tests take the same lock when they write.
        synchronized (store()) {
            for (Store.Station s : store().stations)
                for (Store.Connector c : s.connectors) if (c.status == 1 && c.equipmentType == type) return c;
        }
        throw new AssertionError("no free connector of type " + type);
    }

    /** The server's order of that number. */
    protected static Store.Order order(String orderNo) {
        for (Store.Order o : store().orders) if (o.orderNo.equals(orderNo)) return o;
        throw new AssertionError(orderNo);
    }

    /** Books the connector through the app's interface; returns the order number. */
    protected static String book(String token, String connectorId) {
        return answer(ChargeBookDao.class, cb -> HttpInterface.postBookCharge(token, connectorId, cb)).getData().getOrderNo();
    }

    /** An order on a free fast connector, charging since `minutes` minutes ago. */
    protected static Store.Order charging(String token, int minutes) {
        String orderNo = book(token, freeConnector(1).connectorId);
        // Charging starts first, and only then is the start time moved back.
        answer(SuperInfo.class, cb -> HttpInterface.postStartCharge(token, orderNo, cb));
        synchronized (store()) {
            // Moving the start back makes the server count `minutes` of charging, for example 30 →
            // 1 800 000 ms. This is done under the store's lock.
            order(orderNo).startMillis -= minutes * 60_000L;
        }
        return order(orderNo);
    }

    /** An order charged `minutes` minutes and stopped through the new API: finished if the wallet covers it, else waiting for payment. */
    protected static Store.Order stopped(String token, int minutes) {
        Store.Order o = charging(token, minutes);
        // The stop comes after the backdating, so it bills the full `minutes`.
        answer(SuperInfo.class, cb -> HttpInterface.postFinishCharge(token, o.orderNo, cb));
        return o;
    }

    /** The price period in force now. */
    protected static Store.Price priceNow(Store.Station s) {
        // This is minutes since midnight: 13:45 gives 825.
        int minute = LocalTime.now().getHour() * 60 + LocalTime.now().getMinute();
        // Periods are half-open, [start, end).
        for (Store.Price p : s.prices) if (minute >= p.start && minute < p.end) return p;
        // When no period matches, the last one is used.
        return s.prices.get(s.prices.size() - 1);
    }

    /** A shown distance ("850m", "3.2km") in km. */
    protected static double km(String distance) {
        // "km" is checked first because it also ends in "m": "850m" gives 0.85 and "3.2km" gives
        // 3.2.
        return distance.endsWith("km") ? Double.parseDouble(distance.replace("km", "")) : Double.parseDouble(distance.replace("m", "")) / 1000;
    }

    /** The next screen started through the application. */
    protected static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The next screen the activity started. */
    protected static Intent nextStarted(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    /** Forgets the screens started so far (a start for a result is listed there too). */
    protected static void drain() {
        while (nextStarted() != null) ;
    }

    /** Clicks the view and returns the toast it shows at once (an input check), or null. */
    protected static String click(Activity a, int id) {
        // The reset means an earlier toast is never mistaken for this click's toast; null means
        // the click showed none.
        ShadowToast.reset();
        a.findViewById(id).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    /** Types the text into the field. */
    protected static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Clicks the code button and returns the new code the server sent to the phone. */
    protected static String requestCode(Activity a, int button, String phone) {
        // The old code is kept so the wait ends only on a fresh one, even when the phone already
        // had a code.
        String before = store().verifyCode(phone);
        click(a, button);
        waitFor(() -> {
            String now = store().verifyCode(phone);
            return now != null && !now.equals(before);
        });
        return store().verifyCode(phone);
    }

    /** The text of a TextView below the view. */
    protected static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The text of a TextView of the screen. */
    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The screen's own adapter (a list that showed the load-more footer wraps it). */
    protected static ListAdapter items(ListView list) {
        ListAdapter a = list.getAdapter();
        // Unwrapping skips the header and footer positions the wrapper adds.
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    /** Row `i` of the list, as its adapter draws it. */
    protected static View row(ListView list, int i) {
        // Passing a null convertView makes the adapter build a fresh row, separate from the rows
        // shown on screen.
        return items(list).getView(i, null, list);
    }

    /** The station list of the list and map screens. */
    protected static ListView list(Activity a) {
        return (ListView) a.findViewById(R.id.charge_list);
    }

    /** The stations the station list shows, in order; empty while the empty view shows instead. */
    protected static List<String> ids(Activity a) {
        List<String> ids = new ArrayList<>();
        // A hidden list gives an empty result even if its adapter still holds rows.
        if (list(a).getVisibility() != View.VISIBLE) return ids;
        for (int i = 0; i < list(a).getAdapter().getCount(); i++) ids.add(((ChargeItem) list(a).getAdapter().getItem(i)).getStationId());
        return ids;
    }

    /** Drags the refresh layout up at the bottom of its scroll view: the load-more gesture. */
    protected static void pullUp(Activity a) {
        View refresh = a.findViewById(R.id.refresh_layout);
        // Scrolling far past the content clamps to the end, so the scroll view is at its bottom.
        a.findViewById(R.id.smart_scrollview).scrollTo(0, 100000);
        // This is a 200 px upward drag: down at y 400, move to y 200, up, with event times 0, 10
        // and 20 ms.
        refresh.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 400, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 100, 200, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 100, 200, 0));
        // 300 ms of looper time lets the refresh layout react to the gesture.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    /** Waits for the screen's "dlg" dialog fragment to show and returns it. */
    protected static DialogFragment dialog(Activity a) {
        // This waits both for the fragment and for its dialog to be on screen.
        waitFor(() -> a.getFragmentManager().findFragmentByTag("dlg") != null
                && ((DialogFragment) a.getFragmentManager().findFragmentByTag("dlg")).getDialog().isShowing());
        return (DialogFragment) a.getFragmentManager().findFragmentByTag("dlg");
    }
}
