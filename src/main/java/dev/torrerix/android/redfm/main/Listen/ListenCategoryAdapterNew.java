/*
 * Shows listen categories as cards, each with a name, episode count, a Glide-loaded thumbnail, a
 * title line, a play/pause icon and a subscribe bell. Playback state lives in adapter fields that
 * every bind reads. setCurrentSongOverList records the current category name and song title and
 * clears the pause/resume flags. setPlayPauseButton then sets those flags, and both redraw every
 * row. The play icon toggles ExoPlayerManager when the card's category id matches the one in
 * AudioSongInfoHolder; otherwise it asks selectClipUnderCategory to start clip 0. Taps on the name
 * area or thumbnail go to OnCategoryItemClickListener with the position and the whole array.
 */
package dev.torrerix.android.redfm.main.Listen;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import dev.torrerix.android.redfm.R;
import dev.torrerix.android.redfm.utilities.AudioSongInfoHolder;
import dev.torrerix.android.redfm.utilities.LogUtil;
import dev.torrerix.android.redfm.utilities.Utils;
import dev.torrerix.android.redfm.webServices.ListenDataPojo;

import rana.jatin.androiddevessentials.mediaPlayers.exo.ExoPlayerManager;

public class ListenCategoryAdapterNew extends RecyclerView.Adapter<ListenCategoryAdapterNew.ListenCategoryViewHolder> {

    private Context context;
    private ListenDataPojo.ListenCategory[] categories;
    private OnSelectClipInViewAll onSelectClipListener;
    private OnSelectClipUnderCategory selectClipUnderCategory;
    private OnCategoryItemClickListener onCategoryItemClickListener;
    private ListenDetailsActivity.OnUpdateListenCategoryListFromListenDetails fragInstance;

    // SONG TITLE VARIABLE
    private String currentSongTitle = "";


    // CURRENT PLAY BUTTON VARIABLE
    private boolean isCurrentPause = false;
    /**
     * Read with isCurrentPause during bind: both false means a song was just chosen and shows the
     * pause icon on the current card, pause alone shows play, and resume shows pause.
     */
    private boolean isCurrentResume = false;

    // CATEGORY TYPE PASSED IN BY THE CALLER
    private String categoryType = "";

    // SONG TITLE OF THE CURRENT CATEGORY
    private String songTitle;

    // CATEOGRY NAME
    private String categoryName;

    // SET ON CATEGORY ITEM CLICK LISTENER
    public void setOnCategoryItemClickListener(OnCategoryItemClickListener onCategoryItemClickListener) {
        this.onCategoryItemClickListener = onCategoryItemClickListener;
    }

    /**
     * Explicitly clears the song title and both playback flags, so a new adapter starts with no
     * card marked as playing.
     */
    public ListenCategoryAdapterNew(Context context, ListenDetailsActivity.OnUpdateListenCategoryListFromListenDetails fragInstance, String categoryType,
                                    ListenDataPojo.ListenCategory[] categories,
                                    OnSelectClipInViewAll onSelectClipListener, OnSelectClipUnderCategory selectClipUnderCategory) {
        this.context = context;
        this.categories = categories;
        this.fragInstance = fragInstance;
        this.categoryType = categoryType;
        currentSongTitle = "";
        isCurrentResume = false;
        isCurrentPause = false;
        if (this.categories == null) {
            this.categories = new ListenDataPojo.ListenCategory[0];
        }
        this.onSelectClipListener = onSelectClipListener;
        this.selectClipUnderCategory = selectClipUnderCategory;
    }

    /**
     * This constructor leaves fragInstance null and categoryType at its empty default, while the
     * playback flags keep their false defaults.
     */
    public ListenCategoryAdapterNew(Context context, ListenDataPojo.ListenCategory[] categories, OnSelectClipInViewAll onSelectClipListener, OnSelectClipUnderCategory selectClipUnderCategory) {
        this.context = context;
        this.categories = categories;
        currentSongTitle = "";
        if (this.categories == null) {
            this.categories = new ListenDataPojo.ListenCategory[0];
        }
        this.onSelectClipListener = onSelectClipListener;
        this.selectClipUnderCategory = selectClipUnderCategory;
    }


