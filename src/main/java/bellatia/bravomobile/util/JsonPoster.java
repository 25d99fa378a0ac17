/*
 * Posts authCode and userId as a JSON object to a URL and returns the raw response body, whatever
 * the HTTP status.
 */
package bellatia.bravomobile.util;

import com.google.gson.Gson;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import java.io.IOException;

public class JsonPoster {
	private static final MediaType jsonType = MediaType
			.parse("application/json; charset=utf-8");

	private static OkHttpClient client = HttpClientFactory.createClient();

	private String authCode;
	private String userId;

	public JsonPoster(String authCode, String userId) {
		this.authCode = authCode;
		this.userId = userId;
	}

	public String post(String url) throws IOException {
		Gson gson = new Gson();
		// Gson serialises the two private instance fields under their field names; the static
		// client and jsonType are skipped.
		String json = gson.toJson(this);
		Request.Builder builder = new Request.Builder();
		RequestBody body = RequestBody.create(jsonType, json);

		Request request = builder.url(url)
				.post(body).build();
		return client.newCall(request).execute().body().string();
	}

}
