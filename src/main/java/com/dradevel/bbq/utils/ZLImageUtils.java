/*
 * Decodes a resource bitmap in two passes: the bounds-only pass fills options with the source
 * size, c.a then receives those options with the requested width and height, and its result sets
 * inSampleSize for the real decode.
 */
package com.dradevel.bbq.utils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.a.a.a.b.c;

/**
 * 对图片进行一些缩放转换等处理
 */
public class ZLImageUtils {

    /**
     * 压缩图片
     *
     * @param resources 资源包
     * @param resId     图片ID
     * @param reqWidth  要压缩的目标宽
     * @param reqHeight 要压缩的目标高
     */
    public static Bitmap decodeSampledBitmapFromResource(Resources resources, int resId, int reqWidth, int reqHeight) {
        // 首先解码inJustDecodeBounds = true, 检查尺寸
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        Bitmap bitmap = BitmapFactory.decodeResource(resources, resId, options);
        // With inJustDecodeBounds true the decode returns null, so this logs null; only options
        // carry the size.
        Log.d("BitmapFactory", bitmap + "");
        // 计算出样本比例（缩放比例）
        options.inSampleSize = c.a(options, reqWidth, reqHeight);
        // 使用获取到的样本比例inSampleSize再次解码图片
        options.inJustDecodeBounds = false;
        Bitmap bitmap2 = BitmapFactory.decodeResource(resources, resId, options);
        Log.d("BitmapFactory", bitmap2 + "");
        // If the resource cannot be decoded, bitmap2 is null and this line throws
        // NullPointerException.
        Log.d("BitmapFactory", "bitmap2 height =" + bitmap2.getHeight() + "  width==" + bitmap2.getWidth());
        return bitmap2;
    }

}
