/*
 * Stand-in for the merchant backend that the app posts to (ApiConstant.BASE_URL_PORT), which
 * can't be had here. An in-memory HTTP server on 127.0.0.1 at the port of BASE_URL_PORT (setting:
 * system property wbank.backend, default http://127.0.0.1:18080/). Each <Topic>Routes file
 * registers the endpoints of one topic. Requests arrive as a JSON body or a multipart form (fields,
 * plus uploaded files, which are kept), and are handed to the route as one JSONObject; the route's
 * JSONObject is the answer.
 * Run: java -cp <classes>:<android-all jar> backend.BackendServer
 */
package backend;

import cn.midelor.enterprise.io.net.ApiConstant;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class BackendServer
{
    public interface Route
    {
        JSONObject handle(JSONObject request) throws Exception;
    }

    private static BackendServer shared;

    private final String basePath;

    private final Map<String, Route> routes = new ConcurrentHashMap<>();

    /** A route under a path prefix that answers bytes (an image) for the rest of the path; null: 404. */
    public interface FileRoute
    {
        byte[] handle(String name) throws Exception;
    }

    private final Map<String, FileRoute> fileRoutes = new ConcurrentHashMap<>();

    private Map<String, Route> defaultRoutes = new HashMap<>();

    private final Map<String, String> merchantKeys = new ConcurrentHashMap<>();

    private final Map<String, byte[]> files = new ConcurrentHashMap<>();

    private final Map<String, String> sms = new ConcurrentHashMap<>();

    private final Map<String, Map<String, JSONObject>> tables = new ConcurrentHashMap<>();

    private final AtomicLong ids = new AtomicLong(1000);

    /** Starts the server once per JVM, at the port of ApiConstant.BASE_URL_PORT. */
    public static synchronized BackendServer shared()
    {
        if (shared == null)
        {
            shared = new BackendServer(URI.create(ApiConstant.BASE_URL_PORT));
            shared.defaultRoutes = new HashMap<>(shared.routes);
        }
        return shared;
    }

    private BackendServer(URI base)
    {
        basePath = base.getPath() == null || base.getPath().isEmpty() ? "/" : base.getPath();
        try
        {
            // Each Robolectric sandbox loads this class anew: the server that another copy started
            // (kept in the JVM's properties) is stopped first, so that the port is free.
            Object old = System.getProperties().get(HttpServer.class.getName());
            if (old instanceof HttpServer)
            {
                ((HttpServer)old).stop(0);
            }
            HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", base.getPort()), 0);
            http.createContext("/", this::serve);
            http.setExecutor(Executors.newSingleThreadExecutor(r -> {
                Thread t = new Thread(r, "backend-stand-in");
                t.setDaemon(true);
                return t;
            }));
            http.start();
            System.getProperties().put(HttpServer.class.getName(), http);
        }
        catch (Exception e)
        {
            throw new IllegalStateException("backend stand-in can't listen at " + base, e);
        }
        UserRoutes.register(this);
        ShopRoutes.register(this);
        MarketingRoutes.register(this);
        CouponRoutes.register(this);
        PayRoutes.register(this);
        OrderRoutes.register(this);
        RefundRoutes.register(this);
    }

    /** Registers (or, in a test, replaces until reset()) the handler of a path relative to the base URL. */
    public void route(String path, Route r)
    {
        routes.put(path, r);
    }

    public void fileRoute(String prefix, FileRoute r)
    {
        fileRoutes.put(prefix, r);
    }

    /** Clears all kept state and puts back the registered routes. */
    public void reset()
    {
        routes.clear();
        routes.putAll(defaultRoutes);
        merchantKeys.clear();
        files.clear();
        sms.clear();
        tables.clear();
    }

    /**
     * Keeps a merchant (record {"mchId"} in table "merchant", made when absent) with this signing
     * key. Register makes merchants this way with a random key.
     */
    public void merchantKey(String mchId, String key)
    {
        merchantKeys.put(mchId, key);
        table("merchant").putIfAbsent(mchId, new JSONObject(Collections.singletonMap("mchId", mchId)));
    }

    /** The signing key of a merchant, null for an unknown one. */
    public String merchantKey(String mchId)
    {
        return mchId == null ? null : merchantKeys.get(mchId);
    }

    /** A kept table of records by id, in insertion order; reset() empties it. */
    public Map<String, JSONObject> table(String name)
    {
        return tables.computeIfAbsent(name, n -> Collections.synchronizedMap(new LinkedHashMap<>()));
    }

    public long nextId()
    {
        return ids.incrementAndGet();
    }

    /** "Sends" a text message: kept as the last message to that phone. */
    public void sendSms(String phone, String text)
    {
        sms.put(phone, text);
    }

    public String lastSms(String phone)
    {
        return sms.get(phone);
    }

    /** The content of an uploaded file, by its file name. */
    public byte[] file(String fileName)
    {
        return files.get(fileName);
    }

    /** Keeps a file under a name, as an upload does. */
    public void file(String fileName, byte[] content)
    {
        files.put(fileName, content);
    }

    /** True when the request carries no "sign", or the sign of its fields with its merchant's key. */
    public boolean signOk(JSONObject request)
    {
        if (!request.has("sign"))
        {
            return true;
        }
        String key = merchantKey(request.optString("mchId", null));
        if (key == null)
        {
            return false;
        }
        TreeMap<String, String> sorted = new TreeMap<>();
        for (Iterator<String> it = request.keys(); it.hasNext();)
        {
            String k = it.next();
            String v = request.isNull(k) ? "" : String.valueOf(request.opt(k));
            if (!k.equals("sign") && !v.isEmpty())
            {
                sorted.put(k, v);
            }
        }
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : sorted.entrySet())
        {
            sb.append(e.getKey()).append('=').append(e.getValue()).append('&');
        }
        sb.append("key=").append(key);
        StringBuilder hex = new StringBuilder();
        try
        {
            for (byte b : MessageDigest.getInstance("MD5").digest(sb.toString().getBytes(StandardCharsets.UTF_8)))
            {
                hex.append(String.format("%02x", b));
            }
        }
        catch (java.security.NoSuchAlgorithmException e)
        {
            throw new IllegalStateException(e);
        }
        return hex.toString().equalsIgnoreCase(request.optString("sign"));
    }

    private void serve(HttpExchange ex) throws java.io.IOException
    {
        int status = 200;
        byte[] out = new byte[0];
        String contentType = "application/json; charset=UTF-8";
        try
        {
            String path = ex.getRequestURI().getPath();
            path = path.startsWith(basePath) ? path.substring(basePath.length()) : path;
            Route route = routes.get(path);
            FileRoute fileRoute = fileRoutes.get(path.substring(0, path.indexOf('/') + 1));
            if (fileRoute != null)
            {
                String name = path.substring(path.indexOf('/') + 1);
                out = fileRoute.handle(name);
                status = out == null ? 404 : 200;
                out = out == null ? new byte[0] : out;
                contentType = String.valueOf(java.net.URLConnection.guessContentTypeFromName(name));
            }
            else if (route == null)
            {
                status = 404;
            }
            else
            {
                JSONObject answer = route.handle(parse(ex));
                out = answer == null ? out : answer.toString().getBytes(StandardCharsets.UTF_8);
            }
        }
        catch (Exception e)
        {
            status = 500;
            out = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", contentType);
        ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody())
        {
            os.write(out);
        }
    }

    private JSONObject parse(HttpExchange ex) throws Exception
    {
        JSONObject request = new JSONObject();
        byte[] body = readAll(ex.getRequestBody());
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        if (type.startsWith("multipart/form-data"))
        {
            parseMultipart(body, type.substring(type.indexOf("boundary=") + 9), request);
        }
        else if (body.length > 0)
        {
            JSONObject json = new JSONObject(new String(body, StandardCharsets.UTF_8));
            for (Iterator<String> it = json.keys(); it.hasNext();)
            {
                String k = it.next();
                request.put(k, json.get(k));
            }
        }
        return request;
    }

    private static final Pattern NAME = Pattern.compile(";\\s*name=\"([^\"]*)\"");

    private static final Pattern FILE_NAME = Pattern.compile(";\\s*filename=\"([^\"]*)\"");

    /** Text fields go into the request; a file part is kept under its file name, which the field holds. */
    private void parseMultipart(byte[] body, String boundary, JSONObject request) throws Exception
    {
        String s = new String(body, StandardCharsets.ISO_8859_1);
        String delim = "--" + boundary;
        int pos = s.indexOf(delim);
        while (pos >= 0 && !s.startsWith("--", pos + delim.length()))
        {
            int start = pos + delim.length() + 2;
            int headEnd = s.indexOf("\r\n\r\n", start);
            int next = s.indexOf("\r\n" + delim, headEnd);
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(body, headEnd + 4, next);
            Matcher name = NAME.matcher(head);
            Matcher fileName = FILE_NAME.matcher(head);
            if (name.find())
            {
                if (fileName.find())
                {
                    files.put(fileName.group(1), content);
                    request.put(name.group(1), fileName.group(1));
                }
                else
                {
                    request.put(name.group(1), new String(content, StandardCharsets.UTF_8));
                }
            }
            pos = next + 2;
        }
    }

    private static byte[] readAll(InputStream in) throws java.io.IOException
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) != -1;)
        {
            bytes.write(buf, 0, n);
        }
        return bytes.toByteArray();
    }

    public static void main(String[] args) throws Exception
    {
        shared();
        System.out.println("backend stand-in listening at " + ApiConstant.BASE_URL_PORT);
        Thread.currentThread().join();
    }
}
