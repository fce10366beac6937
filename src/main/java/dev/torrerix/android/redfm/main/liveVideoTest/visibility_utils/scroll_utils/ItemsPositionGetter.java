package dev.torrerix.android.redfm.main.liveVideoTest.visibility_utils.scroll_utils;

import android.view.View;

/**
 * Provides info about the children and visible positions of a list.
 */
public interface ItemsPositionGetter {

  /**
   * Works alongside indexOfChild, which maps a View back to its child index.
   */
  View getChildAt(int position);

  int indexOfChild(View view);

  int getLastVisiblePosition();

  int getChildCount();

  /**
   * With getLastVisiblePosition, gives the range of positions currently on screen.
   */
  int getFirstVisiblePosition();
}
