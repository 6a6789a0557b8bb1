/*
 * A downloadable episode or film with its display names, file location and saved progress, made
 * Parcelable so Android can carry it in a Parcel. Downloader's constructor reads the four
 * currentPartSize/totalPartSize pairs as the start and inclusive end bytes of four parts, and uses
 * them only when totalSize and totalPartSize4 are both above zero; otherwise it asks the server
 * for the size and cuts new parts. getTitle joins the two names for display. The Parcel
 * constructor must read back exactly what writeToParcel writes, in the same order and with the
 * same types.
 */
package com.velvinia.appvn.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class DownloadTask implements Parcelable {
    private String episodeId;
    private String filmId;
    private String name;
    private String nameVi;
    private String poster;
    private String year;
    private String season;
    private String episodeName;
    private String url;
    private String path;
    private boolean series;
    private boolean multiSeason;
    private int state;
    private int token;
    private int currentSize;
    /**
     * Whole file size in bytes. Downloader casts it to int and counts the bytes already fetched as
     * this size minus what the four parts still have to fetch.
     */
    private long totalSize;
    /**
     * Downloader uses each of these as the first byte its part still has to fetch, sent as the
     * start of that part's Range request. If a value is past its part's end, the part is done and
     * its thread returns at once.
     */
    private int currentPartSize1;
    private int currentPartSize2;
    private int currentPartSize3;
    private int currentPartSize4;
    /**
     * Read by Downloader as each part's last byte, inclusive, not as a length. For example, a
     * fresh 10-byte file in four parts is cut into 0-2, 3-5, 6-8 and 9-9. If part 1 is saved at 2
     * and the others at their starts, then 1+3+3+1 = 8 bytes remain and the count already fetched
     * is 10 - 8 = 2.
     */
    private int totalPartSize1;
    private int totalPartSize2;
    private int totalPartSize3;
    private int totalPartSize4;

    /**
     * Every number starts at 0, so a new task has totalSize 0. Downloader then asks the server for
     * the size and cuts fresh parts instead of going on from saved ones.
     */
    public DownloadTask() {
    }

    /**
     * Field order and types mirror writeToParcel. Reading totalSize with readInt instead of
     * readLong, or swapping two reads, would shift every later field, including the part offsets
     * Downloader resumes from.
     */
    protected DownloadTask(Parcel in) {
        episodeId = in.readString();
        filmId = in.readString();
        name = in.readString();
        nameVi = in.readString();
        poster = in.readString();
        year = in.readString();
        season = in.readString();
        episodeName = in.readString();
        url = in.readString();
        path = in.readString();
        // Each boolean travels as one byte; any nonzero byte reads back as true.
        series = in.readByte() != 0;
        multiSeason = in.readByte() != 0;
        state = in.readInt();
        token = in.readInt();
        currentSize = in.readInt();
        totalSize = in.readLong();
        currentPartSize1 = in.readInt();
        currentPartSize2 = in.readInt();
        currentPartSize3 = in.readInt();
        currentPartSize4 = in.readInt();
        totalPartSize1 = in.readInt();
        totalPartSize2 = in.readInt();
        totalPartSize3 = in.readInt();
        totalPartSize4 = in.readInt();
    }

    public String getEpisodeId() {
        return episodeId;
    }

    public void setEpisodeId(String episodeId) {
        this.episodeId = episodeId;
    }

    public String getFilmId() {
        return filmId;
    }

    public void setFilmId(String filmId) {
        this.filmId = filmId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNameVi() {
        return nameVi;
    }

    public void setNameVi(String nameVi) {
        this.nameVi = nameVi;
    }

    public String getPoster() {
        return poster;
    }

    public void setPoster(String poster) {
        this.poster = poster;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getSeason() {
        return season;
    }

    public void setSeason(String season) {
        this.season = season;
    }

    public String getEpisodeName() {
        return episodeName;
    }

    public void setEpisodeName(String episodeName) {
        this.episodeName = episodeName;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public boolean isSeries() {
        return series;
    }

    public void setIsSeries(boolean series) {
        this.series = series;
    }

    public boolean isMultiSeason() {
        return multiSeason;
    }

    public void setIsMultiSeason(boolean multiSeason) {
        this.multiSeason = multiSeason;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getToken() {
        return token;
    }

    public void setToken(int token) {
        this.token = token;
    }

    public int getCurrentSize() {
        return currentSize;
    }

    public void setCurrentSize(int currentSize) {
        this.currentSize = currentSize;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    public int getCurrentPartSize1() {
        return currentPartSize1;
    }

    public void setCurrentPartSize1(int currentPartSize1) {
        this.currentPartSize1 = currentPartSize1;
    }

    public int getCurrentPartSize2() {
        return currentPartSize2;
    }

    public void setCurrentPartSize2(int currentPartSize2) {
        this.currentPartSize2 = currentPartSize2;
    }

    public int getCurrentPartSize3() {
        return currentPartSize3;
    }

    public void setCurrentPartSize3(int currentPartSize3) {
        this.currentPartSize3 = currentPartSize3;
    }

    public int getCurrentPartSize4() {
        return currentPartSize4;
    }

    public void setCurrentPartSize4(int currentPartSize4) {
        this.currentPartSize4 = currentPartSize4;
    }

    public int getTotalPartSize1() {
        return totalPartSize1;
    }

    public void setTotalPartSize1(int totalPartSize1) {
        this.totalPartSize1 = totalPartSize1;
    }

    public int getTotalPartSize2() {
        return totalPartSize2;
    }

    public void setTotalPartSize2(int totalPartSize2) {
        this.totalPartSize2 = totalPartSize2;
    }

    public int getTotalPartSize3() {
        return totalPartSize3;
    }

    public void setTotalPartSize3(int totalPartSize3) {
        this.totalPartSize3 = totalPartSize3;
    }

    public int getTotalPartSize4() {
        return totalPartSize4;
    }

    public void setTotalPartSize4(int totalPartSize4) {
        this.totalPartSize4 = totalPartSize4;
    }

    /**
     * TextUtils.isEmpty treats null as empty. For example, name "A" and nameVi "B" give "A - B".
     * An empty nameVi gives just name, and an empty name gives just nameVi. When both are empty
     * the result is name itself, which may be null.
     */
    public String getTitle() {
        if (TextUtils.isEmpty(nameVi)) {
            return name;
        }
        if (TextUtils.isEmpty(name)) {
            return nameVi;
        }
        return name + " - " + nameVi;
    }

    /**
     * 0 says the Parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes are the contract the Parcel constructor reads by; a new field has to be added at the
     * same position in both.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(episodeId);
        dest.writeString(filmId);
        dest.writeString(name);
        dest.writeString(nameVi);
        dest.writeString(poster);
        dest.writeString(year);
        dest.writeString(season);
        dest.writeString(episodeName);
        dest.writeString(url);
        dest.writeString(path);
        dest.writeByte((byte) (series ? 1 : 0));
        dest.writeByte((byte) (multiSeason ? 1 : 0));
        dest.writeInt(state);
        dest.writeInt(token);
        dest.writeInt(currentSize);
        dest.writeLong(totalSize);
        dest.writeInt(currentPartSize1);
        dest.writeInt(currentPartSize2);
        dest.writeInt(currentPartSize3);
        dest.writeInt(currentPartSize4);
        dest.writeInt(totalPartSize1);
        dest.writeInt(totalPartSize2);
        dest.writeInt(totalPartSize3);
        dest.writeInt(totalPartSize4);
    }

    /**
     * Android finds this field by the name CREATOR to rebuild tasks from a Parcel, so it must stay
     * public, static and so named.
     */
    public static final Creator<DownloadTask> CREATOR = new Creator<DownloadTask>() {
        @Override
        public DownloadTask createFromParcel(Parcel in) {
            return new DownloadTask(in);
        }

        @Override
        public DownloadTask[] newArray(int size) {
            return new DownloadTask[size];
        }
    };
}
