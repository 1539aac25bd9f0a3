package com.fast.location;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fast.charge.R;
import com.fast.location.model.MessageItem;
import com.fast.location.model.UserInfo;
import com.fast.location.provider.AccountProvider;
import com.fast.location.ui.ActivityLogin;
import com.fast.location.ui.ActivityMessageDetail;
import com.fast.location.ui.ActivityNewMessageList;
import com.fast.location.ui.newVersion.MainHomeActivity;
import com.fast.location.widget.ScrollSwipeRefreshLayout;
import com.fast.server.Store;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 9, job 4: the notices, ten a page, and one notice in full. */
public class NoticesTest extends AppTestCase {

    private static List<String> titles(ListView list) {
        List<String> out = new ArrayList<>();
        // When a footer is attached, the list's adapter wraps the real one and its count includes
        // the footer slots. Only MessageItem entries are kept, so footers never count as titles.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof MessageItem) out.add(((MessageItem) item).getTitle());
        }
        return out;
    }

    private static void assertDetail(Intent intent, Store.Notice n) {
        assertEquals(ActivityMessageDetail.class.getName(), intent.getComponent().getClassName());
        // The notice id travels as a String extra, not an int.
        assertEquals(String.valueOf(n.id), intent.getStringExtra("noticeId"));
        ActivityMessageDetail d = Robolectric.buildActivity(ActivityMessageDetail.class, intent).setup().get();
        // The detail loads after the screen opens, so the test waits for the title before checking
        // the other fields.
        waitFor(() -> n.title.equals(text(d, R.id.tv_detail_title)));
        assertEquals("时间：" + n.createTime, text(d, R.id.tv_detail_time));
        assertEquals("摘要：" + n.subTitle, text(d, R.id.tv_detail_sub_content));
        assertEquals(n.content, text(d, R.id.tv_detail_content));
    }

    @Test
    public void job4_noticesPageByTenRefreshAndOpenInFull() {
        login("13990000011");
        List<Store.Notice> added = new ArrayList<>();
        // Adds nine notices, ids 990000 to 990008, with one date each from 2030-01-01 to
        // 2030-01-09. Later tests expect twelve titles in all, so three already sit in the store:
        // a first page of ten and a second page of two.
        for (int i = 0; i < 9; i++) {
            Store.Notice n = new Store.Notice();
            n.id = 990000 + i;
            n.title = "站点维护通知" + i;
            n.subTitle = "维护摘要" + i;
            n.content = "维护内容" + i;
            // The date only stays well formed for i below 9: i = 8 gives "2030-01-09", but a tenth
            // notice would give "2030-01-010".
            n.createTime = "2030-01-0" + (i + 1) + " 08:00:00";
            added.add(n);
        }
        synchronized (store()) {
            store().notices.addAll(added);
        }
        try {
            ActivityNewMessageList a = Robolectric.buildActivity(ActivityNewMessageList.class).setup().get();
            ListView list = (ListView) a.findViewById(R.id.message_list);
            waitFor(() -> titles(list).size() == 10);
            // Newest first: notice 8, dated 2030-01-09, heads the list.
            assertEquals("站点维护通知8", titles(list).get(0));
            assertEquals(View.GONE, a.findViewById(R.id.ll_message_null_data).getVisibility());
            View first = list.getAdapter().getView(0, null, list);
            assertEquals("2030-01-09 08:00:00", text(first, R.id.tv_message_time));
            assertEquals("维护摘要8", text(first, R.id.tv_message_sub));

            // pull up at the bottom: the second page holds the other two, under one loading footer
            pullUp(a);
            // While the second page loads, at most one loading footer may be attached.
            assertTrue(list.getFooterViewsCount() <= 1);
            waitFor(() -> titles(list).size() == 12 && list.getFooterViewsCount() == 0);

            ScrollSwipeRefreshLayout swipe = (ScrollSwipeRefreshLayout) a.findViewById(R.id.refresh_layout);
            // The indicator is switched on and onRefresh is called directly. The wait then also
            // requires the screen to clear the indicator itself and fall back to the first page of
            // ten.
            swipe.setRefreshing(true);
            a.onRefresh();
            waitFor(() -> titles(list).size() == 10 && !swipe.isRefreshing());
            pullUp(a);
            waitFor(() -> titles(list).size() == 12);

            // Row 1 is the second newest notice, so it matches added.get(7).
            list.getAdapter().getView(1, null, list).performClick();
            assertDetail(nextStarted(), added.get(7));
        } finally {
            synchronized (store()) {
                store().notices.removeAll(added);
            }
        }
    }

    @Test
    public void job4_noNoticesShowTheEmptyView() {
        login("13990000012");
        List<Store.Notice> all;
        synchronized (store()) {
            // The notices are copied before the list is cleared, so the finally block can put them
            // all back.
            all = new ArrayList<>(store().notices);
            store().notices.clear();
        }
        try {
            ActivityNewMessageList a = Robolectric.buildActivity(ActivityNewMessageList.class).setup().get();
            waitFor(() -> a.findViewById(R.id.ll_message_null_data).getVisibility() == View.VISIBLE);
        } finally {
            synchronized (store()) {
                store().notices.addAll(all);
            }
        }
    }

    @Test
    public void job4_aNoticeOnTheHomeOpensInFull() {
        MainHomeActivity home = Robolectric.buildActivity(MainHomeActivity.class).setup().get();
        LinearLayout notices = (LinearLayout) home.findViewById(R.id.ll_notice);
        waitFor(() -> notices.getChildCount() > 0);
        Store.Notice newest = null;
        // The newest notice is picked by comparing createTime strings, which gives date order
        // because the format is fixed-width "yyyy-MM-dd HH:mm:ss". The home screen is opened
        // without any login.
        for (Store.Notice n : store().notices) if (newest == null || n.createTime.compareTo(newest.createTime) > 0) newest = n;
        assertEquals("公告：" + newest.title, ((TextView) notices.getChildAt(0)).getText().toString());
        while (nextStarted() != null) ;
        notices.getChildAt(0).performClick();
        assertDetail(nextStarted(), newest);
    }

    @Test
    public void rule_anExpiredLoginSendsTheUserToLogin() {
        UserInfo stale = new UserInfo();
        // The account is saved with loginFlag "1" and a token the server does not know. It is
        // saved again on each pass, because the first pass is expected to log the user out.
        stale.loginFlag = "1";
        stale.memberToken = "expired";
        for (Class<?> screen : new Class<?>[]{ActivityNewMessageList.class, ActivityMessageDetail.class}) {
            AccountProvider.saveAccount(stale);
            while (nextStarted() != null) ;
            ShadowToast.reset();
            // Both screens get the noticeId of the store's first notice; the detail screen needs
            // it to send a request at all.
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("noticeId", String.valueOf(store().notices.get(0).id));
            Robolectric.buildActivity(screen.asSubclass(android.app.Activity.class), intent).setup();
            // peekNextStartedActivity only looks and does not remove the launch, so the following
            // nextStarted still finds it.
            waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
            assertEquals(ActivityLogin.class.getName(), nextStarted().getComponent().getClassName());
            assertFalse(AccountProvider.isLogined());
            assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
        }
    }
}
