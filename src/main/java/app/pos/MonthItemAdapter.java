/*
 * Binds each EmiOption to a row inflated from item_emi_option, showing its months, name, count,
 * type and amount. Recycled rows keep their ViewHolder in the view tag, so the five findViewById
 * lookups run only when a row is first inflated.
 */
package app.pos;

import com.dravabex.R;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class MonthItemAdapter extends ArrayAdapter<EmiOption> {

    public MonthItemAdapter(Context context, ArrayList<EmiOption> emiOptions) {
        super(context, R.layout.item_emi_option, emiOptions);
    }

    public static class ViewHolder {
        public TextView months;
        public TextView name;
        public TextView count;
        public TextView type;
        public TextView amount;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;

        EmiOption emiOption = getItem(position);

        if (view == null) {
            viewHolder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(getContext());
            // attachToRoot is false because the list adds the returned row to its parent itself.
            view = inflater.inflate(R.layout.item_emi_option, viewGroup, false);
            viewHolder.months = (TextView) view.findViewById(R.id.emi_months);
            viewHolder.name = (TextView) view.findViewById(R.id.emi_name);
            viewHolder.count = (TextView) view.findViewById(R.id.emi_count);
            viewHolder.type = (TextView) view.findViewById(R.id.emi_type);
            viewHolder.amount = (TextView) view.findViewById(R.id.emi_amount);
            view.setTag(viewHolder);
        } else {
            // A recycled row still shows the previous item's text. Every field is set again below,
            // so no stale value remains.
            viewHolder = (ViewHolder) view.getTag();
        }

        // The month count gets a suffix; for example, 6 is shown as "6 months".
        viewHolder.months.setText(emiOption.getMonths() + " months");
        viewHolder.name.setText(emiOption.getName());
        // The count is converted with String.valueOf so setText receives text.
        viewHolder.count.setText(String.valueOf(emiOption.getCount()));
        viewHolder.type.setText(emiOption.getType());
        viewHolder.amount.setText(emiOption.getAmount());


        return view;
    }
}
