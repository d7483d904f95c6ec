// Stand-in for the WeChat open SDK: the content of a share.
package com.tencent.mm.opensdk.modelmsg;

public class WXMediaMessage {
    /** The shared object: a web page or a picture. */
    public interface IMediaObject {
    }

    public String title;
    public String description;
    public byte[] thumbData;
    public IMediaObject mediaObject;

    public WXMediaMessage() {
    }

    public WXMediaMessage(IMediaObject mediaObject) {
        this.mediaObject = mediaObject;
    }
}
