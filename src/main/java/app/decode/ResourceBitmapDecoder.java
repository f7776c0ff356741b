/*
 * Adapts a GifDecoder to Glide's ResourceDecoder contract by taking whatever frame the decoder
 * produces next and wrapping it in a pooled BitmapResource. It claims every source and ignores the
 * requested width, height and options, so which frame comes out depends entirely on the
 * GifDecoder's own position.
 */
package app.decode;

import android.graphics.Bitmap;

import com.bumptech.glide.gifdecoder.GifDecoder;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceDecoder;

import com.bumptech.glide.load.engine.Resource;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

import com.bumptech.glide.load.resource.bitmap.BitmapResource;

/**
 * A {@link ResourceDecoder} that decodes the next frame of a {@link GifDecoder}
 * as a {@link Bitmap}.
 */
public final class ResourceBitmapDecoder implements ResourceDecoder<GifDecoder, Bitmap> {
  public final BitmapPool bitmapPool;

  public ResourceBitmapDecoder(BitmapPool bitmapPool) {
    this.bitmapPool = bitmapPool;
  }

  @Override
  public Resource<Bitmap> decode(GifDecoder source, int width, int height,
       Options options) {
    // BitmapResource.obtain returns null when getNextFrame yields null, which Glide reads as a
    // failed decode.
    return BitmapResource.obtain(source.getNextFrame(), bitmapPool);
  }

  @Override
  public boolean handles(GifDecoder source, Options options) {
    return true;
  }
}
