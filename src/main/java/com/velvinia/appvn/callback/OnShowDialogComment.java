package com.velvinia.appvn.callback;

/**
 * A single hook with no arguments, named for showing a reply-comment dialog.
 */
public interface OnShowDialogComment {
    void onShowDialogRepComment();
}
