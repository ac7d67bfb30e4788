/*
 * Holds the SDK key set by init and URL-encodes text using Http's charset, with null treated as an
 * empty string; an unsupported charset is rethrown as IllegalStateException.
 */
package sdk.zhaosy.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 编码工具：保存SDK秘钥，参数按UTF-8进行URL编码。
 */
public class Encode {
    private static String key;  // SDK秘钥

    public static void init(String key) {
        Encode.key = key;
    }

    /**
     * UTF-8 URL编码，null 按空串处理。
     */
    public static String URLEncode(String text) {
        if (text == null) return "";
        try {
            return URLEncoder.encode(text, Http.CHARSET);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
