/*
 * Fetches a URL with a GET and reads the response body into a single string. fetchStream returns
 * null for any status other than 200 and for any exception, after logging. streamToString needs a
 * non-null stream, so callers must check the fetch result before passing it on.
 */
package app.update2;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpHandler {
    public String logTag = "HttpHandler";

    public InputStream fetchStream(String url) {
        InputStream inputStream = null;
        HttpURLConnection connection;
        try {
            URL myUrl = new URL(url);
            connection = (HttpURLConnection) myUrl.openConnection();
            // Set connection timeout and read
            connection.setReadTimeout(5000);
            // If the server does not provide the information in 5 seconds, it will fail
            connection.setConnectTimeout(5000);
            connection.setRequestMethod("GET");
            connection.setDoInput(true);
            // getResponseCode sends the request. Only 200 yields a stream; every other status
            // returns null without an exception.
            int responseCode = connection.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK) {
                inputStream = connection.getInputStream();
            }
        } catch (Exception error) {
            Log.e(logTag, "Error in CallServer", error);
        }
        return inputStream;
    }

    public String streamToString(InputStream stream) {
        // Bytes are decoded with the platform default charset.
        InputStreamReader isReader = new InputStreamReader(stream);
        // Convert stream to string
        BufferedReader reader = new BufferedReader(isReader);
        StringBuilder sb = new StringBuilder();
        String str;
        try {
            // readLine drops line terminators and lines are joined with no separator, so "a\nb"
            // becomes "ab".
            while ((str = reader.readLine()) != null) {
                sb.append(str);
            }
        } catch (IOException ioError) {
            Log.e(logTag, "Error in StreamToString", ioError);
        } catch (Exception error) {
            Log.e(logTag, "Error in StreamToString", error);
        } finally {
            // The stream is closed even after a read error, and whatever was read before that
            // error is still returned.
            try {
                stream.close();
            } catch (IOException ioError) {
                Log.e(logTag, "Error in StreamToString", ioError);
            } catch (Exception error) {
                Log.e(logTag, "Error in StreamToString", error);
            }
        }

        return sb.toString();
    }
}
