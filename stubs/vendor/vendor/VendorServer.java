// Stand-in for the vendor's web service (auth, habo, dns, fingerprint, record, edition, apk download),
// for local tests: HTTPS on 127.0.0.1:443, tokens kept in memory, same DES crypto as the app.
package vendor;

import com.sun.net.httpserver.*;

import java.io.*;
import java.net.*;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.*;
import java.util.*;
import java.util.concurrent.*;
import java.util.regex.*;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.*;

public class VendorServer
{
	public static final String AUTH_KEY = "YOUR_ENCRYPTION_KEY";
	private static final Pattern DEVICE_ID = Pattern.compile("\"DeviceId\"\\s*:\\s*\"([^\"]*)\"");
	private static final Pattern TOKEN = Pattern.compile("(?:^|;)\\s*token=([^;]*)");
	private static final String TEXT = "text/plain; charset=utf-8", JSON = "application/json";
	private static VendorServer last;

	public volatile boolean printRecords;
	private final File keyStore;
	private final String password;
	private final Map<String, String> sessions = new ConcurrentHashMap<>();
	private final List<String> records = Collections.synchronizedList(new ArrayList<>());
	private final SecureRandom random = new SecureRandom();
	private File apk;
	private int versionCode;
	private String versionName;
	private HttpsServer server;
	private ExecutorService executor;
	private volatile boolean running;

	public VendorServer(File keyStore, String password)
	{
		this.keyStore = keyStore;
		this.password = password;
	}

	public synchronized void offer(File apk, int versionCode, String versionName)
	{
		this.apk = apk;
		this.versionCode = versionCode;
		this.versionName = versionName;
	}

