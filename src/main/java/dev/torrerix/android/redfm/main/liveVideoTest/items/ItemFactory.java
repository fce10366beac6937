/*
 * Static helpers that build list items, one from a bundled asset file and one from a social feed
 * model. Neither keeps state between calls.
 */
package dev.torrerix.android.redfm.main.liveVideoTest.items;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;

import com.squareup.picasso.Picasso;

import dev.torrerix.android.redfm.base.BaseCallBackManager;
import dev.torrerix.android.redfm.main.liveVideoTest.video_player_manager.manager.VideoPlayerManager;
import dev.torrerix.android.redfm.main.liveVideoTest.video_player_manager.meta.MetaData;
import dev.torrerix.android.redfm.main.social.SocialFeedsModel;

import java.io.IOException;

public class ItemFactory {
    public static BaseVideoItem createItemFromAsset(String url, int itemType, Activity activity, VideoPlayerManager<MetaData> videoPlayerManager) throws IOException {
        final AssetManager am = activity.getAssets();
        // openFd throws an IOException when the asset is missing or stored compressed, and that
        // exception reaches the caller.
        final AssetFileDescriptor assetFileDescriptor = am.openFd(url);

        // The image loader comes from Picasso.with on the activity.
        return new AssetVideoItem(url, assetFileDescriptor, videoPlayerManager, Picasso.with(activity), itemType);
    }
    public static BaseVideoItem createDirectVideoItem(Context context, int itemType, VideoPlayerManager videoPlayerManager, Picasso picasso , SocialFeedsModel socialFeedsModel, BaseCallBackManager baseCallBackManager) throws IOException {
        // Only wraps the constructor, which copies the post fields from the model immediately.
        return new DirectLinkVideoItem(context,itemType, videoPlayerManager, picasso, socialFeedsModel, baseCallBackManager);
    }
}
