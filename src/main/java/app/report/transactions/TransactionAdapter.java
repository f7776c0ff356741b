/*
 * Shows a list of transactions in a RecyclerView. Each row shows the amount, bank, card number,
 * RRN, terminal id, a reformatted time and a status coloured by value. Each row's share button
 * sends those fields as plain text through a system chooser. The adapter keeps the caller's list
 * as the displayed list and a separate copy as the source for text filtering. filter rebuilds the
 * displayed list in place from that copy. The adapter also acts as its own FileSearchCallback, and
 * that callback only closes the progress dialog.
 */
package app.report.transactions;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.dravabex.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import config.AppConfig;
import crash.CrashReporter;
import db.ActionListener;
import db.FileSearchCallback;
import session.SessionManager;

public class TransactionAdapter extends RecyclerView.Adapter<TransactionAdapter.TransactionViewHolder> implements FileSearchCallback {
    public static final String TAG = "d";
    public final Context context;
    /**
     * Same list object the caller passed in, not a copy, so filter's clear and refill also change
     * the caller's list.
     */
    public List<Transaction> transactions;
    public FileSearchCallback callback;
    public ProgressDialog progressDialog;
    public SessionManager prefsHelper;
    public LayoutInflater inflater;
    public ActionListener listener;
    public ActionListener secondListener;
    /**
     * Full copy taken at construction; filter always rebuilds from it, so entries added to the
     * caller's list later never appear in filter results.
     */
    public List<Transaction> allTransactions;
    public List<Transaction> snapshot;
    public String emptyA = "";
    public String emptyB = "";

    public TransactionAdapter(Context context, List<Transaction> transactions, ActionListener dateTimeListener, ActionListener btnClickListener) {
        this.context = context;
        this.transactions = transactions;
        this.callback = this;
        this.prefsHelper = new SessionManager(context);
        this.listener = dateTimeListener;
        this.secondListener = btnClickListener;
        // Not cancelable by the user; it is closed only through dismissProgress, which onResult
        // calls.
        progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        allTransactions = new ArrayList<Transaction>();
        allTransactions.addAll(transactions);
        snapshot = new ArrayList<>();
        snapshot.addAll(transactions);
    }

    /**
     * Parses the value with the first pattern and reprints it as day-month-year with a 12-hour
     * clock and AM/PM marker. Both formats use the device's default locale. parse ignores any text
     * after the seconds. On null or unparseable input the exception is logged and the input is
     * returned unchanged, so a null timestamp yields null.
     */
    public final String formatDate(String inputDate) {
        String formattedDate = inputDate;
        try {
            SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            Date inDate = fmt.parse(inputDate);

            SimpleDateFormat outFmt = new SimpleDateFormat("dd-MM-yyyy hh:mm aa");
            formattedDate = outFmt.format(inDate);
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
        }
        return formattedDate;
    }

    /**
     * Null fields never match; the caller must lowercase text first because only the field side is
     * lowercased here.
     */
    private static boolean fieldContains(String field, String text) {
        return field != null && field.toLowerCase(Locale.getDefault()).contains(text);
    }

