/*
 * Downloads the body of a URL over HTTP and parses it as one JSON object. MainActivity's
 * DownloadJSON calls it from its background thread.
 */
package md.peco.moldova;

import android.util.Log;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class JsonFunctions {

    /**
     * Downloads the URL and parses it as a JSON object. Returns null when the download or the
     * parsing fails.
     */
    public static JSONObject getJSONfromURL(String url) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                // All bytes are collected before decoding, so a multi-byte UTF-8 character split
                // across two reads is not broken.
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                }
                return new JSONObject(out.toString("UTF-8"));
            } finally {
                connection.disconnect();
            }
        } catch (Exception e) {
            // Any failure lands here, including a timeout, an HTTP error status (getInputStream
            // then throws) and a body that is not a JSON object. Callers must therefore check for
            // null.
            Log.d("xxx", "Eroare la descarcarea " + url + ": " + e.getMessage());
            return null;
        }
    }
}
