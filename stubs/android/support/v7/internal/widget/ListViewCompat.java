// Stands in for android.support.v7.internal.widget.ListViewCompat of appcompat-v7 22.x, the superclass of
// com.rey.material.widget.ListView in rey material 1.2.1 (through it of the YearPicker in the rey DatePickerDialog).
// appcompat-v7 25 keeps the same class as android.support.v7.widget.ListViewCompat; this one only hands on to it.
package android.support.v7.internal.widget;

import android.content.Context;
import android.util.AttributeSet;

public class ListViewCompat extends android.support.v7.widget.ListViewCompat {

    public ListViewCompat(Context context) {
        super(context);
    }

    public ListViewCompat(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ListViewCompat(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
