/*
 * Shows a fixed list of mini-statement entries in a RecyclerView: onCreateViewHolder inflates one
 * row, whose holder looks up its three text views once, and onBindViewHolder copies the entry at
 * each position into them.
 */
package adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lordafen.aepssdk.R
import com.lordafen.aepssdk.data.ProcessAepsResponse

/** The mini statement's entries: date, narration, amount with Cr/Dr. */
class StatementAdapter(
    private val context: Context,
    private val statements: List<ProcessAepsResponse.MiniStatement>
) : RecyclerView.Adapter<StatementAdapter.StatementViewHolder>() {

    class StatementViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val date: TextView = view.findViewById(R.id.statementDate)
        val narration: TextView = view.findViewById(R.id.statementNarration)
        val amount: TextView = view.findViewById(R.id.statementAmount)
    }

    /**
     * Inflating against parent with attach false gives the row its layout params and leaves
     * attaching the row to RecyclerView.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        StatementViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_statement_item, parent, false))

    override fun onBindViewHolder(holder: StatementViewHolder, position: Int) {
        val statement = statements[position]
        holder.date.text = statement.date
        holder.narration.text = statement.narration
        // Example: an amount of "500.00" with txnType "Cr" shows as "₹500.00 Cr".
        holder.amount.text = "₹" + statement.amount + " " + statement.txnType
    }

    override fun getItemCount() = statements.size
}
