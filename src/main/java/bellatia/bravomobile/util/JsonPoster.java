package bellatia.bravomobile.util;

import com.google.gson.Gson;

import d.u;
import d.v;
import d.y;
import d.z;

import java.io.IOException;

public class JsonPoster {
	private static final u jsonType = u
			.a("application/json; charset=utf-8");

	private static v client = HttpClientFactory.createClient();

	public JsonPoster(String first, String second) {
	}

	public String post(String url) throws IOException {
		Gson gson = new Gson();
		String json = gson.toJson(this);
		y.a_2 builder = new y.a_2();
		z body = z.a(jsonType, json);

		y request = builder.b(url)
				.a(body).a();
		return client.a(request).i().i().l();
	}

}
