/*
 * Compresses ZStream input with java.util.zip.Deflater into pendingBuf, and hands the result to
 * the stream through flushPending. New data is compressed only after the previous output has fully
 * drained, and progress is judged from the stream's byte totals.
 */
package unnamed;

import java.util.zip.Deflater;

/**
 * The compressing side of a ZStream (ZStream.inflateInternal): takes the stream's input,
 * compresses it into pendingBuf and hands it on through ZStream.flushPending.
 * process returns 0 on progress, 1 once finished (flush 4) and -5 when no progress is possible.
 */
final class InflateState {

	int noHeader;
	byte[] pendingBuf = new byte[4096];
	int pending;
	int pendingOut;
	private Deflater deflater;

	InflateState(int level, boolean nowrap) {
		this.deflater = new Deflater(level, nowrap);
		this.noHeader = nowrap ? 1 : 0;
	}

	int process(ZStream z, int flush) {
		// totalIn + totalOut is taken as a snapshot; if it is unchanged at the end, the call
		// reports -5.
		long before = z.totalIn + z.totalOut;
		z.flushPending();
		if (this.pending == 0) {
			if (this.deflater.needsInput() && z.inputAvail > 0) {
				// All of the stream's available input is copied into the deflater at once.
				byte[] in = new byte[z.inputAvail];
				this.deflater.setInput(in, 0, z.readInput(in, 0, in.length));
			}
			if (flush == 4) {
				this.deflater.finish();
			}
			// Flush 0 and 4 compress without flushing; any other value forces a sync flush, so the
			// output so far can be decoded.
			this.pending = this.deflater.deflate(this.pendingBuf, 0, this.pendingBuf.length,
					flush == 0 || flush == 4 ? Deflater.NO_FLUSH : Deflater.SYNC_FLUSH);
			z.flushPending();
		}
		if (this.deflater.finished() && this.pending == 0) {
			return 1;
		}
		return z.totalIn + z.totalOut == before ? -5 : 0;
	}
}
