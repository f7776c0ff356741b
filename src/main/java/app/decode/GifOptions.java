package app.decode;

import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Option;

/**
 * A collection of options that can be used to modifying the way GIFs are loaded.
 */
public final class GifOptions {

  /**
   * Control the {@link DecodeFormat} for GIF images.
   *
   * <p>The default value is {@link DecodeFormat#DEFAULT}.
   */
  public static final Option<DecodeFormat> decodeFormat =
      Option.memory("com.bumptech.glide.load.resource.gif.GifOptions.DecodeFormat", DecodeFormat.DEFAULT);
  /**
   * If {@code true}, animation will be disabled.
   */
  public static final Option<Boolean> disableAnimation =
      Option.memory("com.bumptech.glide.load.resource.gif.GifOptions.DisableAnimation", false);
}
