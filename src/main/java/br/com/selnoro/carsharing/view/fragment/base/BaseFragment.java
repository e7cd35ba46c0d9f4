/*
 * Base fragment that releases its ButterKnife view bindings when its view is torn down and
 * implements INavigate by building explicit Intents from the hosting activity to a target activity
 * class. Each navigation variant can add flags, a Bundle of extras, or both, and then starts the
 * activity either plainly or for a result. Subclasses call bind once their view exists, and the
 * bindings stay valid only until onDestroyView runs.
 */
package br.com.selnoro.carsharing.view.fragment.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import br.com.selnoro.carsharing.view.base.INavigate;

import butterknife.ButterKnife;

public abstract class BaseFragment extends Fragment implements INavigate {

    @Override public void onDestroyView() {
        super.onDestroyView();
        // Unbinding after super drops the view references, because the fragment object can outlive
        // its view, for example while it sits on the back stack.
        ButterKnife.unbind(this);
    }

    /**
     * Binds the annotated views of this fragment to the given view.
     *
     * @param view the current view.
     */
    public final void bind(View view) {
        ButterKnife.bind(this, view);
    }

    /**
     * Get {@link ActionBar} using the registered Activity.
     *
     * @return the Action Bar to the activity or null.
     * @throws IllegalStateException if the Activity is not of {@link AppCompatActivity}.
     */
    public final ActionBar getSupportActionBar() {
        // getActivity() returns null once the fragment is detached, so the instanceof test fails
        // and the exception below is thrown then too. A null result comes only from an AppCompat
        // host that has no action bar.
        if (getActivity() instanceof AppCompatActivity) {
            return ((AppCompatActivity) getActivity()).getSupportActionBar();
        }
        throw new IllegalStateException("The Activity is not an instance of AppCompatActivity.");
    }

    @Override public final void navigateTo(Class<? extends Activity> activity) {
        // The host activity serves as the Context for the explicit Intent, so this needs the
        // fragment to be attached.
        startActivity(new Intent(getActivity(), activity));
    }

    @Override public final void navigateTo(Class<? extends Activity> activity, int flags) {
        Intent intent = new Intent(getActivity(), activity);
        // setFlags replaces every flag on the Intent rather than adding to them, so the caller
        // passes the complete set, for example FLAG_ACTIVITY_NEW_TASK | FLAG_ACTIVITY_CLEAR_TASK.
        intent.setFlags(flags);
        startActivity(intent);
    }

    @Override
    public final void navigateTo(Class<? extends Activity> activity, Bundle bundle) {
        Intent intent = new Intent(getActivity(), activity);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public final void navigateTo(Class<? extends Activity> activity, int flags, Bundle bundle) {
        Intent intent = new Intent(getActivity(), activity);
        intent.setFlags(flags);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override public final void navigateForResult(Class<? extends Activity> activity, int requestCode) {
        // Fragment.startActivityForResult sends the result back to this fragment's
        // onActivityResult with the same requestCode, not only to the activity.
        startActivityForResult(new Intent(getActivity(), activity), requestCode);
    }

    @Override
    public final void navigateForResult(Class<? extends Activity> activity, int requestCode, int flags) {
        Intent intent = new Intent(getActivity(), activity);
        intent.setFlags(flags);
        startActivityForResult(intent, requestCode);
    }

    @Override
    public final void navigateForResult(Class<? extends Activity> activity, int requestCode, Bundle bundle) {
        Intent intent = new Intent(getActivity(), activity);
        intent.putExtras(bundle);
        startActivityForResult(intent, requestCode);
    }

    @Override
    public final void navigateForResult(Class<? extends Activity> activity, int requestCode, int flags, Bundle bundle) {
        Intent intent = new Intent(getActivity(), activity);
        intent.setFlags(flags);
        intent.putExtras(bundle);
        startActivityForResult(intent, requestCode);
    }
}
