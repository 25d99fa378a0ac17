/*
 * Serialises its own public fields as JSON, posts them to a URL, and returns a new instance parsed
 * from the response body. If the status is not 2xx, it returns an instance that carries over only
 * this one's token. The same fields therefore act as both the request payload and the response
 * view; responseCode is filled only from a response.
 */
package bellatia.bravomobile.util;

import com.google.gson.Gson;

import okhttp3.Response;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import java.io.IOException;

@SuppressWarnings("unused")
public class JsonExchange {
	public String tranDateTime;
	public String token;
	public String currentPassword;
	public String newPassword;
	public String phoneNumber;
	public Integer responseCode;

	public JsonExchange(String tranDateTime, String token, String currentPassword,
			String newPassword, String phoneNumber, String signature, String ignoree) {
		this.tranDateTime = tranDateTime;
		this.token = token;
		this.currentPassword = currentPassword;
		this.newPassword = newPassword;
		this.phoneNumber = phoneNumber;
	}

	public JsonExchange() {
	}

	private static final MediaType jsonType = MediaType
			.parse("application/json; charset=utf-8");

	private static OkHttpClient client = HttpClientFactory.createClient();

	public JsonExchange post(String url) throws IOException {
		Gson gson = new Gson();
		// Gson skips static fields, so only the six instance fields are sent, and fields that are
		// null are omitted.
		String json = gson.toJson(this);
		RequestBody body = RequestBody.create(jsonType, json);
		Request.Builder builder = new Request.Builder();
		Request request = builder.url(url)
				.post(body).build();

		// Network failures propagate as IOException. A 2xx body that is not valid JSON makes
		// fromJson throw.
		Response r = client.newCall(request).execute();
		String myResponse = r.body().string();
		JsonExchange jx;
		if (r.isSuccessful()) {
			jx = gson.fromJson(myResponse, JsonExchange.class);
		} else {
			// unsuccessful response: keep the current token
			jx = new JsonExchange();
			// On an error status, every field except token stays null, including responseCode.
			jx.token = token;
		}
		return jx;
	}
}
