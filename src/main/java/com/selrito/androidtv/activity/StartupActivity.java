/*
 * Runs the launch splash sequence: a first image, then an optional second image whose URL comes
 * from a remote configuration. The first pre-draw sets the first image and starts
 * loadFinalAnimImage, whose background thread reads the configuration and posts the URL to a
 * main-thread Handler. The Handler takes the second image from a local file or downloads and saves
 * it, then fades the first image out. When the fade-out ends, the shared getFinalImage flag
 * decides whether the second image fades in, with finish six seconds after that fade-in ends, or
 * whether the activity finishes at once.
 */
package com.selrito.androidtv.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.umeng.analytics.MobclickAgent;
import com.selrito.androidtv.AppContext;
import com.selrito.androidtv.entity.SystemConfigItem;
import com.selrito.androidtv.util.ImageUtility;
import com.syvivel.training.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * 启动界面activity
 */
public class StartupActivity extends Activity {
    private final String TAG = "ATV_StartupActivity";
    private ImageView firstImageView = null;
    private ImageView finalImageView = null;
    private Animation mAnimationFadeIn = null;
    private Animation mAnimationFadeout = null;
    /**
     * Set to true once the second image is in finalImageView. It is read and cleared when the
     * fade-out ends, so an image set after that point is never shown.
     */
    private boolean getFinalImage = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_startup_layout);

        firstImageView = (ImageView) findViewById(R.id.first_start_image);
        finalImageView = (ImageView) findViewById(R.id.second_start_image);

        // A one-shot listener: it removes itself, so the first image and the remote lookup start
        // only once, on the first draw of the layout.
        firstImageView.getViewTreeObserver().addOnPreDrawListener(
                new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        firstImageView.getViewTreeObserver().removeOnPreDrawListener(this);
                        firstImageView.setImageResource(R.drawable.start_animation_first);
                        loadFinalAnimImage();
                        // Returning false cancels this draw pass. The image set above causes a new
                        // one.
                        return false;
                    }
                });

        mAnimationFadeIn = AnimationUtils.loadAnimation(this, R.anim.start_animation_in);
        mAnimationFadeIn.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // 当imageview动画显示完毕后，退出启动activity
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 6000);
            }
        });

        mAnimationFadeout = AnimationUtils.loadAnimation(this, R.anim.start_animation_out);
        mAnimationFadeout.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // With a second image ready, it fades in and the flag is cleared. Otherwise the
                // splash ends right after the first image fades out.
                if (getFinalImage){
                    finalImageView.setVisibility(View.VISIBLE);
                    finalImageView.startAnimation(mAnimationFadeIn);
                    getFinalImage = false;
                } else {
                    finish();
                }
                // The first image is hidden in both branches, after its fade-out has ended.
                firstImageView.setVisibility(View.GONE);
            }
        });
     }

    // 进入应用后首界面显示时间加载最终界面动画，如果可以则显示，如果不行则显示原来的
    private void loadFinalAnimImage() {
        // Runs on the main thread. It tries to set the second image, and at the end it always
        // starts the first image's fade-out, whether or not a URL arrived.
        final Handler handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 0) {
                    final String secondImageUrl = (String) msg.obj;
                    final String secondImageName = ImageUtility.remoteUrlToLocalFileName(secondImageUrl, "");
                    // The local file name is derived from the URL, so each remote image gets one
                    // cached copy, which is looked up before any network request is made.
                    final Bitmap bitmap = ImageUtility.decodeBitmapFromLocal(StartupActivity.this, secondImageName);
                    if (bitmap == null) {
                        try {
                            // Only when no local copy decodes is the image downloaded. A URL that
                            // cannot be parsed is logged, and the splash goes on with the first
                            // image only.
                            ImageUtility.onLoadImage(new URL(secondImageUrl),
                                    new ImageUtility.OnLoadImageListener() {
                                        @Override
                                        public void OnLoadImage(Bitmap bitmap, String bitmapPath) {
                                            if (bitmap != null) {
                                                getFinalImage = true;
                                                finalImageView.setImageBitmap(bitmap);

                                                // The downloaded bitmap is saved as a JPEG at
                                                // quality 100 under getFilesDir() in
                                                // IMAGE_CACHE_DIR, using the same derived name, so a
                                                // later launch can find it locally.
                                                String filePath = getFilesDir() + "/" + ImageUtility.IMAGE_CACHE_DIR + "/"
                                                        + secondImageName;
                                                File file = new File(filePath);
                                                try {
                                                    FileOutputStream outStream = new FileOutputStream(file);
                                                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
                                                    outStream.flush();
                                                    outStream.close();
                                                } catch (IOException e1) {
                                                    e1.printStackTrace();
                                                }

                                            }
                                        }
                                    });
                        } catch (MalformedURLException e) {
                            e.printStackTrace();
                        }
                    } else {
                        getFinalImage = true;
                        finalImageView.setImageBitmap(bitmap);
                    }
                }
                firstImageView.startAnimation(mAnimationFadeout);
            }
        };
        new Thread() {

            @Override
            public void run() {
                Message msg = new Message();
                AppContext ac = (AppContext) getApplication();
                // Any exception from the configuration call is caught and ignored. The message is
                // still sent afterwards, so the handler runs and the fade-out is started.
                try {
                    SystemConfigItem secondItem = ac.getSecondAnimImage();
                    // 获取成功
                    if (secondItem.getReturnCode() == 0) {
                        msg.what = 0;
                        msg.obj = secondItem.getContent();
                    } else if (secondItem.getReturnCode() == -1) {
                        msg.what = -1;
                        msg.obj = secondItem.getReturnMsg();
                    } else if (secondItem.getReturnCode() == 500) {
                        msg.what = 500;
                        msg.obj = "网络连接异常，请检查网络连接";
                    }
                } catch (Exception e) {
                }
                handler.sendMessage(msg);
            }
        }.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The superclass pause runs first here, followed by Umeng page tracking and session
        // tracking for this activity.
        MobclickAgent.onPageEnd(this.getClass().getName());
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(this.getClass().getName());
        // Mirrors onPause: the superclass resume runs first, then Umeng page and session tracking
        // start.
        MobclickAgent.onResume(this);
    }
}
