/*
 * Carries one reply on top of the shared comment fields. It adds the user the reply answers (id,
 * name, type, tag), the root comment and its writer, a code, and a type and page pair that the
 * list uses to mark its load-more rows. Every field is a plain value with a getter and setter and
 * no checks.
 */
package com.velrario.app.linggan.entity;

/**
 * A reply under a comment. type 1 marks the row that loads more replies from page.
 */
public class CommentSmallEntity extends CommentBase {
    private String code;
    private String replyUserId;
    private String replyUserName;
    private int replyUserType;
    private String replyUserTag;
    /**
     * These three root fields are stored separately from the reply-to fields above. Nothing in
     * this class keeps the two groups consistent with each other.
     */
    private String commentIdRoot;
    private String userIdRoot;
    private String userNameRoot;
    /**
     * type and page are plain ints that stay 0 until set. A reply that never has them set keeps
     * type 0.
     */
    private int type;
    private int page;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getReplyUserId() {
        return replyUserId;
    }

    public void setReplyUserId(String replyUserId) {
        this.replyUserId = replyUserId;
    }

    public String getReplyUserName() {
        return replyUserName;
    }

    public void setReplyUserName(String replyUserName) {
        this.replyUserName = replyUserName;
    }

    public int getReplyUserType() {
        return replyUserType;
    }

    public void setReplyUserType(int replyUserType) {
        this.replyUserType = replyUserType;
    }

    public String getReplyUserTag() {
        return replyUserTag;
    }

    public void setReplyUserTag(String replyUserTag) {
        this.replyUserTag = replyUserTag;
    }

    public String getCommentIdRoot() {
        return commentIdRoot;
    }

    public void setCommentIdRoot(String commentIdRoot) {
        this.commentIdRoot = commentIdRoot;
    }

    public String getUserIdRoot() {
        return userIdRoot;
    }

    public void setUserIdRoot(String userIdRoot) {
        this.userIdRoot = userIdRoot;
    }

    public String getUserNameRoot() {
        return userNameRoot;
    }

    public void setUserNameRoot(String userNameRoot) {
        this.userNameRoot = userNameRoot;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }
}
