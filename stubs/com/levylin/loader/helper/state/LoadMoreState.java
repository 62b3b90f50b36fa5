// Stand-in for the levylin loader library (not served by any registry): called members only.
package com.levylin.loader.helper.state;

/**
 * The state of a load-more footer.
 */
public enum LoadMoreState {
    IDLE, LOADING, NO_MORE, ERROR
}
