/*
 * Keeps a stack of fragments with the newest at index 0. getTopFragment returns the most recently
 * added fragment still present, or null when the stack is empty.
 */
package com.nordetix.bus;

import android.app.Fragment;

import java.util.ArrayList;
import java.util.List;

public class NavigationFragmentManager {

    private static NavigationFragmentManager navigationFragmentManager = new NavigationFragmentManager();

    public static NavigationFragmentManager getInstance() {
        return navigationFragmentManager;
    }

    private List<Fragment> fragmentList = new ArrayList<>();

    private NavigationFragmentManager() {
    }

    public void addFragment(Fragment fragment) {
        // Inserting at the front keeps index 0 as the top of the stack.
        fragmentList.add(0, fragment);
    }

    public void removeFragment(Fragment fragment) {
        fragmentList.remove(fragment);
    }

    public Fragment getTopFragment() {
        return fragmentList.size() == 0 ? null : fragmentList.get(0);
    }
}
