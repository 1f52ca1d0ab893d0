/*
 * Stand-in for the servers the app names (www.buildserver.example, update.example, stats.example,
 * channel.report.example, channel.stats-host.example), which can't be had here: one server on
 * port 80 (HTTP) and 443 (HTTPS, with the test certificate stub.p12 beside this folder) of this
 * machine, reached through stubs/hosts, answering from the data files in stubs/server/data and
 * storing what is sent to it under target/stub-server.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Serves canned answers for the app's HTTP and HTTPS calls on the loopback ports 80 and 443, both
 * routed to handle, which decodes the path, query and form body and dispatches on the path. Hosts
 * in SECURE_HOSTS get 403 unless the exchange is HTTPS. Weather, flight and release answers are
 * built from the pipe-separated tables under DATA, and files are streamed from there; reports,
 * clicks and downloads are appended as lines to per-kind logs under STORE, which stored reads back
 * for checks. A RuntimeException during a request becomes a 500 reply carrying its text. start
 * must run before any request, and stop lets it start again.
 */
public class StubServer {
	static final File DATA = new File("stubs/server/data");
	static final File STORE = new File("target/stub-server");
	/** The certificate of the HTTPS hosts; the tests' JVM trusts it (javax.net.ssl.trustStore). */
	static final File CERTIFICATE = new File("stubs/server/stub.p12");
	private static HttpServer server;
	private static HttpsServer secure;
	/** Hosts that answer over HTTPS only, as the update and report servers do. */
	static final List<String> SECURE_HOSTS = List.of("update.example", "channel.report.example", "channel.stats-host.example");

