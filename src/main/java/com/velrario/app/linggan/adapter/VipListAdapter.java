/*
 * Shows a list of users with a round avatar and nickname, and opens UserProfileActivity for the
 * tapped user. setData supplies both the Context that starts the profile and the list, which is
 * used as given rather than copied.
 */
package com.velrario.app.linggan.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.velrario.app.linggan.R;
import com.velrario.app.linggan.UILApplication;
import com.velrario.app.linggan.model.UserInfo;
import com.velrario.app.linggan.ui.UserProfileActivity;

import java.util.ArrayList;
import java.util.List;

/** Rows of a fans or follows list: avatar and nickname; a tap opens that user's profile. */
public class VipListAdapter extends BaseAdapter {
    private Context context;
    /**
     * Starts empty, so getCount is 0 before setData.
     */
    private List<UserInfo> users = new ArrayList<UserInfo>();

    /**
     * Stores the list itself and does not notify, so call notifyDataSetChanged afterwards. Taps
     * start the profile from the context set here.
     */
    public void setData(Context context, List<UserInfo> users, boolean isFans) {
        this.context = context;
        this.users = users;
    }

    @Override
    public int getCount() {
        return users.size();
    }

    @Override
    public Object getItem(int position) {
        return users.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            // Rows inflate from the parent's context, so drawing works even before setData sets
            // context.
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.vip_list_item, parent, false);
        }
        final UserInfo user = users.get(position);
        ((TextView) view.findViewById(R.id.nickname)).setText(user.getNickname());
        ImageLoader.getInstance().displayImage(user.getHeadUrl(), (ImageView) view.findViewById(R.id.head),
                UILApplication.instance.roundOptions);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, UserProfileActivity.class);
                // The profile receives the user id under the otherid extra.
                intent.putExtra("otherid", user.getUserId());
                context.startActivity(intent);
            }
        });
        return view;
    }
}
