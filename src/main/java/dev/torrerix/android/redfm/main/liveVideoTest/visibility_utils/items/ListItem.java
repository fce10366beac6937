/*
 * Contract for a list row that reports its visible percentage and can be switched active or
 * inactive.
 */
package dev.torrerix.android.redfm.main.liveVideoTest.visibility_utils.items;

import android.view.View;

public interface ListItem {

  int getVisibilityPercents(View view);

  void setActive(View newActiveView, int newActiveViewPosition);

  void deactivate(View currentView, int position);
}
