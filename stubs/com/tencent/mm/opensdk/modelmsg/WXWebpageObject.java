// Stand-in for the WeChat OpenSDK (com.tencent.mm.opensdk); it answers as if WeChat were not installed.
package com.tencent.mm.opensdk.modelmsg;

/**
 * A shared web page, opened from the card at webpageUrl.
 */
public class WXWebpageObject implements WXMediaMessage.IMediaObject {

    public String webpageUrl;
}
