/*
 * Which local list a pending Syn belongs to: recents or favourites.
 */
package com.velvinia.appvn.model;

public enum TypeSyn {
    RECENT, FAVOURITE
}
