/*
 * Builds one shared Retrofit instance on first use. It turns ApiInterface calls into form posts to
 * BASE_URL and parses the JSON replies with Gson.
 */
package network;

import android.os.Handler;
import android.os.Looper;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitClient {

    // The API server; stubs/ApiServer.java stands in for it on this machine
    public static final String BASE_URL = "http://localhost:8080/";

    private static Retrofit retrofit;

    public static Retrofit getClient() {
        // Later calls reuse the first instance, so every service made from it shares the base URL,
        // the converter and the main-thread callback executor.
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    // Retrofit sees no Android outside Dalvik: deliver callbacks on the main thread here
                    .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                    .build();
        }
        return retrofit;
    }
}
