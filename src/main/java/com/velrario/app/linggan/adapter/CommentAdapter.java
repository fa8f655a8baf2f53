/*
 * Feeds the preview page's comment ListView from one mixed list. The list holds top-level comments
 * (CommentEntity), replies (CommentSmallEntity) and native ads at set positions. getView builds
 * each row according to its type. It hands taps back to PreviewActivity3: replying, the
 * copy/delete menu, liking, and loading more replies. It reads the login state from LingGanData.
 * Rows are recycled, so each bind first clears the previous row's listeners and the "more" link.
 */
package com.velrario.app.linggan.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrario.app.linggan.R;
import com.velrario.app.linggan.config.LingGanData;
import com.velrario.app.linggan.entity.CommentBase;
import com.velrario.app.linggan.entity.CommentEntity;
import com.velrario.app.linggan.entity.CommentSmallEntity;
import com.velrario.app.linggan.model.NativeAdItem;
import com.velrario.app.linggan.ui.PreviewActivity3;

import java.util.List;

/**
 * The preview's comment list: comments, the replies under them (a type 1 reply offers more
 * replies) and ads. A tap replies, a long press opens the copy/delete menu, the heart likes.
 */
public class CommentAdapter extends BaseAdapter {
    /**
     * Both fields are null until setData is called; getCount reports 0 until then.
     */
    private PreviewActivity3 activity;
    private List<Object> data;

    /**
     * The list is used as given, so changes to it show on the next notifyDataSetChanged.
     */
    public void setData(PreviewActivity3 activity, List<Object> data) {
        this.activity = activity;
        this.data = data;
    }

    /**
     * setData must have been called first. The ad shifts every later item down by one, so
     * positions held elsewhere move too.
     */
    public void addAd(int position, NativeAdItem ad) {
        data.add(position, ad);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        // May return a comment, a reply or a NativeAdItem; callers must check the type.
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so it changes when an ad is inserted above.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView
                : LayoutInflater.from(parent.getContext()).inflate(R.layout.item_comment, parent, false);
        TextView name = (TextView) row.findViewById(R.id.comment_name);
        TextView text = (TextView) row.findViewById(R.id.comment_text);
        TextView likeNum = (TextView) row.findViewById(R.id.comment_like_num);
        ImageView like = (ImageView) row.findViewById(R.id.comment_like);
        TextView more = (TextView) row.findViewById(R.id.comment_more);
        Object item = data.get(position);
        // A recycled row may still show the "more" link or the listeners of another item, so these
        // are cleared before every bind.
        more.setVisibility(View.GONE);
        row.setOnClickListener(null);
        row.setOnLongClickListener(null);
        // Ad rows show a fixed label and the ad data as text. They hide the like button and have
        // no click handlers, because those were cleared above.
        if (item instanceof NativeAdItem) {
            row.setPadding(16, 8, 16, 8);
            name.setText("广告");
            text.setText(String.valueOf(((NativeAdItem) item).getData()));
            like.setVisibility(View.GONE);
            likeNum.setText("");
            return row;
        }
        like.setVisibility(View.VISIBLE);
        // Every item that is not an ad is treated as a CommentBase; any other type would fail this
        // cast.
        final CommentBase c = (CommentBase) item;
        final String rootId, rootUserId, rootUserName, code;
        likeNum.setText("" + c.getLikeCount());
        if (item instanceof CommentEntity) {
            row.setPadding(16, 8, 16, 8);
            // A top-level comment is its own root and has no code.
            rootId = c.getCommentId(); rootUserId = c.getUserId(); rootUserName = c.getUserName(); code = "";
            name.setText(c.getUserName());
        } else {
            CommentSmallEntity s = (CommentSmallEntity) item;
            // Replies are indented with a 64-pixel left padding, against 16 for comments. They
            // carry the id, user id and name of their root comment.
            row.setPadding(64, 8, 16, 8);
            rootId = s.getCommentIdRoot(); rootUserId = s.getUserIdRoot(); rootUserName = s.getUserNameRoot();
            code = s.getCode();
            name.setText(c.getUserName() + " 回复 " + s.getReplyUserName());
            // Only replies of type 1 get the link that asks the activity to load more replies for
            // this position.
            if (s.getType() == 1) {
                more.setVisibility(View.VISIBLE);
                more.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        activity.loadSubComments(position);
                    }
                });
            }
        }
        text.setText(c.getContent());
        // liked == 1 shows the filled heart; any other value shows the empty one.
        like.setImageResource(c.getLiked() == 1 ? R.drawable.v4_icon_good_1_c : R.drawable.btn_preview_zan);
        final boolean isReply = item instanceof CommentSmallEntity;
        // A tap loads the activity's reply fields before the input opens. The replied user's id,
        // name, type and tag are set. The root comment's id, user id and name go into userRegion,
        // userGender and userIcon. isNewComment false marks the next send as a reply.
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.userName = c.getUserId();
                activity.otherName = c.getUserName();
                activity.userType = c.getUserType();
                activity.userTag = c.getUserTag();
                activity.userRegion = rootId;
                activity.userGender = rootUserId;
                activity.userIcon = rootUserName;
                activity.userCode = code;
                activity.isNewComment = false;
                activity.showCommentInput("回复 " + c.getUserName());
            }
        });
        row.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The menu is told whether the comment belongs to the signed-in user. It also gets
                // the comment's text and id.
                activity.setCommentMenu(c.getUserId().equals(LingGanData.loginUser.getUserId()), c.getContent(),
                        c.getCommentId());
                return true;
            }
        });
        like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Users who are not signed in see the login view, and no request is sent.
                if (!LingGanData.loginUser.isLoggedIn()) {
                    activity.showLoginView();
                    return;
                }
                // Sends "reply" or "comment" to match the item type. The action toggles: an
                // already liked item sends "cancel", any other sends "zan". position lets the
                // activity update this row afterwards.
                activity.likeComment(LingGanData.loginUser, c.getUserId(), activity.getCurrentVideo().getId(),
                        c.getCommentId(), isReply ? "reply" : "comment", c.getLiked() == 1 ? "cancel" : "zan", position);
            }
        });
        return row;
    }
}
