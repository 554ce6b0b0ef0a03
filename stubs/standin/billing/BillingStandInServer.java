package standin.billing;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the billing server (not rebuilt here): a small HTTP server on this machine's
 * loopback address, on a free port, that takes the billing paths (POST /sdk/...) as
 * app.net.PostRequest sends them. Point the app at it with the "payment_host" setting
 * (app.util.KeyValueStore, see app.util.UrlBuilder) set to {@link #baseUrl()}.
 *
 * It answers unpaid: it sells nothing and knows no purchases, orders or subscriptions. Each
 * request's key is sealed with the real server's public key, which this stand-in cannot open, so
 * it cannot write a reply the app can read: every well-formed billing request is refused with
 * HTTP 403, and a request without the sealed envelope (body, iapSecKey, iapIv, signature) with
 * 400. The app shows its error state for both. Each request's path is kept for the logs.
 */
public final class BillingStandInServer {
    private final ServerSocket socket;
    private final List<String> paths = Collections.synchronizedList(new ArrayList<>());

    public BillingStandInServer() throws IOException {
        socket = new ServerSocket(0, 16, InetAddress.getLoopbackAddress());
        Thread thread = new Thread(this::serve, "billing-stand-in");
        thread.setDaemon(true);
        thread.start();
    }

    /** The host to put in the "payment_host" setting. */
    public String baseUrl() {
        return "http://" + socket.getInetAddress().getHostAddress() + ":" + socket.getLocalPort() + "/";
    }

    /** The paths asked for so far, in order. */
    public List<String> paths() {
        synchronized (paths) {
            return new ArrayList<>(paths);
        }
    }

    public void stop() throws IOException {
        socket.close();
    }

    private void serve() {
        while (!socket.isClosed()) {
            try (Socket client = socket.accept()) {
                handle(client);
            } catch (IOException e) {
                // closed, or the client went away: take the next one
            }
        }
    }

    private void handle(Socket client) throws IOException {
        InputStream in = client.getInputStream();
        String requestLine = readLine(in);
        int length = 0;
        for (String line = readLine(in); !line.isEmpty(); line = readLine(in)) {
            if (line.toLowerCase(Locale.ROOT).startsWith("content-length:")) {
                length = Integer.parseInt(line.substring(15).trim());
            }
        }
        byte[] body = in.readNBytes(length);
        String[] parts = requestLine.split(" ");
        String path = parts.length > 1 ? parts[1] : "";
        paths.add(path);
        int status;
        JSONObject reply = new JSONObject();
        try {
            if (parts.length < 2 || !"POST".equals(parts[0]) || !path.startsWith("/sdk/")) {
                status = 404;
                reply.put("desc", "no such billing path");
            } else if (!isSealedEnvelope(new String(body, StandardCharsets.UTF_8))) {
                status = 400;
                reply.put("desc", "not a billing request");
            } else {
                status = 403;
                reply.put("desc", "stand-in: the sealed request cannot be opened here");
            }
            reply.put("code", status);
        } catch (JSONException e) {
            status = 500;
        }
        byte[] out = reply.toString().getBytes(StandardCharsets.UTF_8);
        OutputStream os = client.getOutputStream();
        os.write(("HTTP/1.1 " + status + " Stand-in\r\nContent-Type: application/json\r\nContent-Length: "
                + out.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
        os.write(out);
        os.flush();
    }

    private static boolean isSealedEnvelope(String text) {
        try {
            JSONObject envelope = new JSONObject(text);
            return envelope.has("body") && envelope.has("iapSecKey") && envelope.has("iapIv") && envelope.has("signature");
        } catch (JSONException e) {
            return false;
        }
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int c = in.read(); c != -1 && c != '\n'; c = in.read()) {
            if (c != '\r') {
                line.write(c);
            }
        }
        return line.toString(StandardCharsets.US_ASCII);
    }
}
