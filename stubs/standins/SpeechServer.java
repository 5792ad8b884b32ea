/*
 * Stand-in for the speech-recognition service that SparklingSpeechRecognizer posts FLAC audio to
 * (setting voiceanswer.speech.url). An HTTP server on 127.0.0.1 that hands the work to Debian's
 * tools: each posted FLAC file is decoded with flac and recognised with pocketsphinx
 * (pocketsphinx_continuous and its US English model). It answers in the service's line format,
 * which the app parses after removing the empty {"result":[]} line: that line, then a result whose
 * first alternative's transcript is what pocketsphinx heard. When nothing is heard (silence), the
 * empty result comes alone. A body that is not FLAC gets 400. The last request's content type and
 * body, and what was heard, are kept so a test can check them.
 */
package standins;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

public class SpeechServer {
	private static final String PATH = "/speech-api/v2/recognize";

	private final HttpServer server;
	private volatile String lastContentType;
	private volatile byte[] lastBody;
	private volatile String lastTranscript;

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

	public String lastContentType() {
		return lastContentType;
	}

	public byte[] lastBody() {
		return lastBody;
	}

	public String lastTranscript() {
		return lastTranscript;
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
		String answer = "not a FLAC stream\n";
		if (flac) {
			answer = "{\"result\":[]}\n";
			String transcript = transcribe(body);
			lastTranscript = transcript;
			if (!transcript.isEmpty())
				answer += "{\"result\":[{\"alternative\":[{\"transcript\":\""
						+ transcript.replace("\\", "\\\\").replace("\"", "\\\"")
						+ "\"}],\"final\":true}],\"result_index\":0}\n";
		}
		byte[] reply = answer.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type",
				flac ? "application/json; charset=utf-8" : "text/plain; charset=utf-8");
		exchange.sendResponseHeaders(flac ? 200 : 400, reply.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(reply);
		}
	}

	/** The words pocketsphinx hears in the FLAC audio, "" for none. */
	private static String transcribe(byte[] flacAudio) throws IOException {
		Path flacFile = Files.createTempFile("speech", ".flac");
		Path wavFile = Files.createTempFile("speech", ".wav");
		try {
			Files.write(flacFile, flacAudio);
			run("flac", "-d", "-s", "-f", "-o", wavFile.toString(), flacFile.toString());
			return run("pocketsphinx_continuous", "-infile", wavFile.toString()).trim()
					.replaceAll("\\s+", " ");
		} finally {
			Files.deleteIfExists(flacFile);
			Files.deleteIfExists(wavFile);
		}
	}

	/** Runs a tool and returns what it printed; its log is dropped. */
	private static String run(String... command) throws IOException {
		Process process = new ProcessBuilder(command)
				.redirectError(ProcessBuilder.Redirect.DISCARD).start();
		String out = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		try {
			if (process.waitFor() != 0)
				throw new IOException(command[0] + " failed");
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			throw new IOException(e);
		}
		return out;
	}
}
