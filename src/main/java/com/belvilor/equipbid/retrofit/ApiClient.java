/*
 * Hands out ApiInterface instances for the backend, one with plain Retrofit calls and one with an
 * RxJava 3 call adapter. Each getter caches its own Retrofit and rebuilds it whenever the base URL
 * setting differs from the one it was built with, so changing the equipbid.base_url property takes
 * effect on the next call. Both share a builder whose Gson converter is lenient.
 */
package com.belvilor.equipbid.retrofit;

import com.belvilor.equipbid.BaseApplication;
import com.belvilor.equipbid.R;
import com.google.gson.GsonBuilder;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The backend's API. Its address and the lookup services' addresses and keys are settings
 * (res/values/settings.xml); a Java system property equipbid.&lt;name&gt; overrides one (tests and
 * runs here point them at the backend stand-in on this machine).
 */
public class ApiClient {
    /**
     * These keys are read once, when the class loads, so a property set after ApiClient is first
     * used does not change them; the URL getters below read their setting on every call.
     */
    public static final String UPC_USER_KEY = setting("upc_user_key", R.string.upc_user_key);
    public static final String UPC_KEY_TYPE = "3scale";
    public static final String KEEPA_TOKEN = setting("keepa_token", R.string.keepa_token);

    private static Retrofit retrofit;
    private static Retrofit retrofitRx;

    /**
     * A set system property wins; otherwise the string resource is read through the application
     * context, which must already exist.
     */
    private static String setting(String name, int resId) {
        return System.getProperty("equipbid." + name, BaseApplication.getContext().getString(resId));
    }

    public static String getBaseUrl() {
        return setting("base_url", R.string.base_url);
    }

    public static String getUpcUrl() {
        return setting("upc_url", R.string.upc_url);
    }

    public static String getKeepaUrl() {
        return setting("keepa_url", R.string.keepa_url);
    }

    public static String getKeepaImageUrl() {
        return setting("keepa_image_url", R.string.keepa_image_url);
    }

    public static synchronized ApiInterface getApiClient() {
        if (retrofit == null || !retrofit.baseUrl().toString().equals(getBaseUrl())) {
            retrofit = builder().build();
        }
        return retrofit.create(ApiInterface.class);
    }

    public static synchronized ApiInterface getApiClientRx() {
        if (retrofitRx == null || !retrofitRx.baseUrl().toString().equals(getBaseUrl())) {
            retrofitRx = builder().addCallAdapterFactory(RxJava3CallAdapterFactory.create()).build();
        }
        return retrofitRx.create(ApiInterface.class);
    }

    private static Retrofit.Builder builder() {
        return new Retrofit.Builder()
                .baseUrl(getBaseUrl())
                .addConverterFactory(GsonConverterFactory.create(new GsonBuilder().setLenient().create()));
    }
}
