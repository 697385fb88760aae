/*
 * Buffers characters written through the PrintWriter API in a 256-char array and passes them on in
 * chunks to the Writer given at construction. Every write, print and println override funnels into
 * writeChar, writeString or writeChars, which call flushBuffer when the next chars would not fit;
 * flush, checkError and close drain the array and then flush or close the target. The PrintWriter
 * superclass is built over the shared discardWriter, so its lock field is that one object and
 * every instance synchronizes on the same monitor. The state shared between methods is the array,
 * its fill count and the error flag.
 */
package com.uc.media.util;

import android.util.Printer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.Writer;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;
import java.nio.charset.CoderResult;
import java.nio.charset.CodingErrorAction;

final class BufferedLogWriter extends PrintWriter {

	    /**
	     * The streams encoder.
	     */
	    private CharsetEncoder encoder;

	    /**
	     * The total number of characters in the buffer.
	     */
	    private int count;

	    /**
	     * Set when an I/O error occurred.
	     */
	    private boolean error;

	    /*
	     * Constant fields.
	     */

	    private final int bufferSize;
	    /**
	     * Holds pending chars at indices 0 to count-1; it is allocated once in the constructor
	     * with bufferSize slots.
	     */
	    private final char[] charBuffer;

	    /*
	     *  Chars are encoded into this intermediate buffer before they are written to {@link #outputStream}.
	     */
	    private final ByteBuffer byteBuffer;

	    /*
	     * The {@link OutputStream} set at construction that {@link #byteBuffer} will be flushed to.
	     */
	    private final OutputStream outputStream;
	    /**
	     * Receives the buffered chars when outputStream is null; flushBuffer writes them to it and
	     * flushes it in the same step.
	     */
	    private final Writer targetWriter;
	    private final Printer printer;
	    // when true, println() flushes the buffer
	    private final boolean autoFlush;
	    /**
	     * Appended by println; flushBuffer compares the tail of the buffer against it when
	     * forwarding to printer.
	     */
	    private final String lineSeparator;

	    /**
	     * Handed to PrintWriter's constructor, which needs a non-null Writer; it also becomes the
	     * lock object for all instances.
	     */
	    private static Writer discardWriter = new NullWriter();

	    /**
	     * Create a new instance writing to the given writer.
	     */
	    public BufferedLogWriter(Writer targetWriter) {
	        // PrintWriter's own auto-flush is off because this class keeps its own buffer and
	        // flush logic.
	        super(discardWriter, false);
	        this.bufferSize =256;
	        this.charBuffer = new char[bufferSize];
	        this.byteBuffer =  null;
	        this.outputStream = null;

	        this.targetWriter = targetWriter;
	        this.printer = null;
	        this.autoFlush = false;
	        this.lineSeparator = "\n";

	        // With REPLACE set, malformed or unmappable chars are encoded as replacement bytes
	        // rather than coming back as error results.
	        encoder = Charset.defaultCharset().newEncoder();
	        encoder.onMalformedInput(CodingErrorAction.REPLACE);
	        encoder.onUnmappableCharacter(CodingErrorAction.REPLACE);
	    }

	    /**
	     * Append a single char to the buffer, flushing the buffer first when it is full.
	     *
	     * @param b
	     *            char to append.
	     */
	    private void writeChar(char b) throws IOException {
	        int newcount = count;
	        // Flushes once count reaches bufferSize - 1, so a single char written this way never
	        // lands in the last slot; e.g. with 255 chars pending, the next one triggers a flush
	        // and goes to index 0.
	        if (newcount >=  bufferSize - 1) {
	            flushBuffer();
	            newcount = count;
	        }
	        charBuffer[newcount] = b;
	        newcount++;
	        count = newcount;
	    }

