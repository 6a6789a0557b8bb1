/*
 * Shows a film's details: description text, runtime, release, country, language, credits and a row
 * of clickable genre names. The FilmDetail can arrive three ways: as a fragment argument read in
 * onCreate, from saved state in setupView, or as an object posted on the bus. Every route ends in
 * loadDescription, which hides the spinner, reveals the content and fills the views. Bus
 * registration is tied to onResume and onPause, so FilmDetail posts made while the fragment is
 * paused are not delivered to it. Each genre name becomes a span that opens the category screen
 * with that genre's title and id.
 */
package com.velvinia.appvn.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;

import com.velvinia.appvn.FilmCategory;
import com.velvinia.appvn.bus.BusProvider;
import com.velvinia.appvn.commons.Commons;
import com.velvinia.appvn.model.Category;
import com.velvinia.appvn.model.FilmDetail;
import com.velvinia.appvn.widget.ExpandTextView;
import com.velvinia.appvn.widget.ProgressBarCircularIndetermininate;
import com.squareup.otto.Subscribe;

import java.util.List;

import vn.dradalix.R;

public class DescriptionFragment extends BaseFragment {

    /**
     * Key for the argument bundle only; saved state uses the separate key "FilmDetail", so the two
     * bundles are read differently.
     */
    private static final String EXTRA_FILM_DETAIL = "Extra.FilmDetail";
    @Bind(R.id.progress)
    ProgressBarCircularIndetermininate mProgress;
    @Bind(R.id.description)
    ExpandTextView mDescription;
    private FilmDetail mFilmDetail;
    @Bind(R.id.content_layout)
    View mContentLayout;
    @Bind(R.id.category)
    TextView mCategory;
    @Bind(R.id.actor)
    TextView mActor;
    @Bind(R.id.director)
    TextView mDirector;
    @Bind(R.id.writer)
    TextView mWriter;
    @Bind(R.id.country)
    TextView mCountry;
    @Bind(R.id.language)
    TextView mLanguage;
    @Bind(R.id.time)
    TextView mTime;
    @Bind(R.id.relate_date)
    TextView mRelateDate;

    public DescriptionFragment() {
    }

    public static DescriptionFragment getInstance() {
        return new DescriptionFragment();
    }

    /**
     * Stores the detail as a Parcelable argument so it is available again when the fragment is
     * recreated; the no-argument getInstance leaves mFilmDetail null until a bus post supplies
     * one.
     */
    public static DescriptionFragment getInstance(FilmDetail filmDetail) {
        DescriptionFragment instance = new DescriptionFragment();
        Bundle args = new Bundle();
        args.putParcelable(EXTRA_FILM_DETAIL, filmDetail);
        instance.setArguments(args);
        return instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments set, mFilmDetail stays null here.
        if (getArguments() != null) {
            mFilmDetail = getArguments().getParcelable(EXTRA_FILM_DETAIL);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        BusProvider.getInstance().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        BusProvider.getInstance().unregister(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mFilmDetail != null) {
            outState.putParcelable("FilmDetail", mFilmDetail);
        }
    }

    @Override
    protected void setupView(Bundle savedInstanceState) {
        // When saved state is present, its value replaces whatever onCreate read from the
        // arguments.
        if (savedInstanceState != null) {
            mFilmDetail = savedInstanceState.getParcelable("FilmDetail");
        }

        // LinkMovementMethod is what passes taps on to ClickableSpans; without it the genre links
        // set in showCategories would not react to clicks.
        mDescription.setMovementMethod(new LinkMovementMethod());
        mCategory.setMovementMethod(new LinkMovementMethod());
        if (mFilmDetail != null) {
            loadDescription(mFilmDetail);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_description;
    }

    /**
     * Left empty because the data comes from arguments, saved state or bus posts instead.
     */
    @Override
    protected void loadData() {

    }

    /**
     * Besides the direct call from setupView, any FilmDetail posted on the bus while the fragment
     * is resumed lands here, so the bound views must exist at that point.
     */
    @Subscribe
    public void loadDescription(FilmDetail filmDetail) {
        mProgress.setVisibility(View.GONE);
        mContentLayout.setVisibility(View.VISIBLE);
        // A null or empty description leaves the description view's current text unchanged.
        if (!TextUtils.isEmpty(filmDetail.getDescription())) {
            // Strips tags with a non-greedy pattern, so "<b>Hi</b> there" becomes "Hi there"; then
            // drops line breaks, turns &nbsp; into a space and removes &amp; entirely.
            mDescription.setTextContent(filmDetail.getDescription()
                    .replaceAll("\\<.*?\\>", "")
                    .replace("\n", "").replace("\r", "")
                    .replace("&nbsp;", " ")
                    .replace("&amp;", ""));
        }
        mTime.setText(filmDetail.getRuntime());
        mRelateDate.setText(filmDetail.getReleased());
        mCountry.setText(filmDetail.getCountry());
        mLanguage.setText(filmDetail.getLanguage());
        // Each list is joined into one line with ", " between entries.
        mActor.setText(Commons.stringArrayToString(filmDetail.getActors(), ", "));
        mWriter.setText(Commons.stringArrayToString(filmDetail.getWriter(), ", "));
        mDirector.setText(Commons.stringArrayToString(filmDetail.getDirector(), ", "));

        showCategories(filmDetail.getGenre());
    }

    /**
     * Builds the joined names first, then locates each name's offset in that text to place its
     * spans.
     */
    private void showCategories(List<Category> categories) {
        // An empty list leaves mCategory as it was; a null list would throw here.
        if (categories.size() == 0) return;

        StringBuilder builder = new StringBuilder();
        for (Category category : categories) {
            builder.append(category.getName() + ", ");
        }
        // Removes the trailing separator: for "Action, Drama, " lastIndexOf returns 13, so data
        // becomes "Action, Drama".
        int lastPos = builder.toString().lastIndexOf(", ");
        String data = builder.toString().substring(0, lastPos);
        SpannableString link = new SpannableString(data);
        for (final Category category : categories) {
            // indexOf takes the first occurrence, giving Action 0 to 6 and Drama 8 to 13; a name
            // that also occurs earlier inside another name gets its span at that earlier position.
            int start = data.indexOf(category.getName());
            int end = start + category.getName().length();
            // A new span object is made for each genre, because setting the same object again
            // would move its range instead of adding a second one.
            TextAppearanceSpan linkSpan = new TextAppearanceSpan(getActivity(), R.style.SeeMore);
            link.setSpan(linkSpan,
                    start, end,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Tapping a genre opens FilmCategory with that genre's name and id as extras; turning
            // the underline off leaves the SeeMore style as the only visual mark of the link.
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    Intent i = new Intent(getActivity(), FilmCategory.class);
                    i.putExtra("category_title", category.getName());
                    i.putExtra("category_id", category.getId());
                    startActivity(i);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setUnderlineText(false);
                }
            };
            link.setSpan(clickableSpan,
                    start, end,
                    SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // The SPANNABLE buffer type keeps the spans attached to the displayed text.
        mCategory.setText(link, TextView.BufferType.SPANNABLE);
    }
}
