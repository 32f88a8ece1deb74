/*
 * Static helpers that turn Android bitmaps to and from files, app resources, assets, Base64 text
 * and screen captures. scaleBitmap and compressToSize both encode to an in-memory JPEG and decode
 * it again, so their results lose alpha and pick up JPEG artefacts. Every save method ends in
 * saveBitmapToFile, which builds a directory and file name when none is given and returns the
 * written path or null. toRoundedCorners recycles its input bitmap, so callers must keep only the
 * returned one.
 */
package com.lanterel.fastcall.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.os.Environment;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 图片工具
 */
public class ImageUtil {
    public static final String TAG = "ImageUtil";
    /**
     * 图片格式
     * <p/>
     * PNG
     * JPEG
     */
    public static final int FORMAT_PNG = 0;
    /**
     * Only FORMAT_JPEG selects JPEG in saveBitmapToFile; any other int, not just FORMAT_PNG, is
     * saved as PNG.
     */
    public static final int FORMAT_JPEG = 1;

    private ImageUtil() {
    }

    /**
     * 加载并缩放图片
     *
     * @param src 图片路径
     * @param w   宽
     * @param h   高
     * @return
     */
    public static Bitmap decodeScaledFile(File src, int w, int h) {
        // BitmapFactory.decodeFile yields null for a missing or non-image file, and scaleBitmap
        // calls compress on its argument, so the file must decode.
        String path = src.getPath();
        return scaleBitmap(BitmapFactory.decodeFile(path), w, h);
    }

    /**
     * 缩放图片
     *
     * @param w 宽
     * @param h 高
     */
    public static Bitmap scaleBitmap(Bitmap bm, int w, int h) {
        // The source is first encoded as JPEG at full quality; integer division by 1024 means
        // output over 1024 KB is re-encoded at quality 50 before sampling.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.JPEG, 100, out);
        if ((out.toByteArray().length / 1024) > 1024) {
            out.reset();
            bm.compress(Bitmap.CompressFormat.JPEG, 50, out);
        }

        ByteArrayInputStream isBm = new ByteArrayInputStream(out.toByteArray());
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        // This first pass reads only outWidth and outHeight without allocating pixels; the same
        // options object, still asking for RGB_565, is reused for the real decode below.
        newOpts.inJustDecodeBounds = true;
        newOpts.inPreferredConfig = Bitmap.Config.RGB_565;
        BitmapFactory.decodeStream(isBm, null, newOpts);
        newOpts.inJustDecodeBounds = false;
        int width = newOpts.outWidth;
        int height = newOpts.outHeight;
        double widthRatio = (double) width / w;
        double heightRatio = (double) height / h;
        // The larger ratio wins so both sides end up no bigger than about w by h, keeping the
        // aspect ratio. Example: a 4000x3000 image with w=h=800 gives ratios 5.0 and 3.75, so
        // inSampleSize is 5; a ratio at or below 1 keeps sample size 1, so images are never scaled
        // up.
        double ratio = widthRatio > heightRatio ? widthRatio : heightRatio;
        newOpts.inSampleSize = (int) Math.ceil(ratio <= 1 ? 1 : ratio);
        // A fresh stream over the same bytes is needed because the bounds pass already read the
        // first one.
        return BitmapFactory.decodeStream(new ByteArrayInputStream(out.toByteArray()), null, newOpts);
    }

    /**
     * 根据设置的尺寸压缩图片
     *
     * @param src  路径
     * @param size 大小(KB为单位)
     * @return
     */
    public static Bitmap compressFile(File src, int size) {
        // Returns null when the file is missing or decoding runs out of memory; both cases are
        // only logged.
        Bitmap bitmap = null;
        try {
            InputStream is = new FileInputStream(src);
            Bitmap bitmap_src = BitmapFactory.decodeStream(is);
            bitmap = compressToSize(bitmap_src, size);
        } catch (FileNotFoundException e) {
            Log.e(TAG, e.getMessage());
        } catch (OutOfMemoryError e) {
            Log.e(TAG, e.getMessage());
            System.gc();
        }
        return bitmap;
    }

