/*
 * Three bridge methods share small helpers: activity finds the page's activity or fails the call,
 * answer wraps the choice as data and succeeds, and cancel fails with USER_CANCELED. Each method
 * builds a platform dialog on that activity, sets its starting value from params, and answers from
 * the dialog's callbacks, so the answer comes after the method has returned.
 */
package com.taobao.windmill.api.basic.picker;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.widget.DatePicker;
import android.widget.TimePicker;

import com.taobao.windmill.api.basic.calendar.DateUtils;
import com.taobao.windmill.module.base.JSBridge;
import com.taobao.windmill.module.base.JSBridgeMethod;
import com.taobao.windmill.module.base.JSInvokeContext;
import com.taobao.windmill.module.base.Status;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Pickers shown over the page: one item of a list, a date, or a time. The choice comes back as
 * "data" (the item's index, "yyyy-MM-dd" or "HH:mm"); dismissing the picker answers
 * USER_CANCELED.
 */
public class PickerBridge extends JSBridge {

    /**
     * Dialogs need an activity window, so any other context fails the call here with
     * NOT_SUPPORTED; callers only need to return on null.
     */
    private static Activity activity(JSInvokeContext context) {
        if (context.getContext() instanceof Activity) {
            return (Activity) context.getContext();
        }
        context.failed(Status.NOT_SUPPORTED);
        return null;
    }

    private static void answer(JSInvokeContext context, Object data) {
        Map<String, Object> result = new HashMap<>();
        result.put("data", data);
        context.success(result);
    }

    /**
     * Fires when the dialog is cancelled, as by the back key, not when an item, date or time is
     * chosen.
     */
    private static DialogInterface.OnCancelListener cancel(final JSInvokeContext context) {
        return new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                context.failed(Status.USER_CANCELED);
            }
        };
    }

    @JSBridgeMethod(uiThread = true)
    public void pick(Map<String, Object> params, final JSInvokeContext context) {
        Object items = params == null ? null : params.get("items");
        // A missing items value, one that is not a list, or an empty list fails before any dialog
        // is shown.
        if (!(items instanceof List) || ((List<?>) items).isEmpty()) {
            context.failed(Status.PARAM_ERR, "items is empty");
            return;
        }
        Activity activity = activity(context);
        if (activity == null) {
            return;
        }
        List<?> list = (List<?>) items;
        String[] labels = new String[list.size()];
        for (int i = 0; i < labels.length; i++) {
            // Each item is shown through String.valueOf, so numbers show as text and a null entry
            // shows as "null".
            labels[i] = String.valueOf(list.get(i));
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        // params cannot be null here, because the items check above already read from it.
        Object title = params.get("title");
        if (title != null) {
            builder.setTitle(title.toString());
        }
        builder.setItems(labels, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // which is the 0-based index into labels, so choosing the third item answers data
                // 2.
                answer(context, which);
            }
        }).setOnCancelListener(cancel(context)).show();
    }

    /**
     * Starts from the current time; a value that fails to parse leaves it there.
     */
    private static Calendar initial(Map<String, Object> params) {
        Calendar calendar = Calendar.getInstance();
        Object value = params == null ? null : params.get("value");
        if (value != null) {
            try {
                calendar.setTime(DateUtils.parseDate(value.toString()));
            } catch (java.text.ParseException ignored) {
            }
        }
        return calendar;
    }

    @JSBridgeMethod(uiThread = true)
    public void pickDate(Map<String, Object> params, final JSInvokeContext context) {
        Activity activity = activity(context);
        if (activity == null) {
            return;
        }
        Calendar calendar = initial(params);
        DatePickerDialog dialog = new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // DatePicker months count from 0, hence month + 1: month 2 with day 5 is written
                // as "-03-05" after the four-digit year.
                answer(context, String.format(Locale.US, "%04d-%02d-%02d", year, month + 1, dayOfMonth));
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        // Both bounds are parsed in one try: if min fails to parse, max is not applied either; if
        // only max fails, min stays set.
        try {
            if (params != null && params.get("min") != null) {
                dialog.getDatePicker().setMinDate(DateUtils.parseDate(params.get("min").toString()).getTime());
            }
            if (params != null && params.get("max") != null) {
                dialog.getDatePicker().setMaxDate(DateUtils.parseDate(params.get("max").toString()).getTime());
            }
        } catch (java.text.ParseException ignored) {
        }
        dialog.setOnCancelListener(cancel(context));
        dialog.show();
    }

    @JSBridgeMethod(uiThread = true)
    public void pickTime(Map<String, Object> params, final JSInvokeContext context) {
        Activity activity = activity(context);
        if (activity == null) {
            return;
        }
        Calendar calendar = Calendar.getInstance();
        Object value = params == null ? null : params.get("value");
        // Only "H:mm" or "HH:mm" is used, and anything else starts at the current time. Calendar
        // is lenient by default, so "25:70" still passes the pattern and rolls forward to 02:10.
        if (value != null && value.toString().matches("\\d{1,2}:\\d{2}")) {
            String[] parts = value.toString().split(":");
            calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(parts[0]));
            calendar.set(Calendar.MINUTE, Integer.parseInt(parts[1]));
        }
        TimePickerDialog dialog = new TimePickerDialog(activity, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                // For example, 9 hours 5 minutes answers "09:05".
                answer(context, String.format(Locale.US, "%02d:%02d", hourOfDay, minute));
            }
        }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true);
        dialog.setOnCancelListener(cancel(context));
        dialog.show();
    }
}
