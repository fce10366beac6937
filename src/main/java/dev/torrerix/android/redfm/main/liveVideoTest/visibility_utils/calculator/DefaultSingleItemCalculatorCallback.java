package dev.torrerix.android.redfm.main.liveVideoTest.visibility_utils.calculator;

import android.view.View;

import dev.torrerix.android.redfm.main.liveVideoTest.visibility_utils.items.ListItem;

/**
 * Passes the calculator's choice straight to the items: the new one is set active, the old one
 * deactivated, each with its row view.
 */
public class DefaultSingleItemCalculatorCallback implements SingleListViewItemActiveCalculator.Callback {

    @Override
    public void activateNewCurrentItem(ListItem item, View view, int position) {
        item.setActive(view, position);
    }

    @Override
    public void deactivateCurrentItem(ListItem item, View view, int position) {
        item.deactivate(view, position);
    }
}
