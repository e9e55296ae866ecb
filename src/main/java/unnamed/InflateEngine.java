/*
 * Wraps java.util.zip.Inflater in a zlib-style interface over ZStream: init creates the inflater,
 * and each inflate call feeds it the stream's pending input and writes into the output window.
 * After each call the positions, counts and Adler checksum are moved forward.
 */
package unnamed;

import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

/**
 * The inflater behind ZStream: moves bytes from the stream's input buffer to its output buffer.
 * inflate returns 0 on progress, 1 at the end of the data, 2 when a dictionary is needed,
 * -3 on bad data (message in msg) and -5 when no progress is possible.
 */
final class InflateEngine {

	private Inflater inflater;

	int init(ZStream z, int w) {
		// A negative w selects raw data with no zlib header or checksum.
		this.inflater = new Inflater(w < 0);
		z.msg = null;
		z.totalIn = z.totalOut = 0;
		return 0;
	}

	int inflate(ZStream z, int f) {
		if (this.inflater.finished()) {
			return 1;
		}
		// All of the available input is offered on each call; the part that is not consumed is
		// worked out afterwards from getRemaining.
		this.inflater.setInput(z.input, z.inputPos, z.inputAvail);
		int written;
		try {
			written = this.inflater.inflate(z.output, z.outputPos, z.outputAvail);
		} catch (DataFormatException e) {
			z.msg = e.getMessage();
			return -3;
		}
		// For example, 100 bytes offered with 30 remaining means 70 were used.
		int used = z.inputAvail - this.inflater.getRemaining();
		z.inputPos += used;
		z.inputAvail -= used;
		z.totalIn += used;
		z.outputPos += written;
		z.outputAvail -= written;
		z.totalOut += written;
		z.adler = this.inflater.getAdler();
		if (this.inflater.finished()) {
			return 1;
		}
		if (this.inflater.needsDictionary()) {
			return 2;
		}
		// If nothing was read and nothing was written, for example because the output window is
		// full, the call reports -5.
		if (written == 0 && used == 0) {
			return -5;
		}
		return 0;
	}
}
