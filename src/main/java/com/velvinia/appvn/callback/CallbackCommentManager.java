package com.velvinia.appvn.callback;

/**
 * Row actions passed to the host: delete, open film details, reply.
 */
public interface CallbackCommentManager {
    void deleteComment(String comment_id,int pos);
    void intentDetails(String filmid);
    void replyComment(String comment_id);
}
