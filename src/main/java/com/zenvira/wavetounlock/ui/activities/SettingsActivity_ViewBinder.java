/*
 * Hands each bind call to SettingsActivity_ViewBinding, whose constructor does all field and click
 * wiring for the given target.
 */
package com.zenvira.wavetounlock.ui.activities;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class SettingsActivity_ViewBinder implements ViewBinder<SettingsActivity> {
  @Override public Unbinder bind(Finder finder, SettingsActivity target, Object source) {
    return new SettingsActivity_ViewBinding<>(target, finder, source);
  }
}
