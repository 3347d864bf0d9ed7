/*
 * Loads images for display, either as Drawables or as Bitmaps, from three kinds of source: a
 * bundled drawable resource named after a "local:" URL, a copy already cached on local storage, or
 * a download that is then written to that storage as PNG. loadDrawable and loadBitmap first check
 * an in-memory soft-reference cache. On a miss they return null at once, then fetch on a new
 * thread through loadImageFromUrl or loadImageBitmapFromUrl, and deliver the result to the
 * caller's ImageCallback or ImageBitmapCallback through a Handler. Each instance fills only one of
 * the two caches, chosen by the constructor used.
 */
package com.bralevex.mobile.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

import com.bralevex.mobile.R;
import com.bralevex.mobile.global.LoginInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class AsyncLoadImageUtil
{
    /**
     * Filled by loadDrawable. Keys are the caller's image URLs, and values are soft references, so
     * the system may clear an entry under memory pressure.
     */
    private Map<String, SoftReference<Drawable>> imageCache;

    /**
     * Bitmap counterpart of imageCache, filled by loadBitmap.
     */
    private Map<String, SoftReference<Bitmap>>   imageBitmapCache;

    private Context                                  context        = null;

    private LoginInfo                                loginInfo;

    /**
     * Creates only the Drawable cache, so an instance made here must be used through loadDrawable.
     * The context must be an Activity whose Application is a LoginInfo, or the casts fail.
     */
    public AsyncLoadImageUtil(Context c)
    {
        context = c;
        loginInfo = (LoginInfo) ((Activity) context).getApplication();
        imageCache = Collections.synchronizedMap(new HashMap<String, SoftReference<Drawable>>());
    }

    /**
     * Creates only the Bitmap cache, so an instance made here must be used through loadBitmap.
     */
    public AsyncLoadImageUtil(Context c, Bitmap bit)
    {
        context = c;
        loginInfo = (LoginInfo) ((Activity) context).getApplication();
        imageBitmapCache = Collections.synchronizedMap(new HashMap<String, SoftReference<Bitmap>>());
    }

    public Drawable loadDrawable(final String imageUrl, final ImageCallback imageCallback)
    {
        // A soft reference may have been cleared, and a failed load caches a reference to null.
        // Either case falls through to a fresh load, so failures are retried on the next call.
        if (imageCache.containsKey(imageUrl))
        {
            SoftReference<Drawable> softReference = imageCache.get(imageUrl);
            Drawable drawable = softReference.get();
            if (drawable != null)
            {
                return drawable;
            }
        }
        // The Handler binds to the calling thread's Looper. The callback therefore runs on that
        // thread, which must have a Looper, usually the UI thread.
        final Handler handler = new Handler()
        {
            @Override
            public void handleMessage(Message message)
            {
                imageCallback.imageLoaded((Drawable) message.obj, imageUrl);
            }
        };
        new Thread()
        {
            @Override
            public void run()
            {
                Drawable drawable = loadImageFromUrl(imageUrl);
                imageCache.put(imageUrl, new SoftReference<Drawable>(drawable));
                Message message = handler.obtainMessage(0, drawable);
                handler.sendMessage(message);
            }
        }.start();
        // Null here means a load is pending and the result will arrive through the callback,
        // possibly as null.
        return null;
    }

    public Drawable loadImageFromUrl(String imageUrl)
    {
        Drawable d = null;
        // Null, empty or all-blank URLs give null without touching resources or the network.
        if ("".equals(CheckUtils.nullToString(imageUrl).trim()))
        {
            return d;
        }
        else if (imageUrl.startsWith("local:"))
        {
            // The resource name is the text between the last separator and the last dot. For
            // example, "local:/img/icon.png" becomes "icon", looked up as
            // "<package>:drawable/icon".
            String targetRes = imageUrl.substring(imageUrl.lastIndexOf(File.separator) + 1,
                    imageUrl.lastIndexOf("."));
            int packRes = context.getResources().getIdentifier(
                    context.getPackageName() + ":" + "drawable" + File.separator + targetRes, null,
                    null);
            d = context.getResources().getDrawable(packRes);
            return d;
        }
        else
        {
            String baseUrl = loginInfo.getBaseUrl();
            String conUrl = "";
            String targetFilePath = "";
            String loadAbsoluteUrl = "";
            if (imageUrl.startsWith("http://") || imageUrl.startsWith("https://"))
            {
                conUrl = imageUrl;
            }
            else
            {
                if (!baseUrl.endsWith("/") && !imageUrl.startsWith("/"))
                {
                    conUrl = baseUrl.concat("/").concat(imageUrl);
                }
                else
                {
                    conUrl = baseUrl.concat(imageUrl);
                }
            }
            // Fallback cache name, the last path segment, used only if the joined URL cannot be
            // parsed.
            targetFilePath = imageUrl.substring(imageUrl.lastIndexOf(File.separator) + 1);
            try
            {
                // For the example URL, this gives "/app/img/a.png", so the cached copy mirrors the
                // server path under the storage root.
                targetFilePath = new URL(conUrl).getPath();
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
            // A ".." segment would let the cache path climb out of the storage root, so such URLs
            // load nothing.
            if (hasParentSegment(targetFilePath))
            {
                return d;
            }
            loadAbsoluteUrl = loginInfo.getFilePath();
            File filename = new File(loadAbsoluteUrl.concat(targetFilePath));

            // A non-empty cached file is decoded without any network access.
            if (filename.isFile() && filename.exists() && filename.length() > 0)
            {
                Bitmap bitmapFile = BitmapFactory.decodeFile(filename.getAbsolutePath());
                d = new BitmapDrawable(bitmapFile);
                return d;
            }
            else
            {
                InputStream input = null;
                FileOutputStream fos = null;
                HttpClients httpclient = null;
                try
                {
                    try
                    {
                        httpclient = new HttpClients((Activity) context);
                        input = httpclient.doDownFile(conUrl);

                        BitmapFactory.Options options = new BitmapFactory.Options();
                        // Decoding the bundled arrow resource fills the options object first. The
                        // same object is then reused for the stream decode, so whatever that first
                        // decode set on it also applies to the downloaded image.
                        BitmapFactory.decodeResource(context.getResources(), R.drawable.arrow,
                                options);
                        Bitmap resBit = BitmapFactory.decodeStream(input, null, options);

                        if (!filename.getParentFile().exists())
                        {
                            filename.getParentFile().mkdirs();
                        }
                        // Opened before the decode result is checked, in overwrite mode. If
                        // decoding failed, an empty file is left, and its zero length makes the
                        // next call download again.
                        fos = new FileOutputStream(filename, false);

                        if (resBit != null)
                        {
                            // The cache copy is always PNG, whatever format was downloaded.
                            if (resBit.compress(Bitmap.CompressFormat.PNG, 100, fos))
                            {
                                fos.flush();
                            }
                            BitmapDrawable bd = new BitmapDrawable(resBit);
                            // The finally block still closes both streams and shuts down the
                            // client after this return.
                            return bd;
                        }
                    }
                    catch (Exception e)
                    {
                        // Download, decode and write errors are only printed, and the method
                        // returns null.
                        e.printStackTrace();
                    }

                }
                finally
                {
                    if (fos != null)
                    {
                        try
                        {
                            fos.close();
                        }
                        catch (IOException e)
                        {
                            e.printStackTrace();
                        }
                    }
                    if (input != null)
                    {
                        try
                        {
                            input.close();
                        }
                        catch (IOException e)
                        {
                            e.printStackTrace();
                        }
                    }
                    if (httpclient != null)
                    {
                        httpclient.shutDownClient();
                    }
                }
            }
        }
        return d;
    }

    public interface ImageCallback
    {
        public void imageLoaded(Drawable imageDrawable, String imageUrl);
    }

    /**
     * Bitmap twin of loadDrawable, with the same cache-miss behaviour: it returns null now and
     * delivers through the Handler later. It needs the two-argument constructor.
     */
    public Bitmap loadBitmap(final String imageUrl, final ImageBitmapCallback imageCallback)
    {
        if (imageBitmapCache.containsKey(imageUrl))
        {
            SoftReference<Bitmap> softReference = imageBitmapCache.get(imageUrl);
            Bitmap bitmap = softReference.get();
            if (bitmap != null)
            {
                return bitmap;
            }
        }
        final Handler handler = new Handler()
        {
            @Override
            public void handleMessage(Message message)
            {
                imageCallback.imageLoaded((Bitmap) message.obj, imageUrl);
            }
        };

        new Thread()
        {
            @Override
            public void run()
            {
                Bitmap bitmap = loadImageBitmapFromUrl(imageUrl);
                imageBitmapCache.put(imageUrl, new SoftReference<Bitmap>(bitmap));
                Message message = handler.obtainMessage(0, bitmap);
                handler.sendMessage(message);
            }
        }.start();
        return null;
    }

    public interface ImageBitmapCallback
    {
        public void imageLoaded(Bitmap bitmap, String imageUrl);
    }

    /**
     * Splits on both "/" and "\", and only a segment equal to ".." counts. For example, "a/../b"
     * gives true, while "a..b" gives false. Null gives false.
     */
    private static boolean hasParentSegment(String path)
    {
        if (path == null)
        {
            return false;
        }
        for (String segment : path.split("[/\\\\]"))
        {
            if ("..".equals(segment))
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Same source order and cache-path rules as loadImageFromUrl, but it returns a Bitmap,
     * decoding "local:" resources with BitmapFactory.
     */
    public Bitmap loadImageBitmapFromUrl(String imageUrl)
    {
        Bitmap bitmapFile = null;
        if ("".equals(CheckUtils.nullToString(imageUrl).trim()))
        {
            return bitmapFile;
        }
        else if (imageUrl.startsWith("local:"))
        {
            String targetRes = imageUrl.substring(imageUrl.lastIndexOf(File.separator) + 1,
                    imageUrl.lastIndexOf("."));
            int packRes = context.getResources().getIdentifier(
                    context.getPackageName() + ":" + "drawable" + File.separator + targetRes, null,
                    null);
            bitmapFile = BitmapFactory.decodeResource(context.getResources(), packRes);
            return bitmapFile;
        }
        else
        {
            String baseUrl = loginInfo.getBaseUrl();
            String conUrl = "";
            String targetFilePath = "";
            String loadAbsoluteUrl = "";
            if (imageUrl.startsWith("http://") || imageUrl.startsWith("https://"))
            {
                conUrl = imageUrl;
            }
            else
            {
                if (!baseUrl.endsWith("/") && !imageUrl.startsWith("/"))
                {
                    conUrl = baseUrl.concat("/").concat(imageUrl);
                }
                else
                {
                    conUrl = baseUrl.concat(imageUrl);
                }
            }
            targetFilePath = imageUrl.substring(imageUrl.lastIndexOf(File.separator) + 1);
            try
            {
                targetFilePath = new URL(conUrl).getPath();
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
            if (hasParentSegment(targetFilePath))
            {
                return bitmapFile;
            }
            loadAbsoluteUrl = loginInfo.getFilePath();
            File filename = new File(loadAbsoluteUrl.concat(targetFilePath));

            // A non-empty cached file is decoded directly and never re-downloaded.
            if (filename.isFile() && filename.exists() && filename.length() > 0)
            {
                Bitmap bitmap = BitmapFactory.decodeFile(filename.getAbsolutePath());
                return bitmap;
            }
            else
            {
                InputStream input = null;
                FileOutputStream fos = null;
                HttpClients httpclient = null;
                try
                {
                    try
                    {
                        httpclient = new HttpClients((Activity) context);
                        input = httpclient.doDownFile(conUrl);

                        BitmapFactory.Options options = new BitmapFactory.Options();
                        BitmapFactory.decodeResource(context.getResources(), R.drawable.arrow,
                                options);
                        Bitmap resBit = BitmapFactory.decodeStream(input, null, options);

                        if (!filename.getParentFile().exists())
                        {
                            filename.getParentFile().mkdirs();
                        }
                        // Created even when the decode fails. The empty file left behind forces a
                        // new download on the next call.
                        fos = new FileOutputStream(filename, false);

                        if (resBit != null)
                        {
                            if (resBit.compress(Bitmap.CompressFormat.PNG, 100, fos))
                            {
                                fos.flush();
                            }
                            // The same Bitmap is returned and also written as PNG. The finally
                            // block closes the streams and the client afterwards.
                            return resBit;
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }

                }
                finally
                {
                    if (fos != null)
                    {
                        try
                        {
                            fos.close();
                        }
                        catch (IOException e)
                        {
                            e.printStackTrace();
                        }
                    }
                    if (input != null)
                    {
                        try
                        {
                            input.close();
                        }
                        catch (IOException e)
                        {
                            e.printStackTrace();
                        }
                    }
                    if (httpclient != null)
                    {
                        httpclient.shutDownClient();
                    }
                }
            }
        }
        return bitmapFile;
    }
}
