package dev.torrerix.android.redfm.main.social;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import dev.torrerix.android.redfm.utilities.LogUtil;

/**
 * Requests the next page when a scroll shows the end of a list laid out by a LinearLayoutManager.
 * The cast below fails with any other layout manager.
 */
public abstract class EndlessScrollListener extends RecyclerView.OnScrollListener {

    // The page number that was requested last
    private int page = 1;

    // True if we are still waiting for the last set of data to load.
    private boolean loading = false;
    private boolean scrollingEnabled = true;


    /**
     * Defines the process for actually loading more data based on page
     * Returns true if more data is being loaded; returns false if there is no more data to load.
     */
    public abstract boolean onLoadMore(int page, int totalItemCount);

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        int visibleItemCount = recyclerView.getLayoutManager().getChildCount();
        int totalItemCount = recyclerView.getLayoutManager().getItemCount();
        // findFirstVisibleItemPosition gives -1 when nothing is shown, so an empty list never
        // triggers. With 10 items, first visible 6 and 4 visible, 6 + 4 >= 10 fires.
        int firstVisibleItem = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();

        // Load the next page once the end of the list is visible
        if ((visibleItemCount + firstVisibleItem) >= totalItemCount && !loading && scrollingEnabled) {
            loading = true;
            // The page is raised before the call, so onLoadMore receives the new number.
            ++page;
            // On Load More  return : true / false  and set loading flag on return call back.
            loading = onLoadMore(page, totalItemCount);
            LogUtil.d(LogGeneratorHelper.INFO_TAG," onLoadMore : Page= "+String.valueOf(page) +" totalItemCount="+String.valueOf(totalItemCount));
        }
    }
    
   @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        // not using onScrollStateChanged
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public boolean isScrollingEnabled() {
        return scrollingEnabled;
    }

    /**
     * When false, reaching the end requests nothing, whatever the loading flag holds.
     */
    public void setScrollingEnabled(boolean scrollingEnabled) {
        this.scrollingEnabled = scrollingEnabled;
    }

    public boolean isLoading() {
        return loading;
    }

    /**
     * After onLoadMore returns true, no further page is requested until this is called with false.
     */
    public void setLoading(boolean loading) {
        this.loading = loading;
    }
}
