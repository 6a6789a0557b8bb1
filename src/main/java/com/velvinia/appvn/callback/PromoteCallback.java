package com.velvinia.appvn.callback;

/**
 * Three answers to a promotion prompt: accept, later, or cancel.
 */
public interface PromoteCallback {
    void promoteCallback();
    void laterPromote();
    void cancelPromote();
}
