// Stand-in for the image picker library's loader interface (com.lzy.imagepicker.loader.ImageLoader). The
// stand-in picker lists file names, so it loads no thumbnails and the interface needs no method.
package com.lzy.imagepicker.loader;

public interface ImageLoader {
}
