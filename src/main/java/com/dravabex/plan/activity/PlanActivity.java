/*
 * Fetches one operator's DTH plans in onCreate, turns the reply into one text row per plan in
 * onResult, and on a tap hands that plan back through the shared plan cache. The parsed array
 * stays in plans so the tap handler reads, by position, the entry its row came from.
 */
package com.dravabex.plan.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.dravabex.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import config.AppConfig;
import config.ConnectivityUtils;
import db.FileSearchCallback;
import mv.MessageDialog;
import sb.PlansRequest;
import session.SessionManager;

/**
 * Lists the recharge plans of the DTH operator the DTH screen passed (opCodeTag, opNameTag). A
 * tapped plan goes to the screen in AppConfig.cachedPlanCache as (amount, plan name, description)
 * and this screen closes.
 */
public class PlanActivity extends AppCompatActivity implements FileSearchCallback, AdapterView.OnItemClickListener {
    /**
     * Replaced by the reply's data array; list positions index straight into it, which holds
     * because rows are added in array order with none skipped.
     */
    public JSONArray plans = new JSONArray();
    public ListView planList;
    public ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plan);
        setTitle(getIntent().getStringExtra(AppConfig.opNameTag));
        planList = findViewById(R.id.plan_list);
        planList.setOnItemClickListener(this);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(AppConfig.pleaseWaitText);
        progressDialog.setCancelable(false);
        // Without a network no request goes out, the list stays empty and the screen stays open
        // behind the error.
        if (ConnectivityUtils.Companion.isConnected(this)) {
            progressDialog.show();
            Map<String, String> params = new HashMap<>();
            params.put(AppConfig.apiTokenKey, new SessionManager(this).getApiToken());
            params.put(AppConfig.operatorKey, getIntent().getStringExtra(AppConfig.opCodeTag));
            params.put(AppConfig.formatKey, AppConfig.jsonKey);
            PlansRequest.getInstance(this).execute(this, AppConfig.dthPlansUrl, params);
        } else {
            new MessageDialog(this, MessageDialog.ERROR_TYPE).setTitle(getString(R.string.oops)).setMessage(getString(R.string.network_conn)).show();
        }
    }

    @Override
    public void onResult(String action, String response) {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // Any action other than PLANS means the request failed, and response then holds the text
        // to show.
        if (!action.equals("PLANS")) {
            new MessageDialog(this, MessageDialog.ERROR_TYPE).setTitle(getString(R.string.oops)).setMessage(response).show();
            return;
        }
        try {
            JSONObject object = new JSONObject(response);
            // getString throws when statuscode is missing, landing in the catch, which shows the
            // raw response.
            if (!object.getString("statuscode").equals(AppConfig.statusSuccess)) {
                new MessageDialog(this, MessageDialog.ERROR_TYPE).setTitle(getString(R.string.oops)).setMessage(object.optString("status")).show();
                return;
            }
            plans = object.getJSONArray("data");
            ArrayList<String> rows = new ArrayList<>();
            for (int i = 0; i < plans.length(); i++) {
                JSONObject plan = plans.getJSONObject(i);
                // For amount 299, planname Basic and validity 28 days the row is the rupee prefix
                // followed by 299  Basic (28 days); a plan missing any of the three fields throws
                // and the catch shows the response instead.
                rows.add(AppConfig.rupeePrefix + plan.getString("amount") + "  " + plan.getString("planname") + " (" + plan.getString("validity") + ")");
            }
            planList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
        } catch (Exception e) {
            new MessageDialog(this, MessageDialog.ERROR_TYPE).setTitle(getString(R.string.oops)).setMessage(response).show();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        JSONObject plan = plans.optJSONObject(position);
        // optString gives an empty string for a missing field instead of throwing;
        // AppConfig.cachedPlanCache must already be set by the opening screen.
        AppConfig.cachedPlanCache.onPlanSelected(plan.optString("amount"), plan.optString("planname"), plan.optString("description"));
        finish();
    }
}
