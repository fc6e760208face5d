/*
 * Starts and drives Robolectric screens for the app's tests and reads back what they show. start
 * runs an activity through its lifecycle and then drains the main looper, so work the screen
 * posted has already run when the test gets it. idleUntil keeps draining the looper while it waits
 * on work finished on other threads. field, web and client read a screen's private members by
 * reflection, and decode turns the bitmap in an ImageView back into the text of its QR code with
 * zxing.
 */
package com.mivivik.xmbcustomerapp;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.function.BooleanSupplier;

/** Helpers shared by the tests: starting screens, reaching their WebViews and reading QR images. */
public class TestSupport {

    /**
     * setup() takes the activity through create, start, resume and making it visible; idle() then
     * runs whatever those steps posted to the main looper.
     */
    public static <T extends Activity> T start(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    public static void idle() {
        // Runs the tasks queued on the main looper up to now; tests call it after each step that
        // posts work.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, for callbacks that come from other threads. */
    public static void idleUntil(BooleanSupplier condition, long millis) throws InterruptedException {
        // The condition is checked before each pause, so one that already holds returns at once;
        // with millis 0 the loop never runs and only the final assert decides.
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            idle();
        }
        // If the deadline passes with the condition still false, the test fails here rather than
        // waiting any longer.
        assertTrue(condition.getAsBoolean());
    }

    /** A private field of the app's own screens, such as their "web" or "camera". */
    @SuppressWarnings("unchecked")
    public static <T> T field(Object owner, String name) throws ReflectiveOperationException {
        // getDeclaredField looks only at the runtime class itself, so a field declared in a
        // superclass gives NoSuchFieldException.
        java.lang.reflect.Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        // The cast is unchecked, so a wrong T surfaces as a ClassCastException where the caller
        // assigns the result.
        return (T) f.get(owner);
    }

    public static WebView web(Object owner) throws ReflectiveOperationException {
        return field(owner, "web");
    }

    public static WebViewClient client(Object owner) throws ReflectiveOperationException {
        // The client comes from the shadow, so it is the one the screen itself set on its WebView.
        return shadowOf(web(owner)).getWebViewClient();
    }

    public static String decode(View image) throws Exception {
        // Works only for an ImageView holding a BitmapDrawable; any other view or drawable throws
        // ClassCastException.
        Bitmap bitmap = ((BitmapDrawable) ((ImageView) image).getDrawable()).getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        // The stride equals the width, so the pixels come out row by row and match the width and
        // height given to RGBLuminanceSource.
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        RGBLuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
        // HybridBinarizer turns the luminance into black and white; if no QR code is found,
        // QRCodeReader throws instead of returning null.
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
    }

    /** The QR code in the store dialog that was shown last. */
    public static String decodeLatestDialog() throws Exception {
        // Looks for R.id.qr_code_image inside the custom view of the last AlertDialog shown.
        return decode(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView().findViewById(R.id.qr_code_image));
    }
}
