/*
 * Serializable holder of an image id and two path strings, exposed as public fields with no
 * accessors.
 */
package com.norrovan.chanpay.qianketong.common.bean;

import java.io.Serializable;

public class ImageItem implements Serializable {

    public String imageId;
    public String thumbnailPath;
    public String imagePath;
}
