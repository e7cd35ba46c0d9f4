/*
 * Contract for a container that shows fragments: it returns a layout int and adds, replaces or
 * removes fragments by class, with an optional string tag named flag, an optional arguments Bundle
 * and a choice of back stack. Every operation returns an int. The types are the platform
 * android.app.Fragment, not the androidx Fragment that BaseFragment extends.
 */
package br.com.selnoro.carsharing.view.fragment.base;

import android.app.Fragment;
import android.os.Bundle;

public interface IFragment {

    int getLayout();

    int add(Class<? extends Fragment> baseFragment);

    int add(Class<? extends Fragment> baseFragment, String flag);

    int add(Class<? extends Fragment> baseFragment, String flag, boolean addToBackStack);

    int add(Class<? extends Fragment> baseFragment, Bundle bundle, boolean addToBackStack);

    int add(Class<? extends Fragment> baseFragment, String flag, Bundle bundle);

    int add(Class<? extends Fragment> baseFragment, String flag, Bundle bundle, boolean addToBackStack);

    int replace(Class<? extends Fragment> baseFragment);

    int replace(Class<? extends Fragment> baseFragment, String flag);

    int replace(Class<? extends Fragment> baseFragment, String flag, boolean addToBackStack);

    int replace(Class<? extends Fragment> baseFragment, Bundle bundle, boolean addToBackStack);

    int replace(Class<? extends Fragment> baseFragment, String flag, Bundle bundle);

    int replace(Class<? extends Fragment> baseFragment, String flag, Bundle bundle, boolean addToBackStack);

    int remove(Fragment baseFragment);

    Fragment getCurrentFragment();
}
