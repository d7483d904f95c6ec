/*
 * Hooks into React Native networking to reroute and encrypt requests whose URL starts with yoyo.
 * The URL hook swaps in the scheme and host of the configured API base URL, picks the key and
 * marks the request key. The body hook then prepends the common parameters and AES-encrypts the
 * result. The response hook decrypts, gunzips when the response is flagged, and forgets the key.
 * useSecondaryKey is a single flag for the whole handler: the latest yoyo URL sets it, and the
 * later hooks read it.
 */
package com.tencent.rn.network;

import android.net.Uri;
import android.util.LongSparseArray;

import com.facebook.react.modules.network.NetworkingModule;
import com.tencent.common.log.TLog;
import com.tencent.gamehelper.global.ServerConfig;
import com.tencent.gamehelper.netscene.BaseNetScene;
import com.tencent.gamehelper.utils.AesCipher;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

import okhttp3.Headers;

/**
 * 将yoyo开头的请求转到服务器地址，并对其请求体AES加密、对返回数据AES解密，<br>
 * 若返回头标记为gzip，再解压。
 */
public class EncryptedNetworkHandler implements NetworkingModule.a_2 {

    private final byte[] primaryKey = ("PLACEHOLDER_KEY1").getBytes(Charset.forName("UTF-8"));
    private final byte[] secondaryKey = ("PLACEHOLDER_KEY2").getBytes(Charset.forName("UTF-8"));

    private boolean useSecondaryKey;
    /**
     * Maps each rerouted request key to true. An entry is removed when its response is handled.
     */
    private LongSparseArray yoyoRequests = new LongSparseArray();

    @Override
    public String a(long requestKey, String url) {
        // yoyo开头的url替换为服务器的scheme和host，并记为加密请求
        if (url.startsWith("yoyo")) {

            // The path and query are kept, and only the scheme and authority change. The authority
            // comes from getHost, so it carries no port or user info.
            Uri originUri = Uri.parse(url);

            Uri.Builder builder = originUri.buildUpon();

            Uri serverUri = Uri.parse(ServerConfig.getApiBaseUrl());

            builder.scheme(serverUri.getScheme())
                    .authority(serverUri.getHost());

            url = builder.build().toString();

            // The secondary key is chosen when the rewritten URL contains the gateway host string.
            useSecondaryKey = url.contains("gateway.service.example");

            yoyoRequests.put(requestKey, true);
        }

        return url;
    }

    @Override
    public byte[] b(long requestKey, String body) {
        byte[] data = body.getBytes(Charset.forName("UTF-8"));
        try {
            if (isYoyoRequest(requestKey)) {
                // The body becomes the common params, the original body and rn=1, joined by &. For
                // body a=1 that is the common params followed by &a=1&rn=1, before encryption.
                String s = BaseNetScene.encodeParams(BaseNetScene.buildCommonParams())
                        .append("&").append(body)
                        .append("&").append("rn=1")
                        .toString();

                TLog.d("DefaultDataHandler", "formBody:" + s);

                // Bodies of other requests are sent as plain UTF-8 bytes, and so is any body whose
                // encoding fails.
                data = AesCipher.encrypt(s.getBytes("UTF-8"), useSecondaryKey ? secondaryKey : primaryKey);
            }
        } catch (UnsupportedEncodingException e) {
            TLog.e("DefaultDataHandler", "", e);
        }

        return data;
    }

    @Override
    public byte[] a(long requestKey, Headers headers, byte[] body) {
        byte[] data = body;
        if (isYoyoRequest(requestKey)) {
            // The entry is removed before decryption, so it goes away even when decryption fails.
            yoyoRequests.remove(requestKey);
            try {
                data = AesCipher.decrypt(data, useSecondaryKey ? secondaryKey : primaryKey);
            } catch (Exception e) {
                TLog.e("DefaultDataHandler", e);

                TLog.i("DefaultDataHandler", "origData:" + (data != null && data.length != 0 ? new String(data) : "{}"));
            }

            // Decompression runs after decryption, and only when the GH-gzip header is exactly
            // true. If gunzip fails, the decrypted bytes are kept.
            if (isGzipped(headers)) {
                try {
                    byte[] unzip = BaseNetScene.gunzip(data);

                    data = unzip;
                } catch (IOException e) {
                    TLog.e("DefaultDataHandler", e);
                }
            }
        }

        return data;
    }

    private boolean isGzipped(Headers headers) {
        // A null headers object counts as not gzipped.
        return headers == null ? false : "true".equals(headers.get("GH-gzip"));
    }

    private boolean isYoyoRequest(long requestKey) {
        Object o = yoyoRequests.get(requestKey);

        // An unknown key gives null, which counts as not rerouted.
        return o != null && ((Boolean) o).booleanValue() == true;
    }
}
