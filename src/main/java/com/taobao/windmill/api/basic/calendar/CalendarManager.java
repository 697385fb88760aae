/*
 * Works on the device calendar through the CalendarContract provider. addEvent inserts into the
 * first calendar the Calendars query returns and, when asked, a reminder row tied to the new
 * event's id. checkEvent and delEvent find events through the shared title/start/end selection,
 * and checkEvent can also require the description. Times are stored as epoch milliseconds taken
 * from the Calendar arguments.
 */
package com.taobao.windmill.api.basic.calendar;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * Adds, finds and removes events in the device calendar through CalendarContract. Events are
 * matched by title, start and end time.
 */
public class CalendarManager {

    /** The first visible calendar of the device, or -1 when there is none. */
    private static long findCalendarId(ContentResolver resolver) {
        // No selection or sort order, so whichever row the provider lists first is used.
        Cursor cursor = resolver.query(CalendarContract.Calendars.CONTENT_URI,
                new String[]{CalendarContract.Calendars._ID}, null, null, null);
        if (cursor == null) {
            return -1;
        }
        try {
            // An empty result gives -1, which addEvent reports as failure.
            return cursor.moveToFirst() ? cursor.getLong(0) : -1;
        } finally {
            cursor.close();
        }
    }

    /**
     * Adds the event, with a reminder remindMinutes before the start when remindMinutes > 0.
     */
    public static boolean addEvent(Context context, String title, String description, Calendar start,
                                   Calendar end, int remindMinutes) {
        ContentResolver resolver = context.getContentResolver();
        long calendarId = findCalendarId(resolver);
        if (calendarId < 0) {
            return false;
        }
        ContentValues event = new ContentValues();
        event.put(CalendarContract.Events.CALENDAR_ID, calendarId);
        event.put(CalendarContract.Events.TITLE, title);
        event.put(CalendarContract.Events.DESCRIPTION, description);
        event.put(CalendarContract.Events.DTSTART, start.getTimeInMillis());
        event.put(CalendarContract.Events.DTEND, end.getTimeInMillis());
        // The provider requires a time zone for timed events; the start and end are absolute
        // milliseconds either way.
        event.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
        event.put(CalendarContract.Events.HAS_ALARM, remindMinutes > 0 ? 1 : 0);
        Uri uri = resolver.insert(CalendarContract.Events.CONTENT_URI, event);
        if (uri == null) {
            // A null uri means the event was not inserted, so no reminder is added.
            return false;
        }
        if (remindMinutes > 0) {
            ContentValues reminder = new ContentValues();
            // The new event's id is the last path segment of the returned uri.
            reminder.put(CalendarContract.Reminders.EVENT_ID, ContentUris.parseId(uri));
            // With remindMinutes 15 the alert fires a quarter hour before DTSTART.
            reminder.put(CalendarContract.Reminders.MINUTES, remindMinutes);
            reminder.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
            // This insert's result is not checked; true reports the event alone.
            resolver.insert(CalendarContract.Reminders.CONTENT_URI, reminder);
        }
        return true;
    }

    /**
     * Bound arguments carry the values, so titles with quotes need no escaping; matchArgs supplies
     * them in this order: title, start, end.
     */
    private static final String MATCH = CalendarContract.Events.TITLE + "=? AND "
            + CalendarContract.Events.DTSTART + "=? AND " + CalendarContract.Events.DTEND + "=?";

    private static String[] matchArgs(String title, Calendar start, Calendar end) {
        // Times are compared as millisecond strings, so a start one millisecond off does not
        // match.
        return new String[]{title, String.valueOf(start.getTimeInMillis()), String.valueOf(end.getTimeInMillis())};
    }

    /** Whether an event with the title, start and end exists (and the description, when not empty). */
    public static boolean checkEvent(Context context, String title, String description, Calendar start, Calendar end) {
        String selection = MATCH;
        String[] args = matchArgs(title, start, end);
        // A null or empty description is left out; otherwise a fourth argument is added in the
        // same order as the extra clause.
        if (description != null && description.length() > 0) {
            selection += " AND " + CalendarContract.Events.DESCRIPTION + "=?";
            args = new String[]{args[0], args[1], args[2], description};
        }
        Cursor cursor = context.getContentResolver().query(CalendarContract.Events.CONTENT_URI,
                new String[]{CalendarContract.Events._ID}, selection, args, null);
        if (cursor == null) {
            return false;
        }
        try {
            // Only the count matters, so duplicates still give true.
            return cursor.getCount() > 0;
        } finally {
            cursor.close();
        }
    }

    /** Removes the events with the title, start and end; true when one was removed. */
    public static boolean delEvent(Context context, String title, Calendar start, Calendar end) {
        int rows = context.getContentResolver().delete(CalendarContract.Events.CONTENT_URI, MATCH,
                matchArgs(title, start, end));
        // Every matching event is deleted, so duplicates all go.
        return rows > 0;
    }
}
