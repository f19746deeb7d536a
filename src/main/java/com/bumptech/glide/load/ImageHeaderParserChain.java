/*
 * Runs an ordered list of ImageHeaderParser objects over one image source and returns the first
 * known orientation or image type. Each public overload wraps its source (a rewindable file
 * descriptor, an InputStream or a ByteBuffer) in a small reader callback that hands the same data
 * to one parser and restores the source afterwards. getOrientationInternal and getTypeInternal
 * then walk the list in order and stop at the first parser that gives a definite answer. A parser
 * exception is not caught, so it ends the walk and reaches the caller.
 */
package com.bumptech.glide.load;

import com.bumptech.glide.load.data.ParcelFileDescriptorRewinder;

import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;

import com.bumptech.glide.load.resource.bitmap.RecyclableBufferedInputStream;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;

public abstract class ImageHeaderParserChain {

    /**
     * For each parser, opens a fresh buffered stream on the rewound file descriptor, so no parser
     * sees another parser's read position.
     */
    public static int getOrientation(List list, final ParcelFileDescriptorRewinder holder, final ArrayPool arrayPool) throws IOException {
        return getOrientationInternal(list, new OrientationReader() {

            public int getOrientation(ImageHeaderParser parser)
                throws IOException {
                RecyclableBufferedInputStream markableinputstream;
                int i;
                markableinputstream = null;
                try{
				markableinputstream = new RecyclableBufferedInputStream(new FileInputStream(holder.rewindAndGet().getFileDescriptor()), arrayPool);
                i = parser.getOrientation(markableinputstream, arrayPool);
				}finally{
				// A failure while closing is swallowed so it cannot replace the parser's result or
				// its exception.
				try{
				if(markableinputstream!=null)
				markableinputstream.close();
				}catch(IOException ioexception){
				}
				// Rewinds again after every parser, success or failure, so the next parser or the
				// caller starts at offset zero.
				holder.rewindAndGet();
				}
                return i;
            }
        });
    }

    /**
     * A null stream yields -1 without consulting any parser.
     */
    public static int getOrientation(List list, InputStream inputstream, final ArrayPool arrayPool) throws IOException {
        if(inputstream == null)
            return -1;
        // Streams without mark support are buffered so reset can return to the start; the 0x500000
        // limit means a parser may read up to 5,242,880 bytes and still be rewound.
        if(!inputstream.markSupported())
            inputstream = new RecyclableBufferedInputStream(inputstream, arrayPool);
        // mark the start so every parser can reset to it
        inputstream.mark(0x500000);
        final InputStream markableinputstream = inputstream;
        return getOrientationInternal(list, new OrientationReader() {

            public int getOrientation(ImageHeaderParser parser)
                throws IOException
            {
                try{
				return parser.getOrientation(markableinputstream, arrayPool);
				}finally{
				// Resetting in finally puts the stream back at the mark even when the parser
				// throws, so the next parser reads from the start.
				markableinputstream.reset();
				}
            }
        });
    }

    /**
     * Returns the first result other than -1, in list order; -1 means an empty list or that every
     * parser returned -1. For example, parsers returning -1 then 6 give 6 and the rest are never
     * called.
     */
    public static int getOrientationInternal(List list, OrientationReader reader)
        throws IOException
    {
        int j = list.size();
        for(int i = 0; i < j; i++)
        {
            int k = reader.getOrientation((ImageHeaderParser)list.get(i));
            if(k != -1)
                return k;
        }

        return -1;
    }

    /**
     * Same per-parser open, close and rewind cycle as the file-descriptor orientation overload,
     * but asks each parser for the image type.
     */
    public static com.bumptech.glide.load.ImageHeaderParser.ImageType getType(List list, final ParcelFileDescriptorRewinder holder, final ArrayPool arrayPool) throws IOException {
        return getTypeInternal(list, new TypeReader() {

            public com.bumptech.glide.load.ImageHeaderParser.ImageType getType(ImageHeaderParser parser)
                throws IOException
            {
                RecyclableBufferedInputStream markableinputstream;
                com.bumptech.glide.load.ImageHeaderParser.ImageType type;
                markableinputstream = null;
                try{
               		markableinputstream = new RecyclableBufferedInputStream(new FileInputStream(holder.rewindAndGet().getFileDescriptor()), arrayPool);
               		type = parser.getType(markableinputstream);
				}finally{
				try{
					if(markableinputstream!=null)
					markableinputstream.close();
				}catch(IOException ioexception){
				}
				holder.rewindAndGet();
				}
				return type;
            }
        });
    }

    /**
     * A null stream yields UNKNOWN without consulting any parser; otherwise the stream is marked
     * and reset around each parser as in the orientation overload.
     */
    public static com.bumptech.glide.load.ImageHeaderParser.ImageType getType(List list, InputStream inputstream, final ArrayPool arrayPool) throws IOException {
        if(inputstream == null)
            return com.bumptech.glide.load.ImageHeaderParser.ImageType.UNKNOWN;
        if(!inputstream.markSupported())
            inputstream = new RecyclableBufferedInputStream(inputstream, arrayPool);
        // mark the start so every parser can reset to it
        inputstream.mark(0x500000);
        final InputStream markableinputstream = inputstream;
        return getTypeInternal(list, new TypeReader() {

            public com.bumptech.glide.load.ImageHeaderParser.ImageType getType(ImageHeaderParser parser)
                throws IOException
            {
                try{
				return parser.getType(markableinputstream);
				}finally{
				markableinputstream.reset();
				}
            }
        });
    }

    /**
     * A null buffer yields UNKNOWN; otherwise the same buffer object goes to every parser with no
     * repositioning here.
     */
    public static com.bumptech.glide.load.ImageHeaderParser.ImageType getType(List list, final ByteBuffer byteBuffer) throws IOException {
        if(byteBuffer == null)
            return com.bumptech.glide.load.ImageHeaderParser.ImageType.UNKNOWN;
        return getTypeInternal(list, new TypeReader() {

            public com.bumptech.glide.load.ImageHeaderParser.ImageType getType(ImageHeaderParser parser)
                throws IOException
            {
                return parser.getType(byteBuffer);
            }
        });
    }

    /**
     * Returns the first type other than UNKNOWN in list order; an empty list or all-UNKNOWN
     * answers give UNKNOWN.
     */
    public static com.bumptech.glide.load.ImageHeaderParser.ImageType getTypeInternal(List list, TypeReader reader)
        throws IOException
    {
        int j = list.size();
        for(int i = 0; i < j; i++)
        {
            com.bumptech.glide.load.ImageHeaderParser.ImageType type = reader.getType((ImageHeaderParser)list.get(i));
            if(type != com.bumptech.glide.load.ImageHeaderParser.ImageType.UNKNOWN)
                return type;
        }

        return com.bumptech.glide.load.ImageHeaderParser.ImageType.UNKNOWN;
    }

    /**
     * One-parser step supplied by each orientation overload; it owns preparing and restoring the
     * source around the call.
     */
    public interface OrientationReader
    {

        public abstract int getOrientation(ImageHeaderParser parser)
            throws IOException;
    }

    /**
     * Type counterpart of OrientationReader, with the same duty to restore the source after each
     * parser.
     */
    public interface TypeReader
    {

        public abstract com.bumptech.glide.load.ImageHeaderParser.ImageType getType(ImageHeaderParser parser)
            throws IOException;
    }

}
