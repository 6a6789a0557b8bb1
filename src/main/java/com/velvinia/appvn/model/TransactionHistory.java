/*
 * Read-only record of one transaction: a long timestamp with username, package name and type
 * strings, exposed through getters and no setters.
 */
package com.velvinia.appvn.model;

public class TransactionHistory {
    private long timestamp;
    private String username;
    private String package_name;
    private String type;

    public long getTimestamp() {
        return timestamp;
    }

    public String getUsername() {
        return username;
    }

    public String getPackage_name() {
        return package_name;
    }

    public String getType() {
        return type;
    }

}
