/*
 * A Writer whose close, flush and write all throw UnsupportedOperationException; BufferedLogWriter
 * hands it to PrintWriter as its underlying writer.
 */
package com.uc.media.util;

import java.io.IOException;
import java.io.Writer;

final class NullWriter extends Writer {
	
	@Override
	public final void close() throws IOException {
		throw new UnsupportedOperationException("Shouldn't be here");
	}
	
	@Override
	public final void flush() throws IOException {
		this.close();
	}
	
	@Override
	public final void write(char[] buf, int offset, int count) throws IOException {
		this.close();
	}
}
