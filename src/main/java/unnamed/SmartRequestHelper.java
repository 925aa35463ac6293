/*
 * Builds HTTP URLs for a device from its address by probing which port accepts a connection. The
 * constructor reduces the address to a numeric host. buildUrl resolves the base URL on first use,
 * caches it, and then appends a path.
 */
package unnamed;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Locale;

public class SmartRequestHelper {

	private final String host;
	private final int[] ports = {
			8080,
			80
	};
	private String baseUrl = "";

	public SmartRequestHelper(String host) {
		host = host.replaceAll("http://([0-9\\.]*):.*", "$1");
		this.host = host;
	}

	// Probes the known ports and uses the first one that accepts a connection
	private void resolveBaseUrl() {
		// A non-empty value means a port already answered. While it stays empty, each call probes
		// again.
		if (!"".equals(baseUrl)) {
			return;
		}

		for (int port : ports) {
			// Ports are tried in order, 8080 and then 80. The socket only tests reachability and
			// is closed when the block ends.
			try (Socket socket = new Socket(InetAddress.getByName(host), port)) {
				InetSocketAddress socketAddress = (InetSocketAddress) socket.getRemoteSocketAddress();
				baseUrl = String.format(Locale.US, "http://%s:%d/ws/app/", socketAddress.getAddress().getHostAddress(), socketAddress.getPort());
				break;
			} catch (Exception e) {
				AppLog.logError("SmartRequestHelper", e);
			}
		}
	}

	public String buildUrl(String url) {
		resolveBaseUrl();
		StringBuilder builder = new StringBuilder(baseUrl);
		builder.append("YOUR_APP_ID");
		// A slash is added only when the path lacks one, so "status" and "/status" give the same
		// URL.
		if (!url.startsWith("/")) {
			builder.append("/");
		}
		builder.append(url);
		return builder.toString();
	}

	/**
	 * Does not probe; it prefixes whatever baseUrl holds at call time.
	 */
	public String buildRawUrl(String relative) {
		StringBuilder builder = new StringBuilder(baseUrl);
		builder.append(relative);
		return builder.toString();
	}
}
