/*
 * A stand-in for the LastMinute deals API, on loopback (127.0.0.1, a free port). It reads its
 * regions, hotels and offers from stubs/standin/lastminute.json (relative to the working directory)
 * and computes every answer from them; carts and tickets live in memory.
 *
 * start() starts it once per JVM and sets the System property "lastminute.url" to
 * "http://127.0.0.1:PORT/". Controls for tests:
 *   failNext(status)  the next request, whatever it is, answers that status with an error body;
 *   stop()            stops the server (requests then fail to connect); start() starts a new one
 *                     with empty carts and tickets.
 *   status(id)        the status of ticket id (e.g. "WAITING_PAYMENT", "SUCCESS"), null for none.
 *
 * Endpoints and answers (ids as {"$oid": ...}, dates as {"$date": "2013-10-25T14:30:00.000Z"}, UTC, the
 * format of com.dallevio.lastminute.util.DateUtil):
 *   GET  regions                -> [{"code","name","position":[lng,lat]}]
 *   GET  offers?build&skip&limit&filter={"establishment.region":"CODE","_id":"ID"}
 *                               -> [{"_id","price","oldPrice","lastMinute","negotiationType","establishment"}],
 *                                  the region's offers (or the one offer) in file order, then skip and limit
 *   GET  establishments/{id}    -> {"_id","code","displayId","name","description","region",
 *                                   "address":{"streetName","number","neighborhood","city","state"},
 *                                   "position":[lng,lat],"pictures":[...],"infos":[{"title","details":[...]}]}
 *   POST shoppingcarts {"item":{"offer": id, "days": n, ...}}
 *                               -> 201 {"_id","price","item":[{"_id","offer","establishment","negotiationType",
 *                                   "days","checkin","checkout","priceBeforeTaxes","taxes","price"}]}
 *                                  check-in now, check-out n days later; priceBeforeTaxes = offer price x n,
 *                                  taxes = priceBeforeTaxes x taxRate (file: 5%), price = the sum, in cents
 *   POST checkout {"shoppingCart": id, "user": {...}, "payment": {...}}
 *                               -> 201 ticket {"_id","shoppingCart","dateCreated","lastModified","status","price",
 *                                   "item":[{"_id","checkin","checkout","price","provider","offer","code"}]}
 *                                  with a new reservation code; PAYMENT_HOTEL_WITH_GUARANTEE needs "payment" and
 *                                  is SUCCESS at once; PAYMENT_BCASH is WAITING_PAYMENT and has
 *                                  "commissioning":[{"email": the hotel's, "value": priceBeforeTaxes less commissionRate}]
 *   POST checkout/{id}/commit {"type","transactionId","flag","mask","provider"}
 *                               -> 200 the ticket, now SUCCESS (paid)
 *   GET  pictures/{name}        -> 200 image/png, the file stubs/standin/pictures/{name}: a plain placeholder,
 *                                  one solid 320x200 rectangle in the hotel's colour (a shade darker for each
 *                                  further picture); the data's pictures/sao01-2.png has no file (404)
 * Errors: {"status": s, "error": {"code": s, "message": "..."}}; 404 for an unknown path or id, 400 for a bad body
 * or query.
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public class LastMinuteServer {

	private static final String DATA = "stubs/standin/lastminute.json";
	private static final String PICTURES = "stubs/standin/pictures";

	private static HttpServer server;
	private static int failNext;
	private static long sequence;

	private static JsonObject data;
	private static Map<String, JsonObject> hotels;
	private static List<JsonObject> offers;
	private static Map<String, JsonObject> carts;
	private static Map<String, JsonObject> tickets;

	public static synchronized int start() {
		if (server == null) {
			try {
				load();
				server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
				server.createContext("/", new HttpHandler() {
					@Override
					public void handle(HttpExchange exchange) throws IOException {
						answer(exchange);
					}
				});
				server.start();
			} catch (IOException e) {
				throw new IllegalStateException("LastMinute stand-in did not start", e);
			}
			System.setProperty("lastminute.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
		}
		return server.getAddress().getPort();
	}

	public static synchronized void stop() {
		if (server != null) {
			server.stop(0);
			server = null;
		}
	}

	public static synchronized void failNext(int status) {
		failNext = status;
	}

	public static synchronized String status(String ticketId) {
		JsonObject ticket = tickets.get(ticketId);
		return ticket == null ? null : ticket.get("status").getAsString();
	}

	private static void load() throws IOException {
		Reader reader = Files.newBufferedReader(Paths.get(DATA), StandardCharsets.UTF_8);
		try {
			data = JsonParser.parseReader(reader).getAsJsonObject();
		} finally {
			reader.close();
		}
		hotels = new HashMap<String, JsonObject>();
		for (JsonElement hotel : data.getAsJsonArray("hotels")) {
			hotels.put(hotel.getAsJsonObject().get("id").getAsString(), hotel.getAsJsonObject());
		}
		offers = new ArrayList<JsonObject>();
		for (JsonElement offer : data.getAsJsonArray("offers")) {
			offers.add(offer.getAsJsonObject());
		}
		// each series expands into count offers: hotels in turn, the price rising by priceStep,
		// every discountEvery-th one discounted, every lastMinuteEvery-th one last minute
		for (JsonElement element : data.getAsJsonArray("offerSeries")) {
			JsonObject series = element.getAsJsonObject();
			JsonArray seriesHotels = series.getAsJsonArray("hotels");
			JsonArray types = series.getAsJsonArray("negotiationTypes");
			for (int n = 0; n < series.get("count").getAsInt(); n++) {
				double price = series.get("price").getAsDouble() + n * series.get("priceStep").getAsDouble();
				boolean discounted = n % series.get("discountEvery").getAsInt() == 0;
				JsonObject offer = new JsonObject();
				offer.addProperty("id", series.get("idPrefix").getAsString() + String.format("%04x", n));
				offer.add("hotel", seriesHotels.get(n % seriesHotels.size()));
				offer.addProperty("price", price);
				offer.addProperty("oldPrice", discounted ? cents(price / (1 - series.get("discount").getAsDouble())) : price);
				offer.addProperty("lastMinute", n % series.get("lastMinuteEvery").getAsInt() == 0);
				offer.add("negotiationType", types.get(n % types.size()));
				offers.add(offer);
			}
		}
		carts = new HashMap<String, JsonObject>();
		tickets = new HashMap<String, JsonObject>();
	}

	private static synchronized void answer(HttpExchange exchange) throws IOException {
		String body = read(exchange.getRequestBody());
		String path = exchange.getRequestURI().getPath().substring(1);
		String[] parts = path.split("/");
		String method = exchange.getRequestMethod();
		try {
			if (failNext != 0) {
				int status = failNext;
				failNext = 0;
				throw new Failure(status, "falha provocada");
			}
			JsonElement result;
			int status = 200;
			if (method.equals("GET") && parts.length == 2 && parts[0].equals("pictures")) {
				Path picture = Paths.get(PICTURES, parts[1]);
				if (!Files.isRegularFile(picture)) {
					throw new Failure(404, "foto nao encontrada: " + parts[1]);
				}
				send(exchange, 200, "image/png", Files.readAllBytes(picture));
				return;
			} else if (method.equals("GET") && path.equals("regions")) {
				result = data.getAsJsonArray("regions");
			} else if (method.equals("GET") && path.equals("offers")) {
				result = offers(query(exchange.getRequestURI().getRawQuery()));
			} else if (method.equals("GET") && parts.length == 2 && parts[0].equals("establishments")) {
				result = establishment(hotel(parts[1]));
			} else if (method.equals("POST") && path.equals("shoppingcarts")) {
				result = createCart(parse(body));
				status = 201;
			} else if (method.equals("POST") && path.equals("checkout")) {
				result = checkout(parse(body));
				status = 201;
			} else if (method.equals("POST") && parts.length == 3 && parts[0].equals("checkout") && parts[2].equals("commit")) {
				result = commit(parts[1], parse(body));
			} else {
				throw new Failure(404, "recurso nao encontrado: " + method + " /" + path);
			}
			send(exchange, status, result);
		} catch (Failure f) {
			error(exchange, f.status, f.getMessage());
		} catch (RuntimeException e) {
			// what is left to throw is Gson reading a member of the wrong kind in the request
			error(exchange, 400, "pedido invalido: " + e.getMessage());
		}
	}

	private static void error(HttpExchange exchange, int status, String message) throws IOException {
		JsonObject error = new JsonObject();
		error.addProperty("code", status);
		error.addProperty("message", message);
		JsonObject json = new JsonObject();
		json.addProperty("status", status);
		json.add("error", error);
		send(exchange, status, json);
	}

	private static JsonArray offers(Map<String, String> query) throws Failure {
		String region = null;
		String id = null;
		if (query.containsKey("filter")) {
			JsonObject filter = parse(query.get("filter"));
			if (filter.has("establishment.region")) {
				region = filter.get("establishment.region").getAsString();
			}
			if (filter.has("_id")) {
				id = filter.get("_id").getAsString();
			}
		}
		int skip = number(query, "skip", 0);
		int limit = number(query, "limit", Integer.MAX_VALUE);
		JsonArray result = new JsonArray();
		int matched = 0;
		for (JsonObject offer : offers) {
			JsonObject hotel = hotels.get(offer.get("hotel").getAsString());
			if (region != null && !region.equals(hotel.get("region").getAsString())
					|| id != null && !id.equals(offer.get("id").getAsString())) {
				continue;
			}
			if (matched >= skip && result.size() < limit) {
				result.add(offer(offer));
			}
			matched++;
		}
		return result;
	}

	private static JsonObject offer(JsonObject offer) {
		JsonObject json = new JsonObject();
		json.add("_id", oid(offer.get("id").getAsString()));
		json.add("price", offer.get("price"));
		json.add("oldPrice", offer.get("oldPrice"));
		json.add("lastMinute", offer.get("lastMinute"));
		json.add("negotiationType", offer.get("negotiationType"));
		json.add("establishment", establishment(hotels.get(offer.get("hotel").getAsString())));
		return json;
	}

	private static JsonObject establishment(JsonObject hotel) {
		JsonObject json = new JsonObject();
		json.add("_id", oid(hotel.get("id").getAsString()));
		for (String key : new String[] { "code", "displayId", "name", "description", "region", "address", "position", "pictures", "infos" }) {
			json.add(key, hotel.get(key));
		}
		return json;
	}

	private static JsonObject createCart(JsonObject request) throws Failure {
		JsonObject requestItem = member(request, "item").getAsJsonObject();
		JsonObject offer = find(member(requestItem, "offer").getAsString());
		int days = member(requestItem, "days").getAsInt();
		if (days < 1) {
			throw new Failure(400, "days deve ser ao menos 1");
		}
		JsonObject hotel = hotels.get(offer.get("hotel").getAsString());
		double beforeTaxes = cents(offer.get("price").getAsDouble() * days);
		double taxes = cents(beforeTaxes * data.get("taxRate").getAsDouble());
		long checkin = System.currentTimeMillis();

		JsonObject item = new JsonObject();
		item.add("_id", oid(newId()));
		item.add("offer", oid(offer.get("id").getAsString()));
		item.add("establishment", establishment(hotel));
		item.add("negotiationType", offer.get("negotiationType"));
		item.addProperty("days", days);
		item.add("checkin", date(checkin));
		item.add("checkout", date(checkin + days * 24L * 60 * 60 * 1000));
		item.addProperty("priceBeforeTaxes", beforeTaxes);
		item.addProperty("taxes", taxes);
		item.addProperty("price", cents(beforeTaxes + taxes));

		JsonArray items = new JsonArray();
		items.add(item);
		JsonObject cart = new JsonObject();
		String id = newId();
		cart.add("_id", oid(id));
		cart.add("price", item.get("price"));
		cart.add("item", items);
		carts.put(id, cart);
		return cart;
	}

	private static JsonObject checkout(JsonObject request) throws Failure {
		String cartId = member(request, "shoppingCart").getAsString();
		JsonObject cart = carts.get(cartId);
		if (cart == null) {
			throw new Failure(404, "carrinho nao encontrado: " + cartId);
		}
		JsonObject cartItem = cart.getAsJsonArray("item").get(0).getAsJsonObject();
		JsonObject offer = find(cartItem.getAsJsonObject("offer").get("$oid").getAsString());
		JsonObject hotel = hotels.get(offer.get("hotel").getAsString());
		boolean bcash = offer.get("negotiationType").getAsString().equals("PAYMENT_BCASH");
		if (!bcash && !request.has("payment")) {
			throw new Failure(400, "payment e obrigatorio para PAYMENT_HOTEL_WITH_GUARANTEE");
		}
		String id = newId();
		JsonElement now = date(System.currentTimeMillis());

		JsonObject item = new JsonObject();
		item.add("_id", oid(newId()));
		item.add("checkin", cartItem.get("checkin"));
		item.add("checkout", cartItem.get("checkout"));
		item.add("price", cartItem.get("price"));
		item.add("provider", hotel.get("provider"));
		item.add("offer", cartItem.get("offer"));
		item.addProperty("code", hotel.get("displayId").getAsString() + "-" + String.format("%06d", sequence));
		JsonArray items = new JsonArray();
		items.add(item);

		JsonObject ticket = new JsonObject();
		ticket.add("_id", oid(id));
		ticket.addProperty("shoppingCart", cartId);
		ticket.add("dateCreated", now);
		ticket.add("lastModified", now);
		ticket.addProperty("status", bcash ? "WAITING_PAYMENT" : "SUCCESS");
		ticket.add("price", cart.get("price"));
		ticket.add("item", items);
		if (bcash) {
			double commission = data.get("commissionRate").getAsDouble();
			JsonObject share = new JsonObject();
			share.add("email", hotel.get("email"));
			share.addProperty("value", cents(cartItem.get("priceBeforeTaxes").getAsDouble() * (1 - commission)));
			JsonArray commissioning = new JsonArray();
			commissioning.add(share);
			ticket.add("commissioning", commissioning);
		}
		tickets.put(id, ticket);
		return ticket;
	}

	private static JsonObject commit(String id, JsonObject payment) throws Failure {
		JsonObject ticket = tickets.get(id);
		if (ticket == null) {
			throw new Failure(404, "ticket nao encontrado: " + id);
		}
		member(payment, "transactionId");
		ticket.addProperty("status", "SUCCESS");
		ticket.add("lastModified", date(System.currentTimeMillis()));
		ticket.add("payment", payment);
		return ticket;
	}

	private static JsonObject hotel(String id) throws Failure {
		JsonObject hotel = hotels.get(id);
		if (hotel == null) {
			throw new Failure(404, "estabelecimento nao encontrado: " + id);
		}
		return hotel;
	}

	private static JsonObject find(String offerId) throws Failure {
		for (JsonObject offer : offers) {
			if (offer.get("id").getAsString().equals(offerId)) {
				return offer;
			}
		}
		throw new Failure(404, "oferta nao encontrada: " + offerId);
	}

	private static JsonObject parse(String body) throws Failure {
		try {
			return JsonParser.parseString(body).getAsJsonObject();
		} catch (RuntimeException e) {
			throw new Failure(400, "JSON invalido: " + body);
		}
	}

	private static JsonElement member(JsonObject json, String name) throws Failure {
		if (!json.has(name) || json.get(name).isJsonNull()) {
			throw new Failure(400, "falta o campo " + name);
		}
		return json.get(name);
	}

	private static int number(Map<String, String> query, String name, int absent) throws Failure {
		if (!query.containsKey(name)) {
			return absent;
		}
		try {
			return Integer.parseInt(query.get(name));
		} catch (NumberFormatException e) {
			throw new Failure(400, name + " invalido: " + query.get(name));
		}
	}

	private static Map<String, String> query(String raw) throws IOException {
		Map<String, String> query = new HashMap<String, String>();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
				}
			}
		}
		return query;
	}

	private static JsonObject oid(String id) {
		JsonObject json = new JsonObject();
		json.addProperty("$oid", id);
		return json;
	}

	private static JsonObject date(long millis) {
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSXXX", Locale.US);
		df.setTimeZone(TimeZone.getTimeZone("UTC"));
		JsonObject json = new JsonObject();
		json.addProperty("$date", df.format(new Date(millis)));
		return json;
	}

	/**
	 * A new id in the API's style: 24 hex digits, the time in seconds and then a counter.
	 */
	private static String newId() {
		sequence++;
		return String.format("%08x%016x", System.currentTimeMillis() / 1000, sequence);
	}

	private static double cents(double value) {
		return Math.round(value * 100) / 100.0;
	}

	private static String read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n = in.read(buffer); n > 0; n = in.read(buffer)) {
			out.write(buffer, 0, n);
		}
		return new String(out.toByteArray(), StandardCharsets.UTF_8);
	}

	private static void send(HttpExchange exchange, int status, JsonElement json) throws IOException {
		send(exchange, status, "application/json; charset=UTF-8", new Gson().toJson(json).getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}

	private static class Failure extends Exception {
		final int status;

		Failure(int status, String message) {
			super(message);
			this.status = status;
		}
	}
}
