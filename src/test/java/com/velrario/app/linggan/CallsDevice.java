/*
 * Serves fixed data for one contact from a single provider that install() registers under both the
 * contacts and the call-log authorities, so query() tells them apart by authority and path.
 * smsPdu() builds raw incoming-SMS bytes for broadcast tests, and the write methods change
 * nothing.
 */
package com.velrario.app.linggan;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.CallLog;
import android.provider.ContactsContract;

import org.robolectric.Robolectric;

import java.io.ByteArrayOutputStream;

/**
 * The device's phone book and call log (the providers a phone has), with one contact, and the SMS
 * the network delivers.
 */
public class CallsDevice extends ContentProvider {
    static final String NAME = "张三", NUMBER = "13812345678";

    static void install() {
        Robolectric.setupContentProvider(CallsDevice.class, ContactsContract.AUTHORITY);
        Robolectric.setupContentProvider(CallsDevice.class, CallLog.AUTHORITY);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
        // Exactly one selection argument is taken as a name filter; with none or several, every
        // query returns its row.
        boolean filter = args != null && args.length == 1;
        if (CallLog.AUTHORITY.equals(uri.getAuthority())) {
            MatrixCursor c = new MatrixCursor(new String[] { CallLog.Calls.CACHED_NAME, CallLog.Calls.NUMBER,
                    CallLog.Calls.TYPE, CallLog.Calls.DATE, CallLog.Calls.NEW, CallLog.Calls.DURATION });
            // One incoming call from NAME at NUMBER, 65 seconds long, returned unfiltered or when
            // the argument equals NAME.
            if (!filter || NAME.equals(args[0]))
                c.addRow(new Object[] { NAME, NUMBER, CallLog.Calls.INCOMING_TYPE, 1700000000000L, 0, 65 });
            return c;
        }
        if (uri.getPath().startsWith("/phone_lookup")) {
            MatrixCursor c = new MatrixCursor(new String[] { ContactsContract.PhoneLookup.DISPLAY_NAME });
            // The lookup finds NAME only when the last path segment is exactly NUMBER, so any
            // other formatting of the number finds nothing.
            if (uri.getLastPathSegment().equals(NUMBER))
                c.addRow(new Object[] { NAME });
            return c;
        }
        // Other contacts queries get the caller's projection with one seven-value row;
        // MatrixCursor rejects a row whose length differs from the column count.
        MatrixCursor c = new MatrixCursor(projection);
        if (!filter || NAME.equals(args[0]))
            c.addRow(new Object[] { 1, NAME, "+86 138 1234 5678", "ZHANGSAN", 1, 0, "lookup1" });
        return c;
    }

    /** An SMS-DELIVER PDU from the number with the text (UCS-2). */
    static byte[] smsPdu(String from, String text) throws Exception {
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        pdu.write(new byte[] { 0x00, 0x04, (byte) from.length(), (byte) 0x81 });
        // Digits are packed two per byte, the earlier digit in the low nibble and F filling an odd
        // last byte: "10690000" gives 01 96 00 00, "123" gives 21 F3.
        for (int i = 0; i < from.length(); i += 2) {
            int high = i + 1 < from.length() ? from.charAt(i + 1) - '0' : 0xF;
            pdu.write((high << 4) | (from.charAt(i) - '0'));
        }
        pdu.write(new byte[] { 0x00, 0x08, 0x52, 0x21, 0x61, 0x21, 0x43, 0x65, 0x00 });
        byte[] body = text.getBytes("UTF-16BE");
        // The length byte counts UTF-16 bytes, two per character.
        pdu.write(body.length);
        pdu.write(body);
        return pdu.toByteArray();
    }

    @Override public boolean onCreate() { return true; }
    @Override public String getType(Uri uri) { return null; }
    @Override public Uri insert(Uri uri, ContentValues values) { return null; }
    @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
    @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
}
