package com.velrario.app.linggan.view;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.velrario.app.linggan.R;
import com.velrario.app.linggan.ui.PreviewActivity3;

/**
 * The incoming-call screen the call modes share: caller, answer and hang-up. A mode chooses how
 * the two buttons are laid out. Answer or hang-up ends the preview (back to the preview's own
 * controls, or closes another screen).
 */
public abstract class CallModeView implements CallViewProvider {
    private static final int[] GRAVITY = {Gravity.BOTTOM, Gravity.CENTER_VERTICAL, Gravity.TOP};

    /** true puts the buttons one above the other, false side by side. */
    protected abstract boolean stacked();

    @Override
    public View createView(final Activity activity, int position) {
        View view = LayoutInflater.from(activity).inflate(R.layout.call_mode_preview, null);
        LinearLayout buttons = (LinearLayout) view.findViewById(R.id.call_buttons);
        buttons.setOrientation(stacked() ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
        ((LinearLayout) view).setGravity(GRAVITY[position] | Gravity.CENTER_HORIZONTAL);
        View.OnClickListener end = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activity instanceof PreviewActivity3) {
                    ((PreviewActivity3) activity).showPreviewControls();
                } else {
                    activity.finish();
                }
            }
        };
        view.findViewById(R.id.call_answer).setOnClickListener(end);
        view.findViewById(R.id.call_hangup).setOnClickListener(end);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return view;
    }
}
