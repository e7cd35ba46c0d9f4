/*
 * Declares how to start an activity by its class. navigateTo starts it plainly, and
 * navigateForResult also passes an int request code. Each comes in four overloads that can add an
 * int mode, a Bundle, or both.
 */
package br.com.selnoro.carsharing.view.base;

import android.app.Activity;
import android.os.Bundle;

public interface INavigate {
    void navigateTo(Class<? extends Activity> activity);

    void navigateTo(Class<? extends Activity> activity, int mode);

    void navigateTo(Class<? extends Activity> activity, Bundle bundle);

    void navigateTo(Class<? extends Activity> activity, int mode, Bundle bundle);

    void navigateForResult(Class<? extends Activity> activity, int requestCode);

    void navigateForResult(Class<? extends Activity> activity, int requestCode, int mode);

    void navigateForResult(Class<? extends Activity> activity, int requestCode, Bundle bundle);

    void navigateForResult(Class<? extends Activity> activity, int requestCode, int mode, Bundle bundle);

}
