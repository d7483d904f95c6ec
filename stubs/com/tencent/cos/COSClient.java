// Stand-in for the Tencent COS (cloud object storage) SDK. There is no cloud here: an upload copies
// the file under the app's files directory, in cos/<bucket>/<path>, and answers with the file's
// URL, so the app can go on to post the picture's address.
package com.tencent.cos;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class COSClient {
    private final File root;
    private final String sign;
    private final COSClientConfig config;

    public COSClient(Context context, String sign, COSClientConfig config, String persistenceId) {
        this.root = new File(context.getFilesDir(), "cos");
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
        File target = new File(new File(root, bucket == null ? "" : bucket), destPath == null ? new File(srcPath).getName() : destPath);
        File dir = target.getParentFile();
        if (dir != null && !dir.exists() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        InputStream in = new FileInputStream(srcPath);
        try {
            OutputStream out = new FileOutputStream(target);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
        return target.toURI().toString();
    }
}