    /**
     * 压缩到指定尺寸
     *
     * @param bitmap 原图片
     * @param size   尺寸
     * @return
     */
    public static Bitmap compressToSize(Bitmap bitmap, int size) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        // 100是不压缩的,0是最低成都压缩，
        int test = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
        // Each pass re-encodes the original bitmap, not the previous output, while the integer KB
        // size exceeds size. Qualities tried are 100 again, then 90, 80 down to 20; after encoding
        // at 20, test drops to 10 and the loop stops, so the result may still exceed size.
        while ((byteArrayOutputStream.toByteArray().length / 1024) > size) {
            byteArrayOutputStream.reset();// 重置缓冲区
            System.out.println("test = " + test);
            bitmap.compress(Bitmap.CompressFormat.JPEG, test, byteArrayOutputStream);
            test -= 10;
            if (test == 10) {
                break;
            }
        }

        ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(byteArrayOutputStream.toByteArray());
        // Decoding the final JPEG bytes gives a new bitmap that carries the compression loss; the
        // input bitmap is left as it was.
        Bitmap bm = BitmapFactory.decodeStream(byteArrayInputStream, null, null);
        return bm;
    }

    /**
     * 以默认文件名保存图片到缓存
     *
     * @param c  context
     * @param id 图片id
     * @return 路径
     */
    public static String saveResourceToCache(Context c, int id) {
        // A null file name makes saveBitmapToFile use a timestamp name, and the image is written
        // as PNG.
        return saveResourceToFile(c, id, null, true);
    }

    /**
     * 将图片保存到指定位置
     *
     * @param c        context
     * @param id       图片id
     * @param fileName 文件名
     * @param override 未使用，已存在的文件总会被覆盖
     * @return 路径
     */
    public static String saveResourceToFile(Context c, int id, String fileName, Boolean override) {
        // A missing resource gives a null bitmap here, and saveBitmapToFile then returns null
        // without touching the disk.
        Bitmap src = loadResourceBitmap(c, id);
        return saveBitmapToFile(c, src, FORMAT_PNG, null, fileName, override);
    }

    /**
     * 将图片保存到缓存
     *
     * @param c    context
     * @param save bitmap
     * @return 路径
     */
    public static String saveBitmap(Context c, Bitmap save) {
        return saveBitmapToFile(c, save, FORMAT_PNG, null, null, true);
    }

    /**
     * 将图片保存到缓存，指定名称
     *
     * @param c        context
     * @param save     bitmap
     * @param fileName 文件名
     * @return
     */
    public static String saveBitmapWithName(Context c, Bitmap save, String fileName) {
        return saveBitmapToFile(c, save, FORMAT_PNG, null, fileName, true);
    }

    /**
     * 将图片保存到缓存，指定格式
     *
     * @param c      context
     * @param save   bitmap
     * @param format 格式（0—png，1—jpg）
     * @return
     */
    public static String saveBitmapWithFormat(Context c, Bitmap save, int format) {
        return saveBitmapToFile(c, save, format, null, null, true);
    }

    /**
     * 将图片保存到指定位置
     *
     * @param c          context
     * @param save       bitmap
     * @param format     格式（0—png，1—jpg）
     * @param pathOri    指定路径
     * @param fileNameIn 文件名
     * @param override   未使用，已存在的文件总会被覆盖
     * @return
     */
    public static String saveBitmapToFile(Context c, Bitmap save, int format, String pathOri, String fileNameIn, Boolean override) {
        // Stays null unless save is non-null and the file can be created; it is then set to the
        // path after the write attempt.
        String result = null;

        String format_s = null;
        String fileName = null;
        String path = null;

        // The extension only matters for generated names; any format other than FORMAT_JPEG is
        // treated as PNG here and in the compress switch below.
        switch (format) {
            case FORMAT_PNG:
                format_s = ".png";
                break;
            case FORMAT_JPEG:
                format_s = ".jpg";
                break;
            default:
                format_s = ".png";
                break;
        }

        if (save != null) {
            // A caller-supplied name is used as given, with no extension appended.
            if (fileNameIn != null) {
                fileName = fileNameIn;
            } else {
                // Example: a JPEG saved at millisecond time 1234 is named 1234.jpg; two saves in
                // the same millisecond share a name and the later one replaces the earlier.
                fileName = System.currentTimeMillis() + format_s;
            }

            if (pathOri != null) {
                path = pathOri;
            } else {
                // When StorageUtils reports external storage available, the default directory is
                // the external storage root plus package name plus /cache; otherwise it is the
                // relative path packageName/cache.
                StringBuffer sb = new StringBuffer();
                if (StorageUtils.isExternalStorageAvailable()) {
                    sb.append(Environment.getExternalStorageDirectory().getPath());
                    sb.append(File.separator);
                }
                sb.append(c.getPackageName());
                sb.append("/cache");
                path = sb.toString();
            }
            String filePath = path + "/" + fileName;

            // mkdirs creates every missing parent; its result is not checked, so a failure shows
            // up as the IOException from createNewFile below.
            File fPath = new File(path);
            if (!fPath.exists()) {
                fPath.mkdirs();
            }

            File file = new File(filePath);
            // An existing file is deleted and recreated, which is why override has no effect.
            if (file.exists()) {
                file.delete();
            }

            try {
                file.createNewFile();
            } catch (IOException e) {
                return result;
            }

            FileOutputStream fileOutputstream = null;
            try {
                fileOutputstream = new FileOutputStream(file);
                switch (format) {
                    case FORMAT_JPEG:
                        save.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputstream);
                        break;
                    default:
                        save.compress(Bitmap.CompressFormat.PNG, 100, fileOutputstream);
                        break;
                }
            } catch (FileNotFoundException e) {
                Log.e(TAG, e.getMessage());
            }
            try {
                fileOutputstream.flush();
            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
            }
            try {
                fileOutputstream.close();
            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
            }

            result = filePath;
        }
        return result;
    }

    /**
     * 生成圆角图，不改变图片大小
     *
     * @param src    原图
     * @param radius 半径
     * @return 圆角图
     * @throws OutOfMemoryError
     */
    public static Bitmap toRoundedCorners(Bitmap src, int radius) throws OutOfMemoryError {
        // The output is ARGB_8888 so the area outside the rounded rectangle can stay transparent.
        Bitmap b2 = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(b2);
        Paint paint = new Paint();
        Rect sRect = new Rect(0, 0, src.getWidth(), src.getHeight());
        Rect dRect = new Rect(0, 0, src.getWidth(), src.getHeight());

        RectF rectF = new RectF(sRect);
        rectF.right = src.getWidth();
        rectF.bottom = src.getHeight();
        float roundPx = radius;
        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(0xff424242);
        // The rounded rectangle is a mask: with SRC_IN the bitmap drawn next keeps only the pixels
        // where the mask was painted, so the grey colour itself never shows.
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
        paint.setXfermode(new PorterDuffXfermode(
                android.graphics.PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(src, sRect, dRect, paint);

        // The input is recycled after drawing, so the caller must not use src again.
        if (src != null && !src.isRecycled()) {
            src.recycle();
        }
        return b2;
    }

    /**
     * 以默认配置加载资源图片
     *
     * @param c  context
     * @param id 图片id
     * @return
     */
    public static Bitmap loadResourceBitmap(Context c, int id) {
        Bitmap bm = null;
        BitmapFactory.Options opt = new BitmapFactory.Options();
        // Asks the decoder for 16-bit RGB_565 pixels, which hold no alpha channel.
        opt.inPreferredConfig = Bitmap.Config.RGB_565;
        opt.inPurgeable = true;
        opt.inInputShareable = true;
        try {
            // Only a missing resource id is caught and logged; either way a failed load returns
            // null.
            bm = BitmapFactory.decodeStream(c.getResources().openRawResource(id), null, opt);
        } catch (Resources.NotFoundException e) {
            Log.e(TAG, "NotFoundException");
        }
        return bm;
    }

    /**
     * context must be an Activity, or the cast throws ClassCastException.
     */
    public static Bitmap screenshot(Context context) {
        Activity activity = (Activity) context;
        View v = activity.getWindow().getDecorView();
        v.setDrawingCacheEnabled(true);
        v.buildDrawingCache();
        Bitmap ss = v.getDrawingCache();
        Rect frame = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        // The top of the visible display frame is taken as the status bar height, and that many
        // rows are cut from the top. Example: a 1080x1920 display with frame.top 63 yields a
        // 1080x1857 bitmap starting at row 63.
        int statusBarHeight = frame.top;
        Log.i("TAG", "" + statusBarHeight);
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        Bitmap bitmap = null;
        if (ss != null) {
            bitmap = Bitmap.createBitmap(ss, 0, statusBarHeight, width, height - statusBarHeight);
            // createBitmap can hand back the source itself when the crop covers all of it, such as
            // a frame.top of 0 with matching size; copying then keeps the result from being
            // recycled with the cache below.
            if (bitmap == ss) {
                bitmap = ss.copy(ss.getConfig(), false);
            }
        }
        v.destroyDrawingCache();
        if (ss != null && !bitmap.isRecycled()) {
            ss.recycle();
        }
        return bitmap;
    }

    /**
     * 加载asset文件夹内的图片
     *
     * @param context
     * @param fileName 文件名
     * @return Bitmap
     */
    public static Bitmap loadAssetBitmap(Context context, String fileName) {
        Bitmap bitmap = null;
        AssetManager am = null;
        InputStream is = null;
        try {
            // Any failure, including a missing asset name, is printed to standard error and
            // returns null.
            am = context.getAssets();
            is = am.open(fileName);
            bitmap = BitmapFactory.decodeStream(is);
            is.close();
        } catch (Exception e) {
            System.err.print(e.toString());
        }
        return bitmap;
    }

    /**
     * 图片转成base64
     *
     * @param bitmap
     * @return
     */
    public static String toBase64(Bitmap bitmap) {

        String result = null;
        ByteArrayOutputStream baos = null;
        try {
            if (bitmap != null) {
                baos = new ByteArrayOutputStream();
                // Full-quality JPEG drops any alpha; Base64.DEFAULT also inserts line breaks into
                // the encoded text.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);

                baos.flush();
                // Closing a ByteArrayOutputStream has no effect, so toByteArray still returns the
                // data afterwards.
                baos.close();

                byte[] bitmapBytes = baos.toByteArray();
                result = Base64.encodeToString(bitmapBytes, Base64.DEFAULT);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (baos != null) {
                    baos.flush();
                    baos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * base64图片转Bitmap
     *
     * @param imageSrc
     * @return
     */
    public static Bitmap fromBase64(String imageSrc) {
        // Base64.decode throws IllegalArgumentException on malformed input; bytes that are not an
        // image make decodeByteArray return null.
        byte[] byteArray = Base64.decode(imageSrc, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
    }

    public static int getBitmapSize(Bitmap bitmap) {
        // From API 19 the allocation size is reported, which can exceed the pixel data of a reused
        // bitmap; API 12 to 18 use getByteCount, and older versions compute row bytes times
        // height.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) { // API 19
            return bitmap.getAllocationByteCount();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) { // API 12
            return bitmap.getByteCount();
        }

        return bitmap.getRowBytes() * bitmap.getHeight();
    }
}
