/*
 * Keeps the title and artwork in step with whichever player is attached: a listener re-reads the
 * track on timeline and metadata changes, and setPlayer moves that listener from the old player to
 * the new one before handing the player to the controller. Artwork falls back from the entry's
 * thumbnail URL to the stream's decoded cover bytes, then to the default drawable.
 */
package rana.jatin.androiddevessentials.mediaPlayers.exo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.exoplayer2.MediaMetadata;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.squareup.picasso.Picasso;

import dev.torrerix.android.redfm.R;

/**
 * The audio player view: the playing track's artwork and title above a CustomPlaybackControlView.
 * The app keeps one instance and moves it between screens, so it holds no screen state.
 * <p>
 * Title and artwork are those of ExoPlayerManager's current Playlist entry; the stream's own
 * metadata (an embedded title or cover) fills in what the entry lacks.
 */
public class CustomExoPlayerView extends FrameLayout {

    private final ImageView artworkView;
    private final TextView titleView;
    private final CustomPlaybackControlView controller;

    /**
     * One listener instance is shared across players so setPlayer can remove exactly this one from
     * the previous player; both events can change what updateTrackInfo reads.
     */
    private final Player.Listener playerListener = new Player.Listener() {
        @Override
        public void onTimelineChanged(Timeline timeline, int reason) {
            updateTrackInfo();
        }

        @Override
        public void onMediaMetadataChanged(MediaMetadata mediaMetadata) {
            updateTrackInfo();
        }
    };

    private SimpleExoPlayer player;

    public CustomExoPlayerView(Context context) {
        this(context, null);
    }

    public CustomExoPlayerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomExoPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.exo_custom_player_view, this);
        artworkView = findViewById(R.id.exo_custom_artwork);
        titleView = findViewById(R.id.exo_custom_title);
        controller = findViewById(R.id.exo_custom_controller);
    }

    /**
     * Shows and controls this player; a player set before is no longer followed.
     */
    public void setPlayer(SimpleExoPlayer player) {
        // Returning early on the same player keeps the listener from being added twice, which
        // would run updateTrackInfo twice per event.
        if (this.player == player) {
            return;
        }
        if (this.player != null) {
            this.player.removeListener(playerListener);
        }
        this.player = player;
        if (player != null) {
            player.addListener(playerListener);
        }
        // Also runs with null, so the controller lets go of the old player; updateTrackInfo then
        // shows only the entry's title, or nothing, and its thumbnail or the default image.
        controller.setPlayer(player);
        updateTrackInfo();
    }

    public void disableShuffleAndRepeat() {
        controller.disableShuffleAndRepeat();
    }

    public void enableNext(boolean enable) {
        controller.setNextEnabled(enable);
    }

    private void updateTrackInfo() {
        Playlist track = ExoPlayerManager.getInstance().getCurrentPlaylist();
        MediaMetadata metadata = player == null ? MediaMetadata.EMPTY : player.getMediaMetadata();

        CharSequence title = track == null ? null : track.getTitle();
        // A null or empty entry title falls back to the stream's embedded title; with no player
        // that is MediaMetadata.EMPTY's null.
        if (TextUtils.isEmpty(title)) {
            title = metadata.title;
        }
        titleView.setText(title);

        String thumbnail = track == null ? null : track.getThumbnail();
        if (!TextUtils.isEmpty(thumbnail)) {
            // Placeholder and error share the default image, so a failed download looks the same
            // as having no artwork.
            Picasso.with(getContext())
                    .load(thumbnail)
                    .placeholder(R.drawable.exo_custom_artwork)
                    .error(R.drawable.exo_custom_artwork)
                    .into(artworkView);
            return;
        }
        // A Picasso load still running for the previous entry's URL would otherwise land on the
        // view after the embedded or default image is set.
        Picasso.with(getContext()).cancelRequest(artworkView);
        // decodeByteArray returns null for bytes it cannot decode, which falls through to the
        // default drawable.
        Bitmap embedded = metadata.artworkData == null ? null
                : BitmapFactory.decodeByteArray(metadata.artworkData, 0, metadata.artworkData.length);
        if (embedded != null) {
            artworkView.setImageBitmap(embedded);
        } else {
            artworkView.setImageResource(R.drawable.exo_custom_artwork);
        }
    }
}
