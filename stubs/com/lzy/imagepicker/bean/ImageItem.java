// Stand-in for the image picker library's picked-image record (com.lzy.imagepicker.bean.ImageItem): the
// file name and path of one chosen image.
package com.lzy.imagepicker.bean;

import java.io.Serializable;

public class ImageItem implements Serializable {

    public String name;
    public String path;
}
