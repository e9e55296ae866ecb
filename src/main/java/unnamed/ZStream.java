package unnamed;

/**
 * Holds the buffers, positions and counters of a zlib stream.
 * <p>See also the source code of
 * {@link InflateInputStream InflateInputStream} for usage. */
public final class ZStream{
  public byte[] input;   // input buffer
  public int inputPos; // index of next input byte
  public int inputAvail; // number of bytes available in input
  public long totalIn;         // total nb of input bytes read so far

  public byte[] output;  // next output byte should be put there
  public int outputPos; // index where the next output byte goes
  public int outputAvail;  // remaining free space in output
  public long totalOut;  // total nb of bytes output so far

  public String msg;

  InflateState internal;

  InflateEngine engine;

  public long adler;
  Adler32 checksum;

  public ZStream(){
    checksum = new Adler32();
  }

  public int inflate(int f){
    if(engine==null) return -2;
    return engine.inflate(this, f);
  }

  public int init(int w, boolean nowrap) {
    engine = new InflateEngine();
    return engine.init(this, nowrap?-w:w);
  }

  public int init(boolean nowrap) {
    return init(15, nowrap);
  }

  // Copies up to size bytes of the input into buf, advances the input
  // position and counters, and updates the checksum when noHeader is 0.
  int readInput(byte[] buf, int start, int size){
    int len = inputAvail;

    if(len > size) len = size;
    if(len == 0) return 0;

    inputAvail -= len;

    if(internal.noHeader == 0){
      adler=checksum.update(adler, input, inputPos, len);
    }

    System.arraycopy(input, inputPos, buf,  start, len);
    inputPos += len;
    totalIn += len;
    return len;
  }

  /**
   * Moves as much pending output as fits into output. Once everything pending has been delivered,
   * pendingOut is reset to 0 so the pending buffer is reused from its start.
   */
  void flushPending(){
    int len = internal.pending;

    if(len > outputAvail) len = outputAvail;
    if(len == 0) return;

    // This branch only prints the positions and lengths. The arraycopy below still runs, and
    // throws if they are out of range.
    if(internal.pendingBuf.length <= internal.pendingOut || 
       output.length <= outputPos ||
       internal.pendingBuf.length < internal.pendingOut + len ||
       output.length < outputPos + len){
      System.out.println(internal.pendingBuf.length+", "+internal.pendingOut+", "+
			 output.length+", "+outputPos+", "+len);
      System.out.println("avail_out="+outputAvail);
    }

    System.arraycopy(internal.pendingBuf, internal.pendingOut, 
		     output, outputPos, 
		     len);

    outputPos += len;
    internal.pendingOut += len;
    totalOut += len;
    outputAvail -= len;
    internal.pending -= len;
    if(internal.pending == 0){
      internal.pendingOut = 0;
    }
  }

  /**
   * Returns -2 when no internal state was set up. Otherwise the call is passed to it.
   */
  public int inflateInternal(int f){
    if(internal == null){
      return -2;
    }
    return internal.process(this, f);
  }
}
