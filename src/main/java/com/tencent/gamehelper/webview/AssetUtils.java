/*
 * Copies a bundled asset to a local file path. It opens the asset as a stream and hands it, with a
 * file output stream, to a chunked copy loop. Both methods report an I/O failure by returning
 * false rather than throwing.
 */
package com.tencent.gamehelper.webview;

import android.content.Context;

import com.tencent.gamehelper.utils.DebugLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * @brief assets资源管理
 */
public class AssetUtils {

    /**
     * @param assetFileName
     *            assets中的文件名
     * @param localFilePath
     *            文件的保存路径
     */
    public static boolean copyAsset(Context context, String assetFileName, String localFilePath) {
        try {
            InputStream ins = context.getAssets().open(assetFileName);
            File outfile = new File(localFilePath);
            OutputStream outs = new FileOutputStream(outfile);
            boolean copyStatus = copyStream(ins, outs);
            return copyStatus;
        } catch (IOException ioException) {
	        DebugLog.log("拷贝异常");
            ioException.printStackTrace();
            return false;
        }
    }

    public static boolean copyStream(InputStream ins, OutputStream outs) {
        try {
            byte[] buf = new byte[1024];

            int len;
            // Copies in 1 KB chunks until read signals end of stream. For example, a 2500-byte
            // asset is written as 1024, 1024 and then 452 bytes before both streams are closed and
            // true is returned.
            while ((len = ins.read(buf)) > 0) {
                outs.write(buf, 0, len);
            }
            ins.close();
            outs.close();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
        }

        return false;
    }

}
