// Stand-in for the image picker library's crop view (com.lzy.imagepicker.view.CropImageView): only its
// Style enum, which callers pass to ImagePicker.setStyle.
package com.lzy.imagepicker.view;

public class CropImageView {

    public enum Style {
        RECTANGLE
    }
}
