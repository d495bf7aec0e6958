/*
 * A stand-in for the BCash payment API (POST https://HOST/service/createTransaction/json/), on
 * loopback, for runs and tests. BCash is a billing service: this stand-in never takes money and
 * answers every transaction unpaid, unless a test's own call approves it.
 *
 * Controls:
 * - start(): starts once per JVM an HTTPS server on 127.0.0.1 (any free port) with a self-signed
 *   certificate for localhost / 127.0.0.1 made by the JDK's keytool in a temp dir, makes this JVM
 *   trust it (below), sets System property "bcash.host" to "localhost:PORT" and returns PORT.
 *   Call it before com.dallevio.lastminute.GLOBAL loads: GLOBAL reads bcash.host once.
 * - approveNext(): the next valid transaction is answered approved (status 3); every other one
 *   is answered not approved (status 7, "Transação não aprovada").
 *
 * Trust: start() writes a trust store (the JDK's cacerts plus this certificate) to the temp dir
 * and sets it as javax.net.ssl.trustStore, before any TLS context of its own is made: httpclient
 * 4.5's DefaultHttpClient makes a fresh TLS context without trust managers, which takes the
 * default ones from that store. An SSLContext on the same store becomes SSLContext.setDefault and
 * HttpsURLConnection's default socket factory. The host is "localhost" (a DNS name in the
 * certificate) because older hostname verifiers match DNS names only.
 *
 * Request: a form post, field "data" = the transaction JSON of BCashCheckoutJSONAdapter, header
 * "Authorization: OAuth KEY". Checked: a key, "sellerMail", at least one product with amount and
 * value above 0, dependent transactions with an e-mail whose values sum to no more than the
 * transaction value (sum of amount * value), a credit card with number, holder and the
 * paymentMethod code. A failed check answers 400 {"errors":[{"code":N,"message":"url-encoded"}]}.
 * Answer: 201 {"transaction":ID,"orderId":ORDER,"status":3|7,"descriptionStatus":TEXT,
 * "paymentLink":URL}.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.cert.Certificate;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BCashServer {

	private static final String PATH = "/service/createTransaction/json/";
	private static final char[] PASSWORD = "changeit".toCharArray();

	private static HttpsServer server;
	private static boolean approveNext;
	private static int lastTransaction;

	public static synchronized int start() {
		if (server != null) return server.getAddress().getPort();
		try {
			File dir = Files.createTempDirectory("bcash-standin").toFile();
			File keys = new File(dir, "server.p12");
			Process keytool = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/keytool").getPath(),
					"-genkeypair", "-alias", "standin", "-keyalg", "RSA", "-keysize", "2048", "-validity", "2",
					"-dname", "CN=localhost", "-ext", "SAN=dns:localhost,ip:127.0.0.1",
					"-storetype", "PKCS12", "-keystore", keys.getPath(), "-storepass", "changeit", "-keypass", "changeit")
					.redirectErrorStream(true).start();
			String out = new String(read(keytool.getInputStream()), "UTF-8");
			if (keytool.waitFor() != 0) throw new IOException("keytool: " + out);

			KeyStore keyStore = KeyStore.getInstance("PKCS12");
			InputStream in = new FileInputStream(keys);
			keyStore.load(in, PASSWORD);
			in.close();
			// Robolectric puts Conscrypt first among the providers; the JDK's TLS server then fails to
			// make X25519 keys, and to load its tables: P-256 only, and the tables loaded below.
			System.setProperty("jdk.tls.namedGroups", "secp256r1");
			// Trust first: a TLS context made without trust managers takes the default ones then.
			trust(dir, keyStore.getCertificate("standin"));
			KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			kmf.init(keyStore, PASSWORD);
			SSLContext serverContext = SSLContext.getInstance("TLS");
			serverContext.init(kmf.getKeyManagers(), null, null);
			serverContext.createSSLEngine();

			server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
			server.setHttpsConfigurator(new HttpsConfigurator(serverContext));
			server.createContext(PATH, new HttpHandler() {
				@Override
				public void handle(HttpExchange exchange) throws IOException {
					answer(exchange);
				}
			});
			server.start();
		} catch (Exception e) {
			server = null;
			throw new IllegalStateException("BCash stand-in did not start", e);
		}
		int port = server.getAddress().getPort();
		System.setProperty("bcash.host", "localhost:" + port);
		return port;
	}

	/**
	 * The next valid transaction is answered approved (status 3).
	 */
	public static synchronized void approveNext() {
		approveNext = true;
	}

	private static void trust(File dir, Certificate cert) throws Exception {
		// JDK 17 reads a JKS cacerts (Debian's) through the PKCS12 type as well.
		KeyStore trust = KeyStore.getInstance(KeyStore.getDefaultType());
		InputStream in = new FileInputStream(new File(System.getProperty("java.home"), "lib/security/cacerts"));
		trust.load(in, PASSWORD);
		in.close();
		trust.setCertificateEntry("bcash-standin", cert);
		File trustFile = new File(dir, "trust.store");
		OutputStream out = new FileOutputStream(trustFile);
		trust.store(out, PASSWORD);
		out.close();
		System.setProperty("javax.net.ssl.trustStore", trustFile.getPath());
		System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
		System.setProperty("javax.net.ssl.trustStoreType", trust.getType());

		TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		tmf.init(trust);
		SSLContext client = SSLContext.getInstance("TLS");
		client.init(null, tmf.getTrustManagers(), null);
		SSLContext.setDefault(client);
		HttpsURLConnection.setDefaultSSLSocketFactory(client.getSocketFactory());
	}

	private static byte[] read(InputStream in) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		while ((n = in.read(buffer)) > 0) bytes.write(buffer, 0, n);
		return bytes.toByteArray();
	}

	private static String form(String body, String name) throws IOException {
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0 && URLDecoder.decode(pair.substring(0, eq), "UTF-8").equals(name)) {
				return URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
			}
		}
		return null;
	}

	private static void answer(HttpExchange exchange) throws IOException {
		int status;
		JSONObject answer;
		try {
			if (!"POST".equals(exchange.getRequestMethod())) {
				status = 405;
				answer = error(405, "Método não permitido");
			} else {
				String auth = exchange.getRequestHeaders().getFirst("Authorization");
				String data = form(new String(read(exchange.getRequestBody()), "UTF-8"), "data");
				if (auth == null || !auth.startsWith("OAuth ") || auth.length() == "OAuth ".length()) {
					status = 401;
					answer = error(401, "Chave de acesso ausente");
				} else if (data == null) {
					status = 400;
					answer = error(1, "Campo data ausente");
				} else {
					answer = transaction(new JSONObject(data), exchange.getRequestHeaders().getFirst("Host"));
					status = answer.has("errors") ? 400 : 201;
				}
			}
		} catch (JSONException e) {
			status = 400;
			answer = error(2, "JSON inválido: " + e.getMessage());
		}
		byte[] bytes = answer.toString().getBytes("UTF-8");
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
		exchange.sendResponseHeaders(status, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}

	private static JSONObject error(int code, String message) {
		try {
			JSONObject e = new JSONObject();
			e.put("code", code);
			e.put("message", URLEncoder.encode(message, "UTF-8"));
			return new JSONObject().put("errors", new JSONArray().put(e));
		} catch (Exception ex) {
			throw new IllegalStateException(ex);
		}
	}

	private static JSONObject transaction(JSONObject t, String host) throws JSONException {
		if (t.optString("sellerMail", "").length() == 0) return error(3, "E-mail do vendedor ausente");

		JSONArray products = t.optJSONArray("products");
		if (products == null || products.length() == 0) return error(4, "Nenhum produto informado");
		double value = 0;
		for (int i = 0; i < products.length(); i++) {
			JSONObject p = products.getJSONObject(i);
			if (p.optInt("amount") <= 0 || p.optDouble("value", 0) <= 0) return error(5, "Produto " + (i + 1) + " sem quantidade ou valor");
			value += p.getInt("amount") * p.getDouble("value");
		}

		JSONArray dependents = t.optJSONArray("dependentTransactions");
		double split = 0;
		for (int i = 0; dependents != null && i < dependents.length(); i++) {
			JSONObject d = dependents.getJSONObject(i);
			if (d.optString("email", "").length() == 0) return error(6, "Transação dependente " + (i + 1) + " sem e-mail");
			split += d.optDouble("value", 0);
		}
		if (split > value + 0.005) return error(7, "Transações dependentes (" + split + ") acima do valor (" + value + ")");

		JSONObject card = t.optJSONObject("creditCard");
		JSONObject method = t.optJSONObject("paymentMethod");
		if (card == null || card.optString("number", "").length() == 0 || card.optString("holder", "").length() == 0
				|| method == null || !method.has("code")) return error(8, "Cartão de crédito ausente");

		boolean approved;
		int id;
		synchronized (BCashServer.class) {
			approved = approveNext;
			approveNext = false;
			id = ++lastTransaction;
		}
		JSONObject answer = new JSONObject();
		answer.put("transaction", String.valueOf(id));
		answer.put("orderId", String.format("%08d", id));
		answer.put("status", approved ? 3 : 7);
		answer.put("descriptionStatus", approved ? "Aprovada" : "Transação não aprovada");
		answer.put("paymentLink", "https://" + host + "/pagamento/" + id);
		return answer;
	}
}
