/*
 * Stand-in for the answer, encyclopedia, places, chat, translation and speech server that
 * ServiceConnector asks, which can't be had: a small HTTP server on 127.0.0.1 whose replies are
 * all computed from the request. Start it, then set the system property voiceanswer.server.url
 * to url(). Requests are GETs with URL-encoded parameters; replies are plain text (UTF-8):
 *   /answer?q=      lines "pod\ttitle\ttext\tlinks" and "images\tlinks" (links apart by spaces):
 *                   sums ("2 plus 3", "6*7") give an input and a result pod; other questions (what,
 *                   who, how, ... openers) an input interpretation pod; anything else nothing
 *   /wiki?q=        a description of the topic (words without digits), else nothing
 *   /places?q=&lat=&lon=
 *                   3 to 6 places of the keyword a few miles around, unsorted, lines
 *                   "name\tlat\tlon\taddress\trating\treviews\timage link\trating image link"
 *   /chat?q=&id=    the query turned back to the user (I and you swapped)
 *   /translate?q=&from=&to=
 *                   "[to] q", the text marked with the target language
 *   /speech?q=&lang=&voice=
 *                   WAV, 16 kHz mono 16-bit, 60 ms of tone per character of q
 *   /image?w=&h=&seed=
 *                   a PNG of w x h in a colour made from the seed
 * requests() lists the requests received, each as its path and decoded query.
 */
package standins;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import javax.imageio.ImageIO;

public class AnswerServer {
    private static final String OPENERS = "what|who|how|when|where|which|why|is|are|do|does|can|define|calculate";

    private final HttpServer server;
    private final List<String> requests = new ArrayList<>();

    private AnswerServer(HttpServer server) {
        this.server = server;
    }

