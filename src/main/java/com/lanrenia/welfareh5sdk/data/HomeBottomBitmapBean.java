package com.lanrenia.welfareh5sdk.data;

import android.graphics.Bitmap;

/**
 * The loaded images of one bottom entry of the home info.
 */
public class HomeBottomBitmapBean {
    public Bitmap icon;
    public Bitmap chosenIcon;
}
