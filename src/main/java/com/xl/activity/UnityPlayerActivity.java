/*
 * Unity player activity that, when a "splash" asset is found, lays a full-screen image over the
 * Unity view. The image is picked for the device's size and played through an XMSplashSequence2,
 * and the overlay is removed when the sequence finishes. An awake listener registered with StarSDK
 * calls setPlayLast on the sequence when the SDK wakes. If the SDK is already awake, setPlayLast
 * is called at once.
 */
package com.xl.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.xl.lrbattle.StarSDK;
import com.xl.splash.SplashData;
import com.xl.splash.XMAssetSpash;
import com.xl.splash.XMSplashListener;
import com.xl.splash.XMSplashSequence2;
import com.xl.splash.XMType;
import com.xl.utils.StarUtils;

public class UnityPlayerActivity extends com.unity3d.player.UnityPlayerActivity {


    private RelativeLayout layout;
    private ImageView imageView;

    protected XMSplashSequence2 sequence = new XMSplashSequence2();
    /**
     * Held in a field so the same listener object can be removed in removeSplash.
     */
    protected StarSDK.AwakeListener al = new StarSDK.AwakeListener() {
        @Override
        public void run(){
            sequence.setPlayLast(UnityPlayerActivity.this);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept current here and in onNewIntent so StarSDK code reaches this activity.
        StarSDK.currentActivity = this;
        initUnity();
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        StarSDK.currentActivity = this;
    }

    protected void initUnity(){
        String assetsPath = "";
        if(StarUtils.isAssetsFileExists(this,assetsPath,"splash"))
            initSplash();
    }

    private void initSplash(){
        layout = new RelativeLayout(this);
        layout.setBackgroundColor(Color.TRANSPARENT);
        imageView = new ImageView(this);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);

        RelativeLayout.LayoutParams imageViewParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        layout.addView(imageView,imageViewParams);

        String assetDir = "splash";
        XMType xmtype = SplashData.getFitXMType(this, assetDir);

        // Example: an XMType of 1080 by 1920 loads the asset "splash/1080x1920.jpg".
        sequence.addSplash(new XMAssetSpash(layout,imageView,assetDir+"/"+xmtype.width+"x"+xmtype.height+".jpg"));

        // The listener is registered before awake() is checked, covering both an SDK that wakes
        // later and one already awake.
        StarSDK.getInstance().addAwakeListener(al);
        if(StarSDK.getInstance().awake()) sequence.setPlayLast(this);
        play();

        // The overlay is added to the Unity view after play has started, and is laid over it until
        // removeSplash.
        mUnityPlayer.addView(layout);
    }

    private void play(){
        sequence.play(this,new XMSplashListener(){
            @Override
            public void onFinish(){
                removeSplash();
            }
        });
    }

    private void removeSplash(){
        // Unregistering stops the listener from touching the sequence after the splash is gone.
        StarSDK.getInstance().removeAwakeListener(al);
        mUnityPlayer.removeView(layout);
    }
}
