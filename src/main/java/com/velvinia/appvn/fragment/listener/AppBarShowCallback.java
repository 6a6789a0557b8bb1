/*
 * Lets a caller ask whether the app bar is currently shown.
 */
package com.velvinia.appvn.fragment.listener;

public interface AppBarShowCallback {
    boolean isShowAppBar();
}