    public static AnswerServer start() throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        AnswerServer answerServer = new AnswerServer(server);
        server.createContext("/", answerServer::handle);
        server.start();
        return answerServer;
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public synchronized List<String> requests() {
        return new ArrayList<>(requests);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> p = new HashMap<>();
        String rawQuery = exchange.getRequestURI().getRawQuery();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    p.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        synchronized (this) {
            requests.add(URLDecoder.decode(exchange.getRequestURI().toString(), StandardCharsets.UTF_8));
        }
        String q = p.getOrDefault("q", "");
        String type = "text/plain; charset=utf-8";
        byte[] body;
        switch (exchange.getRequestURI().getPath()) {
            case "/answer": body = text(answer(q)); break;
            case "/wiki": body = text(wiki(q)); break;
            case "/places":
                body = text(places(q, Double.parseDouble(p.get("lat")), Double.parseDouble(p.get("lon"))));
                break;
            case "/chat": body = text(chat(q)); break;
            case "/translate": body = text("[" + p.get("to") + "] " + q); break;
            case "/speech": body = wav(q); type = "audio/wav"; break;
            case "/image":
                body = png(Integer.parseInt(p.get("w")), Integer.parseInt(p.get("h")), p.getOrDefault("seed", ""));
                type = "image/png";
                break;
            default:
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static byte[] text(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }

    private String answer(String query) {
        String s = query.toLowerCase(Locale.ROOT).trim().replaceAll("[?!.]+$", "");
        String sum = s.replaceAll("^(what is|what's|how much is|calculate)\\s*", "")
                .replace("multiplied by", "*").replace("divided by", "/")
                .replaceAll("\\bplus\\b", "+").replaceAll("\\bminus\\b", "-").replaceAll("\\b(times|x)\\b", "*")
                .replace(" ", "");
        if (sum.matches("\\d+(\\.\\d+)?([-+*/]\\d+(\\.\\d+)?)+")) {
            String input = sum.replaceAll("([-+*/])", " $1 ");
            return pod("Input", input) + pod("Result", number(calculate(sum)));
        }
        if (!s.matches("(" + OPENERS + ")\\b.*")) {
            return "";
        }
        String subject = s.replaceFirst("^(" + OPENERS + ")( (is|are|was|were|many|much|do|does|did|the|a|an))*\\s*", "");
        if (subject.isEmpty()) {
            return "";
        }
        StringBuilder images = new StringBuilder();
        for (String word : subject.split("\\s+")) {
            if (word.length() > 3 && images.length() < 200) {
                images.append(images.length() > 0 ? " " : "").append(image(120, 120, word));
            }
        }
        return pod("Input interpretation", subject) + (images.length() > 0 ? "images\t" + images + "\n" : "");
    }

    private String pod(String title, String text) {
        return "pod\t" + title + "\t" + text + "\t" + image(240, 40, title + " " + text) + "\n";
    }

    // terms joined by + and -, each a chain of * and /, left to right
    private static double calculate(String sum) {
        double total = 0;
        for (String term : sum.split("(?=[-+])")) {
            double value = 0;
            for (String factor : term.split("(?=[*/])")) {
                char op = factor.charAt(0);
                double n = Double.parseDouble(factor.replaceAll("^[-+*/]", ""));
                value = op == '*' ? value * n : op == '/' ? value / n : n;
            }
            total += term.startsWith("-") ? -value : value;
        }
        return total;
    }

    private static String number(double value) {
        return value == Math.rint(value) && !Double.isInfinite(value)
                ? String.valueOf((long) value) : String.valueOf(value);
    }

    private static String wiki(String topic) {
        String t = topic.toLowerCase(Locale.ROOT).trim();
        if (!t.matches("[a-z' ]*[a-z][a-z' ]*")) {
            return "";
        }
        String[] words = t.split("\\s+");
        return title(t) + " is the subject of this encyclopedia entry. Its name has " + words.length
                + (words.length == 1 ? " word" : " words") + " and " + t.replaceAll("[^a-z]", "").length()
                + " letters, beginning with " + Character.toUpperCase(t.charAt(0)) + ".";
    }

    private String places(String keyword, double lat, double lon) {
        Random random = new Random(keyword.hashCode());
        StringBuilder out = new StringBuilder();
        int count = 3 + random.nextInt(4);
        for (int i = 0; i < count; i++) {
            double plat = lat + (random.nextDouble() - 0.5) * 0.1;
            double plon = lon + (random.nextDouble() - 0.5) * 0.1;
            double rating = (2 + random.nextInt(9)) / 2.0;
            out.append(title(keyword)).append(' ').append(i + 1).append('\t')
                    .append(plat).append('\t').append(plon).append('\t')
                    .append(10 + random.nextInt(990)).append(' ').append(title(keyword)).append(" Street\t")
                    .append(rating).append('\t').append(random.nextInt(500)).append('\t')
                    .append(image(64, 64, keyword + (i + 1))).append('\t')
                    .append(image(84, 14, "rating " + rating)).append('\n');
        }
        return out.toString();
    }

    private static String chat(String query) {
        Map<String, String> swap = Map.of("i", "you", "me", "you", "my", "your", "mine", "yours", "am", "are",
                "you", "I", "your", "my", "yours", "mine", "are", "am", "i'm", "you're");
        String s = query.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9' ]", "").trim();
        StringBuilder out = new StringBuilder();
        for (String word : s.split("\\s+")) {
            out.append(out.length() > 0 ? " " : "").append(swap.getOrDefault(word, word));
        }
        String reply = out.length() > 0 ? Character.toUpperCase(out.charAt(0)) + out.substring(1) : "";
        return query.trim().endsWith("?") || s.matches("(" + OPENERS + ")\\b.*")
                ? reply + "? Let me think about that." : reply + ", you say.";
    }

    private static String title(String s) {
        StringBuilder out = new StringBuilder();
        for (String word : s.trim().split("\\s+")) {
            out.append(out.length() > 0 ? " " : "").append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));
        }
        return out.toString();
    }

    private String image(int w, int h, String seed) {
        return url() + "/image?w=" + w + "&h=" + h + "&seed=" + URLEncoder.encode(seed, StandardCharsets.UTF_8);
    }

    private static byte[] png(int w, int h, String seed) throws IOException {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        int rgb = new Color(seed.hashCode() | 0x404040).getRGB();
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                img.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    // 60 ms of a tone per character, its pitch following the character
    private static byte[] wav(String text) {
        int perChar = 16000 * 60 / 1000;
        int samples = text.length() * perChar;
        ByteBuffer b = ByteBuffer.allocate(44 + samples * 2).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + samples * 2)
                .put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(16000).putInt(32000).putShort((short) 2).putShort((short) 16)
                .put("data".getBytes(StandardCharsets.US_ASCII)).putInt(samples * 2);
        for (int i = 0; i < samples; i++) {
            double hz = 200 + (text.charAt(i / perChar) % 32) * 20;
            b.putShort((short) (Math.sin(2 * Math.PI * hz * i / 16000) * 8000));
        }
        return b.array();
    }
}
