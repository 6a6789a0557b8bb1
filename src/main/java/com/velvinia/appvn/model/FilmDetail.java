/*
 * Full record behind a film's detail screen: credits, genres, ratings, user flags, seasons,
 * suggestions, trailers and artwork. It is Parcelable, so the whole record can be handed to
 * another component and rebuilt; writeToParcel and the Parcel constructor walk the same thirty-six
 * fields in the same order. Setters exist only for id, the two names, the user's rating, the
 * favourite and notify flags, season, poster, coverFilm, mark and lastDuration. Every other field
 * is read-only here.
 */
package com.velvinia.appvn.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * data of detailFilm. The client sets coverFilm from "cover" (only when it is an object) and mark from "mark".
 */
public class FilmDetail implements Parcelable {
    private String id;
    private String name;
    private String name_vi;
    private String year;
    private String slug;
    private String description;
    /**
     * Credits are plain string arrays; createStringArray restores them as null when null was
     * written.
     */
    private String[] director;
    private String[] writer;
    private String[] actors;
    private String released;
    private String runtime;
    private String country;
    private String language;
    /**
     * Genres reuse Category, so each one carries its check flag through the parcel too.
     */
    private ArrayList<Category> genre;
    private String imdb_rate;
    private String imdb_votes;
    /**
     * rateInfo and userRated are separate Rate objects. Either may be null in the parcel, because
     * readParcelable returns null for a null write.
     */
    private Rate rateInfo;
    private Rate userRated;
    /**
     * These flags, like every boolean in this class, cross the parcel as a single byte.
     */
    private boolean favourited;
    private boolean notify;
    private boolean voice_over;
    private boolean vietnamese_subtitle;
    private boolean english_subtitle;
    private String quality;
    private String type;
    private boolean tv_show;
    /**
     * Seasons are nested Parcelables written as a typed list, and a null list round-trips as null.
     */
    private ArrayList<Season> episodes;
    private boolean season;
    /**
     * Related films are Film summaries, whose own parcel layout sits nested inside this one.
     */
    private ArrayList<Film> suggestion;
    private ArrayList<Video> link_trailer;
    private Poster poster;
    /**
     * Same Poster type as poster, and parcelled directly after it.
     */
    private Poster coverFilm;
    private int total_comment;
    /**
     * A boolean separate from the two Rate fields above. It has the getter isRate and no setter.
     */
    private boolean rate;
    /**
     * Assigned through setMark and parcelled with the rest; the class has no getter for it.
     */
    private int mark;
    /**
     * Has its own setter and is carried through parcels, so a rebuilt record keeps the value set
     * here.
     */
    private int lastDuration;

    public FilmDetail() {
    }

