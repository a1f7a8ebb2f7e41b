// Stand-in for Linkface's card OCR SDK (cn.linkface.ocr.LFCardOcr), which is not served: the
// token field the app sets before it opens a scanner.
package cn.linkface.ocr;

public class LFCardOcr {
    /** The token of the app's server for the next scan. */
    public static String token;
}