    /*Filter the view on basis of value*/
    public void filter(String text) {
        try {
            text = text.toLowerCase(Locale.getDefault());
            transactions.clear();
            if (text.length() == 0) {
                transactions.addAll(allTransactions);
            } else {
                for (Transaction entry : allTransactions) {
                    if (fieldContains(entry.getStatus(), text)) {
                        transactions.add(entry);
                    } else if (fieldContains(entry.getBankName(), text)) {
                        transactions.add(entry);
                    } else if (fieldContains(entry.getBankRrn(), text)) {
                        transactions.add(entry);
                    } else if (fieldContains(entry.getStatus(), text)) {
                        transactions.add(entry);
                    } else if (fieldContains(entry.getTerminalId(), text)) {
                        transactions.add(entry);
                    } else if (fieldContains(entry.getCardNumber(), text)) {
                        transactions.add(entry);
                    }
                }
            }
            // Full refresh is needed because the displayed list was rebuilt wholesale rather than
            // changed item by item.
            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG + " FILTER");
            CrashReporter.getInstance().recordException(e);
        }


    }

    /*dismiss progress bar*/
    public final void dismissProgress() {
        // The isShowing guard lets this run safely when no dialog is open.
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void onBindViewHolder(TransactionViewHolder holder, int position) {
        try {
            // Rows are bound only while the displayed list has entries.
            if (transactions.size() > 0 && transactions != null) {
                // String concatenation shows a null amount as the text "null" after the prefix.
                holder.customerIdView.setText(AppConfig.rupeePrefix + transactions.get(position).getAmount());
                holder.bankView.setText(transactions.get(position).getBankName());
                holder.accountNumberView.setText(transactions.get(position).getCardNumber());
                holder.rrnView.setText(transactions.get(position).getBankRrn());
                holder.ifscView.setText(transactions.get(position).getTerminalId());
                // Falls back to the raw timestamp when formatDate cannot parse it.
                holder.refIdView.setText(formatDate(transactions.get(position).getTimestamp()));
                try {
                    // Comparisons are exact and case-sensitive. A null status throws here, and the
                    // inner catch then leaves this recycled row's status text, colour and tag as
                    // they were last bound.
                    if (transactions.get(position).getStatus().equals("SUCCESS")) {
                        holder.statusView.setTextColor(Color.parseColor("#8BC34A"));
                        holder.statusView.setText(transactions.get(position).getStatus());
                    } else if (transactions.get(position).getStatus().equals("PENDING")) {
                        holder.statusView.setTextColor(Color.parseColor("#03A9F4"));
                        holder.statusView.setText(transactions.get(position).getStatus());
                    } else if (transactions.get(position).getStatus().equals("FAILED")) {
                        holder.statusView.setTextColor(Color.parseColor("#F44336"));
                        holder.statusView.setText(transactions.get(position).getStatus());
                    } else {
                        holder.statusView.setTextColor(Color.BLACK);
                        holder.statusView.setText(transactions.get(position).getStatus());
                    }

                    holder.shareLayout.setTag(position);
                } catch (Exception e) {
                    e.printStackTrace();
                    CrashReporter.getInstance().log(TAG);
                    CrashReporter.getInstance().recordException(e);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
        }
    }
    @Override
    public int getItemCount() {
        // Counts the filtered list, so the row count follows each filter call.
        return transactions.size();
    }

    @Override
    public TransactionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with the parent's context and attachToRoot false, as RecyclerView adds the view
        // itself.
        View v1 = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_microatm, parent, false);
        TransactionViewHolder viewHolder = new TransactionViewHolder(v1);
        return viewHolder;
    }

    @Override
    public void onResult(String statuscode, String msg) {
        try {
            dismissProgress();
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
        }
    }

    /**
     * Inner, not static, so it can read the adapter's context, current list and formatDate when
     * sharing.
     */
    public class TransactionViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView customerIdView, statusView, bankView, accountNumberView, ifscView, rrnView, refIdView;
        public LinearLayout shareLayout;

        public TransactionViewHolder(View itemView) {
            super(itemView);
            customerIdView = (TextView) itemView.findViewById(R.id.cust_id);
            statusView = (TextView) itemView.findViewById(R.id.status);
            bankView = (TextView) itemView.findViewById(R.id.bank);
            accountNumberView = (TextView) itemView.findViewById(R.id.accountnumber);
            ifscView = (TextView) itemView.findViewById(R.id.ifsc);
            rrnView = (TextView) itemView.findViewById(R.id.rrn);
            refIdView = (TextView) itemView.findViewById(R.id.refid);
            shareLayout = (LinearLayout) itemView.findViewById(R.id.share);
            // Only the share view gets a click listener, so onClick is reached only from that
            // view.
            itemView.findViewById(R.id.share).setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {
            try {

                if (v.getId() == R.id.share) {

                    try {
                        String bk = context.getResources().getString(R.string.bank_name);
                        String bankV = transactions.get(getAdapterPosition()).getBankName();
                        String cd = context.getResources().getString(R.string.card_number);
                        String cardNo = transactions.get(getAdapterPosition()).getCardNumber();
                        String ter = context.getResources().getString(R.string.Terminal_ID);
                        String terminalId = transactions.get(getAdapterPosition()).getTerminalId();
                        String stVal = AppConfig.statusLabel;
                        String stName = transactions.get(getAdapterPosition()).getStatus();
                        String aml = AppConfig.amountLabel;
                        String rpe = AppConfig.rupeePrefix;
                        String amount = transactions.get(getAdapterPosition()).getAmount();
                        String rrnl = context.getResources().getString(R.string.rrn);
                        String rrnNo = transactions.get(getAdapterPosition()).getBankRrn();
                        String datatime = context.getResources().getString(R.string.Date_Time);
                        String date = formatDate(transactions.get(getAdapterPosition()).getTimestamp());
                        // Each line is a label followed directly by its value with nothing between
                        // them, so any separator must come from the label text. The lines are
                        // joined with newlines.
                        String ShareSub = bk + bankV + "\n" +
                                cd + cardNo + "\n" +
                                ter + terminalId + "\n" +
                                stVal + stName + "\n" + aml + rpe + amount + "\n" +
                                rrnl + rrnNo + "\n" + datatime + date + "\n";
                        Intent myIntent = new Intent(Intent.ACTION_SEND);
                        myIntent.setType("text/plain");
                        String shareBody = ShareSub;
                        myIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
                        context.startActivity(Intent.createChooser(myIntent, "Share via"));


                    } catch (Exception e) {
                        Toast toast = Toast.makeText(context, context.getResources().getString(R.string.something_try), Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                        e.printStackTrace();
                        CrashReporter.getInstance().log(TAG);
                        CrashReporter.getInstance().recordException(e);
                    }
                }

            } catch (Exception e) {
                CrashReporter.getInstance().log(TAG);
                CrashReporter.getInstance().recordException(e);
                e.printStackTrace();
            }
        }
    }

}
