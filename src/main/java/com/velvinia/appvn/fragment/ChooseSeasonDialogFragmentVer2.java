/*
 * Shows a horizontal strip of season tabs labelled by position, highlights the selected one and
 * reports a tap to a ChooseSeasonCallback. The season list and the starting index travel in the
 * fragment arguments from newInstance; onCreate reads them, and onCreateView builds the adapter
 * over that list and scrolls to the selection. The fragment and the adapter share indexSelected,
 * so a tap updates it and rebinds every row.
 */
package com.velvinia.appvn.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.velvinia.appvn.commons.FilmPreferences;
import com.velvinia.appvn.commons.Language;
import com.velvinia.appvn.fragment.listener.ChooseSeasonCallback;
import com.velvinia.appvn.model.Season;

import java.util.ArrayList;

import vn.dradalix.R;

public class ChooseSeasonDialogFragmentVer2 extends Fragment {

  private static final String EXTRA_SEASON = "Extra.Season";
  private static final String EXTRA_SELECTED = "Extra.Selected";

  @Bind(R.id.list) RecyclerView mList;

  private ArrayList<Season> seasons;
  private int indexSelected;
  private ChooseSeasonCallback callback;

  /**
   * Only the seasons and the index go into the arguments; the callback does not, so a recreated
   * fragment reports taps only after setCallback is called again.
   */
  public static ChooseSeasonDialogFragmentVer2 newInstance(ArrayList<Season> seasons, int indexSelected) {
    ChooseSeasonDialogFragmentVer2 fragment = new ChooseSeasonDialogFragmentVer2();
    Bundle args = new Bundle();
    args.putParcelableArrayList(EXTRA_SEASON, seasons);
    args.putInt(EXTRA_SELECTED, indexSelected);
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    this.seasons = getArguments().getParcelableArrayList(EXTRA_SEASON);
    // Falls back to 0, the first season, when no index was passed.
    this.indexSelected = getArguments().getInt(EXTRA_SELECTED, 0);
  }

  @Override
  @Nullable
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View root = inflater.inflate(R.layout.fragment_dialog_choose_season, container, false);
    ButterKnife.bind(this, root);
    SeasonAdapter seasonAdapter = new SeasonAdapter(this.seasons);
    mList.setAdapter(seasonAdapter);
    mList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
    mList.setHasFixedSize(false);
    mList.setNestedScrollingEnabled(false);
    // Scrolls so that the selected season is in view when the strip opens.
    mList.scrollToPosition(indexSelected);
    return root;
  }

  public void setCallback(ChooseSeasonCallback callback) {
    this.callback = callback;
  }

  class SeasonAdapter extends RecyclerView.Adapter<SeasonAdapter.SeasonViewHolder> {

    ArrayList<Season> seasons = new ArrayList<>();

    public SeasonAdapter(ArrayList<Season> seasons) {
      this.seasons = seasons;
    }

    @Override
    public SeasonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      return new SeasonViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_choose_season, parent, false));
    }

    @Override
    public int getItemCount() {
      return seasons.size();
    }

    /**
     * Labels depend only on position: position 0 reads "Season 1", or "Phần 1" when the language
     * is Vietnamese. No field of the Season is read.
     */
    @Override
    public void onBindViewHolder(SeasonViewHolder holder, final int position) {
      if (FilmPreferences.getInstance().getLanguage() == Language.VI) {
        holder.title.setText("Phần " + (position + 1));
      } else {
        holder.title.setText("Season " + (position + 1));
      }

      // Both branches set the color and the underline, so a recycled holder never keeps an old
      // highlight.
      if (position == indexSelected) {
        holder.title.setTextColor(getContext().getResources().getColor(R.color.blood_primary));
        holder.underline.setVisibility(View.VISIBLE);
      } else {
        holder.underline.setVisibility(View.GONE);
        holder.title.setTextColor(Color.WHITE);
      }

      // position is the final value captured at bind time. notifyDataSetChanged rebinds every row
      // to move the highlight, and the selection changes even when no callback is set.
      holder.imgFocus.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          indexSelected = position;
          if(callback != null){
            callback.onChooseSeason(position);
          }
          notifyDataSetChanged();
        }
      });

    }

    class SeasonViewHolder extends RecyclerView.ViewHolder {

      @Bind(R.id.title) TextView title;
      @Bind(R.id.vUnderline) View underline;
      @Bind(R.id.imgFocus) ImageView imgFocus;

      public SeasonViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);

      }
    }

  }
}
