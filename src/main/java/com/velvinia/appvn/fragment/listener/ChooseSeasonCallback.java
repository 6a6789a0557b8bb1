/*
 * Receives the season number the user picked.
 */
package com.velvinia.appvn.fragment.listener;

public interface ChooseSeasonCallback {
    void onChooseSeason(int season);
}
