/*
 * Declares how a host shows fragments by their class rather than by instance, so creating the
 * fragment is left to the implementer. Both add and replace come in six overloads that combine an
 * optional String tag, an optional argument Bundle and an optional back-stack flag. remove takes a
 * live Fragment instance. getLayout and getCurrentFragment report an int and the fragment now in
 * use. The int that add, replace and remove return has no meaning fixed here.
 */
package br.com.selnoro.carsharing.view.base;

import android.app.Fragment;
import android.os.Bundle;

public interface IFragment {

    int add(Class<? extends Fragment> fragment);

    int add(Class<? extends Fragment> fragment, String tag);

    int add(Class<? extends Fragment> fragment, String tag, boolean addBackStack);

    int add(Class<? extends Fragment> fragment, String tag, Bundle args);

    int add(Class<? extends Fragment> fragment, String tag, Bundle args, boolean addBackStack);

    int add(Class<? extends Fragment> fragment, Bundle args, boolean addBackStack);

    int replace(Class<? extends Fragment> fragment);

    int replace(Class<? extends Fragment> fragment, String tag);

    int replace(Class<? extends Fragment> fragment, String tag, boolean addBackStack);

    int replace(Class<? extends Fragment> fragment, String tag, Bundle args);

    int replace(Class<? extends Fragment> fragment, String tag, Bundle args, boolean addBackStack);

    int replace(Class<? extends Fragment> fragment, Bundle args, boolean addBackStack);

    int remove(Fragment fragment);

    int getLayout();

    Fragment getCurrentFragment();
}
