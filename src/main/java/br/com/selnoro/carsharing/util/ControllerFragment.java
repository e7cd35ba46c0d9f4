/*
 * Static helpers that build a fragment from its class, then add or replace it in a container of an
 * AppCompatActivity. Each fragment is tagged with its class's full name, so findFragmentByClass
 * and removeFragmentByClass can find it again by class. Every transaction commits while allowing
 * state loss.
 */
package br.com.selnoro.carsharing.util;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import br.com.selnoro.carsharing.R;

public class ControllerFragment {

    /**
     * Replaces whatever the container holds, without animation or a back-stack entry.
     */
    public static void changeFragment(final AppCompatActivity activity, final int resId, final Class<?> fragmentClass,
                                      final Bundle bundle) {


        Fragment fragment = getFragmentInstanceByClassName(fragmentClass, activity);
        fragment.setArguments(bundle);
        FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
        ft.replace(resId, fragment, fragmentClass.getName());

        // The commit goes ahead even after the activity saved its state; the change can then be
        // lost on restore.
        ft.commitAllowingStateLoss();
    }

    public static void addFragment(final AppCompatActivity activity, final int resId, final Class<?> fragmentClass,
                                   final Bundle bundle, final boolean addToBackStack) {

        Fragment fragment = getFragmentInstanceByClassName(fragmentClass, activity);
        fragment.setArguments(bundle);
        FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
        ft.setCustomAnimations(R.anim.slide_in_up, R.anim.slide_out_down);

        // When added to the back stack, Back undoes the add.
        if (addToBackStack) ft.addToBackStack(null);

        ft.add(resId, fragment, fragmentClass.getName());
        ft.commitAllowingStateLoss();
    }

    private static Fragment getFragmentInstanceByClassName(final Class<?> fragmentClass,
                                                           final AppCompatActivity activity) {
        // The class needs a public no-argument constructor for this reflective creation.
        return Fragment.instantiate(activity, fragmentClass.getName());
    }

    public static Fragment findFragmentByClass(final FragmentManager fragmentManager, final Class<?> fragmentClass) {
        // Null when no fragment has that tag.
        return fragmentManager.findFragmentByTag(fragmentClass.getName());
    }

    public static void removeFragmentByClass(final AppCompatActivity activity, final Class<?> fragmentClass) {
        final FragmentManager fragmentManager = activity.getSupportFragmentManager();
        final Fragment fragment = findFragmentByClass(activity.getSupportFragmentManager(), fragmentClass);
        // Nothing happens when no fragment is found.
        if (fragment != null) {
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.setCustomAnimations(R.anim.slide_in_up, R.anim.slide_out_down);
            ft.remove(fragment);
            ft.commitAllowingStateLoss();
        }
    }

}
