package com.ralviria.videoeditor.cropper;
// SKELETON: compile-only
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;
public class CropImageView extends ImageView {
    public CropImageView(Context c, AttributeSet a) { super(c, a); }
    public Bitmap getCroppedImage() { return null; }
}
