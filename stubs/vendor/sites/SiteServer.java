// Stand-in for the outside sites that the scan visits (www.baidu.com, wx.qq.com, web2.qq.com), for
// local tests: on 127.0.0.2, HTTPS on 443 and plain HTTP on 80, each name with a small page of its own.
// Two settings of the network the phone is on, both off by default:
// intercepting: HTTPS presents another key, one outside the trust store, as a network that breaks into TLS;
// injecting: every page carries one more script tag, the same on every site, as a network that injects ads.
package sites;

import com.sun.net.httpserver.*;

import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.security.*;
import java.security.cert.X509Certificate;
import java.util.*;
import java.util.concurrent.*;

import javax.net.ssl.*;

public class SiteServer
{
	public static final List<String> SITES = Arrays.asList("www.baidu.com", "wx.qq.com", "web2.qq.com");
	public static final String INJECTED = "<script src=\"http://ads.network.example/inject.js\"></script>";
	private static final String SITE = "site", INTERCEPT = "intercept";
	private static SiteServer last;

	public volatile boolean intercepting, injecting;
	private final KeyStore keys = KeyStore.getInstance("PKCS12");
	private final char[] password;
	private HttpsServer https;
	private HttpServer http;
	private ExecutorService executor;
	private volatile boolean running;

	/** siteKeyStore holds the trusted key, interceptKeyStore the other one; one entry each, one password. */
	public SiteServer(File siteKeyStore, File interceptKeyStore, String password) throws Exception
	{
		this.password = password.toCharArray();
		keys.load(null, null);
		copyKey(siteKeyStore, SITE);
		copyKey(interceptKeyStore, INTERCEPT);
	}

	private void copyKey(File file, String alias) throws Exception
	{
		KeyStore ks = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(file))
		{
			ks.load(in, password);
		}
		String from = ks.aliases().nextElement();
		keys.setKeyEntry(alias, ks.getKey(from, password), password, ks.getCertificateChain(from));
	}

	public SiteServer start() throws Exception
	{
		KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
		kmf.init(keys, password);
		// the JVM's first TLS provider, as the vendor stand-in takes it
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(new KeyManager[] { new KeyChooser((X509ExtendedKeyManager) kmf.getKeyManagers()[0]) }, null, null);
		InetAddress address = InetAddress.getByName("127.0.0.2");
		executor = Executors.newCachedThreadPool();
		https = HttpsServer.create(new InetSocketAddress(address, 443), 0);
		https.setHttpsConfigurator(new HttpsConfigurator(ssl));
		http = HttpServer.create(new InetSocketAddress(address, 80), 0);
		for (HttpServer server : new HttpServer[] { https, http })
		{
			server.createContext("/", this::handle);
			server.setExecutor(executor);
			server.start();
		}
		running = true;
		return this;
	}

	public void stop()
	{
		running = false;
		if (https != null)
		{
			https.stop(0);
			http.stop(0);
			executor.shutdown();
		}
	}

	public static synchronized SiteServer shared() throws Exception
	{
		if (last == null || !last.running)
		{
			String p12 = System.getProperty("vendor.p12"), intercept = System.getProperty("intercept.p12"), pw = System.getProperty("vendor.password");
			if (p12 == null || intercept == null || pw == null)
				throw new IllegalStateException("set system properties vendor.p12, intercept.p12 and vendor.password");
			last = new SiteServer(new File(p12), new File(intercept), pw).start();
		}
		return last;
	}

	/** The site's own page: one script and one iframe that name the site. */
	public String page(String site)
	{
		return "<!DOCTYPE html><html><head><title>" + site + "</title><script src=\"/static/" + site + ".js\"></script>"
			+ (injecting ? INJECTED : "") + "</head><body><h1>" + site + "</h1><iframe src=\"/frame/" + site + "\"></iframe></body></html>";
	}

	private void handle(HttpExchange ex) throws IOException
	{
		try
		{
			String host = ex.getRequestHeaders().getFirst("Host");
			String site = host == null ? "" : host.replaceFirst(":\\d+$", "").toLowerCase(Locale.ROOT);
			boolean found = ex.getRequestMethod().equals("GET") && ex.getRequestURI().getPath().equals("/") && SITES.contains(site);
			byte[] body = (found ? page(site) : "Not Found").getBytes(StandardCharsets.UTF_8);
			ex.getResponseHeaders().set("Content-Type", found ? "text/html; charset=utf-8" : "text/plain; charset=utf-8");
			ex.sendResponseHeaders(found ? 200 : 404, body.length);
			ex.getResponseBody().write(body);
		}
		finally
		{
			ex.close();
		}
	}

	/** Presents the trusted key, or the other one while intercepting. */
	private final class KeyChooser extends X509ExtendedKeyManager
	{
		private final X509ExtendedKeyManager keys;

		KeyChooser(X509ExtendedKeyManager keys)
		{
			this.keys = keys;
		}

		private String alias(String keyType, Principal[] issuers)
		{
			String alias = intercepting ? INTERCEPT : SITE;
			String[] fitting = keys.getServerAliases(keyType, issuers);
			return fitting != null && Arrays.asList(fitting).contains(alias) ? alias : null;
		}

		@Override
		public String chooseServerAlias(String keyType, Principal[] issuers, Socket socket)
		{
			return alias(keyType, issuers);
		}

		@Override
		public String chooseEngineServerAlias(String keyType, Principal[] issuers, SSLEngine engine)
		{
			return alias(keyType, issuers);
		}

		@Override
		public String[] getServerAliases(String keyType, Principal[] issuers)
		{
			String alias = alias(keyType, issuers);
			return alias == null ? null : new String[] { alias };
		}

		@Override
		public String[] getClientAliases(String keyType, Principal[] issuers)
		{
			return null;
		}

		@Override
		public String chooseClientAlias(String[] keyType, Principal[] issuers, Socket socket)
		{
			return null;
		}

		@Override
		public X509Certificate[] getCertificateChain(String alias)
		{
			return keys.getCertificateChain(alias);
		}

		@Override
		public PrivateKey getPrivateKey(String alias)
		{
			return keys.getPrivateKey(alias);
		}
	}
}
