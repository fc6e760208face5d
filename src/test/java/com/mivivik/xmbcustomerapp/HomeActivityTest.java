/*
 * Robolectric tests that start HomeActivity and check its five-tab pager, its cached store data
 * and how each tab's WebView client routes links. Config values persist across activities, so each
 * test seeds the cache it needs (url list, sid, name, str) before calling home().
 * HomeActivity.pagenum is static and is reset to the first tab before every test. Store lookups go
 * to a local StoreServer, and the tests poll with idleUntil until the background reply reaches the
 * cache. The menu tests click a tab's right title icon, then deliver a result intent through the
 * activity, as DialogActivity would.
 */
package com.mivivik.xmbcustomerapp;

import static com.mivivik.xmbcustomerapp.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivivik.xmbcustomerapp.activity.CommWebViewActivity;
import com.mivivik.xmbcustomerapp.activity.HomeActivity;
import com.mivivik.xmbcustomerapp.base.Config;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import store.StoreServer;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    /**
     * Text colors of the selected and unselected tab labels, as ARGB ints compared with
     * getCurrentTextColor.
     */
    static final int GREEN = 0xff86b058, GRAY = 0xff666666;
    /**
     * Five distinct entries, one per tab in pager order, joined with ';' to form the cached url
     * list.
     */
    static final String[] PAGES = {"http://t.example/a", "http://t.example/b", "http://t.example/c",
            "http://t.example/d", "http://t.example/e"};

    Context context = RuntimeEnvironment.getApplication();

    @Before
    public void firstTab() {
        // pagenum is static, so a value left by an earlier test, or by a link routed in it, would
        // otherwise choose the starting tab.
        HomeActivity.pagenum = 0;
    }

    /**
     * Starts HomeActivity with a plain intent, so it takes everything from Config and pagenum.
     */
    HomeActivity home() {
        return start(HomeActivity.class, new Intent(context, HomeActivity.class));
    }

    int color(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getCurrentTextColor();
    }

    int icon(Activity activity, int id) {
        // Reads back which drawable resource the icon was created from, so the selected and
        // unselected images can be compared by id.
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void startCachesDefaultListSwitchesTabsAndExitsOnSecondBack() {
        HomeActivity home = home();
        // With nothing cached, starting stores a default list of five ';'-separated entries, and
        // entry 3 is the cart page.
        String[] cached = Config.getCachedUrl(home).split(";");
        assertEquals(5, cached.length);
        assertEquals("https://wap.koudaitong.com/v2/cart/14436587", cached[3]);
        ViewPager pager = (ViewPager) home.findViewById(R.id.vPager);
        assertEquals(0, pager.getCurrentItem());
        assertEquals(GREEN, color(home, R.id.a0_txt));
        // No name is cached, so the third tab keeps its default title.
        assertEquals("主题馆", ((TextView) home.findViewById(R.id.c0_txt)).getText().toString());

        // Clicking the fourth tab moves the pager to index 3. That label turns green with its
        // selected icon, and the first tab goes gray.
        home.findViewById(R.id.d0_layout).performClick();
        assertEquals(3, pager.getCurrentItem());
        assertEquals(GREEN, color(home, R.id.d0_txt));
        assertEquals(R.mipmap.ahl, icon(home, R.id.d0_img));
        assertEquals(GRAY, color(home, R.id.a0_txt));
        assertEquals(R.mipmap.ahg, icon(home, R.id.a0_img));

        // Moving the pager alone does not recolor anything; the listener's settling callback is
        // what updates the labels, here to the second tab.
        pager.setCurrentItem(1, false); // a swipe to the second page, then it settles
        home.myPageChange.onPageScrollStateChanged(ViewPager.SCROLL_STATE_SETTLING);
        assertEquals(GREEN, color(home, R.id.b0_txt));
        assertEquals(GRAY, color(home, R.id.d0_txt));

        KeyEvent volume = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP);
        // Keys other than back are not consumed.
        assertFalse(home.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, volume));
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first back press is consumed and only shows the toast, and a second press sent right
        // after it finishes the activity.
        assertTrue(home.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        home.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(home.isFinishing());
    }

    @Test
    public void pagenumPicksTheFirstTabAndABoundStoreRenamesTheThird() {
        // A cached name and pagenum 4 are set before the start, so the activity opens on the fifth
        // tab and renames the third.
        Config.cachedName(context, "我的店");
        HomeActivity.pagenum = 4;
        HomeActivity home = home();
        assertEquals(4, ((ViewPager) home.findViewById(R.id.vPager)).getCurrentItem());
        assertEquals(GREEN, color(home, R.id.e0_txt));
        assertEquals(R.mipmap.ahn, icon(home, R.id.e0_img));
        assertEquals("我的店", ((TextView) home.findViewById(R.id.c0_txt)).getText().toString());
    }

    @Test
    public void storeLookUpCachesAKnownStoreAndKeepsTheCacheForAnUnknownOne() throws Exception {
        // The server is stopped in the finally block even when an assertion fails.
        HttpServer server = StoreServer.start(80);
        try {
            // With sid 1002 cached, starting the activity triggers a lookup, and the test waits up
            // to 20000 ms for the store name to be cached.
            Config.cachedSid(context, "1002");
            final HomeActivity home = home();
            idleUntil(() -> "示例二店".equals(Config.getCachedStr(home)), 20000);
            String[] tabs = Config.getCachedUrl(home).split(";");
            assertEquals(5, tabs.length);
            // The third url entry is rebuilt to end with the alias that contains the sid.
            assertTrue(tabs[2].endsWith("t0rzsnbmsid-1002"));
            assertEquals("1002", Config.getCachedSid(home));

            // For an unknown sid, getUrl is called again, the test sleeps 1500 ms for the reply
            // and runs pending tasks. The name and url from sid 1002 stay, the new sid stays
            // cached, and no toast is shown.
            Config.cachedSid(context, "9999");
            home.getUrl();
            Thread.sleep(1500);
            idle();
            assertEquals("示例二店", Config.getCachedStr(home));
            assertTrue(Config.getCachedUrl(home).contains("t0rzsnbmsid-1002"));
            assertEquals("9999", Config.getCachedSid(home));
            assertNull(ShadowToast.getTextOfLatestToast());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void storeLookUpWithoutServerToasts() throws Exception {
        // No server is started, so the lookup fails; the test waits up to 60000 ms for the network
        // toast and checks that no name was cached.
        Config.cachedSid(context, "1001");
        home();
        idleUntil(() -> "请确认网络连接!".equals(ShadowToast.getTextOfLatestToast()), 60000);
        assertNull(Config.getCachedStr(context));
    }

    @Test
    public void tabsLoadTheirEntriesAndRouteLinksAndErrors() throws Exception {
        // With the five test urls cached, tab i must load entry i.
        Config.cachedUrl(context, String.join(";", PAGES));
        HomeActivity home = home();
        // Visiting the third and fifth tabs brings every fragment into being before their WebViews
        // are checked.
        home.findViewById(R.id.c0_layout).performClick();
        home.findViewById(R.id.e0_layout).performClick();
        idle();
        Object[] tabs = {home.a0_communityfg, home.b0_findFg, home.c0_indexFg, home.d0_cartFg, home.e0_profileFg};
        for (int i = 0; i < tabs.length; i++) {
            assertEquals(PAGES[i], shadowOf(web(tabs[i])).getLastLoadedUrl());
        }
        ShadowActivity shadow = shadowOf(home);

        // A url that does not contain the tab's own entry opens in CommWebViewActivity with the
        // url as its extra; one that contains it, here with a query string, opens nothing.
        client(home.a0_communityfg).onPageStarted(web(home.a0_communityfg), "http://t.example/other", null);
        Intent opened = shadow.getNextStartedActivity();
        assertEquals(CommWebViewActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("http://t.example/other", opened.getStringExtra("url"));
        client(home.a0_communityfg).onPageStarted(web(home.a0_communityfg), PAGES[0] + "?page=2", null);
        assertNull(shadow.getNextStartedActivity());

        // The discovery tab sends the shop homepage to HomeActivity with pagenum 2, and the index
        // tab sends the user center there with pagenum 4.
        client(home.b0_findFg).onPageStarted(web(home.b0_findFg),
                "https://wap.koudaitong.com/v2/showcase/homepage?kdt_id=1", null);
        assertEquals(HomeActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        assertEquals(2, HomeActivity.pagenum);
        client(home.c0_indexFg).onPageStarted(web(home.c0_indexFg),
                "https://wap.koudaitong.com/v2/showcase/usercenter?kdt_id=1", null);
        assertEquals(HomeActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        assertEquals(4, HomeActivity.pagenum);

        WebView cart = web(home.d0_cartFg);
        WebViewClient cartClient = client(home.d0_cartFg);
        // canGoBack is forced true so goBack calls can be counted: a page that finishes on the
        // cart entry pops nothing, and one that finishes elsewhere pops once.
        shadowOf(cart).setCanGoBack(true);
        cartClient.onPageFinished(cart, PAGES[3]);
        assertEquals(0, shadowOf(cart).getGoBackInvocations());
        cartClient.onPageFinished(cart, "http://t.example/elsewhere");
        assertEquals(1, shadowOf(cart).getGoBackInvocations());

        // An error adds one overlay child, and its refresh button removes it and reloads once.
        cartClient.onReceivedError(cart, -2, "offline", PAGES[3]);
        assertEquals(1, cart.getChildCount());
        cart.findViewById(R.id.tv_refresh).performClick();
        assertEquals(0, cart.getChildCount());
        assertEquals(1, shadowOf(cart).getReloadInvocations());
    }

    @Test
    public void menuShareShowsThePanelWithThePageTitleAndLink() throws Exception {
        // A share result of 10002 on the discovery tab opens a panel titled with that tab's url.
        // Its first of four items starts a chooser that wraps an ACTION_SEND carrying the url.
        Config.cachedUrl(context, String.join(";", PAGES));
        HomeActivity home = home();
        ShadowActivity.IntentForResult menu = openMenu(home, home.b0_findFg.getView());
        shadowOf(home).receiveResult(menu.intent, Activity.RESULT_OK, new Intent().putExtra("share", 10002));

        ShadowAlertDialog panel = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(PAGES[1], panel.getTitle().toString());
        assertEquals(4, panel.getItems().length);
        panel.clickOnItem(0);
        Intent chooser = shadowOf(home).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(PAGES[1]));
    }

    @Test
    public void menuStoreQrAsksToBindAStoreThenShowsTheBoundStoresCode() throws Exception {
        HomeActivity home = home();
        ShadowActivity.IntentForResult menu = openMenu(home, home.a0_communityfg.getView());
        // The menu opened from the community tab carries num 1.
        assertEquals(1, menu.intent.getIntExtra("num", 0));
        Intent storeQr = new Intent().putExtra("share", 10004);
        // A result of 10004 with no store bound shows a toast asking the user to bind a store, and
        // a QR dialog whose image stays empty.
        shadowOf(home).receiveResult(menu.intent, Activity.RESULT_OK, storeQr);
        assertTrue(ShadowToast.showedToast("请先扫描二维码，绑定门店"));
        ImageView none = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView().findViewById(R.id.qr_code_image);
        assertNull(none.getDrawable());

        // Once a sid and a store name are cached, the same result shows that name and a code for
        // the store homepage url, with the sid after the alias prefix.
        Config.cachedSid(context, "1001");
        Config.cachedStr(context, "示例一店");
        shadowOf(home).receiveResult(menu.intent, Activity.RESULT_OK, storeQr);

        View dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
        assertEquals("示例一店", ((TextView) dialog.findViewById(R.id.store_title)).getText().toString());
        assertEquals("https://wap.koudaitong.com/v2/showcase/homepage?alias=t0rzsnbmsid-1001", decodeLatestDialog());
    }

    /**
     * Clicks the right icon in the tab's title bar and returns the request it started for a
     * result; its intent is then used to send the reply.
     */
    ShadowActivity.IntentForResult openMenu(HomeActivity home, View tab) {
        tab.findViewById(R.id.titlebar_iv_right).performClick();
        return shadowOf(home).getNextStartedActivityForResult();
    }
}
