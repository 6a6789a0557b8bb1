package com.velvinia.appvn.callback;

/**
 * Three answers to a survey prompt: take it, later, or cancel.
 */
public interface SurveyCallback {
    void serveyCallback();
    void laterSurvey();
    void cancelSurvey();
}
