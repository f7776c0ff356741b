/*
 * Turns an InputStream of GIF data into a GifDrawable in two stages. handles checks the animation
 * option and sniffs the image type through the header parsers. decode buffers the whole stream
 * into memory and hands it as a ByteBuffer to the wrapped ByteBuffer decoder. The parsers and the
 * array pool are used only for type detection.
 */
package app.decode;

import android.util.Log;

import com.bumptech.glide.load.ImageHeaderParser;
import com.bumptech.glide.load.ImageHeaderParserUtils;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.resource.gif.GifDrawable;

import com.bumptech.glide.load.engine.Resource;

import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;

/**
 * A gif decoder that can decode {@link GifDrawable} from {@link 
 * java.io.InputStream}.
 */
public class StreamGifDecoder implements ResourceDecoder<InputStream, GifDrawable>  {
  public final List<ImageHeaderParser> parsers;
  public final ResourceDecoder<ByteBuffer, GifDrawable> gifDecoder;
  public final ArrayPool byteArrayPool;

  public StreamGifDecoder(List<ImageHeaderParser> parsers,
      ResourceDecoder<ByteBuffer, GifDrawable> gifDecoder, ArrayPool byteArrayPool) {
    this.parsers = parsers;
    this.gifDecoder = gifDecoder;
    this.byteArrayPool = byteArrayPool;
  }

  @Override
  public Resource<GifDrawable> decode(InputStream source, int width, int height,
   Options options) throws IOException {
    byte[] data = readStream(source);
    // A failed read yields no resource rather than an exception, so the stream is simply not
    // decoded here.
    if (data == null) {
      return null;
    }
    ByteBuffer byteBuffer = ByteBuffer.wrap(data);
    return gifDecoder.decode(byteBuffer, width, height, options);
  }

  @Override
  public boolean handles(InputStream source, Options options) throws IOException {
    // The option is checked first, so when animation is disabled the stream is not read for its
    // header at all.
    return !options.get(GifOptions.disableAnimation)
        && ImageHeaderParserUtils.getType(parsers, source, byteArrayPool)
        == ImageHeaderParser.ImageType.GIF;
  }

   /**
   * Returns a new byte array containing all of the data from {@link InputStream}
   * or
   * null if an exception occurs during the read.
   */
  public static byte[] readStream(InputStream is) {
    // The initial capacity and the chunk size are both 16384 bytes; a 40000-byte GIF is copied in
    // chunks of 16384, 16384 and 7232 before read returns -1.
    ByteArrayOutputStream baos = new ByteArrayOutputStream(16384 /* 16KB */);
    try {
      byte[] buffer = new byte[16384];
      int read;
      while ((read = is.read(buffer)) != -1) {
        baos.write(buffer, 0, read);
      }
      baos.flush();
    } catch (IOException e) {
      if (Log.isLoggable("StreamGifDecoder", Log.WARN)) {
        Log.w("StreamGifDecoder", "Error reading data from stream", e);
      }

      // Any partial data already copied is discarded along with the error.
      return null;
    }

    return baos.toByteArray();
  }
}
