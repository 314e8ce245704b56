// Stand-in for the maker's UI library type of the same name: the page that a controller shows.
// The app's own BaseView is the one implementation.
package com.ixdevex.ui;

import android.view.View;

public interface ListAdapter {

    /**
     * @return the root view of the page
     */
    View getView();
}
