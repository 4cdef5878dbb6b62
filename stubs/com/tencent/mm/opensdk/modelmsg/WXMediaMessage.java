// Stand-in for the WeChat OpenSDK (com.tencent.mm.opensdk); it answers as if WeChat were not installed.
package com.tencent.mm.opensdk.modelmsg;

/**
 * The shared card: title, description, thumbnail (JPEG bytes) and the shared object.
 */
public class WXMediaMessage {

    /** Marks what can be shared (here only web pages). */
    public interface IMediaObject {
    }

    public String title;
    public String description;
    public byte[] thumbData;
    public IMediaObject mediaObject;

    public WXMediaMessage(IMediaObject mediaObject) {
        this.mediaObject = mediaObject;
    }
}
