/*
 * Getter-only snapshot of the signed-in account: ids and tokens, profile texts, VIP and
 * verification flags, an expiry date and three int counters. It has only the default constructor
 * and no setters, so any field its source leaves out stays null, false or 0.
 */
package com.velvinia.appvn.model;

public class User {
    private String userId;
    private String accessToken;
    private String refreshToken;
    private String avatar;
    private String fullname;
    private String username;
    private String email;
    private String phone;
    private String password;
    private String birthday;
    private String invite_code;
    private String type;
    /**
     * An unfilled instance therefore reads as a non-VIP, unverified account that is not using a
     * code.
     */
    private boolean vip;
    private boolean verified;
    private boolean using_code;
    /**
     * expiry_date is a long and reads 0 when unset.
     */
    private long expiry_date;
    private int total_view_vip;
    /**
     * recent and favourite are plain ints here, not lists of items.
     */
    private int recent;
    private int favourite;

    public String getUserId() {
        return userId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getFullname() {
        return fullname;
    }

    public String getUsername() {
        return username;
    }

    public String getEmail() {
        return email;
    }

    public String getPhone() {
        return phone;
    }

    public String getPassword() {
        return password;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getInvite_code() {
        return invite_code;
    }

    public String getType() {
        return type;
    }

    public boolean isVip() {
        return vip;
    }

    public boolean isVerified() {
        return verified;
    }

    public boolean isUsing_code() {
        return using_code;
    }

    public long getExpiry_date() {
        return expiry_date;
    }

    public int getTotal_view_vip() {
        return total_view_vip;
    }

    public int getRecent() {
        return recent;
    }

    public int getFavourite() {
        return favourite;
    }

}
