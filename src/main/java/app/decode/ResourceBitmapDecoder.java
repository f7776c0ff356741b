package app.decode;

import android.graphics.Bitmap;

import e7.GifDecoder;

import f7.Options;
import f7.ResourceDecoder;

import i7.Resource;

import j7.BitmapPool;

import p7.BitmapResource;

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
    // width, height and options are ignored, so the bitmap's size is whatever the GifDecoder's
    // next frame has.
    return BitmapResource.obtain(source.getNextFrame(), bitmapPool);
  }

  @Override
  public boolean handles(GifDecoder source, Options options) {
    // Every GifDecoder is accepted.
    return true;
  }
}
