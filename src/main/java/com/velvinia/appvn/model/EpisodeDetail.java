/*
 * Holds the list of downloadable Video entries for one episode.
 */
package com.velvinia.appvn.model;

import java.util.List;

public class EpisodeDetail {
    private List<Video> download;

    public List<Video> getDownload() {
        return download;
    }
}
