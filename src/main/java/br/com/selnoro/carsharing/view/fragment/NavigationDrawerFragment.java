/*
 * Builds the drawer's menu from two parallel arrays of titles and icons, tracks which entry is
 * active, and tells the host activity which position was chosen. The host must implement
 * NavigationDrawerCallbacks. setUp must be called with the drawer layout before the drawer can be
 * opened or closed from here; until then isDrawerOpen is false and closeDrawer does nothing.
 * Selecting an entry, by a tap or by logoff, updates the active flags, checks the row and closes
 * the drawer, and only then calls the host.
 */
package br.com.selnoro.carsharing.view.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import br.com.selnoro.carsharing.R;
import br.com.selnoro.carsharing.controller.adapter.MenuAdapter;
import br.com.selnoro.carsharing.model.ItensMenu;
import br.com.selnoro.carsharing.util.AppSession;
import br.com.selnoro.carsharing.util.Util;
import br.com.selnoro.carsharing.view.HomeActivity;
import br.com.selnoro.carsharing.view.LoginActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The drawer menu of HomeActivity: the eight sections, and the login and logout buttons.
 */
public class NavigationDrawerFragment extends Fragment {

    /**
     * Index i of TITULOS goes with index i of ICONES, so both arrays must keep the same length and
     * order. The positions passed to the host are these indexes.
     */
    private static final int[] TITULOS = {R.string.title_fragment_estacao, R.string.title_activity_compra,
            R.string.title_fragment_meus_cartoes, R.string.title_activity_journey, R.string.title_activity_payment,
            R.string.title_activity_about, R.string.title_activity_terms_use, R.string.title_fragment_how_to_drive};
    private static final int[] ICONES = {R.drawable.ico_pin_map, R.drawable.img_home_minha_chave,
            R.drawable.icon_emptycard, R.drawable.journeys_closed_icon, R.drawable.journeys_closed_clock_icon,
            R.drawable.icon_alert_dialog, R.drawable.ic_action_accept, R.drawable.icon_car_control};

    /**
     * The attached activity, cast in onAttach; an activity that does not implement the interface
     * fails there with a ClassCastException.
     */
    private NavigationDrawerCallbacks mCallbacks;
    private DrawerLayout mDrawerLayout;
    private View mFragmentContainerView;
    private ListView mListViewMenu;
    private final List<ItensMenu> mItens = new ArrayList<>();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mCallbacks = (NavigationDrawerCallbacks) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this the fragment would not get onOptionsItemSelected for the action bar's home
        // button.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_navigation_drawer, container, false);
        for (int i = 0; i < TITULOS.length; i++) {
            // Only the first entry starts active, so the first section is highlighted when the
            // drawer is first built.
            mItens.add(new ItensMenu(getString(TITULOS[i]), ICONES[i], i == 0));
        }
        mListViewMenu = view.findViewById(R.id.listViewMenu);
        mListViewMenu.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        mListViewMenu.setAdapter(new MenuAdapter(getActivity(), mItens));
        mListViewMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                selectItem(position);
            }
        });

        view.findViewById(R.id.btn_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeDrawer();
                // Started from the activity, so the login result reaches the activity's
                // onActivityResult, not this fragment.
                getActivity().startActivityForResult(new Intent(getActivity(), LoginActivity.class), 0);
            }
        });
        view.findViewById(R.id.btn_logoff).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppSession.logoff();
                ((HomeActivity) getActivity()).checkAcessLogin();
                // Selects entry Util.MenuItemEstacao, which also notifies the host, so the screen
                // changes along with the highlight.
                selectItem(Util.MenuItemEstacao);
            }
        });
        return view;
    }

    public void setUp(int fragmentId, DrawerLayout drawerLayout) {
        mFragmentContainerView = getActivity().findViewById(fragmentId);
        mDrawerLayout = drawerLayout;
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    public boolean isDrawerOpen() {
        return mDrawerLayout != null && mDrawerLayout.isDrawerOpen(mFragmentContainerView);
    }

    public void closeDrawer() {
        if (mDrawerLayout != null) {
            mDrawerLayout.closeDrawer(mFragmentContainerView);
        }
    }

    /**
     * Needs onCreateView to have run first, because mListViewMenu is set there. With position 3,
     * every entry from 0 to 7 except 3 is set inactive, row 3 is checked, the adapter redraws and
     * the host receives 3.
     */
    public void selectItem(int position) {
        for (int i = 0; i < mItens.size(); i++) {
            mItens.get(i).setAtivo(i == position);
        }
        mListViewMenu.setItemChecked(position, true);
        ((MenuAdapter) mListViewMenu.getAdapter()).notifyDataSetChanged();
        closeDrawer();
        mCallbacks.onNavigationDrawerItemSelected(position);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Toggles the drawer on the home button and returns true to mark the event handled. Other
        // items, or a drawer that setUp has not yet given, go to the default handling.
        if (item.getItemId() == android.R.id.home && mDrawerLayout != null) {
            if (isDrawerOpen()) {
                closeDrawer();
            } else {
                mDrawerLayout.openDrawer(Gravity.START);
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public interface NavigationDrawerCallbacks {
        void onNavigationDrawerItemSelected(int position);
    }
}
