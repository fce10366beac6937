/*
 * Supplies the child fragments for HomeFragment's pager, mapping each position to a page type
 * through bottomSheetOrder (0 Listen, 1 Watch, 2 Originals, 3 For You, 4 Contest). Each created
 * fragment is kept in a public field so HomeFragment can call into it. A fragment is created once
 * per type for each adapter and then reused. The page count and titles come from the fixed
 * four-entry pageTitles array, not from bottomSheetOrder.
 */
package dev.torrerix.android.redfm.main.homeFragment;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import dev.torrerix.android.redfm.main.Listen.FragmentListen;
import dev.torrerix.android.redfm.main.contest.FragmentContest;
import dev.torrerix.android.redfm.main.explore.FragmentExplore;
import dev.torrerix.android.redfm.main.foryou.FragmentForYou;
import dev.torrerix.android.redfm.main.liveStreaming.LiveStreamingMainScreenFragment;
import dev.torrerix.android.redfm.main.originals.FragmentOriginals;
import dev.torrerix.android.redfm.main.watch.FragmentWatch;

public class HomeViewPagerAdapter extends FragmentPagerAdapter {
    public FragmentListen fragmentListen;
    public FragmentWatch fragmentWatch;
  public   FragmentExplore fragmentExplore;
    public FragmentOriginals fragmentOriginals;
    public LiveStreamingMainScreenFragment liveStreamingMainScreenFragment;
    public FragmentForYou fragmentForYou;
    private boolean isContest;

    /**
     * Its length of four sets getCount, and titles are chosen by position, not by page type.
     */
    String[] pageTitles = {"FragmentListen", "fragmentWatch", "fragmentOriginals", "fragmentForyou"};
    private int[] bottomSheetOrder;
    public FragmentContest fragmentContest;

    public HomeViewPagerAdapter(FragmentManager fm, int[] bottomSheetOrder, boolean isContest) {
        super(fm);
        this.bottomSheetOrder = bottomSheetOrder;
        this.isContest = isContest;
    }

    @Override
    public Fragment getItem(int position) {
        // A type outside 0 to 4 leaves this null.
        Fragment fragment = null;
        // FragmentPagerAdapter calls getItem only when its FragmentManager holds no fragment for
        // that position, so these fields are filled only on first creation and stay null for
        // fragments restored from saved state.
        switch (bottomSheetOrder[position]) {
            case 0:
                if (fragmentListen == null) {
                    fragmentListen = new FragmentListen();
                }
                fragment = fragmentListen;
                break;
            case 1:
                if (fragmentWatch == null) {
                    fragmentWatch = new FragmentWatch();
                }
                fragment = fragmentWatch;
                break;
            case 2:
                if (fragmentOriginals == null) {
                    fragmentOriginals = new FragmentOriginals();
                }
                fragment = fragmentOriginals;
                break;
            case 3:
                if (fragmentForYou == null) {
                    fragmentForYou = new FragmentForYou();
                }
                fragment = fragmentForYou;
                break;
            case 4:
                if (fragmentContest == null){
                    fragmentContest = new FragmentContest();
                }
                fragment =  fragmentContest;
                break;
        }

        return fragment;
    }

    @Override
    public int getCount() {
        return pageTitles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Indexed by pager position, so a reordered bottomSheetOrder does not reorder these
        // titles.
        return pageTitles[position];
    }


}
