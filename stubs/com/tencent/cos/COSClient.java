// Stand-in for the Tencent COS (cloud object storage) SDK. There is no cloud here: an upload sends
// the file's bytes to the server stand-in's upload command (a plain http:// request, which the JVM's
// proxy setting takes to this machine) and answers with the URL the server gives the picture, so
// the app can go on to post the picture's address.
package com.tencent.cos;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

public class COSClient {
    /** The server stand-in's upload command; the file's name goes after it. */
    static final String UPLOAD_URL = "http://static-cdn.example/user/uploadimage?name=";
    private final String sign;
    private final COSClientConfig config;

    public COSClient(Context context, String sign, COSClientConfig config, String persistenceId) {
        this.sign = sign;
        this.config = config;
    }

    /**
     * Uploads the local file to bucket/destPath and returns its access URL.
     *
     * @throws IOException when the file cannot be read or stored, or no signature was given
     */
    public String putObject(String bucket, String destPath, String srcPath, String objectSign) throws IOException {
        if (TextUtils.isEmpty(objectSign) && TextUtils.isEmpty(sign)) {
            throw new IOException("no signature");
        }
        String name = new File(destPath == null ? srcPath : destPath).getName();
        HttpURLConnection conn = (HttpURLConnection) new URL(UPLOAD_URL + URLEncoder.encode(name, "UTF-8")).openConnection();
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", "application/octet-stream");
        try (InputStream in = new FileInputStream(srcPath); OutputStream out = conn.getOutputStream()) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        }
        try (InputStream in = conn.getInputStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getString("data");
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }
}
