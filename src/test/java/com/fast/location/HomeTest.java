/*
 * Robolectric tests of the home screen with the fix set through the charge.location system
 * property to central Shanghai: the located city, banners, notices, nearby stations in order of
 * distance and the saved service phone, then a city picked elsewhere moving the nearby list. Each
 * test gets a home built and set up in openHome, and reset destroys it, clears the property and
 * removes sticky events. rows reads one text view from every station row for the checks.
 */
package com.fast.location;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fast.charge.R;
import com.fast.location.model.LocationMessage;
import com.fast.location.provider.AccountProvider;
import com.fast.location.ui.newVersion.MainHomeActivity;
import com.fast.location.utils.Utils;
import com.fast.server.StandInServer;
import com.fast.server.Store;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job 2: the home shows the located city, banners, notices and nearby stations, and keeps the service phone. */
public class HomeTest extends AppTestCase {
    /**
     * Kept so that reset can destroy the same activity that openHome built.
     */
    private ActivityController<MainHomeActivity> controller;
    private MainHomeActivity home;

    @Before
    public void openHome() {
        // The location stand-in reports People's Square, Shanghai.
        System.setProperty("charge.location", "31.230416,121.473701,上海市");
        controller = Robolectric.buildActivity(MainHomeActivity.class).setup();
        home = controller.get();
    }

    @After
    public void reset() {
        controller.destroy();
        System.clearProperty("charge.location");
        EventBus.getDefault().removeAllStickyEvents();
    }

    /**
     * getView is called with no view to reuse, so every row is built fresh, including rows not
     * laid out on screen.
     */
    private List<String> rows(int id) {
        ListView list = (ListView) home.findViewById(R.id.station_list);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            out.add(((TextView) row.findViewById(id)).getText().toString());
        }
        return out;
    }

    @Test
    public void homeShowsTheServersDataForTheLocatedCity() {
        Store store = StandInServer.store();
        final ListView stations = (ListView) home.findViewById(R.id.station_list);
        final ViewPager banner = (ViewPager) home.findViewById(R.id.vp_banner);
        final LinearLayout notices = (LinearLayout) home.findViewById(R.id.ll_notice);
        // Waits until all four loads are done: stations, banners, notices and the service phone.
        waitFor(() -> stations.getAdapter().getCount() > 0 && banner.getAdapter().getCount() > 0
                && notices.getChildCount() > 0 && !AccountProvider.getServicePhone().isEmpty());

        assertEquals("上海市", ((TextView) home.findViewById(R.id.tv_city)).getText().toString());
        // The fix from the property is also kept where Utils.getLatLng reads it.
        assertEquals(31.230416, Utils.getLatLng().latitude, 1e-9);
        assertEquals(store.servicePhone, AccountProvider.getServicePhone());

        assertEquals(store.banners.size(), banner.getAdapter().getCount());
        // The pager lays out its pages on a later frame, so the looper's clock moves on.
        waitClock(10, () -> banner.getChildCount() == store.banners.size()
                && ((ImageView) banner.getChildAt(0)).getDrawable() != null
                && ((ImageView) banner.getChildAt(1)).getDrawable() != null);

        String shownNotices = texts(notices);
        // The notice titles are joined into one text and each must appear in it.
        for (Store.Notice n : store.notices) assertTrue(shownNotices, shownNotices.contains(n.title));

        // Nearest first: the station at the fix, then the others by distance.
        List<String> names = rows(R.id.tv_name);
        assertEquals("人民广场超级充电站", names.get(0));
        List<String> distances = rows(R.id.tv_distance);
        // Each distance is parsed to km and must not be below the one before it.
        for (int i = 1; i < distances.size(); i++) assertTrue(distances.toString(), km(distances.get(i - 1)) <= km(distances.get(i)));
        // The list shows at most ten stations: with twelve in the store it shows ten, with four it
        // shows four.
        assertEquals(Math.min(10, store.stations.size()), names.size());
        assertTrue(rows(R.id.tv_price).get(0).endsWith("元/度"));
    }

    @Test
    public void aCityPickedElsewhereMovesTheNearbyStations() {
        final ListView stations = (ListView) home.findViewById(R.id.station_list);
        waitFor(() -> stations.getAdapter().getCount() > 0);

        // The arguments are city, city code, latitude and longitude, as the longitude check below
        // shows.
        EventBus.getDefault().postSticky(new LocationMessage("北京市", "110100", "39.904200", "116.407396"));
        // The home follows the sticky event: the station nearest the new fix moves to the top.
        waitFor(() -> rows(R.id.tv_name).get(0).equals("望京SOHO充电站"));
        assertEquals("北京市", ((TextView) home.findViewById(R.id.tv_city)).getText().toString());
        assertEquals(116.407396, Utils.getLatLng().longitude, 1e-9);
    }
}