    /**
     * Reads back in exactly writeToParcel's order. A new field needs its read and its write at the
     * same position in both methods. Reading notify before favourited would silently swap their
     * values, and a type mismatch would shift every later field.
     */
    protected FilmDetail(Parcel in) {
        id = in.readString();
        name = in.readString();
        name_vi = in.readString();
        year = in.readString();
        slug = in.readString();
        description = in.readString();
        director = in.createStringArray();
        writer = in.createStringArray();
        actors = in.createStringArray();
        released = in.readString();
        runtime = in.readString();
        country = in.readString();
        language = in.readString();
        // createTypedArrayList needs each element type's CREATOR, here Category's, and later
        // Season's, Film's and Video's.
        genre = in.createTypedArrayList(Category.CREATOR);
        imdb_rate = in.readString();
        imdb_votes = in.readString();
        // Nested Parcelables are read with their own class's loader so the framework can find
        // their CREATOR.
        rateInfo = in.readParcelable(Rate.class.getClassLoader());
        userRated = in.readParcelable(Rate.class.getClassLoader());
        // A byte of 1 means true and 0 means false; any non-zero byte reads as true.
        favourited = in.readByte() != 0;
        notify = in.readByte() != 0;
        voice_over = in.readByte() != 0;
        vietnamese_subtitle = in.readByte() != 0;
        english_subtitle = in.readByte() != 0;
        quality = in.readString();
        type = in.readString();
        tv_show = in.readByte() != 0;
        episodes = in.createTypedArrayList(Season.CREATOR);
        season = in.readByte() != 0;
        suggestion = in.createTypedArrayList(Film.CREATOR);
        link_trailer = in.createTypedArrayList(Video.CREATOR);
        poster = in.readParcelable(Poster.class.getClassLoader());
        coverFilm = in.readParcelable(Poster.class.getClassLoader());
        total_comment = in.readInt();
        rate = in.readByte() != 0;
        mark = in.readInt();
        lastDuration = in.readInt();
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName_vi() {
        return name_vi;
    }

    public void setName_vi(String name_vi) {
        this.name_vi = name_vi;
    }

    public String getYear() {
        return year;
    }

    public String getSlug() {
        return slug;
    }

    public String getDescription() {
        return description;
    }

    public String[] getDirector() {
        return director;
    }

    public String[] getWriter() {
        return writer;
    }

    public String[] getActors() {
        return actors;
    }

    public String getReleased() {
        return released;
    }

    public String getRuntime() {
        return runtime;
    }

    public String getCountry() {
        return country;
    }

    public String getLanguage() {
        return language;
    }

    public ArrayList<Category> getGenre() {
        return genre;
    }

    public String getImdb_rate() {
        return imdb_rate;
    }

    public String getImdb_votes() {
        return imdb_votes;
    }

    public Rate getRateInfo() {
        return rateInfo;
    }

    public Rate getUserRated() {
        return userRated;
    }

    public void setUserRated(Rate userRated) {
        this.userRated = userRated;
    }

    public boolean isFavourited() {
        return favourited;
    }

    public void setFavourited(boolean favourited) {
        this.favourited = favourited;
    }

    public boolean isNotify() {
        return notify;
    }

    public void setNotify(boolean notify) {
        this.notify = notify;
    }

    public boolean isVoice_over() {
        return voice_over;
    }

    public boolean isVietnamese_subtitle() {
        return vietnamese_subtitle;
    }

    public boolean isEnglish_subtitle() {
        return english_subtitle;
    }

    public String getQuality() {
        return quality;
    }

    public String getType() {
        return type;
    }

    public boolean isTv_show() {
        return tv_show;
    }

    public ArrayList<Season> getEpisodes() {
        return episodes;
    }

    public boolean isSeason() {
        return season;
    }

    public void setSeason(boolean season) {
        this.season = season;
    }

    public ArrayList<Film> getSuggestion() {
        return suggestion;
    }

    public ArrayList<Video> getLink_trailer() {
        return link_trailer;
    }

    public Poster getPoster() {
        return poster;
    }

    public void setPoster(Poster poster) {
        this.poster = poster;
    }

    public Poster getCoverFilm() {
        return coverFilm;
    }

    public void setCoverFilm(Poster coverFilm) {
        this.coverFilm = coverFilm;
    }

    public int getTotal_comment() {
        return total_comment;
    }

    public boolean isRate() {
        return rate;
    }

    public void setMark(int mark) {
        this.mark = mark;
    }

    public int getLastDuration() {
        return lastDuration;
    }

    public void setLastDuration(int lastDuration) {
        this.lastDuration = lastDuration;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes all thirty-six fields in the order the Parcel constructor reads them.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(name_vi);
        dest.writeString(year);
        dest.writeString(slug);
        dest.writeString(description);
        dest.writeStringArray(director);
        dest.writeStringArray(writer);
        dest.writeStringArray(actors);
        dest.writeString(released);
        dest.writeString(runtime);
        dest.writeString(country);
        dest.writeString(language);
        // writeTypedList marks a null list, so createTypedArrayList on the reading side rebuilds
        // it as null rather than empty.
        dest.writeTypedList(genre);
        dest.writeString(imdb_rate);
        dest.writeString(imdb_votes);
        // Nested values receive the caller's flags unchanged.
        dest.writeParcelable(rateInfo, flags);
        dest.writeParcelable(userRated, flags);
        dest.writeByte((byte) (favourited ? 1 : 0));
        dest.writeByte((byte) (notify ? 1 : 0));
        dest.writeByte((byte) (voice_over ? 1 : 0));
        dest.writeByte((byte) (vietnamese_subtitle ? 1 : 0));
        dest.writeByte((byte) (english_subtitle ? 1 : 0));
        dest.writeString(quality);
        dest.writeString(type);
        dest.writeByte((byte) (tv_show ? 1 : 0));
        dest.writeTypedList(episodes);
        dest.writeByte((byte) (season ? 1 : 0));
        dest.writeTypedList(suggestion);
        dest.writeTypedList(link_trailer);
        dest.writeParcelable(poster, flags);
        dest.writeParcelable(coverFilm, flags);
        dest.writeInt(total_comment);
        dest.writeByte((byte) (rate ? 1 : 0));
        dest.writeInt(mark);
        dest.writeInt(lastDuration);
    }

    /**
     * Required by the Parcelable contract: createFromParcel delegates to the protected
     * constructor, and newArray only allocates.
     */
    public static final Creator<FilmDetail> CREATOR = new Creator<FilmDetail>() {
        @Override
        public FilmDetail createFromParcel(Parcel in) {
            return new FilmDetail(in);
        }

        @Override
        public FilmDetail[] newArray(int size) {
            return new FilmDetail[size];
        }
    };
}
