/*
 * Holds the image helpers the tiles share: two parallel resource tables indexed by topic position,
 * a mapping from an image address to a cache file name, a read from the private cache directory,
 * and an asynchronous network load. The load downloads on a new thread. It always delivers its
 * result through a Handler bound to the main looper, so listeners can touch views directly, and
 * the result is null on failure. Callers that use the cache look a name up with
 * remoteUrlToLocalFileName and then call decodeBitmapFromLocal. Nothing in these methods writes
 * into the cache.
 */
package com.selrito.androidtv.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.syvivel.training.R;

import java.io.File;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * 图片工具：本地图片缓存（files/byxyimagecache/），在工作线程中加载图片并在主线程回调，
 * 以及按专题 ID 顺序排列的专题图标和底图。
 */
public class ImageUtility {
    /**
     * The directory sits under Context.getFilesDir(), so it is app-private storage, and
     * decodeBitmapFromLocal creates it on first use.
     */
    public static final String IMAGE_CACHE_DIR = "byxyimagecache";

    // 专题 ID 1..16 的图标和底图
    public static final int[] topicIcons = {R.drawable.topic_icon_yoga, R.drawable.topic_icon_health,
            R.drawable.topic_icon_foods, R.drawable.topic_icon_leisure, R.drawable.topic_icon_sports,
            R.drawable.topic_icon_fitness, R.drawable.topic_icon_beauty, R.drawable.topic_icon_arts,
            R.drawable.topic_icon_dance, R.drawable.topic_icon_taichi, R.drawable.topic_icon_home,
            R.drawable.topic_icon_kids, R.drawable.topic_icon_babycaring, R.drawable.topic_icon_kungfu,
            R.drawable.topic_icon_handcraft, R.drawable.topic_icon_training};
    /**
     * Must keep the same length and order as topicIcons, because callers use one index for both:
     * position k gives the icon and the background of the same topic.
     */
    public static final int[] topicBottomDrawables = {R.drawable.topic_bg_yoga, R.drawable.topic_bg_health,
            R.drawable.topic_bg_foods, R.drawable.topic_bg_leisure, R.drawable.topic_bg_sports,
            R.drawable.topic_bg_fitness, R.drawable.topic_bg_beauty, R.drawable.topic_bg_arts,
            R.drawable.topic_bg_dance, R.drawable.topic_bg_taichi, R.drawable.topic_bg_home,
            R.drawable.topic_bg_kids, R.drawable.topic_bg_babycaring, R.drawable.topic_bg_kungfu,
            R.drawable.topic_bg_handcraft, R.drawable.topic_bg_training};

    public interface OnLoadImageListener {
        void OnLoadImage(Bitmap bitmap, String bitmapPath);
    }

    /**
     * 由图片地址得到本地缓存文件名：地址中字母、数字和点以外的字符换成下划线，再加上 suffix。
     */
    public static String remoteUrlToLocalFileName(String url, String suffix) {
        return url.replaceAll("[^A-Za-z0-9.]", "_") + suffix;
    }

    /**
     * 读取本地缓存的图片，没有时返回 null。缓存目录不存在时先创建它。
     */
    public static Bitmap decodeBitmapFromLocal(Context context, String fileName) {
        File cacheDir = new File(context.getFilesDir(), IMAGE_CACHE_DIR);
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        File file = new File(cacheDir, fileName);
        if (!file.exists()) {
            return null;
        }
        // decodeFile returns null when the file cannot be decoded, so callers see null both for a
        // missing entry and for an unreadable one.
        return BitmapFactory.decodeFile(file.getPath());
    }

    /**
     * 在工作线程中下载图片，在主线程中回调；失败时回调的图片为 null。
     */
    public static void onLoadImage(final URL url, final OnLoadImageListener listener) {
        // The Handler is bound to the main looper rather than the caller's thread, so the callback
        // runs on the UI thread whichever thread calls this.
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try {
                    InputStream is = url.openStream();
                    bitmap = BitmapFactory.decodeStream(is);
                    is.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Copied into a final local so the anonymous Runnable can capture it.
                final Bitmap result = bitmap;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The address is passed back so a listener shared by several loads can
                        // tell which request finished.
                        listener.OnLoadImage(result, url.toString());
                    }
                });
            }
        }.start();
    }

    /**
     * path 是网络地址（调用方传的 type 都是 1）。
     */
    public static void onLoadImage(String path, int type, OnLoadImageListener listener)
            throws MalformedURLException {
        // new URL throws before any thread starts, so a malformed path fails in the caller and
        // never reaches the listener.
        onLoadImage(new URL(path), listener);
    }
}
