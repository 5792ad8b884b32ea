/*
 * Stand-in for the speech-recognition service that SparklingSpeechRecognizer posts FLAC audio to
 * (setting voiceanswer.speech.url). An HTTP server on 127.0.0.1 that takes a POST of a FLAC file
 * and answers in the service's line format, which the app parses after removing the empty
 * {"result":[]} line. It cannot recognise speech, and the served FLAC library only encodes, so it
 * does not decode the audio: every FLAC upload is answered as holding no recognisable speech (the
 * empty result alone), never with a transcript. A body that is not FLAC gets 400. The last
 * request's content type and body are kept so a test can check what was posted.
 */
package standins;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public class SpeechServer {
	private static final String PATH = "/speech-api/v2/recognize";

	private final HttpServer server;
	private volatile String lastContentType;
	private volatile byte[] lastBody;

	private SpeechServer(HttpServer server) {
		this.server = server;
	}

	public static SpeechServer start() throws IOException {
		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		final SpeechServer speech = new SpeechServer(http);
		http.createContext(PATH, exchange -> speech.recognize(exchange));
		http.start();
		return speech;
	}

	/** The address to give the app as voiceanswer.speech.url. */
	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + PATH
				+ "?output=json&lang=en-US";
	}

	public void stop() {
		server.stop(0);
	}

	public String lastContentType() {
		return lastContentType;
	}

	public byte[] lastBody() {
		return lastBody;
	}

	private void recognize(HttpExchange exchange) throws IOException {
		byte[] body;
		try (InputStream in = exchange.getRequestBody()) {
			body = in.readAllBytes();
		}
		lastContentType = exchange.getRequestHeaders().getFirst("Content-Type");
		lastBody = body;
		boolean flac = body.length >= 4
				&& new String(body, 0, 4, StandardCharsets.US_ASCII).equals("fLaC");
		byte[] reply = (flac ? "{\"result\":[]}\n" : "not a FLAC stream\n")
				.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type",
				flac ? "application/json; charset=utf-8" : "text/plain; charset=utf-8");
		exchange.sendResponseHeaders(flac ? 200 : 400, reply.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(reply);
		}
	}
}
