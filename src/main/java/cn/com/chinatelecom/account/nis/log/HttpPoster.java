/*
 * Sends one HTTP POST with a UTF-8 body and returns the response text. It returns an empty string
 * when the status is not 200 or when any step throws. Errors are printed and never rethrown, so a
 * caller cannot tell a failure from an empty reply.
 */
package cn.com.chinatelecom.account.nis.log;

import android.text.TextUtils;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpPoster {
    static {
        HttpPoster.class.getSimpleName();
    }

    public static String httpPost(String request, String param) {
        BufferedReader br = null;
        InputStream is = null;
        String result = "";

        try {
            URL serverUrl = new URL(request);
            HttpURLConnection connection = (HttpURLConnection) serverUrl.openConnection();
            connection.setRequestProperty("accept", "*/*");
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setDoInput(true);
            // Connecting and reading each give up after 5000 ms. A timeout lands in the catch and
            // yields the empty result.
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            connection.setUseCaches(false);
            connection.addRequestProperty("Accept-Charset", "UTF-8");

            // A null or empty body skips the output stream and only opens the connection before
            // the status is read.
            if (!TextUtils.isEmpty(param)) {
                DataOutputStream dos = new DataOutputStream(new BufferedOutputStream(connection.getOutputStream()));
                dos.write(param.getBytes("UTF-8"));
                dos.flush();
                dos.close();
            } else {
                connection.connect();
            }

            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                is = connection.getInputStream();
                StringBuilder sb = new StringBuilder();
                br = new BufferedReader(new InputStreamReader(is));

                String line;
                while ((line = br.readLine()) != null) {
                    // Each line gets a trailing newline, so a one-line reply ok comes back as ok
                    // followed by a newline. The reader decodes with the platform default charset.
                    sb.append(line).append("\n");
                }

                result = sb.toString();
            }
        } catch (Throwable t) {
            t.printStackTrace();
        } finally {
            try {
                if (br != null) {
                    br.close();
                }

                if (is != null) {
                    is.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return result;
    }
}
