/*
 * Serves as a base activity that wraps every setContentView call with the onTheme and
 * onContentView hooks. It keeps fragments in a tag-keyed cache for add and replace, builds intents
 * for the navigate methods, and shows single-button notice dialogs. Fragment transactions go into
 * the container whose id getLayout returns, and getCurrentFragment looks up that same id. The
 * fragment cache is created on first use and lives as long as the activity instance.
 */
package br.com.selnoro.carsharing.view.base;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import br.com.selnoro.carsharing.util.DialogBuilder;

import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseAppCompatActivity extends AppCompatActivity implements IFragment, INavigate, ActivityListener {

    /**
     * Cache of fragments by transaction tag, shared by add and replace. A tag seen before gets its
     * stored instance back, so a Bundle passed on later calls with that tag is not applied. For
     * example, add(Foo.class) stores a Foo under "Foo", and a later replace(Foo.class, bundle)
     * reuses that same Foo.
     */
    private Map<String, Fragment> fragmentMap;

    /**
     * The theme hook runs before the layout is set and inflated, and the content hook runs after,
     * so the views it works on already exist. The other two setContentView overloads keep this
     * same order.
     */
    @Override
    public void setContentView(final int resId) {

        this.onTheme();

        super.setContentView(resId);

        this.onContentView();
    }

    @Override
    public void setContentView(final View view) {

        this.onTheme();

        super.setContentView(view);

        this.onContentView();
    }

    @Override
    public void setContentView(final View view, final ViewGroup.LayoutParams params) {

        this.onTheme();

        super.setContentView(view, params);

        this.onContentView();
    }

    @Override
    public void onTheme() {
    }

    /**
     * Binds this activity's ButterKnife-annotated fields and listeners to views in the content
     * just set; an override that skips super loses that binding.
     */
    @Override
    public void onContentView() {
        ButterKnife.bind(this);
    }

    /**
     * Returning 0 here gives no container id, so fragment transactions target whatever id a
     * subclass override returns.
     */
    @Override
    public int getLayout() {
        return 0;
    }

    /**
     * Uses the class's simple name as the tag, with no arguments and no back stack entry.
     */
    @Override
    public int add(@NonNull final Class<? extends Fragment> klass) {
        return this.add(klass, klass.getSimpleName(), null, false);
    }

    @Override
    public int add(@NonNull final Class<? extends Fragment> klass, @NonNull final String tag) {
        return this.add(klass, tag, null, false);
    }

    @Override
    public int add(@NonNull final Class<? extends Fragment> klass, @NonNull final String tag,
                   @Nullable final Bundle params) {
        return this.add(klass, tag, params, false);
    }

    @Override
    public int add(@NonNull final Class<? extends Fragment> klass, @NonNull final String tag,
                   final boolean backstack) {
        return this.add(klass, tag, null, backstack);
    }

    @Override
    public int add(@NonNull final Class<? extends Fragment> klass, @Nullable final Bundle params,
                   final boolean backstack) {
        return this.add(klass, klass.getSimpleName(), params, backstack);
    }

    @Override
    public int add(@NonNull final Class<? extends Fragment> klass, @NonNull final String tag,
                   @Nullable final Bundle params, final boolean backstack) {
        Fragment fragment;

        if (klass == null) {
            throw new IllegalArgumentException("The fragmentClass cannot be null.");
        }

        if (tag == null) {
            throw new IllegalArgumentException("The tag cannot be null.");
        }

        if (this.fragmentMap == null) {
            this.fragmentMap = new HashMap<>();
        }

        fragment = this.fragmentMap.get(tag);

        // A new fragment is built by class name only on a cache miss, with params as its
        // arguments. Otherwise the cached instance is added again under the same tag.
        if (fragment == null) {

            fragment = Fragment.instantiate(this, klass.getName(), params);

            this.fragmentMap.put(tag, fragment);
        }

        // commit returns the back stack entry id when the transaction was added to the back stack,
        // and a negative number otherwise. The tag doubles as the back stack entry name, so
        // popping by that name undoes this transaction.
        if (backstack) {
            return this.getFragmentManager().beginTransaction().add(this.getLayout(), fragment, tag)
                    .addToBackStack(tag).commit();
        }

        return this.getFragmentManager().beginTransaction().add(this.getLayout(), fragment, tag)
                .commit();
    }

    @Override
    public int replace(@NonNull final Class<? extends Fragment> klass) {
        return this.replace(klass, klass.getSimpleName(), null, false);
    }

    @Override
    public int replace(@NonNull final Class<? extends Fragment> klass, @NonNull final String tag) {
        return this.replace(klass, tag, null, false);
    }

    @Override
    public int replace(@NonNull final Class<? extends Fragment> klass, @NonNull final String tag,
                       @Nullable final Bundle params) {
        return this.replace(klass, tag, params, false);
    }

    @Override
    public int replace(@NonNull final Class<? extends Fragment> klass, @NonNull final String tag,
                       final boolean backstack) {
        return this.replace(klass, tag, null, backstack);
    }

    @Override
    public int replace(@NonNull final Class<? extends Fragment> klass, @Nullable final Bundle params,
                       final boolean backstack) {
        return this.replace(klass, klass.getSimpleName(), params, backstack);
    }

    /**
     * Works like add and draws on the same cache, but replace first removes whatever fragments are
     * in the container, so only the given one remains there.
     */
    @Override
    public int replace(@NonNull final Class<? extends Fragment> klass, @NonNull final String tag,
                       @Nullable final Bundle params, final boolean backstack) {
        Fragment fragment;

        if (klass == null) {
            throw new IllegalArgumentException("The fragmentClass cannot be null.");
        }

        if (tag == null) {
            throw new IllegalArgumentException("The tag cannot be null.");
        }

        if (this.fragmentMap == null) {
            this.fragmentMap = new HashMap<>();
        }

        fragment = this.fragmentMap.get(tag);

        if (fragment == null) {

            fragment = Fragment.instantiate(this, klass.getName(), params);

            this.fragmentMap.put(tag, fragment);
        }

        if (backstack) {
            return this.getFragmentManager().beginTransaction().replace(this.getLayout(), fragment, tag)
                    .addToBackStack(tag).commit();
        }

        return this.getFragmentManager().beginTransaction().replace(this.getLayout(), fragment, tag)
                .commit();
    }

    /**
     * Commits the removal and returns commit's result, which is negative because nothing is added
     * to the back stack. The fragment stays in fragmentMap.
     */
    @Override
    public int remove(@NonNull final Fragment fragment) {
        return this.getFragmentManager().beginTransaction().remove(fragment).commit();
    }

    /**
     * Returns the fragment the manager holds for the getLayout container id, or null when there is
     * none.
     */
    @Override
    public Fragment getCurrentFragment() {
        return this.getFragmentManager().findFragmentById(this.getLayout());
    }

    @Override
    public void navigateTo(@NonNull final Class<? extends Activity> klass) {
        this.startActivity(new Intent(this, klass));
    }

    /**
     * setFlags replaces the intent's flags with the given set rather than adding to them.
     */
    @Override
    public void navigateTo(@NonNull final Class<? extends Activity> klass, final int flags) {
        final Intent intent = new Intent(this, klass);
        intent.setFlags(flags);
        this.startActivity(intent);
    }

    /**
     * Copies the Bundle's entries into the intent's extras for the target activity to read.
     */
    @Override
    public void navigateTo(@NonNull final Class<? extends Activity> klass, @NonNull final Bundle params) {
        final Intent intent = new Intent(this, klass);
        intent.putExtras(params);
        this.startActivity(intent);
    }

    @Override
    public void navigateTo(@NonNull final Class<? extends Activity> klass, final int flags, @NonNull final Bundle params) {
        final Intent intent = new Intent(this, klass);
        intent.setFlags(flags);
        intent.putExtras(params);
        this.startActivity(intent);
    }

    /**
     * Starts the target so its result comes back to onActivityResult with the same requestCode.
     * The overloads below add flags and extras as navigateTo does.
     */
    @Override
    public void navigateForResult(@NonNull final Class<? extends Activity> klass, final int requestCode) {
        this.startActivityForResult(new Intent(this, klass), requestCode);
    }

    @Override
    public void navigateForResult(@NonNull final Class<? extends Activity> klass, final int requestCode, final int flags) {
        final Intent intent = new Intent(this, klass);
        intent.setFlags(flags);
        this.startActivityForResult(intent, requestCode);
    }

    @Override
    public void navigateForResult(@NonNull final Class<? extends Activity> klass, final int requestCode,
                                  @NonNull final Bundle params) {
        final Intent intent = new Intent(this, klass);
        intent.putExtras(params);
        this.startActivityForResult(intent, requestCode);
    }

    @Override
    public void navigateForResult(@NonNull final Class<? extends Activity> klass, final int requestCode,
                                  final int flags, @NonNull final Bundle params) {
        final Intent intent = new Intent(this, klass);
        intent.setFlags(flags);
        intent.putExtras(params);
        this.startActivityForResult(intent, requestCode);
    }

    /**
     * Shows the text resource in a simple dialog whose positive button always finishes this
     * activity after the default handling.
     */
    protected void showNotifyDialog(int idCodeText) {
        new DialogBuilder(this).createSimpleDialog(getResources().getText(idCodeText).toString()).callback(new MaterialDialog.ButtonCallback() {
            @Override
            public void onPositive(MaterialDialog dialog) {
                super.onPositive(dialog);
                finish();
            }
        }).show();
    }

    /**
     * The activity finishes on the positive button only when finishActivity is true.
     */
    protected void showNotifyDialog(int idCodeText, boolean finishActivity) {
        new DialogBuilder(this).createSimpleDialog(getResources().getText(idCodeText).toString()).callback(new MaterialDialog.ButtonCallback() {
            @Override
            public void onPositive(MaterialDialog dialog) {
                super.onPositive(dialog);
                if (finishActivity)
                    finish();
            }
        }).show();
    }

    /**
     * The positive button here only closes the dialog and leaves the activity running.
     */
    protected void showNotifyDialogErrorLogin(int idCodeText) {
        new DialogBuilder(this).createSimpleDialog(getResources().getText(idCodeText).toString()).callback(new MaterialDialog.ButtonCallback() {
            @Override
            public void onPositive(MaterialDialog dialog) {
                super.onPositive(dialog);
            }
        }).show();
    }

    /**
     * Same as the error-login variant but takes the text directly, and the activity stays open.
     */
    protected void showNotifyDialog(String text) {
        new DialogBuilder(this).createSimpleDialog(text).callback(new MaterialDialog.ButtonCallback() {
            @Override
            public void onPositive(MaterialDialog dialog) {
                super.onPositive(dialog);
            }
        }).show();
    }

    protected void showNotifyDialog(String text, boolean finishActivity) {
        new DialogBuilder(this).createSimpleDialog(text).callback(new MaterialDialog.ButtonCallback() {
            @Override
            public void onPositive(MaterialDialog dialog) {
                super.onPositive(dialog);
                if (finishActivity)
                    finish();
            }
        }).show();
    }

    /**
     * The caller's callback takes over the buttons, so nothing finishes unless it does so itself.
     */
    protected void showNotifyDialog(String text, MaterialDialog.ButtonCallback callback) {
        new DialogBuilder(this).createSimpleDialog(text).callback(callback).show();
    }

    /**
     * This method converts dp unit to equivalent pixels, using the screen's horizontal dpi.
     *
     * @param dp A value in dp (density independent pixels) unit. Which we need to convert into pixels
     * @return An int value to represent px equivalent to dp, rounded to the nearest pixel
     */
    public int dpToPx(int dp) {
        // Worked example with the 160 dpi baseline: 10 dp on a screen with xdpi 403.4 gives 10 *
        // 403.4 / 160 = 25.2, which rounds to 25 px.
        float px = dp * (getResources().getDisplayMetrics().xdpi / DisplayMetrics.DENSITY_DEFAULT);
        return Math.round(px);
    }

    /**
     * Returns this activity itself, so calls written as getActivity() inside subclasses resolve to
     * the activity.
     */
    public Activity getActivity() {
        return this;
    }
}
