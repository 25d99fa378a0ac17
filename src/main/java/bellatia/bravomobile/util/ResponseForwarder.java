package bellatia.bravomobile.util;

import com.google.gson.Gson;

import bellatia.bravomobile.model.ResponseStatus;

import d.a0;
import d.u;
import d.v;
import d.y;
import d.z;

import java.io.IOException;

public class ResponseForwarder {

	private static final u jsonType = u
			.a("application/json; charset=utf-8");

	private static v client = HttpClientFactory.createClient();

	public String postJson(String url, String json) {
		ResponseStatus status = new ResponseStatus();
		z body = z.a(jsonType, json);
		y.a_2 builder = new y.a_2();
		y request = builder.b(url)
				.a(body).a();
		try {
			a0 r = client.a(request).i();
			if (r.n()) {
				return r.i().l().toString();
			} else {
				status.setResponseCode(r.k());
				status.setResponseMessage(r.o());
				return new Gson().toJson(status);
			}
		} catch (IOException e) {
			e.printStackTrace();
			status.setResponseCode(-101);
			status.setResponseMessage(e.getMessage());
			return new Gson().toJson(status);
		}

	}

}
