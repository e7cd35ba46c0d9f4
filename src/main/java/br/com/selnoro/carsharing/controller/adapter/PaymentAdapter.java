/*
 * Shows the purchase history, one row per Payment with its date, description and value. Rows are
 * recycled: a holder of the three text views is created with each new view, stored in its tag, and
 * reused when ListView passes the view back, so the view lookups run once per view.
 */
package br.com.selnoro.carsharing.controller.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import br.com.selnoro.carsharing.R;
import br.com.selnoro.carsharing.model.entity.Payment;

import java.util.List;

public class PaymentAdapter extends ArrayAdapter<Payment> {

    public PaymentAdapter(Context context, List<Payment> payments) {
        // Resource id 0 because getView inflates history_buy_item itself.
        super(context, 0, payments);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolderPayments holderPayments;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.history_buy_item, parent, false);
            holderPayments = new ViewHolderPayments();
            holderPayments.textViewBuyDate = convertView.findViewById(R.id.textViewHistoryDate);
            holderPayments.textViewDescription = convertView.findViewById(R.id.text_view_description);
            holderPayments.textViewValue = convertView.findViewById(R.id.text_view_value);
            convertView.setTag(holderPayments);
        } else {
            holderPayments = (ViewHolderPayments) convertView.getTag();
        }

        Payment payment = getItem(position);

        // All three fields are set on every bind, so a recycled row never keeps text from a
        // previous payment.
        holderPayments.textViewBuyDate.setText(payment.getBuyDate());
        holderPayments.textViewDescription.setText(payment.getDescription());
        holderPayments.textViewValue.setText(payment.getValue());

        return convertView;
    }

    /**
     * Plain holder for the three views found once when a row is inflated.
     */
    private class ViewHolderPayments {

        TextView textViewBuyDate;
        TextView textViewDescription;
        TextView textViewValue;
    }
}
