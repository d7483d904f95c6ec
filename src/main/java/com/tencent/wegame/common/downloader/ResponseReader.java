/*
 * Its one method returns a charset name, not decoded text. It searches the headers first, and only
 * then reads the start of the body.
 */
package com.tencent.wegame.common.downloader;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Tells the charset of a response: the Content-Type header's charset, else the one the content
 * declares in its first kilobyte (an HTML meta charset or an XML encoding), else null.
 */
class ResponseReader {

    private static final Pattern CHARSET = Pattern.compile("charset\\s*=\\s*[\"']?([\\w.:-]+)", Pattern.CASE_INSENSITIVE);
    private static final Pattern ENCODING = Pattern.compile("encoding\\s*=\\s*[\"']([\\w.:-]+)", Pattern.CASE_INSENSITIVE);

    static String readString(List<NameValuePair> headers, InputStream inputStream) throws IOException {
        if (headers != null) {
            for (NameValuePair header : headers) {
                if (header.getName() != null && header.getName().toLowerCase(Locale.US).equals("content-type")) {
                    // A null header value becomes the text "null", which never matches. Example:
                    // text/html; charset="utf-8" yields utf-8.
                    Matcher m = CHARSET.matcher(String.valueOf(header.getValue()));
                    if (m.find()) {
                        return m.group(1);
                    }
                }
            }
        }
        if (inputStream == null) {
            return null;
        }
        ByteArrayOutputStream head = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int n;
        // Stops at 1024 bytes or at a read that returns 0 or -1; the bytes read are consumed from
        // the caller's stream.
        while (head.size() < 1024 && (n = inputStream.read(buffer, 0, 1024 - head.size())) > 0) {
            head.write(buffer, 0, n);
        }
        // ISO-8859-1 maps each byte to one char, so ASCII markers are found whatever the real
        // encoding is.
        String text = new String(head.toByteArray(), StandardCharsets.ISO_8859_1);
        Matcher m = CHARSET.matcher(text);
        if (m.find()) {
            return m.group(1);
        }
        // The encoding pattern needs a quoted value, as in encoding="UTF-8"; charset is tried
        // first, so it wins when both appear.
        m = ENCODING.matcher(text);
        return m.find() ? m.group(1) : null;
    }
}
