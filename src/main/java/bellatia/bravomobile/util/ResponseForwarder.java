/*
 * Posts a caller-supplied JSON string and always returns a JSON string. On a 2xx status that is
 * the response body; otherwise it is a serialised ResponseStatus holding the HTTP code and
 * message. If the request fails with IOException, the ResponseStatus holds code -101 and the
 * exception message.
 */
package bellatia.bravomobile.util;

import com.google.gson.Gson;

import bellatia.bravomobile.model.ResponseStatus;

import okhttp3.Response;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import java.io.IOException;

public class ResponseForwarder {

	private static final MediaType jsonType = MediaType
			.parse("application/json; charset=utf-8");

	private static OkHttpClient client = HttpClientFactory.createClient();

	public String postJson(String url, String json) {
		ResponseStatus status = new ResponseStatus();
		RequestBody body = RequestBody.create(jsonType, json);
		Request.Builder builder = new Request.Builder();
		Request request = builder.url(url)
				.post(body).build();
		// The response is closed on every path, releasing its connection.
		try (Response r = client.newCall(request).execute()) {
			if (r.isSuccessful()) {
				return r.body().string();
			} else {
				status.setResponseCode(r.code());
				status.setResponseMessage(r.message());
				return new Gson().toJson(status);
			}
		} catch (IOException e) {
			e.printStackTrace();
			// -101 cannot be an HTTP status, which separates transport failures from server
			// replies.
			status.setResponseCode(-101);
			status.setResponseMessage(e.getMessage());
			return new Gson().toJson(status);
		}

	}

}
