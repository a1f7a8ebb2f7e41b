/*
 * Groups ImageItem entries under a name through public fields, and count starts at zero without
 * tracking imageList's size.
 */
package com.norrovan.chanpay.qianketong.common.bean;

import java.util.List;

public class ImageBucket {

    public int count = 0;
    public String bucketName;
    public List<ImageItem> imageList;
}
