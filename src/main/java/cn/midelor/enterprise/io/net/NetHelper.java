/*
 * Sends one POST request and turns the outcome into a RequestResult, catching I/O and JSON errors
 * instead of throwing them. When picPath names an existing file, the body is multipart: every JSON
 * key becomes a text field, followed by the file. Failures map in two phases. Errors while
 * connecting give CONNECT_TIMEOUT or NETWORK_UNAVAILABLE, and any I/O error while sending or
 * reading gives SERVICE_TIMEOUT. HTTP error statuses are not flagged: a 500 with a JSON body
 * leaves resultCode at RESULT_OK and puts that body in data.
 */
package cn.midelor.enterprise.io.net;

import cn.midelor.enterprise.bussiness.model.RequestResult;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 以 POST 把 JSON 发给后台；带图片时以 multipart/form-data 发送各字段和图片文件。
 */
public class NetHelper
{
    /** 连接超时（毫秒） */
    private static final int CONNECT_TIMEOUT = 10 * 1000;

    /** 等待应答超时（毫秒） */
    public static int readTimeout = 30 * 1000;

    public static RequestResult httpsPost(String url, JSONObject json)
    {
        return httpsPost(url, json, null, null);
    }

    /**
     * picPath 为已有文件时一并上传，文件名为 picName（为空时取文件本身的名字）。
     */
    public static RequestResult httpsPost(String url, JSONObject json, String picName, String picPath)
    {
        RequestResult result = new RequestResult();
        // A null picPath means no file. A path that is missing or is a directory is dropped at the
        // isFile check below.
        File pic = picPath == null ? null : new File(picPath);
        // The current time keeps the multipart boundary different between requests.
        String boundary = "----wbank" + System.currentTimeMillis();
        HttpURLConnection conn;
        try
        {
            conn = (HttpURLConnection)new URL(url).openConnection();
            conn.setConnectTimeout(CONNECT_TIMEOUT);
            conn.setReadTimeout(readTimeout);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            if (pic != null && pic.isFile())
            {
                conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            }
            else
            {
                // Clearing pic here is what makes the write step below send plain JSON.
                pic = null;
                conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            }
            conn.connect();
        }
        catch (SocketTimeoutException e)
        {
            // SocketTimeoutException is an IOException, so this catch must stay before the general
            // one, or timeouts would be reported as NETWORK_UNAVAILABLE.
            result.resultCode = RequestResult.CONNECT_TIMEOUT;
            return result;
        }
        catch (IOException e)
        {
            result.resultCode = RequestResult.NETWORK_UNAVAILABLE;
            return result;
        }
        try
        {
            OutputStream out = conn.getOutputStream();
            if (pic == null)
            {
                out.write(json.toString().getBytes("UTF-8"));
            }
            else
            {
                writeMultipart(out, boundary, json, picName == null || picName.length() == 0 ? pic.getName() : picName, pic);
            }
            out.close();
            // For status 400 and above the body comes from the error stream, so the server's JSON
            // error still reaches data. A null error stream gives an empty body.
            InputStream in = conn.getResponseCode() >= 400 ? conn.getErrorStream() : conn.getInputStream();
            String body = in == null ? "" : new String(readAll(in), "UTF-8").trim();
            // 空内容或不是 JSON 时 data 为 null
            result.data = body.length() == 0 ? null : new JSONObject(body);
        }
        catch (IOException e)
        {
            // Any write or read failure after connecting ends here, including read timeouts, and
            // data stays null.
            result.resultCode = RequestResult.SERVICE_TIMEOUT;
        }
        catch (JSONException e)
        {
            // resultCode stays RESULT_OK here, so callers see no error and a null data.
            result.data = null;
        }
        finally
        {
            conn.disconnect();
        }
        return result;
    }

    private static void writeMultipart(OutputStream out, String boundary, JSONObject json, String picName, File pic)
            throws IOException
    {
        StringBuilder sb = new StringBuilder();
        for (Iterator<String> keys = json.keys(); keys.hasNext();)
        {
            String key = keys.next();
            sb.append("--").append(boundary).append("\r\n");
            sb.append("Content-Disposition: form-data; name=\"").append(key).append("\"\r\n\r\n");
            // Each value is appended through its string form, so nested objects and arrays are
            // sent as their JSON text.
            sb.append(json.opt(key)).append("\r\n");
        }
        sb.append("--").append(boundary).append("\r\n");
        // The file always goes in a part named file, after all the text fields.
        sb.append("Content-Disposition: form-data; name=\"file\"; filename=\"").append(picName).append("\"\r\n");
        sb.append("Content-Type: application/octet-stream\r\n\r\n");
        out.write(sb.toString().getBytes("UTF-8"));
        FileInputStream in = new FileInputStream(pic);
        out.write(readAll(in));
        in.close();
        out.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
    }

    /**
     * Reads to the end of the stream in 4096-byte chunks and closes the stream itself.
     */
    private static byte[] readAll(InputStream in) throws IOException
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) != -1;)
        {
            bytes.write(buf, 0, n);
        }
        in.close();
        return bytes.toByteArray();
    }
}
