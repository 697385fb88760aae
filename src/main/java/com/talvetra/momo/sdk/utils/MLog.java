/*
 * Collects log messages in a static in-memory list instead of printing them, and only while logOn
 * is set, which it is not by default. The level shortcuts d, e, i, v and w all route through
 * print, which wraps each message in a LogEntry. The getText variants filter entries by level or
 * tag and join their formatted text, which saveTo writes to a stream and email shares. A separate
 * tag-keyed map of start times backs recordTime and timeElapse, and reset clears both collections.
 */
package com.talvetra.momo.sdk.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.text.format.DateFormat;
import android.util.Log;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;

/**
 * Log工具
 */
@SuppressWarnings("unchecked")
public class MLog {

    public static final String FILE_LOG = "mlog.txt";

    public static final String DEFAULT_TAG = "MOMO_SDK_LOG";

	/**
	 * 以TAG的定义方式声明的默认TAG
	 */
	public static final String TAG = "Debug";

    /**
     * Maps a tag to a start time in ms stored as a Long; recording the same tag again overwrites
     * the earlier start.
     */
    private static Hashtable timers = new Hashtable();

	/**
	 * Holds LogEntry objects in the order they were logged and keeps growing until reset clears
	 * it.
	 */
	private static ArrayList entries = new ArrayList();

	/**
	 * One captured message with its time, level, tag and optional exception, filled in through
	 * create.
	 */
	public static final class LogEntry {

        long timestamp;

		String message;

		int level;

		String tag;

		Exception throwable;

		public static final LogEntry create(final String tag, final int level,
				final String message, final Exception throwable) {
			final LogEntry entry = new LogEntry();
			entry.timestamp = System.currentTimeMillis();
			entry.level = level;
			entry.tag = tag;
			entry.message = message;
			entry.throwable = throwable;

			return entry;
		}

		/**
		 * With both flags the output is a newline, then "[time][tag]", a newline, the message and
		 * two newlines, followed by any stack trace; "hh" gives a 12-hour clock with no AM/PM
		 * marker.
		 */
		public final String format(boolean timestamp, boolean tag) {
			final StringBuffer msg = new StringBuffer();
			msg.append('\n');
            if (timestamp) {
                msg.append('[');
                msg.append(DateFormat.format("yyyy-MM-dd hh:mm:ss", this.timestamp));
                msg.append(']');
            }
            if (tag) {
                msg.append('[');
                msg.append(this.tag);
                msg.append(']');
            }
			msg.append('\n');
			msg.append(this.message);
			msg.append('\n');
			msg.append('\n');
			if (null != this.throwable) {
				final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				final PrintWriter writer = new PrintWriter(bytes);
				this.throwable.printStackTrace(writer);
				// The flush is needed before toByteArray because PrintWriter buffers the text, so
				// without it the trace could come out empty or cut short.
				writer.flush();
				try {
                    // If decoding fails, the trace is left out without any notice.
                    msg.append(new String(bytes.toByteArray(), "utf-8"));
                } catch (Exception e) {
                }
			}

			return msg.toString();
		}

	}

	public static final void d(final String message) {
		print(MLog.DEFAULT_TAG, Log.DEBUG, message);
	}

	public static final void d(final String tag, final String message) {
		print(tag, Log.DEBUG, message);
	}

	public static final void e(final String message) {
		print(MLog.DEFAULT_TAG, Log.ERROR, message);
	}

	public static final void e(final String tag, final String message) {
		print(tag, Log.ERROR, message);
	}

    public static final void e(final String tag, final String message, final Exception exception) {
        print(tag, Log.ERROR, message, exception);
    }

	/**
	 * Shares the full log, with timestamps and tags on every entry.
	 */
	public static final void email(final Context context, final String subject) {
		email(context, subject, getText());
	}

