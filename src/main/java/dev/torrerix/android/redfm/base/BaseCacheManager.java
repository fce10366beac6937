package dev.torrerix.android.redfm.base;

import dev.torrerix.android.redfm.main.social.SocialFeedsModel;

import java.util.ArrayList;

/**
 * Holds data kept for the whole app session. The splash screen clears it on a cold start.
 */
public class BaseCacheManager {

    private static BaseCacheManager instance;
    private ArrayList<SocialFeedsModel> socialFeedsPojo;

    public static BaseCacheManager getInstance() {
        if (instance == null) {
            instance = new BaseCacheManager();
        }
        return instance;
    }

    public void setSocialFeedsPojo(ArrayList<SocialFeedsModel> socialFeedsPojo) {
        this.socialFeedsPojo = socialFeedsPojo;
    }

    public void clearBaseCache() {
        instance = new BaseCacheManager();
    }
}
