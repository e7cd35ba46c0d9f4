/*
 * Feeds a ViewPager one page for each vehicle in the shared AppSession.mAvailableVehicleList. Each
 * page inflates viewpager_select_car and fills it with the plate, the position, a brand image,
 * battery info and a range message. The page count is read once, when the adapter is built, but
 * each page reads the list live by its index. The list therefore has to keep at least that many
 * entries while the adapter is in use. Because getItemPosition answers POSITION_NONE, every page
 * is rebuilt on each notifyDataSetChanged.
 */
package br.com.selnoro.carsharing.view.component;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import br.com.selnoro.carsharing.R;
import br.com.selnoro.carsharing.model.entity.Veiculo;
import br.com.selnoro.carsharing.util.AppSession;
import br.com.selnoro.carsharing.util.Util;

public class CarSelectPagerAdapter extends PagerAdapter {

    private Activity mActivity;
    /**
     * Size snapshot taken when the adapter is built; vehicles added to the list later get no page
     * until a new adapter is created.
     */
    private int mSize = AppSession.mAvailableVehicleList.size();

    public CarSelectPagerAdapter(Activity activity) {
        mActivity = activity;
    }

    @Override
    public int getCount() {
        return mSize;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page object is the inflated view itself, because instantiateItem returns the view it
        // added to the container.
        return (object == view);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        LayoutInflater inflater = mActivity.getLayoutInflater();

        View view = inflater.inflate(R.layout.viewpager_select_car, container, false);

        TextView titulo = view.findViewById(R.id.car_select_plate);
        TextView position_description = view.findViewById(R.id.car_position);
        Veiculo veiculo = AppSession.mAvailableVehicleList.get(position);

        titulo.setText(veiculo.getPlaca());
        // Joins the text the layout already holds to the vehicle position with one space; the view
        // is freshly inflated each time, so the label is never doubled.
        position_description.setText(String.format("%s %s", position_description.getText(), veiculo.getPosicao()));

        ImageView imagem = view.findViewById(R.id.ico_car_medium);
        // The brand is trimmed before the image lookup, so spaces around it do not reach
        // Util.getImagemDoVeiculo.
        String marca = veiculo.getMarca().trim();
        imagem.setImageResource(Util.getImagemDoVeiculo(marca));

        Util.setBatteryInfo(veiculo, mActivity, view);

        TextView txt_autonomia = view.findViewById(R.id.car_autonomia);
        txt_autonomia.setText(veiculo.getMensagemAutonomia());

        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }
}
