package com.katherine.du.customdatepicker.widget;

import android.app.DatePickerDialog;
import android.content.Context;
import android.widget.DatePicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Stand-in for the custom date picker dialog library (not served): a DatePickerDialog limited to
 * the range [begin, end] given as "yyyy-MM-dd HH:mm", answering the picked day as
 * "yyyy-MM-dd 00:00" through ResultHandler.handle. Only the members the app calls.
 */
public class CustomDatePicker {

    /** The result handler. */
    public interface ResultHandler {
        void handle(String time);
    }

    private final Context context;
    private final ResultHandler handler;
    private final Calendar begin = Calendar.getInstance();
    private final Calendar end = Calendar.getInstance();
    private static final SimpleDateFormat FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);

    public CustomDatePicker(Context context, ResultHandler handler, String beginTime, String endTime) {
        this.context = context;
        this.handler = handler;
        begin.setTime(parse(beginTime + " 00:00"));
        end.setTime(parse(endTime + " 00:00"));
    }

    /** Whether hours and minutes are picked too; the app asks for days only (false). */
    public void showSpecificTime(boolean showSpecificTime) {
    }

    /** Whether the wheels loop; a calendar dialog has no wheels. */
    public void setLoop(boolean loop) {
    }

    /** Opens the dialog on the given day ("yyyy-MM-dd"), kept within the range. */
    public void show(String selected) {
        Calendar c = Calendar.getInstance();
        c.setTime(parse(selected + " 00:00"));
        if (c.before(begin)) c = (Calendar) begin.clone();
        if (c.after(end)) c = (Calendar) end.clone();
        DatePickerDialog dialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int day) {
                Calendar picked = Calendar.getInstance();
                picked.clear();
                picked.set(year, month, day);
                handler.handle(FORMAT.format(picked.getTime()));
            }
        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        dialog.getDatePicker().setMinDate(begin.getTimeInMillis());
        dialog.getDatePicker().setMaxDate(end.getTimeInMillis());
        dialog.show();
    }

    private static java.util.Date parse(String text) {
        try {
            // a text that already holds a time has the appended " 00:00" ignored by the parser
            return FORMAT.parse(text);
        } catch (ParseException e) {
            return new java.util.Date();
        }
    }
}
