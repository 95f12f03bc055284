/*
 * Static shortcuts over a support FragmentManager for finding fragments by tag or id and for
 * adding them in single-operation transactions. The Loss variants commit with
 * commitAllowingStateLoss, so they do not throw after state is saved, but the addition may be lost
 * when the activity is restored.
 */
package com.arellomobile.android.anlibsupport.app;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

class FragmentHelper
{
    public static Fragment findFragment(FragmentManager fm, String tag)
    {
        return fm.findFragmentByTag(tag);
    }

    public static Fragment findFragment(FragmentManager fm, int id)
    {
        return fm.findFragmentById(id);
    }

    /**
     * True only when the manager already knows a fragment with this tag; a commit still pending is
     * not yet visible, since commit runs asynchronously.
     */
    public static boolean hasFragment(FragmentManager fm, String tag)
    {
        return findFragment(fm, tag) != null;
    }

    public static boolean hasFragment(FragmentManager fm, int id)
    {
        return findFragment(fm, id) != null;
    }

    public static void addFragment(FragmentManager fm, String tag, Fragment frag)
    {
        fm.beginTransaction().add(frag, tag).commit();
    }

    public static void addFragmentLoss(FragmentManager fm, String tag, Fragment frag)
    {
        fm.beginTransaction().add(frag, tag).commitAllowingStateLoss();
    }

    /**
     * cont is the id of the container view that receives the fragment's view; the tag still
     * identifies it for findFragment.
     */
    public static void addFragment(FragmentManager fm, String tag, Fragment frag, int cont)
    {
        fm.beginTransaction().add(cont, frag, tag).commit();
    }

    public static void addFragmentLoss(FragmentManager fm, String tag, Fragment frag, int cont)
    {
        fm.beginTransaction().add(cont, frag, tag).commitAllowingStateLoss();
    }
}
