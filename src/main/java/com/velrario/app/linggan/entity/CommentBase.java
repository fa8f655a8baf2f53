/*
 * Holds the fields that a top-level comment and a reply both carry: the comment's id, text, like
 * count, liked value and time, and the writer's id, name, type and tag. They are kept as private
 * fields with plain getters and setters. The class is abstract, so only its subclasses are built,
 * and each adds its own fields on top of these.
 */
package com.velrario.app.linggan.entity;

/**
 * What a comment and a reply both hold: its id, text, likes, time and writer.
 */
public abstract class CommentBase {
    private String commentId;
    private String content;
    private int likeCount;
    /**
     * The time is stored as the string given, with no parsing or checking here.
     */
    private String time;
    /**
     * liked and userType are plain ints with no range checks in this class.
     */
    private int liked;
    private String userId;
    private String userName;
    private int userType;
    private String userTag;

    public String getCommentId() {
        return commentId;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getLiked() {
        return liked;
    }

    public void setLiked(int liked) {
        this.liked = liked;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public String getUserTag() {
        return userTag;
    }

    public void setUserTag(String userTag) {
        this.userTag = userTag;
    }
}
