/*
 * getAPIService caches one Retrofit service and compares its host with the current address on
 * every call, so changing the system property makes the next call rebuild it. Responses are
 * converted with Gson into the bean classes.
 */
package com.tortatix.yijie.http;

import android.os.Handler;
import android.os.Looper;

import com.tortatix.yijie.constants.URLS;

import java.util.concurrent.Executor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the app's one APIService. The server address is the system property "yijie.host"
 * (ending in "/"), else URLS.HOST; the service is built again when that address changes.
 * Callbacks run on the main thread, as screens expect.
 */
public class BuildApi {

    /**
     * Cached service and the host it was built for; both are read and written only inside the
     * synchronized getAPIService.
     */
    private static APIService apiService;
    private static String host;

    /** The server address: the system property "yijie.host", else URLS.HOST. */
    public static String getHost() {
        // Read on every call, not cached, so a changed property is noticed.
        return System.getProperty("yijie.host", URLS.HOST);
    }

    /**
     * synchronized, so two threads that arrive together cannot build two services or see host and
     * apiService out of step.
     */
    public static synchronized APIService getAPIService() {
        String current = getHost();
        // Rebuilds on the first call and whenever the address differs from the cached host; if it
        // is unchanged, the same instance comes back.
        if (apiService == null || !current.equals(host)) {
            host = current;
            // Retrofit rejects a base URL whose path does not end in "/".
            apiService = new Retrofit.Builder()
                    .baseUrl(current)
                    .addConverterFactory(GsonConverterFactory.create())
                    .callbackExecutor(new Executor() {
                        // The handler is bound to the main looper, so posted callbacks run on the
                        // UI thread whichever thread finished the request.
                        private final Handler handler = new Handler(Looper.getMainLooper());

                        @Override
                        public void execute(Runnable command) {
                            handler.post(command);
                        }
                    })
                    .build()
                    .create(APIService.class);
        }
        return apiService;
    }
}