	public VendorServer start() throws Exception
	{
		KeyStore ks = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(keyStore))
		{
			ks.load(in, password.toCharArray());
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
		kmf.init(ks, password.toCharArray());
		// the JVM's first TLS provider: under Robolectric that is Conscrypt, as for the app
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), null, null);
		server = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 443), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(ssl));
		server.createContext("/", this::handle);
		server.setExecutor(executor = Executors.newCachedThreadPool());
		server.start();
		running = true;
		return this;
	}

	public void stop()
	{
		running = false;
		if (server != null)
		{
			server.stop(0);
			executor.shutdown();
		}
	}

	public List<String> records()
	{
		synchronized (records)
		{
			return new ArrayList<>(records);
		}
	}

	public static synchronized VendorServer shared() throws Exception
	{
		if (last == null || !last.running)
		{
			String p12 = System.getProperty("vendor.p12"), pw = System.getProperty("vendor.password");
			if (p12 == null || pw == null)
				throw new IllegalStateException("set system properties vendor.p12 and vendor.password");
			last = new VendorServer(new File(p12), pw).start();
		}
		return last;
	}

	public static void main(String[] args) throws Exception
	{
		if (args.length != 2 && args.length != 5)
		{
			System.err.println("usage: VendorServer keyStore password [apk versionCode versionName]");
			System.exit(2);
		}
		VendorServer s = new VendorServer(new File(args[0]), args[1]);
		if (args.length == 5)
			s.offer(new File(args[2]), Integer.parseInt(args[3]), args[4]);
		s.printRecords = true;
		s.start();
		System.out.println("vendor stand-in on https://127.0.0.1:443");
	}

	public static String encrypt(String text, String key)
	{
		return Base64.getEncoder().encodeToString(des(Cipher.ENCRYPT_MODE, key, text.getBytes(StandardCharsets.UTF_8)));
	}

	public static String decrypt(String base64, String key)
	{
		try
		{
			// strict UTF-8: a wrong key that happens to pass the padding check still fails here
			byte[] plain = des(Cipher.DECRYPT_MODE, key, Base64.getDecoder().decode(base64));
			return StandardCharsets.UTF_8.newDecoder().decode(ByteBuffer.wrap(plain)).toString();
		}
		catch (IOException e)
		{
			throw new IllegalArgumentException("decrypt failed: " + e, e);
		}
	}

	private static byte[] des(int mode, String key, byte[] data)
	{
		try
		{
			Cipher c = Cipher.getInstance("DES/ECB/PKCS5Padding");
			c.init(mode, new SecretKeySpec(Arrays.copyOf(key.getBytes(StandardCharsets.UTF_8), 8), "DES"));
			return c.doFinal(data);
		}
		catch (GeneralSecurityException e)
		{
			throw new IllegalArgumentException("DES failed: " + e, e);
		}
	}

	private void handle(HttpExchange ex)
	{
		try
		{
			String path = ex.getRequestURI().getPath(), route = ex.getRequestMethod() + " " + path;
			String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
			String sessionKey = session(ex);
			if (route.equals("POST /index.php/auth"))
				send(ex, 200, JSON, auth(body));
			else if (route.equals("GET /index.php/habo"))
				send(ex, 200, TEXT, "OK");
			else if (route.equals("GET /index.php/edition"))
				edition(ex);
			else if (route.startsWith("GET /download/"))
				download(ex, path.substring("/download/".length()));
			else if (!route.matches("POST /index\\.php/(dns|fingerprint|record)"))
				send(ex, 404, TEXT, "Not Found");
			else if (sessionKey == null)
				send(ex, 403, TEXT, "Forbidden");
			else if (path.endsWith("/dns"))
				send(ex, 200, TEXT, dns(body));
			else
				answer(ex, path.endsWith("/fingerprint") ? fingerprint(body) : record(body, sessionKey));
		}
		catch (Exception e)
		{
			try
			{
				send(ex, 500, TEXT, "Internal Server Error");
			}
			catch (IOException ignored)
			{
			}
		}
		finally
		{
			ex.close();
		}
	}

	private String auth(String body)
	{
		try
		{
			Matcher m = DEVICE_ID.matcher(decrypt(URLDecoder.decode(body, StandardCharsets.UTF_8), AUTH_KEY));
			if (m.find() && !m.group(1).isEmpty())
			{
				String sessionKey = randomHex(8), token = randomHex(16), key = encrypt(sessionKey, m.group(1));
				sessions.put(token, sessionKey);
				return "{\"status\":1,\"key\":\"" + key + "\",\"info\":\"" + token + "\"}";
			}
		}
		catch (IllegalArgumentException e)
		{
			// not decryptable: status 0
		}
		return "{\"status\":0}";
	}

	private String session(HttpExchange ex)
	{
		List<String> cookies = ex.getRequestHeaders().get("Cookie");
		Matcher m = TOKEN.matcher(cookies == null ? "" : String.join(";", cookies));
		return m.find() ? sessions.get(m.group(1).trim()) : null;
	}

	private static String dns(String body)
	{
		Map<String, List<String>> domains;
		try
		{
			domains = parse(body);
		}
		catch (IllegalArgumentException e)
		{
			return "Unknown";
		}
		boolean complete = !domains.isEmpty();
		for (List<String> addresses : domains.values())
		{
			complete &= !addresses.isEmpty();
			for (String a : addresses)
			{
				// IP literals only, so getByName never does a lookup
				if (a == null || !a.matches("[0-9a-fA-F:.]+") || (!a.contains(":") && !a.matches("\\d+(\\.\\d+){3}")))
				{
					complete = false;
					continue;
				}
				try
				{
					InetAddress ip = InetAddress.getByName(a);
					if (ip.isLoopbackAddress() || ip.isSiteLocalAddress() || ip.isLinkLocalAddress() || ip.isAnyLocalAddress())
						return "False";
				}
				catch (UnknownHostException e)
				{
					complete = false;
				}
			}
		}
		return complete ? "True" : "Unknown";
	}

	// null when malformed or connectwifi is missing
	private static String fingerprint(String body)
	{
		Map<String, List<String>> nets;
		try
		{
			nets = parse(body);
		}
		catch (IllegalArgumentException e)
		{
			return null;
		}
		List<String> conn = nets.remove("connectwifi");
		if (conn == null || conn.size() < 3)
			return null;
		for (List<String> o : nets.values())
			if (o.size() > 0 && Objects.equals(conn.get(0), o.get(0))
				&& (!Objects.equals(conn.get(1), o.size() > 1 ? o.get(1) : null) || !Objects.equals(conn.get(2), o.size() > 2 ? o.get(2) : null)))
				return "False";
		return "True";
	}

	// null when not decryptable with the session key
	private String record(String body, String sessionKey)
	{
		String json;
		try
		{
			json = decrypt(URLDecoder.decode(body, StandardCharsets.UTF_8), sessionKey);
		}
		catch (IllegalArgumentException e)
		{
			return null;
		}
		records.add(json);
		if (printRecords)
			System.out.println("record: " + json);
		return "OK";
	}

	private synchronized void edition(HttpExchange ex) throws IOException
	{
		String host = ex.getRequestHeaders().getFirst("Host");
		if (apk == null)
			send(ex, 404, TEXT, "Not Found");
		else
			send(ex, 200, JSON, "{\"version\":" + versionCode + ",\"name\":\"" + quote(versionName) + "\",\"url\":\"https://"
				+ quote(host == null ? "127.0.0.1" : host) + "/download/" + quote(apk.getName()) + "\"}");
	}

	private void download(HttpExchange ex, String name) throws IOException
	{
		File file;
		synchronized (this)
		{
			file = apk;
		}
		if (file == null || !file.getName().equals(name))
			send(ex, 404, TEXT, "Not Found");
		else
			send(ex, 200, "application/vnd.android.package-archive", Files.readAllBytes(file.toPath()));
	}

	private static String quote(String s)
	{
		return s == null ? "" : s.replace("\\", "\\\\").replace("\"", "\\\"");
	}

	private String randomHex(int bytes)
	{
		byte[] b = new byte[bytes];
		random.nextBytes(b);
		return HexFormat.of().formatHex(b);
	}

	private static void answer(HttpExchange ex, String text) throws IOException
	{
		send(ex, text == null ? 400 : 200, TEXT, text == null ? "Bad Request" : text);
	}

	private static void send(HttpExchange ex, int code, String type, String text) throws IOException
	{
		send(ex, code, type, text.getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException
	{
		ex.getResponseHeaders().set("Content-Type", type);
		// -1 sends Content-Length: 0; 0 would mean chunked
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		ex.getResponseBody().write(body);
	}

	// Parses {"key":["s",null,...],...} only; IllegalArgumentException when malformed.
	static Map<String, List<String>> parse(String json)
	{
		int[] at = {0};
		Map<String, List<String>> map = new LinkedHashMap<>();
		expect(json, at, '{');
		for (boolean more = !skip(json, at, '}'); more; more = next(json, at, '}'))
		{
			String key = string(json, at);
			expect(json, at, ':');
			expect(json, at, '[');
			List<String> list = new ArrayList<>();
			for (boolean item = !skip(json, at, ']'); item; item = next(json, at, ']'))
				list.add(value(json, at));
			map.put(key, list);
		}
		if (peek(json, at) != 0)
			throw new IllegalArgumentException("trailing data at " + at[0]);
		return map;
	}

	private static char peek(String s, int[] at)
	{
		while (at[0] < s.length() && Character.isWhitespace(s.charAt(at[0])))
			at[0]++;
		return at[0] < s.length() ? s.charAt(at[0]) : 0;
	}

	private static boolean skip(String s, int[] at, char c)
	{
		boolean found = peek(s, at) == c;
		at[0] += found ? 1 : 0;
		return found;
	}

	private static void expect(String s, int[] at, char c)
	{
		if (!skip(s, at, c))
			throw new IllegalArgumentException("expected " + c + " at " + at[0]);
	}

	// true after a comma, false after the end character
	private static boolean next(String s, int[] at, char end)
	{
		if (skip(s, at, ','))
			return true;
		expect(s, at, end);
		return false;
	}

	private static String value(String s, int[] at)
	{
		peek(s, at);
		if (!s.startsWith("null", at[0]))
			return string(s, at);
		at[0] += 4;
		return null;
	}

	private static String string(String s, int[] at)
	{
		expect(s, at, '"');
		StringBuilder b = new StringBuilder();
		try
		{
			for (char c; (c = s.charAt(at[0]++)) != '"'; )
			{
				int e = c == '\\' ? "\"\\/bfnrtu".indexOf(s.charAt(at[0]++)) : -2;
				if (e == -1)
					throw new IllegalArgumentException("bad escape at " + at[0]);
				b.append(e == -2 ? c : e < 8 ? "\"\\/\b\f\n\r\t".charAt(e) : (char) Integer.parseInt(s.substring(at[0], at[0] += 4), 16));
			}
		}
		catch (IndexOutOfBoundsException | NumberFormatException e)
		{
			throw new IllegalArgumentException("bad string at " + at[0]);
		}
		return b.toString();
	}
}