	    /**
	     * Flush the internal buffer
	     */
	    private void flushBuffer() throws IOException {
	        // An empty buffer is a no-op, so repeated flushes send nothing to the target.
	        if (count > 0) {
	            if (outputStream != null) {
	                CharBuffer chars = CharBuffer.wrap(charBuffer, 0, count);
	                // endOfInput is true because the array holds only whole chars; on overflow the
	                // filled byteBuffer is drained and encoding resumes where chars stopped.
	                CoderResult result = encoder.encode(chars, byteBuffer, true);
	                while (true) {
	                    if (result.isError()) {
	                        // there was a problem with bytes we were trying to write, something we were
	                        // writing had errors
	                        throw new IOException(result.toString());
	                    } else if (result.isOverflow()) {
	                        flushByteBuffer();
	                        result = encoder.encode(chars, byteBuffer, true);
	                        continue;
	                    }
	                    break;
	                }
	                // Bytes left after the last encode pass are written before the stream flush.
	                flushByteBuffer();
	                outputStream.flush();
	            } else {
	                // Without a target writer, each buffer is sent to printer as one line.
	                if (targetWriter == null) {
	                    // Determine how many chars of the newline string should be printed out.
	                    int numberOfNlToWrite = lineSeparator.length() < count ? lineSeparator.length() : count;
	                    int i = 0;
	                    // Compare one char of the newline to the output buffer
	                    while (i < numberOfNlToWrite) {
	                        if (charBuffer[count - 1 - i] != lineSeparator
	                                .charAt(lineSeparator.length() - 1 - i)) {
	                            break;
	                        }
	                        i++;
	                    }
	                    // If the same ending, pass all but the last char on. Otherwise print the entire
	                    // output buffer.
	                    if (i >= count) {
	                        printer.println("");
	                    } else {
	                        printer.println(new String(charBuffer, 0, count - i));
	                    }
	                } else {
	                    // Chars are written and flushed together, so output reaches the target at
	                    // every buffer flush, not only on flush().
	                    targetWriter.write(charBuffer, 0, count);
	                    targetWriter.flush();
	                }
	            }
	            // count is reset only after the hand-off succeeds, so the chars stay pending if
	            // the target throws.
	            count = 0;
	        }
	    }

	    @Override
	    public final boolean checkError() {
	        // Flushes first so that a failure while writing still-buffered chars is recorded
	        // before the flag is read.
	        flush();
	        synchronized (lock) {
	            return error;
	        }
	    }


	    @Override
	    protected final void clearError() {
	        synchronized (lock) {
	            error = false;
	        }
	    }


	    @Override
	    public final void close() {
	        synchronized (lock) {
	            try {
	                // Pending chars are written before the target is closed; an IOException from
	                // either step sets the error flag instead of propagating.
	                flushBuffer();
	                //close output
	                if (outputStream != null) {
	                    outputStream.close();
	                } else {
	                    if (targetWriter != null) {
	                        targetWriter.close();
	                    }
	                }
	            } catch (IOException e) {
	                setError();
	            }
	        }
	    }

	    @Override
	    public final void flush() {
	        synchronized (lock) {
	            try {
	                // Drains the char buffer, then flushes whichever target exists; errors only
	                // set the flag.
	                flushBuffer();
	                //flush output
	                if (outputStream != null) {
	                    outputStream.flush();
	                } else {
	                    if (targetWriter != null) {
	                        targetWriter.flush();
	                    }
	                }
	            } catch (IOException e) {
	                setError();
	            }
	        }
	    }

	    @Override
	    public final void print(char[] data) {
	        synchronized (lock) {
	            try {
	                // A null array throws NullPointerException at data.length.
	                writeChars(data, 0, data.length);
	            } catch (IOException e) {
	            }
	        }
	    }

	    @Override
	    public final void println() {
	        synchronized (lock) {
	            try {
	                // The separator goes into the buffer like any other text; the buffer is
	                // forwarded here only when autoFlush is set, which the constructor leaves
	                // false.
	                writeString(lineSeparator, 0, lineSeparator.length());
	                if (autoFlush) {
	                    flushBuffer();
	                }
	            } catch (IOException e) {
	                setError();
	            }
	        }
	    }

	    @Override
	    protected final void setError() {
	        synchronized (lock) {
	            error = true;
	        }
	    }

	    @Override
	    public final void write(char[] buffer, int start, int length) {
	        synchronized (lock) {
	            try {
	                writeChars(buffer, start, length);
	            } catch (IOException e) {
	            }
	        }
	    }

	    @Override
	    public final PrintWriter append(CharSequence charSequence, int start, int end) {
	        // A null sequence is treated as the text "null", so start and end then index into
	        // those four chars; the slice is written through the String write path.
	        CharSequence charSeq = (charSequence == null) ? "null" : charSequence;
	        charSeq = charSeq.subSequence(start, end);
	        String output = charSeq.toString();
	        write(output, 0, output.length());
	        return this;
	    }


	    @Override
	    public final void print(char c) {
	        synchronized (lock) {
	            try {
	                writeChar(c);
	            } catch (IOException e) {
	            }
	        }
	    }

	    @Override
	    public final void write(int oneChar) {
	        synchronized (lock) {
	            try {
	                // The int is narrowed to its low 16 bits, as Writer.write(int) specifies.
	                writeChar((char) oneChar);
	            } catch (IOException e) {
	            }
	        }
	    }

