package com.tencent.gamehelper.model;

/**
 * A file to upload with its signature: local path, destination path, bucket, and the resource
 * url the server gives back.
 */
public class UploadFile {
    public int index;
    public String filePath;
    public String destPath;
    public String bucket;
    public String sign;
    public int expired;
    public String resourceUrl;
    public int width;
    public int height;
}
