package com.velvinia.appvn.callback;

/**
 * Tells a listener which category id and name were chosen.
 */
public interface OnChangeCateListener {
	void onChangeCateListener(String cateId, String cateName);
}
