/*
 * Builds OkHttp clients that trust only the two PEM certificates embedded here, accept only three
 * fixed host strings, and can send every request to a server named by a system property. Both
 * factory methods follow one path. loadCertificates writes the PEM text into an okio Buffer, and
 * buildTrustManager parses it into a fresh in-memory KeyStore and derives a single
 * X509TrustManager. That trust manager initialises a TLS SSLContext, after which the timeouts, the
 * hostname verifier and the redirect interceptor are added. Each call builds a new client and also
 * stores it in the static client field. Checked security failures surface as RuntimeException.
 */
package bellatia.bravomobile.util;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okio.Buffer;

import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.util.Arrays;
import java.util.Collection;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public final class HttpClientFactory {

	/**
	 * Reassigned by both factory methods on every call, so it holds whichever client was built
	 * last. JsonExchange, JsonPoster and ResponseForwarder keep the client returned by their own
	 * createClient call instead of reading this field.
	 */
	public static OkHttpClient client = null;

	/**
	 * Creates an HTTP client that trusts only the bundled certificates.
	 * 
	 * @return HTTP client
	 */
	public static OkHttpClient createClient() {
		// Declared before the try so the builder can still use them after the block completes.
		SSLSocketFactory sslFactory;
		X509TrustManager trustManager;
		try {
			// The same trust manager instance goes to the SSLContext and to
			// builder.sslSocketFactory, so the factory and the manager OkHttp is given stay
			// consistent.
			trustManager = buildTrustManager(loadCertificates());
			SSLContext sslContext = SSLContext.getInstance("TLS");
			// Passing null key managers means the client presents no certificate of its own;
			// passing a null SecureRandom leaves the default source in place.
			sslContext.init(null, new TrustManager[] { trustManager }, null);
			sslFactory = sslContext.getSocketFactory();
		} catch (GeneralSecurityException e) {
			// Wraps only checked security exceptions. The IllegalArgumentException and
			// IllegalStateException from buildTrustManager pass through unwrapped.
			throw new RuntimeException(e);
		}
		OkHttpClient.Builder builder = new OkHttpClient.Builder();
		builder.sslSocketFactory(sslFactory, trustManager);
		// Each of the connect, read and write phases may take up to 120 seconds.
		builder.connectTimeout(120L, TimeUnit.SECONDS);
		builder.readTimeout(120L, TimeUnit.SECONDS);
		builder.writeTimeout(120L, TimeUnit.SECONDS);
		// accept hostnames for our server
		builder.hostnameVerifier(new HostnameVerifier() {
			@Override
			public boolean verify(String hostname, SSLSession session) {
				// Exact, case-sensitive string comparison; a connection to any other host name
				// fails verification and the call throws.
				return hostname.equals("203.0.113.10")
						|| hostname.equals("203.0.113.20")
						|| hostname.equals("payments.example");
			}
		});
		// Must run before build() so that every call made by this client goes through the
		// interceptor.
		redirectToServerSetting(builder);
		client = builder.build();
		return client;
	}

	/**
	 * Identical to createClient except that connect, read and write each time out after 20
	 * seconds; it also replaces the static client field.
	 */
	public static OkHttpClient createShortTimeoutClient() {
		SSLSocketFactory sslFactory;
		X509TrustManager trustManager;
		try {
			trustManager = buildTrustManager(loadCertificates());
			SSLContext sslContext = SSLContext.getInstance("TLS");
			sslContext.init(null, new TrustManager[] { trustManager }, null);
			sslFactory = sslContext.getSocketFactory();
		} catch (GeneralSecurityException e) {
			throw new RuntimeException(e);
		}
		OkHttpClient.Builder builder = new OkHttpClient.Builder();
		builder.sslSocketFactory(sslFactory, trustManager);
		builder.connectTimeout(20L, TimeUnit.SECONDS);
		builder.readTimeout(20L, TimeUnit.SECONDS);
		builder.writeTimeout(20L, TimeUnit.SECONDS);
		// accept hostnames for our server
		builder.hostnameVerifier(new HostnameVerifier() {
			@Override
			public boolean verify(String hostname, SSLSession session) {
				return hostname.equals("203.0.113.10")
						|| hostname.equals("203.0.113.20")
						|| hostname.equals("payments.example");
			}
		});
		redirectToServerSetting(builder);
		client = builder.build();
		return client;
	}

	/**
	 * The setting {@code bravomobile.server} (a JVM system property such as
	 * http://127.0.0.1:8089) sends every request to that server instead, to the
	 * last segment of the request's path. Unset, requests go where the app
	 * addresses them.
	 */
	private static void redirectToServerSetting(OkHttpClient.Builder builder) {
		// The property is read on every request rather than once, so setting or clearing it takes
		// effect without rebuilding the client.
		builder.addInterceptor(new Interceptor() {
			@Override
			public Response intercept(Chain chain) throws IOException {
				Request request = chain.request();
				String server = System.getProperty("bravomobile.server");
				// When the property is unset or empty, the request proceeds unchanged.
				if (server == null || server.isEmpty()) {
					return chain.proceed(request);
				}
				// Only the final path segment is kept. Example: a request path /api/v1/login
				// becomes the property's base URL followed by /login.
				java.util.List<String> segments = request.url().pathSegments();
				// With a trailing slash, OkHttp reports an empty last segment, so the endpoint
				// becomes "".
				String endpoint = segments.get(segments.size() - 1).trim();
				// HttpUrl.get throws IllegalArgumentException if the property is not an http or
				// https URL. The original query string is not carried over.
				HttpUrl target = HttpUrl.get(server).newBuilder()
						.addPathSegment(endpoint).build();
				// request.newBuilder() keeps the method, headers and body; only the URL is
				// replaced.
				return chain.proceed(request.newBuilder().url(target).build());
			}
		});
	}

	/**
	 * generateCertificates reads successive PEM blocks from one stream, so both certificates can
	 * be concatenated into a single buffer.
	 */
	private static InputStream loadCertificates() {
		Buffer buffer = new Buffer();
		buffer.writeUtf8("-----BEGIN CERTIFICATE-----\nMIIDiTCCAnGgAwIBAgIELrOd3zANBgkqhkiG9w0BAQsFADB1MQswCQYDVQQGEwJT\nRDERMA8GA1UECBMIS2hhcnRvdW0xETAPBgNVBAcTCEtoYXJ0b3VtMREwDwYDVQQK\nEwhJc3RpbmFyYTEVMBMGA1UECxMMSXN0aW5hcmEgRGV2MRYwFAYDVQQDEw0yMDQu\nOTMuMTYwLjYxMB4XDTE4MDExNTEzNDAzN1oXDTE5MDExNTEzNDAzN1owdTELMAkG\nA1UEBhMCU0QxETAPBgNVBAgTCEtoYXJ0b3VtMREwDwYDVQQHEwhLaGFydG91bTER\nMA8GA1UEChMISXN0aW5hcmExFTATBgNVBAsTDElzdGluYXJhIERldjEWMBQGA1UE\nAxMNMjA0LjkzLjE2MC42MTCCASIwDQYJKoZIhvcNAQEBBQADggEPADCCAQoCggEB\nALleZuobXgY1yhulAKgCS2Lor7yJb/dvMAcgWz2ezgUAuA9wVffULnx9YJy8sNRF\nMe1L2OQEe1aMauv3wGvgMquvUsRO7MwkR9POssCrctSzA1V7gS1inSx8zZyTvFsN\n9DQjNdXN498THxSUlOj/za/ElwcFc8tvB/gCXbYwTj+PuShlEvGFL/5TWQex+RiW\nTMhl/C6TamPTqkH3Q3fGcrejMloC7TrDwz/+wiEhqgOJf0eFATLANOF17LshyUn9\nbzzzZ0qAw1qlkYY9UAFVOn3E9E4Lf1k7znlfT2XKSJZ9t3zGFTgAi3qR4PF17Z24\nwfnv2g3B5vXVKpEWsvWMookCAwEAAaMhMB8wHQYDVR0OBBYEFHgvat9OCIU1+ufi\nEjHFVa+dSNCNMA0GCSqGSIb3DQEBCwUAA4IBAQApGPRe0XvukmJCdnirxeVuvxCG\nr4yEOihdMz89NW+Y5YdB9aZzvU9Hk7SQznM1kE/bCyhGWj/A4kCr/WZTnhK+FY7V\n/MJTozdYln6K+a+Owe50LSYExIVWGpey3xdiXtcXKXpW4Cf8UZWKhhU91BEfCERQ\nlpP7h5NYnqIx1A9cYzKFcn+dzvebHJs8MgyOGR7X2JKnxncWXxFYzzQDd5rWrgWk\nQqPCAhGpGlNHUKt33K6aw4mYpna0GizHZuQ/0Z3SLJLqUHQPoE1zpFPIZhPRKusK\nQKxbctVh0rvsqtinOcaEMZyVqR8x5Qkm02DDPTHzb15uJTheo6ertjeZ95Xk\n-----END CERTIFICATE-----\n");
		buffer.writeUtf8("-----BEGIN CERTIFICATE-----\nMIIDmzCCAoOgAwIBAgIEQNsiNDANBgkqhkiG9w0BAQsFADB+MQswCQYDVQQGEwJT\nRDERMA8GA1UECBMIS2hhcnRvdW0xETAPBgNVBAcTCEtoYXJ0b3VtMREwDwYDVQQK\nEwhJc3RpbmFyYTEdMBsGA1UECxMUSXN0aW5hcmEgRGV2ZWxvcG1lbnQxFzAVBgNV\nBAMTDkJyYXZvIFBheW1lbnRzMB4XDTE4MDgwMzE4NTkzN1oXDTE4MTEwMTE4NTkz\nN1owfjELMAkGA1UEBhMCU0QxETAPBgNVBAgTCEtoYXJ0b3VtMREwDwYDVQQHEwhL\naGFydG91bTERMA8GA1UEChMISXN0aW5hcmExHTAbBgNVBAsTFElzdGluYXJhIERl\ndmVsb3BtZW50MRcwFQYDVQQDEw5CcmF2byBQYXltZW50czCCASIwDQYJKoZIhvcN\nAQEBBQADggEPADCCAQoCggEBALmUR1OqH0vP4uf62EPshz07jEPtyY7+fQ++Cxeb\nD4wgiyoeo4zar+E/kx2OseaM8NLtlgyBFN0sklstQIZcObiNU6p/eygDOY1Uo96+\nf86ysXjXGmWRK6uSqX+PjIkGgI/Wj6lbU/As7gV6vsOb0MYAnIJPAQo0EIqXR2jv\nj/SjPrH65CfF0YlgYVYLooTHWu05bpR4rrDyqgnrnYX4tuY0KjApNhUiU4U7wcvC\nz8C7XKhi3dTweHSAWtUQZ2cgVFI5s1WaCLJ0kMqG3Wtr5BqJjsI9fhuPjaDnW3aI\nzjpn4QNTeppxbbEyERysJk4fp1XvaUQJMrjLTlx4rgmeiiMCAwEAAaMhMB8wHQYD\nVR0OBBYEFAUL5QrCyWUFPzkWxAYPgrwQwnG6MA0GCSqGSIb3DQEBCwUAA4IBAQCU\n93Gi7IDOMfaCllzdniZNr4cNeMDr/i8gh0U6Svcvj0YNr8i/oz5W/QzkFiaG493x\nzqjeExpRl9WZ8MDXLYIGG/WgQBRUh7f3+UB6OnZjZ4+ys/KtxAjRv9fq/2jKhbx0\nhRrn0/8bTITqO7iIfTSKUHdKTIf4LFIkqWo+puOEV7YxO3fJ51yQUCkA9QG4PsgU\n5T8NXv2GzFOygV+w0jjw88wuT4+J+i6j5Cq9sx6XTRTAQRV4GaZikq1NiVr05xbl\nqJQPpkaJGNMKe5xp5+sKb2ULpRqa70n1Lk7BtWe4DlMMh9voO6ycdOwg7TLYoH97\nt8+zz0K5PGKJSJDM+8tC\n-----END CERTIFICATE-----\n");
		// The returned stream is consumed once, by buildTrustManager.
		return buffer.inputStream();
	}

	/**
	 * Returns a trust manager whose trust anchors are exactly the certificates read from the
	 * stream.
	 */
	private static X509TrustManager buildTrustManager(InputStream certificates)
			throws KeyStoreException, NoSuchAlgorithmException,
			UnrecoverableKeyException, CertificateException {
		Collection<? extends Certificate> certificateCollection = CertificateFactory
				.getInstance("X.509").generateCertificates(certificates);
		// Rejects a stream that parses to no certificates, so an empty trust store never produces
		// a trust manager.
		if (certificateCollection.isEmpty()) {
			throw new IllegalArgumentException(
					"expected non-empty set of trusted certificates");
		}

		// Put the certificates a key store.
		char[] password = "keystorepass".toCharArray(); // Any password will
														// work.
		KeyStore keyStore = createKeyStore(password);
		// Aliases are "0", "1" and so on in iteration order; because each is unique, no entry
		// overwrites another.
		int index = 0;
		for (Certificate certificate : certificateCollection) {
			keyStore.setCertificateEntry(Integer.toString(index++),
					certificate);
		}

		// Use it to build an X509 trust manager.
		KeyManagerFactory keyManagerFactory = KeyManagerFactory
				.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keyManagerFactory.init(keyStore, password);
		TrustManagerFactory trustManagerFactory = TrustManagerFactory
				.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		// The factory takes the store's certificate entries as its trust anchors.
		trustManagerFactory.init(keyStore);
		TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();
		// Anything other than exactly one X509TrustManager aborts with IllegalStateException.
		if (trustManagers.length != 1
				|| !(trustManagers[0] instanceof X509TrustManager)) {
			throw new IllegalStateException("Unexpected default trust managers:"
					+ Arrays.toString(trustManagers));
		}
		return (X509TrustManager) trustManagers[0];
	}

	private static KeyStore createKeyStore(char[] password)
			throws KeyStoreException, NoSuchAlgorithmException,
			CertificateException {
		try {
			// A KeyStore must be loaded before setCertificateEntry can be used; otherwise it
			// throws KeyStoreException.
			KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
			// Loading from a null stream creates an empty store.
			keyStore.load(null, password);
			return keyStore;
		} catch (IOException e) {
			// No stream is read, so an IOException is treated as impossible and reported as
			// AssertionError.
			throw new AssertionError(e);
		}
	}
}
