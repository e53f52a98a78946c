/* Base of the stand-ins for the platform's own services (users, chat, couponing, loyalty, submit, push, stats), which the
 * app calls at the URLs of res/values/config.xml: a small HTTP/1.1 server bound to 127.0.0.1 that reads one request a
 * connection (with a Content-Length or a chunked body) and writes the answer with its header names exactly as given
 * (the JDK's HttpServer rewrites them, and the app reads some of them by their exact spelling), then closes. */
package platformserver;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public abstract class StandInServer {

    protected static final ObjectMapper MAPPER = new ObjectMapper();

    private ServerSocket mSocket;

    private Thread mAcceptor;

    /** A request: its method, path segments (decoded), query and form parameters, headers (names in lower case) and body. */
    public static class Request {
        public String method;
        public String rawPath;
        public String rawQuery;
        public final List<String> segments = new ArrayList<String>();
        public final Map<String, String> query = new LinkedHashMap<String, String>();
        public final Map<String, String> headers = new LinkedHashMap<String, String>();
        public byte[] body = new byte[0];

        /** The parameters of a form body (application/x-www-form-urlencoded), decoded */
        public Map<String, String> form() {
            return decodeParams(new String(body, StandardCharsets.UTF_8));
        }

        public String header(String name) {
            return headers.get(name.toLowerCase(Locale.ROOT));
        }
    }

    /** An answer: its status, headers (written as spelt here) and body. */
    public static class Response {
        public final int status;
        public final Map<String, String> headers = new LinkedHashMap<String, String>();
        public final byte[] body;

        public Response(int status, String contentType, byte[] body) {
            this.status = status;
            this.body = body;
            headers.put("Content-Type", contentType);
        }

        public static Response json(int status, Object value) {
            try {
                return new Response(status, "application/json; charset=utf-8", MAPPER.writeValueAsBytes(value));
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }

        public static Response text(int status, String text) {
            return new Response(status, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
        }

        public Response header(String name, String value) {
            headers.put(name, value);
            return this;
        }
    }

    /** Answers one request; a thrown exception answers 500 */
    protected abstract Response handle(Request request) throws Exception;

    /** Starts serving on 127.0.0.1:port (0: a free port) */
    public synchronized void start(int port) throws IOException {
        mSocket = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        final ServerSocket socket = mSocket;
        mAcceptor = new Thread(() -> {
            while (!socket.isClosed()) {
                try {
                    Socket connection = socket.accept();
                    Thread worker = new Thread(() -> serve(connection), getClass().getSimpleName());
                    worker.setDaemon(true);
                    worker.start();
                } catch (IOException e) {
                    // closed
                }
            }
        }, getClass().getSimpleName() + " acceptor");
        mAcceptor.setDaemon(true);
        mAcceptor.start();
    }

    public synchronized void stop() {
        try {
            if (mSocket != null) {
                mSocket.close();
                // the port is free once the acceptor has left accept()
                mAcceptor.join();
            }
        } catch (IOException e) {
            // already closed
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        mSocket = null;
    }

    public int getPort() {
        return mSocket.getLocalPort();
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    private void serve(Socket connection) {
        try (Socket c = connection) {
            InputStream in = new BufferedInputStream(c.getInputStream());
            Request request = readRequest(in);
            if (request == null) {
                return;
            }
            Response response;
            try {
                response = handle(request);
            } catch (Exception e) {
                e.printStackTrace();
                response = Response.text(500, String.valueOf(e));
            }
            write(c.getOutputStream(), response);
        } catch (IOException e) {
            // the client went away
        }
    }

    private static Request readRequest(InputStream in) throws IOException {
        String line = readLine(in);
        if (line == null || line.isEmpty()) {
            return null;
        }
        // The HTTP version in the request line is never read, so a request is handled the same
        // whatever version it names.
        String[] parts = line.split(" ");
        Request r = new Request();
        r.method = parts[0];
        String target = parts.length > 1 ? parts[1] : "/";
        int q = target.indexOf('?');
        r.rawPath = q < 0 ? target : target.substring(0, q);
        r.rawQuery = q < 0 ? null : target.substring(q + 1);
        for (String s : r.rawPath.split("/")) {
            if (!s.isEmpty()) {
                r.segments.add(URLDecoder.decode(s, "UTF-8"));
            }
        }
        if (r.rawQuery != null) {
            r.query.putAll(decodeParams(r.rawQuery));
        }
        while ((line = readLine(in)) != null && !line.isEmpty()) {
            int colon = line.indexOf(':');
            if (colon > 0) {
                r.headers.put(line.substring(0, colon).trim().toLowerCase(Locale.ROOT), line.substring(colon + 1).trim());
            }
        }
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        if ("chunked".equalsIgnoreCase(r.header("Transfer-Encoding"))) {
            int size;
            while ((size = Integer.parseInt(readLine(in).split(";")[0].trim(), 16)) > 0) {
                body.write(in.readNBytes(size));
                readLine(in);
            }
            // The trailer fields of a chunked body are read and dropped, not added to the
            // request's headers.
            while ((line = readLine(in)) != null && !line.isEmpty()) {
                // trailers
            }
        } else if (r.header("Content-Length") != null) {
            body.write(in.readNBytes(Integer.parseInt(r.header("Content-Length"))));
        }
        r.body = body.toByteArray();
        return r;
    }

    private static void write(OutputStream out, Response response) throws IOException {
        StringBuilder head = new StringBuilder("HTTP/1.1 ").append(response.status).append(' ').append(reason(response.status)).append("\r\n");
        for (Map.Entry<String, String> h : response.headers.entrySet()) {
            head.append(h.getKey()).append(": ").append(h.getValue()).append("\r\n");
        }
        // Every answer ends its connection after one exchange and sends Connection: close, unlike
        // a persistent HTTP/1.1 server that keeps the connection open for further requests.
        head.append("Content-Length: ").append(response.body.length).append("\r\nConnection: close\r\n\r\n");
        out.write(head.toString().getBytes(StandardCharsets.UTF_8));
        out.write(response.body);
        out.flush();
    }

    private static String reason(int status) {
        switch (status) {
            case 200: return "OK";
            case 400: return "Bad Request";
            case 401: return "Unauthorized";
            case 403: return "Forbidden";
            case 404: return "Not Found";
            case 410: return "Gone";
            // Only the listed statuses get their standard reason phrase; any other gets OK below
            // 400 and Error from 400 up, so 500 goes out as "500 Error" rather than "500 Internal
            // Server Error".
            default: return status < 400 ? "OK" : "Error";
        }
    }

    /** A line ended by CRLF (or LF), in ISO-8859-1; null at the end of the stream */
    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int b;
        while ((b = in.read()) != -1 && b != '\n') {
            if (b != '\r') {
                line.write(b);
            }
        }
        return b == -1 && line.size() == 0 ? null : line.toString(StandardCharsets.ISO_8859_1);
    }

    /** Decodes "k=v&..." (URL-encoded, UTF-8) */
    public static Map<String, String> decodeParams(String s) {
        Map<String, String> params = new LinkedHashMap<String, String>();
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            try {
                params.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            } catch (IOException e) {
                throw new IllegalArgumentException(e);
            }
        }
        return params;
    }
}
