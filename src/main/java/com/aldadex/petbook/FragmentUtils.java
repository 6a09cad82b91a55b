package com.aldadex.petbook;

/**
 * Read by DiaryNotesTableView.onCreateAnimation, which then returns a zero-length animation.
 */
public class FragmentUtils {

    // When set, all fragment in/out animations are disabled.
    public static boolean sDisableFragmentAnimations = false;
}
