/*
 * Decompresses a stream as it is read. Each read refills a 512-byte input buffer from the source
 * when that buffer is empty, then runs the ZStream inflater, which writes straight into the
 * caller's array. It repeats until some output appears or the data ends. The ZStream uses inBuffer
 * as its input, so the read positions and counts live in the ZStream's fields.
 */
package unnamed;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

public class InflateInputStream extends FilterInputStream {
    protected ZStream state = new ZStream();
    protected int bufferSize = 512;
    protected int flushMode = 0;
    protected byte[] inBuffer = new byte[bufferSize];
    protected byte[] singleByte = new byte[1];
    protected InputStream source = null;
    private boolean eof = false;
    protected boolean deflate;

    public InflateInputStream(InputStream in) {
        this(in, false);
    }

    /**
     * nowrap makes ZStream.init use a window size of -15 instead of 15.
     */
    public InflateInputStream(InputStream in, boolean nowrap) {
        super(in);
        this.source = in;
        this.state.init(nowrap);
        this.deflate = false;
        this.state.input = this.inBuffer;
        this.state.inputPos = 0;
        this.state.inputAvail = 0;
    }

    @Override
    public void close() throws IOException {
        this.source.close();
    }

    @Override
    public int read() throws IOException {
        return this.read(this.singleByte, 0, 1) == -1 ? -1 : this.singleByte[0] & 0xFF;
    }

    /**
     * Loops while no byte has been produced and inflate returns 0. Any result other than 0 or 1
     * throws InflateException carrying the stream's message. Returns the count produced, or -1
     * when nothing was produced and the input ended or inflate returned 1. For example, with len
     * 1024 and 300 bytes written, outputAvail is 724, so it returns 300.
     */
    @Override
    public int read(byte[] data, int off, int len) throws IOException {
        if (len == 0) {
            return 0;
        }
        this.state.output = data;
        this.state.outputPos = off;
        this.state.outputAvail = len;
        int result;
        do {
            if (this.state.inputAvail == 0 && !this.eof) {
                this.state.inputPos = 0;
                this.state.inputAvail = this.source.read(this.inBuffer, 0, this.bufferSize);
                if (this.state.inputAvail == -1) {
                    this.state.inputAvail = 0;
                    this.eof = true;
                }
            }
            if (this.deflate) {
                result = this.state.inflateInternal(this.flushMode);
            } else {
                result = this.state.inflate(this.flushMode);
            }
            // -5: no progress possible with the input at hand
            if (this.eof && result == -5) {
                return -1;
            }
            if (result != 0 && result != 1) throw new InflateException(new StringBuilder().append(this.deflate ? "de" : "in").append("flating: ").append(this.state.msg).toString());
            if ((!this.eof && result != 1 || this.state.outputAvail != len)) continue;
            return -1;
        } while (this.state.outputAvail == len && result == 0);
        return len - this.state.outputAvail;
    }

    /**
     * Skips at most 512 bytes per call by reading them into a scratch array, and returns what read
     * returns.
     */
    @Override
    public long skip(long n) throws IOException {
        int len = 512;
        if (n < len) {
            len = (int)n;
        }
        byte[] tmp = new byte[len];
        return this.read(tmp);
    }
}
