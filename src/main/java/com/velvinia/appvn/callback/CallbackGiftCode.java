package com.velvinia.appvn.callback;

/**
 * Reports a gift code's result: the code, or an error message.
 */
public interface CallbackGiftCode {
    void success(String code);
    void error(String loi);
}