	    /**
	     * Copies length chars of chars, starting at start, into the buffer; runs longer than
	     * bufferSize are split into bufferSize pieces so each piece fits after at most one flush.
	     */
	    private void writeString(String chars, int start, int length) throws IOException {
	        // if there are more chars than the longest buffer we can possibly have then break it up
	        int size = bufferSize;
	        if (length > size) {
	            // lengthRemaining is an end index, not a count; e.g. start 0 and length 600 give
	            // pieces 0-256, 256-512 and 512-600, the last of 88 chars.
	            int lengthRemaining = length + start;
	            while (start < lengthRemaining) {
	                int end = start + size;
	                if (end < lengthRemaining) {
	                    writeString(chars, start, size);
	                } else {
	                    writeString(chars, start, lengthRemaining - start);
	                }
	                start = end;
	            }
	        } else {
	            // flush first when the chars do not fit into the buffer
	            int newCount = count;
	            // If the chars would overflow the buffer, the pending ones go out first; after
	            // that count is 0 and any piece up to bufferSize fits.
	            if (newCount + length > size) {
	                flushBuffer();
	                newCount = count;
	            }

	            chars.getChars(start, start + length, charBuffer, newCount);
	            count = newCount + length;
	        }
	    }

	    @Override
	    public final void print(String s) {
	    	// a null string is printed as "null"
	        String outStr = (s == null) ? "null" : s;
	        synchronized (lock) {
	            try {
	                writeString(outStr, 0, outStr.length());
	            } catch (IOException e) {
	                // A failure from the target sets the error flag read by checkError.
	                setError();
	            }
	        }
	    }

	    @Override
	    public final void println(int inum) {
	        // Zero goes through println(String); other values are handled by PrintWriter, which
	        // writes them through the overridden print and println methods.
	        if (inum == 0) {
	            println("0");
	            return;
	        }
	        super.println(inum);
	    }

	    @Override
	    public final void write(String s) {
	        synchronized (lock) {
	            try {
	                writeString(s, 0, s.length());
	            } catch (IOException e) {
	            }
	        }
	    }

	    @Override
	    public final void println(long lnum) {
	        if (lnum == 0) {
	            println("0");
	            return;
	        }
	        super.println(lnum);
	    }

	    @Override
	    public final void write(String s, int offset, int length) {
	        synchronized (lock) {
	            try {
	                writeString(s, offset, length);
	            } catch (IOException e) {
	            }
	        }
	    }

	    @Override
	    public final void print(int inum) {
	        // The same zero shortcut as println(int), without the line end.
	        if (inum == 0) {
	            print("0");
	            return;
	        }
	        super.print(inum);
	    }

	    @Override
	    public final void println(char[] chars) {
	        // The chars and the separator are written under separate holds of the lock, so output
	        // from another thread may land between them.
	        print(chars);
	        println();
	    }

	    @Override
	    public final void print(long lnum) {
	        if (lnum == 0) {
	            print("0");
	            return;
	        }
	        super.print(lnum);
	    }

	    @Override
	    public final void println(char chr) {
	        print(chr);
	        println();
	    }

	    /**
	     * Array counterpart of writeString with the same chunking: runs longer than bufferSize are
	     * cut into bufferSize pieces, and the buffer is flushed first when a piece would not fit.
	     */
	    private void writeChars(char[] chars, int start, int length) throws IOException {
	        // if there are more chars than the longest buffer we can possibly have then break it up
	        int size = bufferSize;
	        if (length > size) {
	            int lengthRemaining = length + start;
	            while (start < lengthRemaining) {
	                int end = start + size;
	                if (end < lengthRemaining) {
	                    writeChars(chars, start, size);
	                } else {
	                    writeChars(chars, start, lengthRemaining - start);
	                }
	                start = end;
	            }
	        } else {
	            int newCount = count;
	            if (newCount + length > size) {
	                flushBuffer();
	                newCount = count;
	            }
	            // arraycopy throws IndexOutOfBoundsException when start and length run past chars,
	            // and count is then left unchanged.
	            System.arraycopy(chars, start, charBuffer, newCount, length);
	            count = newCount + length;
	        }
	    }

	    /**
	     * Writes the bytes encoded so far, from 0 up to position, out of the backing array, then
	     * empties byteBuffer for the next encode pass.
	     */
	    private void flushByteBuffer() throws IOException {
	        int position = byteBuffer.position();
	        if (position > 0) {
	            ((Buffer)byteBuffer).flip();
	            outputStream.write(byteBuffer.array(), 0, position);
	            ((Buffer)byteBuffer).clear();
	        }
	    }

	}
