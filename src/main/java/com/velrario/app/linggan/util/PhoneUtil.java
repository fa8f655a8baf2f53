package com.velrario.app.linggan.util;

/** Checks on what the user typed as a phone number or a code. */
public class PhoneUtil {
    /** Something other than blanks. */
    public static boolean isNotEmpty(String text) {
        return text != null && text.trim().length() > 0;
    }

    /** A mainland mobile number: 11 digits starting with 1. */
    public static boolean isPhoneNumber(String number) {
        return number != null && number.matches("1\\d{10}");
    }

    public static boolean isDigits(String text) {
        return text != null && text.matches("\\d+");
    }
}
