/*
 * Gathers the helpers the SDK shares across the application: a tracker for the resumed activity
 * and private preferences, a Gson wrapper, the SDK config, manifest meta-data lookup, version info
 * and a server client built on first use. One instance is made per init. The config is given this
 * factory and reads meta-data back through it. Creating the factory registers the activity tracker
 * with the application at once.
 */
package com.torritor.sy.sdk.core.factory;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.google.gson.Gson;
import com.torritor.sy.sdk.core.config.SyConfig;
import com.torritor.sy.sdk.core.ht.SyHtConstants;
import com.torritor.sy.sdk.core.http.SyApi;
import com.torritor.sy.sdk.wx.BuildConfig;

import java.lang.reflect.Type;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * SDK 工具集合：应用信息、SharedPreferences、当前页面、Gson 与服务器接口
 */
public class UtilFactory {

    private final Application application;
    private final ActivityUtil activityUtil;
    private final GsonUtil gsonUtil = new GsonUtil();
    /**
     * Built with this while fields initialise, before the constructor body runs; SyConfig only
     * stores the reference, so nothing is read from a half-built factory.
     */
    private final SyConfig config = new SyConfig(this);
    /**
     * Null until sy() is first called.
     */
    private SyApi sy;

    public UtilFactory(Application application) {
        this.application = application;
        this.activityUtil = new ActivityUtil(application);
    }

    public Application application() {
        return application;
    }

    public ActivityUtil activity() {
        return activityUtil;
    }

    /** 基础信息（appKey） */
    public UtilFactory base() {
        return this;
    }

    public GsonUtil gson() {
        return gsonUtil;
    }

    public SyConfig config() {
        return config;
    }

    /**
     * The application's manifest meta-data as text (aapt keeps numeric values as numbers), or
     * defaultValue when the key is absent.
     */
    public String getMetaData(String key, String defaultValue) {
        try {
            Bundle metaData = application.getPackageManager()
                    .getApplicationInfo(application.getPackageName(), PackageManager.GET_META_DATA).metaData;
            // A missing meta-data bundle is treated the same as a missing key.
            Object value = metaData == null ? null : metaData.get(key);
            // For example, a numeric value 1001 is kept as an Integer and comes back as "1001"; a
            // missing key returns defaultValue, which may be null.
            return value == null ? defaultValue : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            // The app's own package should always be found, but defaultValue is returned if the
            // lookup fails.
            return defaultValue;
        }
    }

    public String appKey() {
        // Null when the manifest has no such entry, so callers must check for it.
        return getMetaData(SyHtConstants.META_SY_APP_KEY, null);
    }

    public String getSdkVersion() {
        return BuildConfig.SDK_VERSION;
    }

    public String getAppVersionName() {
        try {
            return application.getPackageManager().getPackageInfo(application.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Returns an empty string when the package lookup fails.
            return "";
        }
    }

    /** The SDK server's API, built on first use against HOST_CONFIG's SY_SERVER. */
    public synchronized SyApi sy() {
        // synchronized makes two threads calling at once share one client instead of each building
        // one; after the first call, every call returns the same object.
        if (sy == null) {
            sy = new Retrofit.Builder()
                    .baseUrl(BuildConfig.HOST_CONFIG.get("SY_SERVER"))
                    .addConverterFactory(GsonConverterFactory.create(gsonUtil.gson))
                    .build()
                    .create(SyApi.class);
        }
        return sy;
    }

    /**
     * A thin wrapper over one shared Gson instance; from throws on malformed text.
     */
    public static class GsonUtil {

        private final Gson gson = new Gson();

        public <T> T from(String json, Type type) {
            return gson.fromJson(json, type);
        }

        public String toJson(Object obj) {
            return gson.toJson(obj);
        }
    }

    /** Tracks the resumed activity through the application's activity callbacks. */
    public static class ActivityUtil implements Application.ActivityLifecycleCallbacks {

        private final Application application;
        /**
         * Written from lifecycle callbacks on the main thread and read from any thread without
         * locking.
         */
        private Activity current;

        ActivityUtil(Application application) {
            this.application = application;
            // Registered in the constructor, so only resumes after init are seen; an activity
            // already resumed is picked up at its next resume.
            application.registerActivityLifecycleCallbacks(this);
        }

        public SharedPreferences sp(String name) {
            return application.getSharedPreferences(name, Context.MODE_PRIVATE);
        }

        /**
         * Every caller shares the preferences file named sy-global.
         */
        public SharedPreferences globalSP() {
            return sp("sy-global");
        }

        /** The resumed activity, or null when there is none or it is finishing. */
        public Activity getCurrentValidActivity() {
            Activity activity = current;
            // A finishing activity is left out so callers do not show UI on a screen that is
            // closing.
            return activity != null && !activity.isFinishing() ? activity : null;
        }

        @Override
        public void onActivityResumed(Activity activity) {
            current = activity;
        }

        @Override
        public void onActivityPaused(Activity activity) {
            // Compared first, so a pause for some other activity does not clear the tracked one;
            // between a pause and the next resume there is no current activity.
            if (current == activity) current = null;
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }
}
