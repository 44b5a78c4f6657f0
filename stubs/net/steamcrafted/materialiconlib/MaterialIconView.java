/*
 * Stand-in for the steamcrafted materialiconlib MaterialIconView, which no package registry
 * serves: an ImageView that a layout can hold, showing its android:src.
 */
package net.steamcrafted.materialiconlib;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class MaterialIconView extends ImageView {
    public MaterialIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