	/** Starts the server once; a later call does nothing while it runs. */
	public static synchronized void start() throws IOException {
		if (server != null) {
			return;
		}
		STORE.mkdirs();
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 80), 0);
		server.createContext("/", StubServer::handle);
		server.setExecutor(Executors.newCachedThreadPool());
		server.start();
		secure = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 443), 0);
		secure.setHttpsConfigurator(new HttpsConfigurator(tls()));
		secure.createContext("/", StubServer::handle);
		secure.setExecutor(Executors.newCachedThreadPool());
		secure.start();
	}

	private static SSLContext tls() throws IOException {
		char[] password = "stubserver".toCharArray();
		try (FileInputStream in = new FileInputStream(CERTIFICATE)) {
			KeyStore store = KeyStore.getInstance("PKCS12");
			store.load(in, password);
			KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			keys.init(store, password);
			SSLContext context = SSLContext.getInstance("TLS");
			context.init(keys.getKeyManagers(), null, null);
			return context;
		} catch (GeneralSecurityException e) {
			throw new IOException(e);
		}
	}

	public static synchronized void stop() {
		if (server != null) {
			server.stop(0);
			secure.stop(0);
			server = null;
		}
	}

	/** What the server stored of one kind (reports, clicks, downloads), oldest first. */
	public static List<String> stored(String kind) {
		File file = new File(STORE, kind + ".log");
		try {
			return file.exists() ? Files.readAllLines(file.toPath()) : new ArrayList<String>();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/** Decodes a query or form body such as a=1&b=%E5%8C%97. */
	public static Map<String, String> form(String raw) {
		Map<String, String> map = new HashMap<String, String>();
		if (raw == null || raw.isEmpty()) {
			return map;
		}
		for (String pair : raw.split("&")) {
			int eq = pair.indexOf('=');
			String name = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			map.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
		}
		return map;
	}

	private static synchronized void store(String kind, String line) throws IOException {
		Files.write(new File(STORE, kind + ".log").toPath(), (line + "\n").getBytes(StandardCharsets.UTF_8),
				StandardOpenOption.CREATE, StandardOpenOption.APPEND);
	}

	private static List<String[]> table(String name) throws IOException {
		List<String[]> rows = new ArrayList<String[]>();
		for (String line : Files.readAllLines(new File(DATA, name).toPath(), StandardCharsets.UTF_8)) {
			if (!line.isEmpty() && !line.startsWith("#")) {
				rows.add(line.split("\\|", -1));
			}
		}
		return rows;
	}

	private static String xml(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
	}

	private static void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			String rawQuery = ex.getRequestURI().getRawQuery();
			String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			Map<String, String> query = form(rawQuery);
			Map<String, String> post = form(body);
			String host = String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceAll(":.*", "");
			if (SECURE_HOSTS.contains(host) && !(ex instanceof HttpsExchange)) {
				reply(ex, 403, "text/plain", "");
			} else if (path.equals("/ace/getWeather.aspx")) {
				reply(ex, 200, "text/xml; charset=utf-8", weather(query.get("city")));
			} else if (path.equals("/ace/GetAirLines.aspx")) {
				reply(ex, 200, "text/xml; charset=utf-8", flights(query.get("startcity"), query.get("lastcity"), query.get("date")));
			} else if (path.equals("/ace/serviceVersion.action")) {
				String release = release(post.get("id"));
				reply(ex, release == null ? 404 : 200, "application/json", release == null ? "" : release);
			} else if (path.equals("/downloadfile")) {
				file(ex, new File(DATA, String.valueOf(query.get("filename"))));
			} else if (path.equals("/ace/downloadApkCount.action")) {
				store("downloads", String.valueOf(post.get("id")));
				reply(ex, 200, "application/json", "{\"statusCode\":200}");
			} else if (path.matches("/ace/channel(Report|Pay|Start|Quit)\\.action")) {
				boolean complete = !post.getOrDefault("DeviceId", "").isEmpty() && !post.getOrDefault("appId", "").isEmpty();
				if (complete) {
					store("reports", host + " " + path + " " + body);
				}
				reply(ex, 200, "application/json", "{\"statusCode\":" + (complete ? 200 : 400) + "}");
			} else if (path.equals("/uploadClientLog.action")) {
				store("clicks", host + " " + rawQuery);
				reply(ex, 200, "application/json", "{\"statusCode\":200}");
			} else if (path.startsWith("/ace/")) {
				file(ex, new File(new File(DATA, "ace"), path.substring(5)));
			} else {
				reply(ex, 404, "text/plain", "");
			}
		} catch (RuntimeException e) {
			reply(ex, 500, "text/plain", String.valueOf(e));
		}
	}

	/** city, province, city code, date, today, air index, other index, then five strings a day. */
	private static String weather(String city) throws IOException {
		for (String[] row : table("weather.txt")) {
			if (row[0].equals(city)) {
				StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<ArrayOfString>\n");
				for (String field : row) {
					for (String value : field.split(";")) {
						sb.append("  <string>").append(xml(value)).append("</string>\n");
					}
				}
				return sb.append("</ArrayOfString>\n").toString();
			}
		}
		return "";
	}

	/** The flights between two city codes that fly on the date's weekday (1 Monday .. 7 Sunday). */
	private static String flights(String from, String to, String date) throws IOException {
		Calendar day = Calendar.getInstance();
		try {
			day.setTime(new SimpleDateFormat("yyyy-M-d").parse(String.valueOf(date)));
		} catch (ParseException e) {
			return "<airlines/>";
		}
		String weekday = String.valueOf((day.get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1);
		StringBuilder sb = new StringBuilder();
		for (String[] r : table("flights.txt")) {
			if (r[2].equals(from) && r[3].equals(to) && r[9].contains(weekday)) {
				sb.append(String.format("  <airline company=\"%s\" airlinecode=\"%s\" startdrome=\"%s\" arrivedrome=\"%s\" starttime=\"%s\""
						+ " arrivetime=\"%s\" mode=\"%s\" week=\"%s\" airlinestop=\"%s\"/>\n",
						xml(r[0]), xml(r[1]), xml(r[4]), xml(r[5]), r[6], r[7], xml(r[8]), r[9], r[10]));
			}
		}
		return sb.length() == 0 ? "<airlines/>" : "<airlines>\n" + sb + "</airlines>\n";
	}

	/** The newest release of an app id: version, size of its file and where to download it. */
	private static String release(String id) throws IOException {
		for (String[] row : table("releases.txt")) {
			if (row[0].equals(id)) {
				long size = new File(DATA, row[2]).length();
				return "{\"version\":" + row[1] + ",\"apkSize\":" + size + ",\"downloadUrl\":\"" + row[2] + "\"}";
			}
		}
		return null;
	}

	private static void file(HttpExchange ex, File file) throws IOException {
		if (!file.isFile()) {
			reply(ex, 404, "text/plain", "");
			return;
		}
		String type = URLConnection.guessContentTypeFromName(file.getName());
		ex.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
		ex.sendResponseHeaders(200, file.length());
		try (OutputStream out = ex.getResponseBody()) {
			Files.copy(file.toPath(), out);
		}
	}

	private static void reply(HttpExchange ex, int code, String type, String text) throws IOException {
		byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}
}
