/*
 * Sets OkHttp cache behaviour from connectivity, checked once before proceeding and again
 * afterwards. With no network the request is forced to the cache, and OkHttp answers 504 when
 * nothing is cached. The response headers are rewritten so online responses revalidate at once and
 * offline ones may be up to five minutes stale.
 */
package app.net.intercept;

import android.content.Context;

import java.io.IOException;

import app.device.DeviceUtils;
import okhttp3.CacheControl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Intercept to set proper cache policy
 * - no network, using cache
 * - has network, use noCache
 */

public class CacheInterceptor implements Interceptor {

	private String tag = "[HCI]";
	Context context;
	/**
	 * Only mode == 0 matters; it is passed to getAuthorization as a flag.
	 */
	int mode;
	
	public CacheInterceptor(Context context, int mode) {
		this.context = context;
		this.mode = mode;
	}

	@Override
	public Response intercept(Chain chain) throws IOException {
		Request originRequest = chain.request();
		boolean networkAvailable = DeviceUtils.isNetworkAvailable(context);
		if(!networkAvailable) {
			originRequest = originRequest.newBuilder().addHeader("Content-Type", "application/json")
					.addHeader("Authorization", RetrofitProvider.provider.getAuthorization(mode == 0))
					.addHeader("VTag", "false")
					.cacheControl(CacheControl.FORCE_CACHE)
					.build();
		}

		Response response = chain.proceed(originRequest);

		// Connectivity is read again, so this branch can differ from the check made before the
		// request.
		if (DeviceUtils.isNetworkAvailable(context)){
			// With max-age 0 the stored response is stale immediately, so online requests
			// revalidate instead of reusing it.
			int maxAge = 0;
			response = response.newBuilder()
					.addHeader("Content-Type", "application/json")
					.addHeader("Authorization", RetrofitProvider.provider.getAuthorization(mode == 0))
					.addHeader("Cache-Control", "public, max-age="+maxAge)
					.addHeader("VTag", "false")
					.removeHeader("Pragma")
					.build();

		} else {
			// 60 * 5 = 300 seconds.
			int maxStale = 60*5; // tolerate 5 minutes stale
			response = response.newBuilder()
					.addHeader("Content-Type", "application/json")
					.addHeader("Authorization", RetrofitProvider.provider.getAuthorization(mode == 0))
					.addHeader("Cache-Control", "public, only-if-cached, max-stale=" + maxStale)
					.addHeader("VTag", "false")
					.removeHeader("Pragma")
					.build();
		}
		return response;
	}

}
