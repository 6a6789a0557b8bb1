package com.velvinia.appvn.callback;

/**
 * Hands back the text typed for a reply to a comment.
 */
public interface CallbackRepCommentManager {
    void callbackRepcomment(String content);
}
