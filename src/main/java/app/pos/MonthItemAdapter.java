package app.pos;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class MonthItemAdapter extends ArrayAdapter<EmiOption> {

    public MonthItemAdapter(Context context, ArrayList<EmiOption> emiOptions) {
        super(context, LayoutIds.item_emi_option, emiOptions);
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
            view = inflater.inflate(LayoutIds.item_emi_option, viewGroup, false);
            viewHolder.months = (TextView) view.findViewById(IdRes.emi_months);
            viewHolder.name = (TextView) view.findViewById(IdRes.emi_name);
            viewHolder.count = (TextView) view.findViewById(IdRes.emi_count);
            viewHolder.type = (TextView) view.findViewById(IdRes.emi_type);
            viewHolder.amount = (TextView) view.findViewById(IdRes.emi_amount);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        viewHolder.months.setText(emiOption.getMonths() + " months");
        viewHolder.name.setText(emiOption.getName());
        viewHolder.count.setText(String.valueOf(emiOption.getCount()));
        viewHolder.type.setText(emiOption.getType());
        viewHolder.amount.setText(emiOption.getAmount());


        return view;
    }
}
