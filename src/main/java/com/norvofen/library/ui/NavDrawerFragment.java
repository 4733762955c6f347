/*
 * Declares an empty interface with no members, usable as a marker type.
 */
package com.norvofen.library.ui;

public interface NavDrawerFragment {
}
