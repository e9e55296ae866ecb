/*
 * Wraps byte arrays for building and reading message bodies. The no-argument constructor gives a
 * growable write buffer, exposed through getData and getSize. The four-argument constructor either
 * buffers writes bound for data[offset...] until flush copies them there, or reads from data
 * starting at offset. Every read checks the available bytes first and throws PacketStreamException
 * rather than reading short. Multi-byte values go through ByteCodec2 in the same form for writing
 * and reading.
 */
package unnamed;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

public class PacketStream
{
    private byte[] data;
    private boolean writeMode;
    private int offset;
    private ByteArrayReader reader;
    private ByteArrayWriter buffer;
    /**
     * Set by the first flush, so close and later flush calls do not copy again.
     */
    private boolean flushed;

    public PacketStream()
    {
        buffer = new ByteArrayWriter();
    }

    /**
     * In write mode size is passed to ByteArrayWriter. In read mode it is unused, so reads are
     * bounded by the end of data rather than by offset + size.
     */
    public PacketStream(byte[] data, int offset, int size, boolean writeMode)
    {
        this.data = data;
        this.offset = offset;
        this.writeMode = writeMode;
        if (this.writeMode)
            buffer = new ByteArrayWriter(size);
        else
        {
            reader = new ByteArrayReader(data);
            reader.skip(offset);
        }
    }

    /**
     * Requires the whole array to be available: with 3 bytes left, a 4-byte array throws rather
     * than being partly filled.
     */
    public int readInto(byte[] bytes) throws PacketStreamException, IOException
    {
        if (this.reader.available() < bytes.length)
            throw new PacketStreamException(bytes.length);
        else
            return this.reader.read(bytes);
    }

    /**
     * The length usually comes from a preceding readShort, so a negative prefix is rejected here
     * instead of failing at array allocation.
     */
    public String readUtf8(int length) throws IOException, PacketStreamException
    {
        if (length < 0 || reader.available() < length)
            throw new PacketStreamException(length);
        else
        {
            byte[] bytes = new byte[length];
            reader.read(bytes);
            return new String(bytes, "UTF-8");
        }
    }

    public void writeByte(byte v)
    {
        this.buffer.write(v);
    }

    public void writeStream(PacketStream stream) throws IOException
    {
        buffer.write(stream.getData());
    }

    /**
     * Writes a 2-byte length, then the UTF-8 bytes. null is written as length 0 and reads back as
     * an empty string. The length is cast to short, so a string longer than 32767 bytes gets a
     * negative prefix.
     */
    public void writeString(String str) throws IOException
    {
        try {
            if(str == null)
                this.writeShort((short) 0);
            else
            {
                byte[] bytes = str.getBytes("UTF-8");
                this.writeShort((short) bytes.length);
                this.buffer.write(bytes);
            }
        }
        catch (IOException e) {
            throw e;
        }
    }

    public void writeShort(short v) throws IOException
    {
        try
        {
            this.buffer.write(ByteCodec2.toBytes(v, 2, true));
        }
        catch (IOException e)
        {
            throw e;
        }
    }

    /**
     * Overwrites already written bytes in place by rebuilding the buffer. offset + bytes.length
     * must not exceed getSize; otherwise the index error propagates, because only IOException is
     * caught.
     */
    public void writeBytesAt(byte[] bytes, int offset) {
        try {
            byte[] data = getData();
            for (int i = 0; i < bytes.length; ++i)
                data[i + offset] = bytes[i];
            this.buffer.reset();
            this.buffer.write(data);
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    public byte[] getData()
    {
        return this.buffer.toByteArray();
    }

    public int getSize()
    {
        return this.buffer.size();
    }

    public void writeInt(int v) throws IOException
    {
        try
        {
            this.buffer.write(ByteCodec2.toBytes(v, 4, true));
        }
        catch (IOException e)
        {
            throw e;
        }
    }

    public void writeBytes(byte[] bytes) throws IOException
    {
        try
        {
            this.buffer.write(bytes);
        }
        catch (IOException e)
        {
            throw e;
        }
    }

    public void close()
    {
        try
        {
            // Flushes write-mode data the caller left unflushed; in read mode flush does nothing.
            if (!flushed)
                flush();
            if (this.reader != null)
                this.reader.close();
            if (this.buffer != null)
                this.buffer.close();
        }
        catch (Exception ignored) {
        }
    }

    public byte readByte() throws PacketStreamException
    {
        if (this.reader.available() < 1)
            throw new PacketStreamException(1);
        else
            return (byte) ((this.reader.read() + 256) % 256);
    }

    public short readShort() throws PacketStreamException, IOException
    {
        byte[] bytes = new byte[2];
        if(this.reader.available() < 2)
            throw new PacketStreamException(2);
        else {
            this.reader.read(bytes);
            return (short) ByteCodec2.toShort(bytes);
        }
    }

    public int readInt() throws PacketStreamException, IOException
    {
        byte[] bytes = new byte[4];
        if(this.reader.available() < 4)
            throw new PacketStreamException(4);
        else {
            this.reader.read(bytes);
            return ByteCodec2.toInt(bytes);
        }
    }

    public void flush() {
        if(writeMode && !this.flushed) {
            byte[] bytes = this.buffer.toByteArray();
            // Copies everything written so far into data at offset, so the target needs room for
            // getSize bytes from offset.
            System.arraycopy(bytes, 0, this.data, this.offset, bytes.length);
            flushed = true;
        }
    }
}
