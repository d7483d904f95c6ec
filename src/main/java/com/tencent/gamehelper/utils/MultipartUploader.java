/*
 * Sends a zip file to a URL as a multipart/form-data POST, preceded by form fields that describe
 * the device, the client, the network and the signed-in user. buildFormParams produces the field
 * parts using the shared boundary. uploadZip writes those parts, then the file part, then the
 * closing boundary, and treats only HTTP 200 as success.
 */
package com.tencent.gamehelper.utils;

import android.text.TextUtils;

import com.tencent.common.log.TLog;
import com.tencent.gamehelper.device.DeviceInfo;
import com.tencent.gamehelper.global.GameInitializer;
import com.tencent.gamehelper.global.GlobalPrefs;
import com.tencent.gamehelper.global.NetTools;
import com.tencent.mid.api.MidService;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

public class MultipartUploader {
    /**
     * Created once when the class loads, so every request in the process uses the same boundary.
     * The header and every part must use this same string.
     */
    private static final String BOUNDARY = UUID.randomUUID().toString(); // 边界标识 随机生成

    /***
     * 上传zip文件
     */
    public static boolean uploadZip(String file, String urlAddr) {
        // A null or empty path or URL fails without sending any request.
        if (TextUtils.isEmpty(file) || TextUtils.isEmpty(urlAddr)) {
            TLog.i("HttpUtil", "filepath:" + file + ", urlAddr:" + urlAddr);
            return false;
        }
        try {
            long fizeSize = new File(file).length();
            // This is the same 8 MB limit that LogReporter uses. The file is not sent and false is
            // returned, which leads LogReporter to delete it.
            if (fizeSize > 8 * 1024 * 1024) {//大于8M,禁止上上传zip
                TLog.e("HttpUtil", "zip file too large, forbidden to upload");
                return false;
            }
            URL url = new URL(urlAddr);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(5 * 1000);
            conn.setUseCaches(false); // 不允许使用缓存
            conn.setDoInput(true);//允许输入流
            conn.setDoOutput(true); //允许输出流
            conn.setRequestMethod("POST"); //请求方式
            conn.setRequestProperty("Connection", "Keep-Alive");
            conn.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + BOUNDARY);
            DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
            dos.write(buildFormParams());
            StringBuilder sb = new StringBuilder();
            sb.append("--").append(BOUNDARY).append("\r\n");
            // The filename field carries the full path string passed in, not just the file's name.
            sb.append("Content-Disposition: form-data; name=\"file\"; filename=\"" + file + "\"\r\n");//这里配置的Content-disposition为form-data
            sb.append("Content-Type: application/zip\r\n\r\n");//这里配置的Content-Type
            dos.write(sb.toString().getBytes());
            InputStream is = new FileInputStream(new File(file));
            // The file is copied in 1 KB chunks. len is the count actually read, so the last
            // partial chunk is written exactly.
            byte[] bytes = new byte[1024];
            int len = 0;
            while ((len = is.read(bytes)) != -1) {
                dos.write(bytes, 0, len);
            }
            // CRLF ends the file body before the closing boundary, which carries the trailing
            // double dash.
            dos.write("\r\n".getBytes());
            byte[] end_data = ("--" + BOUNDARY + "--\r\n").getBytes();//结尾行
            dos.write(end_data);
            dos.flush();
            // Any non-200 code returns false, and so does any exception, such as an unreachable
            // host.
            TLog.i("HttpUtil", "responseCode:" + conn.getResponseCode());
            if (conn.getResponseCode() == 200) {
                return true;
            }
        } catch (Exception e) {
            TLog.i("HttpUtil", "uploadFile has exception:" + e.getMessage());
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Each field becomes one part: a boundary line, a Content-Disposition line with the field
     * name, a blank line, the value, then CRLF. The TreeMap writes the parts sorted by key, so
     * cChannelId comes before cClientVersionCode.
     */
    public static byte[] buildFormParams() {
        Map<String, Object> params = new TreeMap<>();
        params.put("cDeviceId", MidService.getMid(GameInitializer.getInstance().getContext()) + "");
        params.put("cDeviceImei", DeviceInfo.getInstance().getImei());
        params.put("cDeviceMac", DeviceInfo.getInstance().getMacAddress());
        params.put("cDevicePPI", DeviceInfo.getInstance().getDensityDpi());
        // Element 0 of getScreenSize is sent as the width and element 1 as the height.
        params.put("cDeviceScreenWidth", DeviceInfo.getInstance().getScreenSize()[0]);
        params.put("cDeviceScreenHeight", DeviceInfo.getInstance().getScreenSize()[1]);
        params.put("cDeviceModel", DeviceInfo.getInstance().getModel());
        params.put("cDeviceMem", DeviceInfo.getInstance().getRomSizeMb());
        params.put("cDeviceCPU", DeviceInfo.getInstance().getCpuAbi());
        params.put("cClientVersionName", DeviceInfo.getInstance().getVersionName());
        params.put("cClientVersionCode", DeviceInfo.getInstance().getVersionCode());
        int netInfo = NetTools.getInstance().getNetType();
        // Net types 1 and 2 both report 2G, and 3 reports 3G; each of these also sends the carrier
        // name. Type 4 reports WIFI with an empty carrier. Any other value leaves out both
        // cDeviceNet and cDeviceSP.
        switch (netInfo) {
            case 1:
                params.put("cDeviceNet", "2G");
                params.put("cDeviceSP", NetTools.getInstance().getOperatorName());
                break;
            case 2:
                params.put("cDeviceNet", "2G");
                params.put("cDeviceSP", NetTools.getInstance().getOperatorName());
                break;
            case 3:
                params.put("cDeviceNet", "3G");
                params.put("cDeviceSP", NetTools.getInstance().getOperatorName());
                break;
            case 4:
                params.put("cDeviceNet", "WIFI");
                params.put("cDeviceSP", "");
                break;
            default:
                break;
        }
        params.put("cChannelId", "");
        params.put("cGameId", GameInitializer.getInstance().getGameId());
        params.put("userId", GlobalPrefs.getInstance().getString2("user_id"));
        params.put("token", GlobalPrefs.getInstance().getString2("token"));
        params.put("cSystem", DeviceInfo.getInstance().getPlatform());
        params.put("cSystemVersionCode", DeviceInfo.getInstance().getSdkVersion());
        params.put("cSystemVersionName", DeviceInfo.getInstance().getOsVersion());
        params.put("cSkey", DeviceInfo.getInstance().getSkey());


        StringBuilder sb = new StringBuilder();
        // 遍历参数并转换成字节数组
        for (Map.Entry<String, Object> val : params.entrySet()) {
            String param = val.getKey();
            // toString is called on every value, so a null value from any getter above throws
            // NullPointerException here.
            String text = val.getValue().toString();
            sb.append("--").append(BOUNDARY).append("\r\n");
            sb.append("Content-Disposition: form-data;name=\"").append(param).append("\"").append("\r\n").append("\r\n");
            sb.append(text).append("\r\n");
        }

        // The text is encoded with the platform default charset.
        return sb.toString().getBytes();
    }
}
