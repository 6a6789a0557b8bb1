/*
 * Pending sync step for a stored entry, with a lenient text parser.
 */
package com.velvinia.appvn.model;

public enum ActionSyn {
    ADD, DELETE, NONE;

    /**
     * The match on the constant name is exact and case-sensitive, so "add" or null gives NONE.
     */
    public static ActionSyn getActionSyn(String value) {
        for (ActionSyn actionSyn : values()) {
            if (actionSyn.toString().equals(value)) {
                return actionSyn;
            }
        }
        return NONE;
    }
}
