/*
 * A selectable item view that inflates an icon and a label into itself and switches between a
 * selected and an unselected look. The style passed to the constructor sets the look: with 0 only
 * the icon's circle background changes, while other styles also recolour the label.
 */
package com.faceunity.fulivedemo;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrario.app.linggan.R;

public class EffectAndFilterItemView extends LinearLayout {

    private ImageView itemIcon;

    private TextView itemText;

    /**
     * Read by init and both show methods. Only 1 makes the label visible, but any non-zero value
     * takes the label-colouring branch.
     */
    private int style;

    public EffectAndFilterItemView(Context context, int style) {
        super(context);
        this.style = style;
        init(context);
    }

    private void init(Context context) {
        LinearLayout.LayoutParams params =  new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        setLayoutParams(params);

        // With attachToRoot true, inflate returns this view, so the lookups below search the newly
        // added children.
        View view = LayoutInflater.from(context).inflate(R.layout.effect_and_filter_item_view, this, true);

        itemIcon = view.findViewById(R.id.item_icon);
        itemText = view.findViewById(R.id.item_text);
        if (style == 1) {
            itemText.setVisibility(VISIBLE);
        }
    }

    public void showUnselected() {
        if (style == 0) {
            itemIcon.setBackground(getResources().getDrawable(R.drawable.effect_item_circle_unselected));
        } else {
            itemIcon.setBackgroundColor(Color.TRANSPARENT);
            itemText.setTextColor(getResources().getColor(R.color.white));
        }
    }

    public void showSelected() {
        if (style == 0) {
            itemIcon.setBackground(getResources().getDrawable(R.drawable.effect_item_circle_selected));
        } else {
            itemIcon.setBackground(getResources().getDrawable(R.drawable.effect_item_circle_selected));
            itemText.setTextColor(getResources().getColor(R.color.fen));
        }
    }

    public void setItemIcon(int resId) {
        itemIcon.setImageDrawable(getResources().getDrawable(resId));
    }

    public void setItemText(String text) {
        itemText.setText(text);
    }

}
