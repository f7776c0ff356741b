package app.decode;

import f7.DecodeFormat;
import f7.Option;

/**
 * A collection of options that can be used to modifying the way GIFs are loaded.
 */
public final class GifOptions {

  /**
   * Control the {@link DecodeFormat} for GIF images.
   *
   * <p>The default value is {@link DecodeFormat#f}.
   */
  public static final Option<DecodeFormat> decodeFormat =
      Option.memory("com.bumptech.glide.load.resource.gif.GifOptions.DecodeFormat", DecodeFormat.f);
  /**
   * If {@code true}, animation will be disabled.
   */
  public static final Option<Boolean> disableAnimation =
      Option.memory("com.bumptech.glide.load.resource.gif.GifOptions.DisableAnimation", false);
}
