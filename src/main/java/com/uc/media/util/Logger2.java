/*
 * Writes each message to logcat and, when MediaEnvironment.logLevel is above 0, also appends a
 * timestamped line with process id, thread id, level letter and tag to a per-process file on
 * external storage. The file writer is opened lazily once; file writes, the shared date format and
 * the writer are guarded by the class lock. verbose drops its message entirely when logLevel is
 * negative.
 */
package com.uc.media.util;

import android.content.Context;
import android.os.Environment;
import android.os.Process;
import android.util.Log;

import com.uc.media.MediaEnvironment;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class Logger2 {

	/**
	 * Indexed by the android.util.Log priority constants, VERBOSE 2 through ASSERT 7; slots 0 and
	 * 1 are not used.
	 */
	private static final String[] levelNames = {null, null, "V", "D", "I", "W", "E", "A"};

    private static Writer logWriter;
	private static String processId = Integer.valueOf(Process.myPid()).toString();
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm:ss.SSS", Locale.getDefault());
    private static boolean logWriteFailed = false;
	
	/**
	 * Disallow instantiation
	 */
	private Logger2() {
		
	}
	
	public static int verbose(String tag, String msg) {
		if (MediaEnvironment.logLevel < 0) {
			return 0;
		} else {
			return printLog(Log.VERBOSE, tag, msg);
		}
	}
	
	public static int debug(String tag, String msg) {
		return printLog(Log.DEBUG, tag, msg);
	}

	public static int debug(String tag, String msg, Throwable th) {
		return printLog(Log.DEBUG, tag, msg + "\n" + stackTraceToString(th));
	}

	public static int info(String tag, String msg) {
		return printLog(Log.INFO, tag, msg);
	}

	public static int info(String tag, String msg, Throwable th) {
		return printLog(Log.INFO, tag, msg + "\n" + stackTraceToString(th));
	}
	
	public static int warn(String tag, String msg) {
		return printLog(Log.WARN, tag, msg);
	}
	
	public static int error(String tag, String msg) {
		return printLog(Log.ERROR, tag, msg);
	}
	
	public static int errorWithThrowable(String tag, String msg, Throwable th) {
		return printLog(Log.ERROR, tag, msg + "\n" + stackTraceToString(th));
	}
	
	public static int warnWithThrowable(String tag, String msg, Throwable th) {
		return printLog(Log.WARN, tag, msg + "\n" + stackTraceToString(th));
	}
	
	private static int printLog(int level, String tag, String msg) {
		int n = Log.println(level, tag, msg);
		
		// At logLevel 0 or below, only logcat receives the message, and its return value is passed
		// back.
		if (MediaEnvironment.logLevel <= 0) {
			return n;
		}
		
		synchronized (Logger2.class) {
	    	Writer w = getLogWriter();
	    	if (w == null) {
	    		return n;
	    	}
	    	
			try {
				StringBuilder sb = new StringBuilder();
				sb.append(dateFormat.format(new Date()))
					.append(' ')
					.append(processId)
					.append(' ')
					.append(Integer.valueOf(Process.myTid()).toString())
					.append(' ')
					.append(levelNames[level])
					.append(' ')
					.append(tag)
					.append(": ")
					.append(msg)
					.append('\n');
				
				w.write(sb.toString());
		    	w.flush();
		    	
				// After a file write, the returned count is computed from the tag and message
				// lengths instead of taken from logcat.
				n = tag.length() + 33 + 2 + msg.length();
			} catch (IOException e) {
			}
		}
		
		return n;
	}
	
	private static String stackTraceToString(Throwable e) {
		if (e == null) {
			return "";
		}
		
		// Any UnknownHostException in the cause chain suppresses the whole trace, giving an empty
		// string.
		for (Throwable t = e; t != null; t = t.getCause()) {
	        if (t instanceof UnknownHostException) {
	            return "";
	        }
	    }
		
	    StringWriter sw = new StringWriter();
	    // The trace is rendered through BufferedLogWriter into a StringWriter; the flush pushes
	    // the buffered tail out before the text is read.
	    PrintWriter out = new BufferedLogWriter(sw);
		
		e.printStackTrace(out);
	    out.flush();
	    return sw.toString();
	}
	
	private static Writer getLogWriter() {
		if (logWriter == null) {
			// Once opening the file has failed, no further attempts are made for the life of the
			// process.
			if (logWriteFailed) {
				return null;
			}
			
			Context context = MediaEnvironment.getContext();
			String path = Environment.getExternalStorageDirectory().getPath() + "/" + 
						  (context == null ? "" : (context.getPackageName() + "_")) + 
						  "ucmedia_" + Integer.valueOf(Process.myPid()).toString() + ".log";
			
			try {
				// FileWriter truncates any existing file at this path.
				logWriter = new FileWriter(path);
			} catch (Throwable t) {
				logWriteFailed = true;
			}
		}
		
		return logWriter;
	}
	
}
