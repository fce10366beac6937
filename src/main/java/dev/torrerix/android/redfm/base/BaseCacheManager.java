package dev.torrerix.android.redfm.base;

/**
 * Holds data kept for the whole app session. The splash screen clears it on a cold start.
 */
public class BaseCacheManager {

    private static BaseCacheManager instance;

    public static BaseCacheManager getInstance() {
        if (instance == null) {
            instance = new BaseCacheManager();
        }
        return instance;
    }

    public void clearBaseCache() {
        instance = new BaseCacheManager();
    }
}
