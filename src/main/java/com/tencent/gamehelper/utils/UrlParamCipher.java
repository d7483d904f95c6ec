/*
 * Hides a URL's query string behind a single _p parameter and recovers it. encryptUrl AES-encrypts
 * the text after the first '?' with the key from JsEncryptScene, encodes it as URL-safe Base64 and
 * URL-encodes that. decryptUrl reads _p, decodes and decrypts it, and returns only the recovered
 * query text rather than a full URL.
 */
package com.tencent.gamehelper.utils;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;

import com.tencent.gamehelper.netscene.JsEncryptScene;

public class UrlParamCipher {

    public static String encryptUrl(String oldUrl) {
        String newUrl = oldUrl;
        if (!TextUtils.isEmpty(oldUrl)) {
            int index = oldUrl.indexOf("?");
            if (index >= 0) {
                // A URL without '?' or ending in '?' comes back unchanged; everything after the
                // first '?', including any fragment, is encrypted.
                if (index + 1 != oldUrl.length()) {
                    String param = oldUrl.substring(index + 1);
                    if (!TextUtils.isEmpty(param)) {
                        String jsKey = JsEncryptScene.getJsKey(null);
                        byte[] data = param.getBytes();
                        byte[] encryptData = AesCipher.encrypt(data, jsKey.getBytes());
                        String base64Encrypt = Base64.encodeToString(encryptData, Base64.URL_SAFE);
                        String urlEncrypt = JsonUtils.urlEncode(base64Encrypt);
                        // Example: a?x=1 becomes a?_p= followed by the encoded ciphertext of x=1.
                        newUrl = oldUrl.substring(0, index) + "?_p=" + urlEncrypt;
                    }
                }
            }
        }
        return newUrl;
    }

    public static String decryptUrl(String newUrl) {
        String oldUrl = newUrl;
        if (!TextUtils.isEmpty(newUrl)) {
            Uri uri = Uri.parse(newUrl);
            // getQueryParameter already undoes the URL encoding added by encryptUrl, so only
            // Base64 decoding remains.
            String urlEncrypt = uri.getQueryParameter("_p");
            if (!TextUtils.isEmpty(urlEncrypt)) {
                byte[] base64Encrypt = Base64.decode(urlEncrypt.getBytes(), Base64.URL_SAFE);
                String jsKey = JsEncryptScene.getJsKey(null);
                byte[] data = AesCipher.decrypt(base64Encrypt, jsKey.getBytes());
                // A null from AesCipher.decrypt yields null; without a _p value the input is
                // returned unchanged.
                if (data != null) {
                    oldUrl = new String(data);
                } else {
                    oldUrl = null;
                }
            }
        }
        return oldUrl;
    }

}
