/*
 * Image splash whose picture is read from a file in the app's assets. loadImage decodes the file
 * once into the image view and reports success. Later calls skip the decode and report success
 * straight away.
 */
package com.xl.splash;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

public class XMAssetSpash extends XMBaseImageSplash {
    private String assetPath;

    public XMAssetSpash(View rootView, ImageView imageView, String assetPath) {
        super(rootView, imageView);
        this.assetPath = assetPath;
    }

    @Override
    public void loadImage(Activity context, LoadSplashCallback callback) {
        if (mIsLoadImage) {
            callback.onLoadSuccess();
            return;
        }
        try {
            // On IOException only a log line is written, and neither onLoadSuccess nor
            // onLoadFailed is called.
            InputStream in = context.getAssets().open(this.assetPath);
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            in.close();
            // The flag is set only after a read with no exception, so a failed load is tried again
            // on the next call.
            mIsLoadImage = true;
            this.imageView.setImageBitmap(bitmap);
            callback.onLoadSuccess();
            System.out.println("========doInBackground==============" + bitmap);
        } catch (IOException e) {
            Log.e("xm", "load asset splash failed : " + this.assetPath, e);
        }
    }
}
