/*
 * Keeps device, app and user values in one shared object and fills most of them on first read. The
 * getters for osc, ad id, locale, user id, screen size and utm source treat an empty string or
 * zero as "not known yet", load the value from device helpers, stored preferences or the channel
 * reader, and keep it in the field. The token is read from preferences on every call. Setters let
 * startup code store values directly, and the getters then return those values without a lookup.
 * getUtmSource passes along whatever context is stored when it runs, so setContext affects what it
 * reads.
 */
package app.info;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.garterel.uang.tugas.utils.PrefsDataUtils;

import channel.ChannelReader;
import device.DeviceUtils;

import java.util.concurrent.atomic.AtomicLong;

public class AppInfo {
    /**
     * Created when the class loads, and getInstance returns it. Because it is public and not
     * final, replacing it changes what every later caller sees.
     */
    public static AppInfo instance = new AppInfo();
    /**
     * The fields are volatile, so a write on one thread is seen on others. The lazy getters check
     * and then set without a lock, so two threads may both run the same lookup, and the last write
     * stays.
     */
    public volatile Context context;
    public volatile String googleAdId;
    public volatile String locale;
    public volatile boolean loggedIn;
    public volatile boolean firstLaunch;
    public volatile String network;
    public volatile String token;
    public volatile String osc;
    public volatile String userId;
    /**
     * Zero means not yet known. getScreenHeight and getScreenWidth take 0 as the cue to read
     * preferences.
     */
    public int screenHeight;
    public int screenWidth;
    /**
     * An empty value or "unknown" makes getUtmSource read the channel again.
     */
    public String utmSource;

    public AppInfo() {
        // The counter is created but not kept
        new AtomicLong(1L);
    }

    public static AppInfo getInstance() {
        return instance;
    }

    public Context getContext() {
        return this.context;
    }

    public String getOsc() {
        if (TextUtils.isEmpty(this.osc)) {
            // The result is lowercased before it is cached, so "ABC" is stored as "abc".
            this.osc = DeviceUtils.getDeviceOsc().toLowerCase();
        }
        return this.osc;
    }

    public String getGoogleAdId() {
        if (TextUtils.isEmpty(this.googleAdId)) {
            // If the preference is empty too, the field stays empty and the next call reads
            // preferences again.
            this.googleAdId = PrefsDataUtils.Companion.getInstance().getString("googleAdId");
        }
        return this.googleAdId;
    }

    public String getLocale() {
        if (TextUtils.isEmpty(this.locale)) {
            this.locale = DeviceUtils.getDeviceLocale();
        }
        return this.locale;
    }

    public String getNetwork() {
        return this.network;
    }

    public int getScreenHeight() {
        if (screenHeight == 0) {
            // If preferences also give 0, the field stays 0 and every call repeats the read.
            screenHeight = PrefsDataUtils.Companion.getInstance().getInt("screenHeight");
        }
        return screenHeight;
    }

    public int getScreenWidth() {
        if (screenWidth == 0) {
            screenWidth = PrefsDataUtils.Companion.getInstance().getInt("screenWidth");
        }
        return screenWidth;
    }

    // Always re-read from preferences
    public String getToken() {
        // This overwrites the field on each call, so the stored preference always wins over any
        // earlier value.
        token = PrefsDataUtils.Companion.getInstance().getString("token");
        return this.token;
    }

    public String getUserId() {
        if (TextUtils.isEmpty(this.userId)) {
            // The user id is loaded from the preference key "androidId".
            this.userId = PrefsDataUtils.Companion.getInstance().getString("androidId");
        }
        return this.userId;
    }

    public String getUtmSource() {
        // "unknown" marks an earlier failure, so the read is tried again on the next call. A null
        // channel is stored as "", which is empty and is also retried.
        if (TextUtils.isEmpty(utmSource) || "unknown".equals(utmSource)) {
            try {
                utmSource = ChannelReader.getChannel(context);
                if (utmSource == null) {
                    utmSource = "";
                }
                Log.d("utmSource", "The channel of the apk is: " + utmSource);
            } catch (Exception e) {
                utmSource = "unknown";
                Log.e("utmSource", "The channel of the apk is: " + utmSource);
            }
        }
        return this.utmSource;
    }

    public boolean isLoggedIn() {
        return this.loggedIn;
    }

    public boolean isFirstLaunch() {
        return this.firstLaunch;
    }

    /**
     * The argument is ignored and nothing is stored.
     */
    public void setAppVersion(String appVersion) {
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setOsc(String osc) {
        this.osc = osc;
    }

    public void setGoogleAdId(String googleAdId) {
        this.googleAdId = googleAdId;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    public void setNetwork(String network) {
        this.network = network;
    }

    public void setPackageName(String packageName) {

    }

    public void setScreenHeight(int screenHeight) {
        this.screenHeight = screenHeight;
    }

    public void setScreenWidth(int screenWidth) {
        this.screenWidth = screenWidth;
    }

    public void setUserId(String id) {
        this.userId = id;
    }
}