    @Override
    public ListenCategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_originals_category_item, parent, false);
        return new ListenCategoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ListenCategoryViewHolder holder, int position) {
        holder.setListenCategoryView(categories[position], position);
    }

    /**
     * Call when a new song starts. Clearing both flags makes the card whose name equals
     * categoryName show the pause icon and songTitle until setPlayPauseButton reports a pause or
     * resume.
     */
    public void setCurrentSongOverList(String categoryName, String songTitle) {
        currentSongTitle = "";
        isCurrentResume = false;
        isCurrentPause = false;
        this.songTitle = songTitle;
        this.categoryName = categoryName;
        notifyDataSetChanged();
    }

    /**
     * Both flags can be true at once. Bind checks resume after pause, so (true, true) ends up
     * showing the pause icon.
     */
    public void setPlayPauseButton(boolean songPause, boolean songResume) {
        currentSongTitle = songTitle;
        isCurrentPause = songPause;
        isCurrentResume = songResume;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return categories.length;
    }

    /**
     * Parses the category id as a number, for example "42" gives 42. A null or non-numeric id such
     * as "abc" throws and falls back to the row position.
     */
    @Override
    public long getItemId(int position) {
        try{
           return Long.valueOf(categories[position].getCategory_id());
        }catch (Exception e ) {
            return position;
        }
    }

    /**
     * Returning the position makes every row its own view type, so RecyclerView reuses a holder
     * only for the same position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    public class ListenCategoryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView categoryNameTextView;
        private TextView titleTextView;
        private TextView episodeTextView;
        private LinearLayout categoryNameAndTitleLinearLayout;
        private ImageView thumbnailsImageView;
        private ImageView playPauseImageView;
        private ImageView subscribeImageView;

        public ListenCategoryViewHolder(View itemView) {
            super(itemView);
            categoryNameTextView = itemView.findViewById(R.id.tv_listen_category_name);
            titleTextView = itemView.findViewById(R.id.tv_listen_category_title_name);
            thumbnailsImageView = itemView.findViewById(R.id.iv_listen_category_thumbnail);
            playPauseImageView = itemView.findViewById(R.id.iv_listen_category_play_pause);
            subscribeImageView = itemView.findViewById(R.id.iv_listen_category_subscribe_bell);
            episodeTextView = itemView.findViewById(R.id.tv_listen_category_episode);
            categoryNameAndTitleLinearLayout = itemView.findViewById(R.id.ll_listen_category_name_title);
            // Only the name/title block and the thumbnail route to onClick below; the play icon
            // and bell get their own listeners in each bind.
            categoryNameAndTitleLinearLayout.setOnClickListener(this);
            thumbnailsImageView.setOnClickListener(this);
        }

        public void setListenCategoryView(final ListenDataPojo.ListenCategory category, final int position) {
            categoryNameTextView.setText(category.getCategory_name());
            String totalEpisode = category.getEpisodecount();
            // A null or empty count shows "0 Episodes"; "12" shows "12 Episodes".
            if (totalEpisode != null && !totalEpisode.equals("")) {
                episodeTextView.setText(category.getEpisodecount() + " Episodes");
            } else {
                episodeTextView.setText("0 Episodes");
            }
            String url = category.getCategory_image();
            // URLs of one character or fewer skip Glide and show the placeholder directly.
            if (url != null && url.length() > 1) {
                Glide.with(context)
                        .load(category.getCategory_image())
                        .placeholder(R.drawable.place_holder_medium)
                        .error(R.drawable.place_holder_medium).into(thumbnailsImageView);
            } else {
                thumbnailsImageView.setImageResource(R.drawable.place_holder_medium);
            }

            // A null categoryName, or the name "Top pods on Audioboom", falls to the else branch.
            // There every card with clips shows its first clip's title and takes its icon from the
            // shared flags.
            if (categoryName != null && !categoryName.equals("Top pods on Audioboom")) {
                // The current card is matched by category name here, while the play tap below
                // matches by category id.
                if (category.getCategory_name().equals(categoryName)) {
                    if (songTitle != null) {
                        titleTextView.setText(songTitle);
                    }
                    if (!isCurrentPause && !isCurrentResume) {
                        playPauseImageView.setImageResource(R.drawable.ic_pause_category);
                    } else {
                        if (isCurrentPause) {
                            playPauseImageView.setImageResource(R.drawable.ic_play_category);
                        }
                        if (isCurrentResume) {
                            playPauseImageView.setImageResource(R.drawable.ic_pause_category);
                        }
                    }
                } else {
                    // With an empty clip list the title is left untouched, but the icon is still
                    // reset to play.
                    ListenDataPojo.ListenClip clip = category.getClips().isEmpty() ? null : category.getClips().get(0);
                    if (clip != null) {
                        titleTextView.setText(clip.getClip_title());
                    }
                    playPauseImageView.setImageResource(R.drawable.ic_play_category);
                }
            } else {
                // In this branch a card with no clips keeps whatever icon and title it already
                // had.
                ListenDataPojo.ListenClip clip = category.getClips().isEmpty() ? null : category.getClips().get(0);
                if (clip != null) {
                    titleTextView.setText(clip.getClip_title());
                    if (!isCurrentPause && !isCurrentResume) {
                        playPauseImageView.setImageResource(R.drawable.ic_play_category);
                    } else {
                        if (isCurrentPause) {
                            playPauseImageView.setImageResource(R.drawable.ic_play_category);
                        }
                        if (isCurrentResume) {
                            playPauseImageView.setImageResource(R.drawable.ic_pause_category);
                        }
                    }
                }
            }

            playPauseImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Utils.isFirstTime is set on every tap, before either branch runs.
                    Utils.isFirstTime = true;
                    String curCatId = AudioSongInfoHolder.getInstance().getCurrentListenCategoryId();
                    // On the category already loaded in the player, the tap toggles pause/resume
                    // instead of restarting it.
                    if (category.getCategory_id().equals(curCatId)) {
                        if (ExoPlayerManager.getInstance().isPlaying()) {
                            ExoPlayerManager.getInstance().pausePlayer();
                            LogUtil.v("Red_FM_ListenFragment", " is playing ");
                        } else {
                            ExoPlayerManager.getInstance().resumePlayer();
                            LogUtil.v("Red_FM_ListenFragment", " is not playing ");
                        }
                    } else {
                        // Any other category starts from its first clip, index 0.
                        selectClipUnderCategory.onSelectClipUnderCategory(category, 0);
                    }


                }
            });

            // Exactly 1 lights the bell; any other value shows it inactive.
            if (category.getSubscribed() == 1) {
                subscribeImageView.setImageResource(R.drawable.subscribe_active);
            } else {
                subscribeImageView.setImageResource(R.drawable.subscribe_disactive);
            }
            subscribeImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LogUtil.d("Red_FM", "Subscribe clicked :: " + category.getCategory_name());
                    // Reports the bind-time position rather than the category, and does nothing
                    // without an OnSelectClipInViewAll.
                    if (onSelectClipListener != null)
                        onSelectClipListener.onSubscribeCategory(position);
                }
            });
        }


        @Override
        public void onClick(View v) {
            if (onCategoryItemClickListener != null) {
                // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while the row is being
                // removed or laid out, and the listener receives that value as it is, together
                // with the whole array.
                onCategoryItemClickListener.onCategoryItemClicked(v, getAdapterPosition(), categories);
            }
        }
    }

    public interface OnCategoryItemClickListener {
        public void onCategoryItemClicked(View view, int position, ListenDataPojo.ListenCategory[] listenCategories);
    }
}
