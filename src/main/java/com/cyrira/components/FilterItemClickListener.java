/*
 * Click handler for a free or already unlocked filter thumbnail; it applies the named filter
 * through the factory's filter view, with the ad chance enabled.
 */
package com.cyrira.components;

import android.view.View;

class FilterItemClickListener implements View.OnClickListener {
    final FilterItemFactory factory;
    final String filterName;

    FilterItemClickListener(FilterItemFactory factory, String name) {
        this.factory = factory;
        this.filterName = name;
    }

    @Override
    public void onClick(View v) {
        this.factory.filterView.applyFilter(this.filterName, true, this.factory.catalog);
    }
}
