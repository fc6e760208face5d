/*
 * Checks the app's web screens under Robolectric without a network. Each test starts a screen with
 * a "url" extra and then calls its WebViewClient callbacks, back presses and key events directly.
 * It then asserts on what the shadows recorded: the last loaded URL, the activities started, the
 * dialogs shown and whether the screen is finishing. HomeActivity.pagenum and the URL cached
 * through Config are app state the tests set and read across screens.
 */
package com.mivivik.xmbcustomerapp;

import static com.mivivik.xmbcustomerapp.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.mivivik.xmbcustomerapp.activity.Comm2WebViewActivity;
import com.mivivik.xmbcustomerapp.activity.CommWebViewActivity;
import com.mivivik.xmbcustomerapp.activity.DialogActivity;
import com.mivivik.xmbcustomerapp.activity.HomeActivity;
import com.mivivik.xmbcustomerapp.activity.MainActivity;
import com.mivivik.xmbcustomerapp.base.Config;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class WebScreensTest {

    /**
     * Shop pages the screens branch on: starting WITHDRAW opens the share panel, SETTLED is where
     * the shop id is read, and GOODS is an ordinary page that stays in the screen.
     */
    static final String WITHDRAW = "https://wap.koudaitong.com/v2/trade/directseller/withdrawaccount";
    static final String SETTLED = "https://wap.koudaitong.com/v2/trade/directseller/settledcenter";
    static final String GOODS = "https://wap.koudaitong.com/v2/goods/7";

    Context context = RuntimeEnvironment.getApplication();

    /**
     * Because start also idles the looper, the returned screen has already loaded its url extra
     * into its WebView.
     */
    CommWebViewActivity comm(String url) {
        return start(CommWebViewActivity.class, new Intent(context, CommWebViewActivity.class).putExtra("url", url));
    }

    @Test
    public void withdrawLinkIsSharedWithTheShopsKdtIdToWechatOnly() throws Exception {
        CommWebViewActivity page = comm(SETTLED);
        WebView web = web(page);
        assertEquals(SETTLED, shadowOf(web).getLastLoadedUrl());
        WebViewClient client = shadowOf(web).getWebViewClient();
        // Finishing the page makes the screen load a javascript: URL that asks the page's script
        // to pass _global.kdt_id to mbJsBridge.showData.
        client.onPageFinished(web, SETTLED);
        assertEquals("javascript:mbJsBridge.showData(_global.kdt_id.toString())", shadowOf(web).getLastLoadedUrl());
        Object bridge = shadowOf(web).getJavascriptInterface("mbJsBridge");
        java.lang.reflect.Method showData = bridge.getClass().getMethod("showData", String.class);
        // setAccessible lets invoke work even when the bridge class itself is not public.
        showData.setAccessible(true); // as the page's JavaScript reaches it
        // Plays the page's answer: shop id 14436587, which the screen then keeps for links it
        // builds later.
        showData.invoke(bridge, "14436587");

        // Starting the withdraw page opens the share panel, and "Wechat" is the only item left
        // after the screen hides the other platforms.
        client.onPageStarted(web, WITHDRAW, null);
        ShadowAlertDialog panel = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertArrayEquals(new CharSequence[] {"Wechat"}, panel.getItems());
        panel.clickOnItem(0);
        // The share stub starts a chooser, so the ACTION_SEND intent sits in EXTRA_INTENT, with a
        // text made of the share text, a newline and the link.
        Intent send = shadowOf(page).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(WITHDRAW + "?kdt_id=14436587"));
    }

    @Test
    public void commWebViewSendsShopLinksHomeAndShowsErrors() throws Exception {
        CommWebViewActivity page = comm(GOODS);
        WebView web = web(page);
        WebViewClient client = shadowOf(web).getWebViewClient();
        // A shop homepage link is not shown here: the screen opens HomeActivity with pagenum 2 and
        // finishes itself.
        client.onPageStarted(web, "https://wap.koudaitong.com/v2/showcase/homepage?kdt_id=1", null);
        assertEquals(HomeActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        assertEquals(2, HomeActivity.pagenum);
        assertTrue(page.isFinishing());

        page = comm(GOODS);
        web = web(page);
        // -2 is WebViewClient.ERROR_HOST_LOOKUP; the screen answers by adding an error view with a
        // refresh button to the WebView.
        shadowOf(web).getWebViewClient().onReceivedError(web, -2, "offline", GOODS);
        web.findViewById(R.id.tv_refresh).performClick();
        // Pressing refresh removes the error view and reloads the page exactly once.
        assertEquals(0, web.getChildCount());
        assertEquals(1, shadowOf(web).getReloadInvocations());
        // pagenum is static, so it is set back to 0 so that other tests don't see the 2 set above.
        HomeActivity.pagenum = 0;
    }

    @Test
    public void backGoesBackInThePageBeforeItClosesTheScreen() throws Exception {
        // Both screen types must handle back in the same way, so the same steps run on each.
        Activity[] pages = {comm(GOODS), start(Comm2WebViewActivity.class,
                new Intent(context, Comm2WebViewActivity.class).putExtra("url", GOODS))};
        for (Activity page : pages) {
            WebView web = web(page);
            // While the page has history, back steps back in the page; only once canGoBack is
            // false does back close the screen.
            shadowOf(web).setCanGoBack(true);
            page.onBackPressed();
            assertEquals(1, shadowOf(web).getGoBackInvocations());
            assertFalse(page.isFinishing());
            shadowOf(web).setCanGoBack(false);
            page.onBackPressed();
            assertTrue(page.isFinishing());
        }
    }

    @Test
    public void comm2WebViewShowsItsTitleAndTheStoreQrFromTheMenu() throws Exception {
        // The cached URL and the url extra are both GOODS, so the decoded QR text equals GOODS
        // whichever one the screen encodes.
        Config.cachedUrl(context, GOODS);
        Comm2WebViewActivity page = start(Comm2WebViewActivity.class,
                new Intent(context, Comm2WebViewActivity.class).putExtra("url", GOODS).putExtra("title", "商品详情"));
        assertEquals("商品详情", ((TextView) page.findViewById(R.id.titlebar_tv)).getText().toString());
        assertEquals(GOODS, shadowOf(web(page)).getLastLoadedUrl());
        // The right title-bar icon opens DialogActivity for a result, which serves as the screen's
        // menu.
        page.findViewById(R.id.titlebar_iv_right).performClick();
        ShadowActivity.IntentForResult menu = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(DialogActivity.class.getName(), menu.intent.getComponent().getClassName());
        // Replays the menu's answer: the "share" extra 10004 is the choice that makes the screen
        // show its store dialog with a QR image.
        shadowOf(page).receiveResult(menu.intent, Activity.RESULT_OK, new Intent().putExtra("share", 10004));
        assertEquals(GOODS, decodeLatestDialog());
    }

    @Test
    public void mainActivityCachesItsSignUrlOpensOtherLinksAndExitsOnSecondBack() throws Exception {
        String home = "https://wap.koudaitong.com/v2/showcase/homepage?kdt_id=5";
        MainActivity main = start(MainActivity.class, new Intent(context, MainActivity.class).putExtra(MainActivity.SIGN_URL, home));
        // Starting with SIGN_URL stores that URL through Config as well as loading it.
        assertEquals(home, Config.getCachedUrl(main));
        WebView web = web(main);
        assertEquals(home, shadowOf(web).getLastLoadedUrl());
        WebViewClient client = shadowOf(web).getWebViewClient();
        // The same page with only a fragment added stays in this screen, so nothing is started.
        client.onPageStarted(web, home + "#top", null);
        assertNull(shadowOf(main).getNextStartedActivity());
        // Any other link is handed to CommWebViewActivity in its "url" extra.
        client.onPageStarted(web, GOODS, null);
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(CommWebViewActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(GOODS, opened.getStringExtra("url"));

        // Keys other than back are not consumed, so onKeyDown returns false and normal handling
        // goes on.
        assertFalse(main.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first back only leaves the screen open; the second, sent straight after it, finishes
        // it.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertFalse(main.isFinishing());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(main.isFinishing());
    }
}
