/*
 * Robolectric tests for the menu DialogActivity, the about page, the QR scanner and the my-QR
 * screens. Each menu item is checked by what it returns to its caller. scan() drives the scanner
 * with synthetic NV21 frames pushed through the shadow camera's preview callback, then hands the
 * scanner's result back to the menu, which either binds a store or rejects the code. Config values
 * persist, so the tests read the cached sid and name back through it.
 */
package com.mivivik.xmbcustomerapp;

import static com.mivivik.xmbcustomerapp.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.ixletro.zx_qrcode.CaptureActivity;
import com.mivivik.xmbcustomerapp.activity.AboutUsActivity;
import com.mivivik.xmbcustomerapp.activity.DialogActivity;
import com.mivivik.xmbcustomerapp.activity.HomeActivity;
import com.mivivik.xmbcustomerapp.activity.MyQrActivity;
import com.mivivik.xmbcustomerapp.base.Config;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MenuAndScanTest {

    /**
     * Prefix of a store code, with the sid appended, as in STORE + "2002".
     */
    static final String STORE = "https://wap.koudaitong.com/v2/showcase/homepage?alias=t0rzsnbmsid-";

    Context context = RuntimeEnvironment.getApplication();

    /**
     * Starts the menu with the given num extra, and num 1 hides the share item.
     */
    DialogActivity menu(int num) {
        return start(DialogActivity.class, new Intent(context, DialogActivity.class).putExtra("num", num));
    }

    /**
     * Opens a menu with num 0, clicks the item and returns the result intent, after checking that
     * the click finished the menu with RESULT_OK.
     */
    Intent choose(int id) {
        DialogActivity menu = menu(0);
        menu.findViewById(id).performClick();
        assertTrue(menu.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(menu).getResultCode());
        return shadowOf(menu).getResultIntent();
    }

    @Test
    public void menuItemsAnswerTheirCaller() {
        // The store QR item answers share 10004, and the share item answers 10002.
        assertEquals(10004, choose(R.id.shop_zing).getIntExtra("share", 0));
        assertEquals(10002, choose(R.id.action_share).getIntExtra("share", 0));
        assertEquals(View.VISIBLE, menu(0).findViewById(R.id.action_share).getVisibility());
        assertEquals(View.GONE, menu(1).findViewById(R.id.action_share).getVisibility());

        DialogActivity menu = menu(0);
        // A touch-down anywhere on the menu closes it.
        menu.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertTrue(menu.isFinishing());
    }

    @Test
    public void aboutUsOpensFromTheMenuWithTheAppsName() {
        DialogActivity menu = menu(0);
        menu.findViewById(R.id.shop_about).performClick();
        Intent opened = shadowOf(menu).getNextStartedActivity();
        assertEquals(AboutUsActivity.class.getName(), opened.getComponent().getClassName());
        assertTrue(menu.isFinishing());

        AboutUsActivity about = start(AboutUsActivity.class, opened);
        TextView title = (TextView) about.findViewById(R.id.titlebar_tv);
        assertEquals("关于我们", title.getText().toString());
        // The page is built in code, so the info text is found by position: child 1 of the root
        // layout, after the title bar.
        ViewGroup page = (ViewGroup) ((ViewGroup) about.findViewById(android.R.id.content)).getChildAt(0);
        TextView info = (TextView) page.getChildAt(1);
        assertTrue(info.getText().toString().startsWith("微商城"));
        about.findViewById(R.id.titlebar_iv_left).performClick();
        assertTrue(about.isFinishing());
    }

    /** A 640x480 NV21 preview frame, its Y plane holding the QR code of text (or blank for null). */
    static byte[] frame(String text) throws Exception {
        // An NV21 frame is width*height luma bytes followed by half as many chroma bytes:
        // 640*480*3/2 = 460800.
        byte[] frame = new byte[640 * 480 * 3 / 2];
        // The frame starts all white, so a null text gives a frame with no code.
        Arrays.fill(frame, (byte) 0xff);
        if (text != null) {
            // The 400x400 code sits at offset (120, 40), so module (0,0) lands at byte 40*640+120
            // = 25720, and the code fits inside the 640x480 Y plane with a white margin around it.
            BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 400, 400);
            for (int y = 0; y < 400; y++) {
                for (int x = 0; x < 400; x++) {
                    frame[(y + 40) * 640 + x + 120] = code.get(x, y) ? 0 : (byte) 0xff;
                }
            }
        }
        return frame;
    }

    /** Scans the frames with the menu's scanner and hands its result back to the menu. */
    DialogActivity scan(String... frames) throws Exception {
        // The scanner is reached through the menu's scan item and started with that exact request
        // intent.
        DialogActivity menu = menu(0);
        menu.findViewById(R.id.action_zing).performClick();
        ShadowActivity.IntentForResult request = shadowOf(menu).getNextStartedActivityForResult();
        assertEquals(CaptureActivity.class.getName(), request.intent.getComponent().getClassName());
        CaptureActivity capture = start(CaptureActivity.class, request.intent);
        // Reads the private camera field, which onResume has already filled.
        Camera camera = field(capture, "camera");
        for (String text : frames) {
            // The scanner must still be open before each frame, so only the last frame may decode,
            // and it must have finished after all of them.
            assertFalse(capture.isFinishing());
            shadowOf(camera).invokePreviewCallback(frame(text));
        }
        assertTrue(capture.isFinishing());
        // Passes the scanner's result code and intent to the menu as the input of its
        // onActivityResult.
        shadowOf(menu).receiveResult(request.intent, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
        return menu;
    }

    @Test
    public void scannedStoreCodeBindsTheStoreAfterBlankFrames() throws Exception {
        // A blank frame first, then a store code: the sid after the prefix is cached, the name
        // becomes 我的店, a success toast shows, and HomeActivity opens while the menu closes.
        DialogActivity menu = scan(null, STORE + "2002");
        assertEquals("2002", Config.getCachedSid(context));
        assertEquals("我的店", Config.getCachedName(context));
        assertEquals("成功绑定店铺二维码！", ShadowToast.getTextOfLatestToast());
        assertEquals(HomeActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        assertTrue(menu.isFinishing());
    }

    @Test
    public void scannedCodeOfAnotherKindIsRejected() throws Exception {
        // A code without the store prefix leaves the sid and name null and keeps the menu open.
        DialogActivity menu = scan("http://other.example/page");
        assertEquals("无效的二维码！", ShadowToast.getTextOfLatestToast());
        assertNull(Config.getCachedSid(context));
        assertNull(Config.getCachedName(context));
        assertFalse(menu.isFinishing());
    }

    @Test
    public void myQrScreensDrawTheStoreUrlAndCloseOnTouch() throws Exception {
        // The my-QR screen reached from the scanner and the one started directly both draw the
        // store url built from sid 3003, and both close on touch.
        Config.cachedSid(context, "3003");
        DialogActivity menu = menu(0);
        menu.findViewById(R.id.action_zing).performClick();
        CaptureActivity capture = start(CaptureActivity.class, shadowOf(menu).getNextStartedActivity());
        capture.findViewById(R.id.capture_my_qr).performClick();
        Intent mine = shadowOf(capture).getNextStartedActivity();
        com.ixletro.zx_qrcode.MyQrActivity qr = start(com.ixletro.zx_qrcode.MyQrActivity.class, mine);
        assertEquals(STORE + "3003", decode(qr.findViewById(R.id.qr_code_image)));
        qr.findViewById(R.id.qr_code_image2).performClick();
        assertTrue(qr.isFinishing());

        MyQrActivity injected = start(MyQrActivity.class, new Intent(context, MyQrActivity.class));
        assertEquals(STORE + "3003", decode(injected.findViewById(R.id.qr_code_image)));
        injected.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertTrue(injected.isFinishing());
    }
}
