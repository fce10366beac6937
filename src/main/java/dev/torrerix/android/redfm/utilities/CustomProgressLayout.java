/*
 * RelativeLayout that shows either its own content children or one of three overlays: loading,
 * empty or error. Each overlay is inflated on first use and then only shown or hidden. addView
 * records each child without an overlay tag in contentViews, so children from XML count as
 * content. Every show method goes through switchState, which stores the state, hides the other
 * overlays, fills in and shows the chosen one, and sets the content children VISIBLE or GONE.
 * Children whose ids are in idsToIgnore keep their visibility. The state starts as CONTENT, but no
 * overlay exists until the first non-content call.
 */
package dev.torrerix.android.redfm.utilities;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import dev.torrerix.android.redfm.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CustomProgressLayout extends RelativeLayout {

    /**
     * Each overlay root gets one of these tags before it is added, which lets addView keep it out
     * of contentViews.
     */
    private static final String TAG_LOADING = "ProgressView.TAG_LOADING";
    private static final String TAG_EMPTY = "ProgressView.TAG_EMPTY";
    private static final String TAG_ERROR = "ProgressView.TAG_ERROR";

    /**
     * Working fields reused by all three set*View methods, so after each inflation they hold the
     * most recently inflated overlay.
     */
    RelativeLayout.LayoutParams layoutParams;
    View view;
    RelativeLayout errorStateRelativeLayout;
    /**
     * The possible values of state. They are compile-time constants, so switchState can use them
     * as switch cases, and the is* methods compare against them with equals.
     */
    final String CONTENT = "type_content";
    final String LOADING = "type_loading";
    final String EMPTY = "type_empty";
    final String ERROR = "type_error";
    LayoutInflater inflater;
    RelativeLayout loadingStateRelativeLayout;
    TextView tvEmptyTitle, tvEmptyContent;

    TextView tvErrorTitle, tvErrorContent;
    RelativeLayout emptyStateRelativeLayout;
    private String state;
    List<View> contentViews = new ArrayList<>();

    public CustomProgressLayout(Context context) {
        super(context);
        // Each constructor sets state before anything else, so the is* methods never call equals
        // on null.
        state = CONTENT;
        init(null);
    }

    public CustomProgressLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        state = CONTENT;
        init(attrs);
    }

    public CustomProgressLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        state = CONTENT;
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        // attrs is accepted but not read. Only the inflater is prepared here, and every overlay
        // needs it.
        inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        // Tags are compared with equals against the three strings, so a child with any other tag,
        // or none, counts as content.
        if (child.getTag() == null || !(child.getTag().equals(TAG_LOADING) || child.getTag().equals(TAG_EMPTY) || child.getTag().equals(TAG_ERROR))) {
            //avoid saving loading, empty or error layout as content
            contentViews.add(child);
        }
    }

    public void showContent() {
        // An empty ignore list means every recorded content child is made visible.
        switchState(CONTENT, null, null, null, Collections.<Integer>emptyList());
    }

    public void showContent(List<Integer> idsToIgnore) {
        switchState(CONTENT, null, null, null, idsToIgnore);
    }

    /**
     * The listener goes on the loading overlay, so the whole overlay area becomes clickable.
     */
    public void showLoading(View.OnClickListener onClickListener) {
        switchState(LOADING, null, null, onClickListener, Collections.<Integer>emptyList());
    }

    public void showLoading(List<Integer> idsToIgnore) {
        switchState(LOADING, null, null, null, idsToIgnore);
    }

    public void showLoading() {
        switchState(LOADING, null, null, null, Collections.<Integer>emptyList());
    }

    public void showEmpty(String title, String content, View.OnClickListener onClickListener) {
        switchState(EMPTY, title, content, onClickListener, Collections.<Integer>emptyList());
    }

    public void showEmpty(String title, String content, List<Integer> idsToIgnore, View.OnClickListener onClickListener) {
        switchState(EMPTY, title, content, onClickListener, idsToIgnore);
    }

    /**
     * Title and content come from string resources, so this variant shows localized text by
     * default.
     */
    public void showError(View.OnClickListener onClickListener) {
        // The error view's default title and content.
        switchState(ERROR, getContext().getString(R.string.progress_error_title), getContext().getString(R.string.progress_error_content), onClickListener, Collections.<Integer>emptyList());
    }

    public void showError(String title, String content, View.OnClickListener onClickListener, List<Integer> idsToIgnore) {
        switchState(ERROR, title, content, onClickListener, idsToIgnore);
    }

    public void showError(String title, String content, View.OnClickListener onClickListener) {
        switchState(ERROR, title, content, onClickListener, Collections.<Integer>emptyList());
    }

    public String getState() {
        return state;
    }

    public boolean isContent() {
        return state.equals(CONTENT);
    }

    public boolean isLoading() {
        return state.equals(LOADING);
    }

    public boolean isEmpty() {
        return state.equals(EMPTY);
    }

    public boolean isError() {
        return state.equals(ERROR);
    }

    /**
     * Each transition hides the two other overlays instead of all three, so the one that is
     * requested is never hidden and then shown again.
     */
    private void switchState(String state, String title, String content, OnClickListener onClickListener, List<Integer> idsToIgnore) {
        // The state is stored before any view work, so getState and the is* methods already report
        // the new state while the views are being switched.
        this.state = state;

        switch (this.state) {

            case CONTENT:
                hideLoadingView();
                hideEmptyView();
                hideErrorView();

                setContentVisibility(true, idsToIgnore);

                break;
            case LOADING:

                hideEmptyView();
                hideErrorView();

                setLoadingView();
                // A null listener is skipped here, so an earlier loading listener stays in place.
                // The empty and error branches set theirs without a check, so passing null there
                // clears it.
                if (onClickListener != null) {
                    loadingStateRelativeLayout.setOnClickListener(onClickListener);
                }
                setContentVisibility(false, idsToIgnore);
                break;

            case EMPTY:

                hideLoadingView();
                hideErrorView();

                setEmptyView();
                // TextView shows a null title or content as empty text.
                tvEmptyTitle.setText(title);
                tvEmptyContent.setText(content);
                emptyStateRelativeLayout.setOnClickListener(onClickListener);

                setContentVisibility(false, idsToIgnore);

                break;
            case ERROR:

                hideLoadingView();
                hideEmptyView();

                setErrorView();
                tvErrorTitle.setText(title);
                tvErrorContent.setText(content);
                errorStateRelativeLayout.setOnClickListener(onClickListener);

                setContentVisibility(false, idsToIgnore);
                break;
        }

    }

    private void setLoadingView() {
        if (loadingStateRelativeLayout == null) {
            // The view found by id must be the root of the inflated layout, because a view that
            // already has a parent cannot be passed to addView.
            view = inflater.inflate(R.layout.progress_loading_view, null);
            loadingStateRelativeLayout = (RelativeLayout) view.findViewById(R.id.loadingStateRelativeLayout);
            loadingStateRelativeLayout.setTag(TAG_LOADING);
            // MATCH_PARENT, together with centering, lets the overlay cover the whole layout above
            // the content children.
            layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            // This call goes through the overridden addView, and the tag set just above keeps the
            // overlay out of contentViews.
            addView(loadingStateRelativeLayout, layoutParams);


        } else {
            loadingStateRelativeLayout.setVisibility(View.VISIBLE);
        }
    }

    private void setEmptyView() {
        if (emptyStateRelativeLayout == null) {
            view = inflater.inflate(R.layout.progress_empty_view, null);
            emptyStateRelativeLayout = (RelativeLayout) view.findViewById(R.id.emptyStateRelativeLayout);
            // The empty layout reuses the error view's text ids, but the lookups run on its own
            // inflated hierarchy.
            tvEmptyTitle = (TextView) view.findViewById(R.id.tv_errorTextTitle);
            tvEmptyContent = (TextView) view.findViewById(R.id.tv_errorTextContent);
            emptyStateRelativeLayout.setTag(TAG_EMPTY);
            layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            addView(emptyStateRelativeLayout, layoutParams);
        } else {
            emptyStateRelativeLayout.setVisibility(View.VISIBLE);
        }
    }

    private void setErrorView() {
        // Error text is filled in only after this returns, because tvErrorTitle and tvErrorContent
        // exist only once the first inflation has run.
        if (errorStateRelativeLayout == null) {
            view = inflater.inflate(R.layout.progress_error_view, null);
            errorStateRelativeLayout = (RelativeLayout) view.findViewById(R.id.errorStateRelativeLayout);
            tvErrorTitle = (TextView) view.findViewById(R.id.tv_errorTextTitle);
            tvErrorContent = (TextView) view.findViewById(R.id.tv_errorTextContent);
            errorStateRelativeLayout.setTag(TAG_ERROR);
            layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            addView(errorStateRelativeLayout, layoutParams);
        } else {
            errorStateRelativeLayout.setVisibility(View.VISIBLE);
        }
    }

    private void setContentVisibility(boolean visibility, List<Integer> idsToIgnore) {
        // Each check boxes child.getId(), so children with no id are matched by View.NO_ID, and
        // putting that value in the list skips all of them.
        for (View child : contentViews) {
            //ignore visibility for all content views that has this id
            if (idsToIgnore.contains(child.getId())) {
                continue;
            }

            // GONE, not INVISIBLE, so hidden content takes no space and the overlay has the whole
            // area.
            child.setVisibility(visibility ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Null checks are needed because an overlay exists only after it has first been shown.
     */
    private void hideLoadingView() {
        if (loadingStateRelativeLayout != null)
            loadingStateRelativeLayout.setVisibility(View.GONE);
    }

    private void hideEmptyView() {
        if (emptyStateRelativeLayout != null)
            emptyStateRelativeLayout.setVisibility(View.GONE);
    }

    private void hideErrorView() {
        if (errorStateRelativeLayout != null)
            errorStateRelativeLayout.setVisibility(View.GONE);
    }


}