    /**
	 * 通过电子邮件发送日志
	 */
	public static final void email(final Context context, final String subject, final String text) {
		try {
			final boolean sdCardExist = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
			final Intent i = new Intent(Intent.ACTION_SEND);
			i.putExtra(Intent.EXTRA_SUBJECT, subject);
			// With external storage mounted, the text is written to a file and attached as a
			// FileProvider content URI; otherwise it goes straight into the message body.
			if (sdCardExist) {
				File sdCardDirectory = context.getExternalCacheDir();
				if (!sdCardDirectory.exists()) {
					if (!sdCardDirectory.mkdir()) {
						// A failed mkdir only shows a toast, and the FileOutputStream below then
						// fails and ends up in the silent catch.
						Toast.makeText(context, "Create directory on sd-card failed!",
								Toast.LENGTH_LONG).show();
					}
				}

				final String logfile = FILE_LOG;
				final File file = new File(sdCardDirectory.toString() + "/" + logfile);
				final OutputStream os = new FileOutputStream(file);

				os.write(text.getBytes("utf-8"));
				os.close();
				i.putExtra(Intent.EXTRA_TEXT, "");
				i.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(context, "com.taobao.taobao.interactProvider", file));
				// The read grant lets the receiving app open the content URI.
				i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				// The file name is always FILE_LOG, which ends in ".txt", so this picks
				// "text/plain".
				i.setType(file.getName().endsWith(".gz") ? "application/x-gzip" : file.getName().endsWith(".txt") ? "text/plain" : "application/octet-stream");
			} else {
				i.setType("plain/text");
				i.putExtra(Intent.EXTRA_TEXT, text);
			}
			context.startActivity(Intent.createChooser(i, subject));
		} catch (final Exception e) {

		}
	}

	private static final String formatEntries(boolean timestamp, boolean tag) {
		return formatEntries(entries, timestamp, tag);
	}

	/**
	 * Joins each entry's formatted text in list order; an empty list gives "".
	 */
	private static final String formatEntries(final ArrayList list, boolean timestamp, boolean tag) {
		final StringBuffer buffer = new StringBuffer();
		for (Iterator i = list.iterator(); i.hasNext();) {
			buffer.append(((LogEntry) i.next()).format(timestamp, tag));
		}

		return buffer.toString();
	}

    public static final String getText() {
		return formatEntries(true, true);
	}

	public static final String getText(final int level, boolean timestamp, boolean tag) {
		final ArrayList list = new ArrayList();
		for (Iterator i = entries.iterator(); i.hasNext();) {
			final LogEntry entry = (LogEntry) i.next();
			// The level must match exactly rather than act as a threshold, so asking for Log.WARN
			// leaves out Log.ERROR entries.
			if (entry.level == level) {
				list.add(entry);
			}
		}

		return formatEntries(list, timestamp, tag);
	}

	public static final String getText(final String tag, boolean timestamp, boolean showtag) {
		final ArrayList list = new ArrayList();
		for (Iterator i = entries.iterator(); i.hasNext();) {
			final LogEntry entry = (LogEntry) i.next();
			if (entry.tag.equals(tag)) {
				list.add(entry);
			}
		}

        return formatEntries(list, timestamp, showtag);
	}

    public static final String getText(boolean timestamp, boolean tag) {
        return formatEntries(timestamp, tag);
    }

	public static final void i(final String tag, final String message) {
		print(tag, Log.INFO, message);
	}

    public static final boolean isLogOn() {
        return logOn;
    }

    /**
     * Nothing reaches the system log here: the Log level constants are only stored so getText can
     * filter on them.
     */
    public static final void print(final String tag, final int level, final String message) {
		if (logOn) {
			final LogEntry entry = LogEntry.create(tag, level, message, null);
			entries.add(entry);
		}
	}

    public static final void print(final String tag, final int level, final String message, final Exception exception) {
        if (logOn) {
            final LogEntry entry = LogEntry.create(tag, level, message, exception);
            entries.add(entry);
        }
    }

    public static final void recordTime(final String tag) {
        if (logOn) {
            // Only records while logging is on, so a tag recorded while off makes timeElapse
            // return -1.
            timers.put(tag, System.currentTimeMillis());
        }
    }

	public static final void reset() {
        timers.clear();
		entries.clear();
	}

	public static final void saveTo(final OutputStream out) {
        saveTo(out, getText());
	}

    /**
     * The writer is flushed but not closed, so the stream stays open and the caller must close it.
     */
    public static final void saveTo(final OutputStream out, final String text) {
        final PrintWriter writer = new PrintWriter(out);
        writer.print(text);
        writer.flush();
    }

    private static boolean logOn = false;

	/**
	 * @param logOn
	 *            The logOn to set.
	 */
	public static final void setLogOn(final boolean logOn) {
		MLog.logOn = logOn;
	}

    public static final long timeElapse(final String tag) {
        return timeElapse(tag, true);
    }

    /**
     * For example, a start recorded at 1000 and a call at 1250 return 250; with reset the tag is
     * removed, so a second call returns -1.
     */
    public static final long timeElapse(final String tag, final boolean reset) {
        final Long start = (Long) timers.get(tag);
        if (null == start) {
            return -1;
        }
        final long elapse = System.currentTimeMillis() - start.longValue();
        if (reset) {
            timers.remove(tag);
        }

        return elapse;
    }

	public static final void v(final String message) {
		print(MLog.DEFAULT_TAG, Log.VERBOSE, message);
	}

	public static final void v(final String tag, final String message) {
		print(tag, Log.VERBOSE, message);
	}

	public static final void w(final String message) {
		print(MLog.DEFAULT_TAG, Log.WARN, message);
	}


	public static final void w(final String tag, final String message) {
		print(tag, Log.WARN, message);
	}

    public static final void w(final String tag, final String message, final Exception exception) {
    	print(tag, Log.WARN, message, exception);
    }

}
