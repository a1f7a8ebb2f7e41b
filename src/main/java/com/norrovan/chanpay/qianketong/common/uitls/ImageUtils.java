/*
 * Converts images between files, Base64 text, byte arrays and Bitmaps. Decoding from a path goes
 * through decodeSampledBitmap, which reads the image bounds first and takes a sample size from
 * calculateInSampleSize. decodeRotatedBitmap then uses readExifRotation and rotateBitmap to turn
 * the result upright. The two compress methods re-encode a Bitmap as JPEG at falling quality until
 * it fits a size limit, then return it as Base64.
 */
package com.norrovan.chanpay.qianketong.common.uitls;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Build;
import android.os.StrictMode;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.norrovan.chanpay.qianketong.common.base.StoragePaths;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ImageUtils
{
    /** 保存BASE64图片文件 **/
    public static boolean saveBase64Image(String base64, String fileName)
    {
        File file = new File(StoragePaths.rootDir + "pic/" + fileName);

        // 如果文件已经存在则删掉
        if(file.exists())
        {
            // Parent folders are created only in the else branch, because an existing file implies
            // they already exist.
            file.delete();
        }
        else
        {
            // 创建父目录
            file.getParentFile().mkdirs();
        }

        // 解码为字节数组
        byte[] buf = Base64.decode(base64, Base64.DEFAULT);

        // 处理负数字节
        for (int i = 0; i < buf.length; ++i)
        {
            if (buf[i] < 0)
            {
                buf[i] += 256;
            }
        }

        // 写入文件
        OutputStream output = null;
        try
        {
            output = new FileOutputStream(file);
            // On success the stream is closed here; the IOException branch closes it again only
            // when write or flush failed first.
            output.write(buf);
            output.flush();
            output.close();
        }
        catch (FileNotFoundException e)
        {
            e.printStackTrace();

            // Returns false when the file cannot be opened, for example when its parent folder
            // could not be created.
            return false;
        }
        catch (IOException e)
        {
            e.printStackTrace();
            try { if (output != null) output.close(); } catch (IOException ignored) { }

            return false;
        }

        return true;
    }
    
    /** 读取字节流，转成图片**/
    public static Bitmap decodeBytes(byte[] buffers){
    	 // 处理负数字节
        for (int i = 0; i < buffers.length; ++i)
        {
            if (buffers[i] < 0)
            {
            	buffers[i] += 256;
            }
        }
        // decodeByteArray returns null for bytes that are not a decodable image, so callers must
        // check the result.
        return BitmapFactory.decodeByteArray(buffers, 0, buffers.length);
    }
    
    /** 编码成Base64**/
    public static String encodeBase64(byte [] bytes){
    	// Base64.DEFAULT wraps lines, so the encoded text contains newlines.
    	return Base64.encodeToString(bytes, Base64.DEFAULT);
    }

    /** 解码BASE64图片文件 **/
    public static Bitmap decodeBase64Bitmap(String base64)
    {
        // 解码为字节数组
        byte[] buf = Base64.decode(base64, Base64.DEFAULT);

        // 处理负数字节
        for (int i = 0; i < buf.length; ++i)
        {
            if (buf[i] < 0)
            {
                buf[i] += 256;
            }
        }

        return BitmapFactory.decodeByteArray(buf, 0, buf.length);
    }


    /**
     * 图片转成base64字符
     *
     ***/
    public static String fileToBase64(String filePath){
        // A null or empty path returns null without touching the file system, the same result as a
        // read failure.
        if(TextUtils.isEmpty(filePath)) return null;
        InputStream in = null;
        String data = null;
        try {
            in = new FileInputStream(filePath);
            // The buffer is sized from available() and the file bytes are encoded as they are,
            // with no compression or resizing.
            int size = in.available();
            byte[] buffer = new byte[size];
            in.read(buffer);
            data = Base64.encodeToString(buffer, Base64.DEFAULT);

        }catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        finally{
            try {
                if(in != null)
                    in.close();
            }catch (IOException e){
                e.printStackTrace();
            }
        }
        return data;
    }

    /**压缩图片转成base64**/
    public static String compressFileToBase64(final String filePath){
        // Passing 0, 0 makes decodeSampledBitmap use its default bounds of 1080 by 1280.
        Bitmap cbm = decodeSampledBitmap(filePath, 0, 0);
        if (cbm == null) return null;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        cbm.compress(Bitmap.CompressFormat.JPEG, 100, out);
        int options = 100;
        // Integer division accepts up to 103,423 bytes as 100 KB; qualities tried are 100 twice
        // and then 90 down to 0, and whatever the last pass produced is returned, even if it is
        // still larger.
        while (out.toByteArray().length / 1024 > 100 && options >= 0) {
            //循环判断如果压缩后图片是否大于100kb,大于继续压缩
            out.reset();
            cbm.compress(Bitmap.CompressFormat.JPEG, options, out);
            options -= 10;
        }
        byte[] buffer = out.toByteArray();
        Log.e("d","压缩后的大小="+buffer.length);
        String data = Base64.encodeToString(buffer, Base64.DEFAULT);
        return data;
    }

    public static String compressBitmapToBase64(Bitmap bitmap){
        // On API 24 and up this replaces the process-wide VM policy with an empty one, so VM-level
        // StrictMode checks stop for the whole app and not just for this call.
        if (Build.VERSION.SDK_INT >= 24) {
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
        }
        String data = null;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A null or recycled bitmap skips encoding and returns null.
        if(bitmap!=null && !bitmap.isRecycled()) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            int options = 90;
            try {
                // Quality goes 100, then 90, 80 and so on down to 0, until the output is at most 300 KB by
                // integer division, which allows up to 308,223 bytes.
                while (out.toByteArray().length / 1024 > 300 && options >= 0) { // 图片的大小
                    //循环判断如果压缩后图片是否大于300kb,大于继续压缩
                    out.reset();
                    bitmap.compress(Bitmap.CompressFormat.JPEG, options, out);
                    // 降低压缩质量
                    options -= 10;
                }
                // flush and close do nothing on a ByteArrayOutputStream, so toByteArray still
                // returns the data after close.
                out.flush();
                out.close();
                byte[] buffer = out.toByteArray();
                data = Base64.encodeToString(buffer, Base64.DEFAULT);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return data;
    }


    public static Bitmap decodeSampledBitmap(String path, int width, int height) {
        // If either dimension is zero, both are replaced; for example (0, 500) becomes 1080 by
        // 1280.
        if (width == 0 || height == 0) {
            width = 1080;
            height = 1280;
        }
        // 首先进行有边界的解码
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // This pass fills only the bounds and decodes no pixels; for a file that cannot be
        // decoded, the bounds are not larger than the request, so the sample size stays 1 and the
        // second decode returns null.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // 计算inSampleSize
        options.inSampleSize = calculateInSampleSize(options, width, height);
        // 根据inSampleSize值真正解码图片
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;
        // 计算压缩比例
        if (height > reqHeight || width > reqWidth) {
            // The rounded ratios are compared and the smaller one wins, so one side can stay above
            // the request: a 4000x3000 image against 1080x1280 gives heightRatio 2 and widthRatio
            // 4, so it samples by 2 to 2000x1500.
            final int heightRatio = Math.round((float) height / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }
        return inSampleSize;
    }

    /**
     * 获取旋转角度，并且将图片转成正向
     * @param filePath 图片地址
     * @param width 缩略图的宽
     * @param height 缩略图的高
     */
    public static Bitmap decodeRotatedBitmap(final String filePath, final int width, final int height) {

        Bitmap bitmap = decodeSampledBitmap(filePath, width, height);
        // Orientation is read from the file's EXIF data on its own, because sampling does not
        // change it.
        int rotation = readExifRotation(filePath);
        // A failed decode returns null without rotating, and a rotation of 0 returns the sampled
        // bitmap itself.
        if (bitmap != null && rotation != 0) {
            bitmap = rotateBitmap(rotation, bitmap);
        }

        return bitmap;
    }

    /**
     * 不带缩略图，获取旋转角度，并且将图片转成正向
     */
    public static Bitmap decodeFileOriented(String filePath) {
        return decodeRotatedBitmap(filePath, 0, 0);
    }

    /**
     * 读取图片属性：旋转的角度
     * @param path 图片绝对路径
     * @return degree旋转的角度
     */
    public static int readExifRotation(String path) {
        int degree = 0;
        try {
            ExifInterface exifInterface = new ExifInterface(path);
            // Only the three plain rotations are mapped; mirrored orientations, a missing tag or
            // an IOException all give 0.
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;

                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;

                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
                default:
                    degree = 0;
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return degree;
    }

    /**
     * 将Bitmap转成指定的角度
     * @param degree 要旋转的角度
     * @param bitmap 旋转的图片
     */
    public static Bitmap rotateBitmap(int degree, Bitmap bitmap) {
        Matrix matrix = new Matrix();
        Bitmap newBitmap = null;
        try {
            matrix.postRotate(degree);
            // With filter set to true, createBitmap builds a rotated, smoothed copy, and the
            // source bitmap is not recycled here.
            newBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        } catch (Exception e) {
            matrix.postRotate(90);
            newBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }
        return newBitmap != null ? newBitmap : bitmap;
    }
}
