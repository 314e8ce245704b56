// Stand-in for the maker's UI library type of the same name: the screen that a controller works in.
// The app's own BaseActivity is the one implementation.
package com.ixdevex.ui;

public interface ActivityContext {
}
