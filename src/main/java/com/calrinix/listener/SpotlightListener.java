/*
 * Single callback that receives the preference key string of a selected showcase.
 */
package com.calrinix.listener;

public interface SpotlightListener {
    void onSelected(String showCasePreferenceKey);
}
