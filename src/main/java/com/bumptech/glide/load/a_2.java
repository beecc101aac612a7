/*
 * Asks a list of image header parsers in turn for the orientation or the type of one image, and
 * returns the first answer that is not the "don't know" value. The two stream methods make sure
 * the stream supports mark and reset, wrapping it in a pooled buffered stream if it does not. They
 * mark the stream once and reset it after every parser, so each parser starts reading at the same
 * place. The buffer method does the same with a ByteBuffer by rewinding it after each parser. A
 * null input, an empty parser list or no parser that knows the data all give -1 or UNKNOWN.
 */
package com.bumptech.glide.load;

import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;
import com.bumptech.glide.load.resource.bitmap.RecyclableBufferedInputStream;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;

public final class a_2 {

    /**
     * Parsers return -1 when they cannot tell the orientation, so -1 also serves as this method's
     * "not found" result.
     */
    public static int a(ArrayPool arrayPool, InputStream stream, List parsers) throws IOException {
        if (stream == null) {
            return -1;
        } else {
            InputStream stream2;
            // reset needs a marked stream; without this wrap, a plain stream would throw on the
            // first reset.
            if (!stream.markSupported()) {
                stream2 = new RecyclableBufferedInputStream(stream, arrayPool);
            } else {
                stream2 = stream;
            }
            // The stream is reset after each parser, so the header must stay within the mark limit.
            stream2.mark(5 * 1024 * 1024);
            int size = parsers.size();
            for (int i = 0; i < size; i++) {
                ImageHeaderParser parser = (ImageHeaderParser) parsers.get(i);
                try {
                    int orientation = parser.getOrientation(stream2, arrayPool);

                    if (orientation == -1) {
                        continue;
                    }

                    return orientation;
                } finally {
                    stream2.reset();
                }
            }
            return -1;
        }
    }

    /**
     * Same steps as the orientation lookup, but it reassigns the parameter itself when wrapping
     * and stops at the first type that is not UNKNOWN.
     */
    public static ImageHeaderParser.ImageType b(ArrayPool arrayPool, InputStream stream, List parsers) throws IOException {
        if (stream == null) {
            return ImageHeaderParser.ImageType.UNKNOWN;
        }
        if (!stream.markSupported()) {
            stream = new RecyclableBufferedInputStream(stream, arrayPool);
        }
        stream.mark(5 * 1024 * 1024);
        int size = parsers.size();

        for (int i = 0; i < size; i++) {
            ImageHeaderParser parser = (ImageHeaderParser) parsers.get(i);
            try {
                ImageHeaderParser.ImageType type = parser.getType(stream);
                if (type != ImageHeaderParser.ImageType.UNKNOWN) {
                    return type;
                }
            } finally {
                stream.reset();
            }
        }
        return ImageHeaderParser.ImageType.UNKNOWN;
    }

    public static ImageHeaderParser.ImageType c(List<ImageHeaderParser> parsers, ByteBuffer buffer) throws IOException {
        if (buffer == null) {
            return ImageHeaderParser.ImageType.UNKNOWN;
        } else {
            int size = parsers.size();
            for (int i = 0; i < size; i++) {
                ImageHeaderParser parser = parsers.get(i);
                try {
                    ImageHeaderParser.ImageType type = parser.getType(buffer);
                    if (type != ImageHeaderParser.ImageType.UNKNOWN) {
                        return type;
                    }
                } finally {
                    com.bumptech.glide.util.ByteBufferUtil.rewind(buffer);
                }
            }
        }
        return ImageHeaderParser.ImageType.UNKNOWN;
    }

}
