package com.project.ideologicalpoliticalcloud.app;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Replaces Robolectric's own TabHost shadow, which keeps tab specs in a list and adds no tab views, by one that
 * implements nothing, so the real TabHost (and the support library's FragmentTabHost on top of it) runs as on a
 * device. Both are named in robolectric.properties.
 */
@Implements(TabHost.class)
public class RealTabHostShadow extends ShadowViewGroup {

    /** The same for the tab specs, whose indicators Robolectric's shadow would keep to itself. */
    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpecShadow {
    }
}
