package bellatia.bravomobile.util;

import com.google.gson.Gson;

import d.a0;
import d.u;
import d.v;
import d.y;
import d.z;

import java.io.IOException;

@SuppressWarnings("unused")
public class JsonExchange {
	public String token;

	public JsonExchange(String ignorea, String token, String ignoreb,
			String ignorec, String ignored, String signature, String ignoree) {
		this.token = token;
	}

	public JsonExchange() {
	}

	private static final u jsonType = u
			.a("application/json; charset=utf-8");

	private static v client = HttpClientFactory.createClient();

	public JsonExchange post(String url) throws IOException {
		Gson gson = new Gson();
		String json = gson.toJson(this);
		z body = z.a(jsonType, json);
		y.a_2 builder = new y.a_2();
		y request = builder.b(url)
				.a(body).a();

		a0 r = client.a(request).i();
		String myResponse = r.i().l();
		JsonExchange jx;
		if (r.n()) {
			jx = gson.fromJson(myResponse, JsonExchange.class);
		} else {
			// unsuccessful response: keep the current token
			jx = new JsonExchange();
			jx.token = token;
		}
		return jx;
	}
}
