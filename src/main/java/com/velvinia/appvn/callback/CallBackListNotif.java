package com.velvinia.appvn.callback;

public interface CallBackListNotif {
    void updateContentComment(String nextId);
}
