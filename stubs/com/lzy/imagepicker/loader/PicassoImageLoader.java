// Stand-in for the image picker's Picasso loader (com.lzy.imagepicker.loader.PicassoImageLoader), set on
// ImagePicker by the callers.
package com.lzy.imagepicker.loader;

public class PicassoImageLoader implements ImageLoader {
}
