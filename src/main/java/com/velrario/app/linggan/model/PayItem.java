package com.velrario.app.linggan.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A pack on sale: a VIP time pack (value in seconds) or a gold pack (value in gold); price in fen.
 */
public class PayItem {
    private int id;
    private String name;
    private int price;
    private int value;

    /** From the server's order list row {a id, b name, c price, d value}. */
    public PayItem(JSONObject row) throws JSONException {
        id = row.getInt("a");
        name = row.getString("b");
        price = row.getInt("c");
        value = row.getInt("d");
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getPrice() {
        return price;
    }

    public int getValue() {
        return value;
    }

    @Override
    public String toString() {
        return name + "  ¥" + price / 100 + "." + String.format("%02d", price % 100);
    }
}
