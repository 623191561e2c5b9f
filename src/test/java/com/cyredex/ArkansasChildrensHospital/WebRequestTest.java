/*
 * Runs postRequest against a local JDK HTTP server. The form pairs must arrive URL-encoded, and
 * the reply, which holds a quote and a newline, must reach the success callback escaped. A port
 * opened and closed again gives a refused connection, reported to the failure callback by
 * exception name. Callbacks come from a background thread, so they are waited for with awaitJs.
 */
package com.cyredex.ArkansasChildrensHospital;

import static org.junit.Assert.assertEquals;

import com.cyredex.wddhtml5.nativefunctions.WebRequest;
import com.sun.net.httpserver.HttpServer;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.Arrays;
import java.util.List;

public class WebRequestTest extends AppTest {

	private final List<NameValuePair> pairs = Arrays.<NameValuePair>asList(
			new BasicNameValuePair("name", "Ann Lee"), new BasicNameValuePair("id", "7"));

	@Test
	public void postsFormAndSendsEscapedReply() throws Exception {
		final String[] body = new String[1];
		// Port 0 lets the system pick a free port, which is read back through getAddress.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			InputStream in = exchange.getRequestBody();
			ByteArrayOutputStream read = new ByteArrayOutputStream();
			in.transferTo(read);
			body[0] = read.toString("UTF-8");
			byte[] reply = "it's\nok".getBytes("UTF-8");
			exchange.sendResponseHeaders(200, reply.length);
			exchange.getResponseBody().write(reply);
			exchange.close();
		});
		server.start();
		try {
			this.<WebRequest>bridge("WebRequest").postRequest(
					"http://127.0.0.1:" + server.getAddress().getPort() + "/", pairs, "sent", "failed");
			assertEquals("javascript:sent('it\\'s\\nok');", awaitJs("javascript:sent"));
			// The space is encoded as +, and the pairs are joined with & in list order.
			assertEquals("name=Ann+Lee&id=7", body[0]);
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void refusedConnectionSendsIOException() throws Exception {
		ServerSocket closed = new ServerSocket(0);
		closed.close();
		WebRequest.postRequest("http://127.0.0.1:" + closed.getLocalPort() + "/", pairs, "sent", "failed");
		assertEquals("javascript:failed('IOException')", awaitJs("javascript:failed"));
	}
}
