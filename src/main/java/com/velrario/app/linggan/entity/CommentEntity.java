package com.velrario.app.linggan.entity;

/**
 * A top-level comment of a video, as the comment list of the server gives it.
 */
public class CommentEntity extends CommentBase {
    private int status;
    private int subCount;
    private CommentSmallEntity subComment;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getSubCount() {
        return subCount;
    }

    public void setSubCount(int subCount) {
        this.subCount = subCount;
    }

    public CommentSmallEntity getSubComment() {
        return subComment;
    }

    public void setSubComment(CommentSmallEntity subComment) {
        this.subComment = subComment;
    }
}
