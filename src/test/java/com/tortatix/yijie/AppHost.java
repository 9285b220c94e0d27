/*
 * Static helpers shared by the Robolectric tests. startServer must run first, because loginNewUser
 * and sentCode use the server it keeps, and the app's requests go to the host it writes into the
 * yijie.host property. The server and the user counter live in static fields, so they last for the
 * whole JVM. Tests advance the main looper only through idleUntil and idle, which alternate looper
 * steps with real sleeps so that network replies from other threads can land. launch and follow
 * chain screens by reading what the last activity started.
 */
package com.tortatix.yijie;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.amap.api.services.core.DeviceGeocoder;
import com.tortatix.stubserver.ShopServer;
import com.tortatix.yijie.constants.Constants;
import com.tortatix.yijie.http.BuildApi;
import com.tortatix.yijie.utils.SPUtils;

import butterknife.internal.DebouncingOnClickListener;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Collections;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * Plays the host and the device for the start and the tests: runs the shop server stand-in on a free
 * local port and points the app at it, grants permissions, gives the device a location and the
 * geocoder's answer, runs the main looper and launches the activities the app starts.
 */
public class AppHost {

    /**
     * One position is used for both providers and for the geocoded address, so every location path
     * agrees.
     */
    public static final double LAT = 30.2592, LNG = 120.1300;
    /**
     * The token of the user the server already knows; login() stores it without calling the
     * server.
     */
    public static final String SEED_TOKEN = "seed-token-13800138000";
    private static ShopServer server;
    /**
     * Counts the users made by loginNewUser, so each one gets its own phone number.
     */
    private static int users;

    /**
     * Starts the shop server once and points the app at it; also resets what a fresh process would
     * start with but Robolectric keeps between tests: ButterKnife's click guard (left shut by a
     * test that ended right after a click) and the orders-tab flag (no activity is destroyed).
     */
    public static String startServer() throws Exception {
        Field guard = DebouncingOnClickListener.class.getDeclaredField("enabled");
        guard.setAccessible(true);
        // The field is private to ButterKnife, so it is reached by reflection and set back to
        // true.
        guard.set(null, true);
        Constants.IS_CREATE_ORDERFRAGMENT = false;
        if (server == null) {
            // Port 0 lets the OS pick a free port. Later calls reuse the same server and only set
            // the property again.
            server = ShopServer.start(0);
        }
        String host = "http://127.0.0.1:" + server.getPort() + "/";
        System.setProperty("yijie.host", host);
        return host;
    }

    /** Grants the location permission and places the device at LAT/LNG, in 杭州市 西湖区. */
    public static void device() {
        Application app = RuntimeEnvironment.getApplication();
        // Granted before any activity asks, so the shadow's permission checks answer granted.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // Both providers are enabled and given the same fix, so whichever one the app reads yields
        // LAT/LNG.
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            Location location = new Location(provider);
            location.setLatitude(LAT);
            location.setLongitude(LNG);
            location.setTime(System.currentTimeMillis());
            shadowOf(lm).setProviderEnabled(provider, true);
            shadowOf(lm).setLastKnownLocation(provider, location);
        }
        Address address = new Address(Locale.CHINA);
        address.setAdminArea("浙江省");
        address.setLocality("杭州市");
        address.setSubLocality("西湖区");
        address.setThoroughfare("文三路");
        address.setFeatureName("文三路100号");
        address.setAddressLine(0, "浙江省杭州市西湖区文三路100号");
        address.setLatitude(LAT);
        address.setLongitude(LNG);
        // From here on, the geocoder answers reverse lookups with this one address.
        shadowOf(DeviceGeocoder.get(app)).setFromLocation(Collections.singletonList(address));
    }

    /** Saves the region and position WelcomeActivity saves for the device. */
    public static void savedRegion() {
        Application app = RuntimeEnvironment.getApplication();
        SPUtils.put(app, "province", "浙江省");
        SPUtils.put(app, "city", "杭州市");
        SPUtils.put(app, "area", "西湖区");
        SPUtils.put(app, "lat", LAT);
        SPUtils.put(app, "lng", LNG);
    }

    /** Logs the seed user of the shop server in, as LoginActivity leaves it. */
    public static void login() {
        SPUtils.put(RuntimeEnvironment.getApplication(), Constants.SP_IsLogin, true);
        SPUtils.put(RuntimeEnvironment.getApplication(), Constants.SP_Token, SEED_TOKEN);
    }

    /**
     * Logs a new user in, made through the server's own SMS code and login, so a test that changes
     * user data (cart, addresses, orders) starts from a clean account. Answers the token.
     */
    public static String loginNewUser() throws Exception {
        // Example: the third call sets users to 3 and gives the phone 13900000003. The %04d
        // padding keeps the number at 11 digits.
        String phone = "1390000" + String.format(Locale.ROOT, "%04d", ++users);
        // The code must be sent before the login, because the login reads back the code the server
        // recorded for this phone.
        BuildApi.getAPIService().sendMessage(phone).execute();
        String token = BuildApi.getAPIService().userLogin(phone, server.sentCode(phone), "浙江省", "杭州市", "西湖区")
                .execute().body().getData().getToken();
        // The login is stored the same way login() stores it, so the app treats this user as
        // logged in.
        SPUtils.put(RuntimeEnvironment.getApplication(), Constants.SP_IsLogin, true);
        SPUtils.put(RuntimeEnvironment.getApplication(), Constants.SP_Token, token);
        return token;
    }

    /** The last SMS code the server sent to the phone. */
    public static String sentCode(String phone) {
        return server.sentCode(phone);
    }

    /** Runs the main looper, its clock keeping pace with real time so the network can answer, until the condition holds. */
    public static boolean idleUntil(BooleanSupplier done, long millis) {
        // millis counts real wall-clock time, not looper time.
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            // Each round moves the looper clock on 20 ms and then sleeps 20 ms of real time, so
            // looper time stays about level with real time while background threads deliver
            // responses.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (done.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt ends the wait at once and answers false without checking the
                // condition.
                return false;
            }
        }
        // One last check, so a condition that became true during the final sleep still counts.
        return done.getAsBoolean();
    }

    public static void idle(long millis) {
        // The condition never holds, so the looper simply runs for the full time.
        idleUntil(() -> false, millis);
    }

    @SuppressWarnings("unchecked")
    public static <T extends Activity> T launch(Intent intent) {
        try {
            // The class is taken from the intent's explicit component, so the intent must name
            // one.
            Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
            // setup() takes the activity through create, start, resume and visible, so the
            // returned screen is fully shown.
            return Robolectric.buildActivity(cls, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Launches the activity that the given one started last, or answers null when it started none. */
    public static Activity follow(Activity from) {
        // getNextStartedActivity also takes the intent off the shadow's queue, so a second call
        // for the same start answers null.
        Intent next = shadowOf(from).getNextStartedActivity();
        return next == null || next.getComponent() == null ? null : launch(next);
    }

    /** The texts of the visible TextViews below the view, one a line. */
    public static String texts(View view) {
        StringBuilder sb = new StringBuilder();
        collect(view, sb);
        return sb.toString();
    }

    private static void collect(View view, StringBuilder sb) {
        // A view that is not visible is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty TextViews add no line. Buttons are TextViews too, so their labels are included.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            sb.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), sb);
            }
        }
    }
}
