/*
 * Builds the operator list for one category in two steps. onCreate posts the token, the category
 * as provider type and the JSON format to the operators URL. onResult, called back by that
 * request, filters AppData.operators into the list. shownOperators and the adapter's names are
 * filled together in one loop, so a tapped row's position is also the index of its Operator.
 * onItemClick forwards that Operator's code, its name and an icon URL to the next screen.
 */
package com.dravabex.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.dravabex.R;
import com.dravabex.model.Operator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import config.AppConfig;
import config.ConnectivityUtils;
import db.FileSearchCallback;
import mv.MessageDialog;
import pc.AppData;
import sb.OperatorsRequest;
import session.SessionManager;

/**
 * Lists the enabled operators of the category the home screen picked (extras titleKey and
 * typeKeyAlt), loading them, their field options and the provider types into AppData. A tapped
 * operator opens the DTH screen for the DTH category and the biller form for every other one.
 */
public class OperatorsActivity extends AppCompatActivity implements FileSearchCallback, AdapterView.OnItemClickListener {
    public SessionManager session;
    public String category;
    /**
     * Runs parallel to the adapter's names: index i here is row i of the list. It is rebuilt on
     * each successful result.
     */
    public ArrayList<Operator> shownOperators = new ArrayList<>();
    public ListView operatorList;
    public ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_operators);
        session = new SessionManager(this);
        category = getIntent().getStringExtra(AppConfig.typeKeyAlt);
        setTitle(getIntent().getStringExtra(AppConfig.titleKey));
        operatorList = findViewById(R.id.operator_list);
        operatorList.setOnItemClickListener(this);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(AppConfig.pleaseWaitText);
        // Not cancelable, so the user cannot dismiss the wait while the request is out; onResult
        // closes it.
        progressDialog.setCancelable(false);
        if (ConnectivityUtils.Companion.isConnected(this)) {
            progressDialog.show();
            Map<String, String> params = new HashMap<>();
            params.put(AppConfig.apiTokenKey, session.getApiToken());
            params.put(AppConfig.providerTypeKey, category);
            params.put(AppConfig.formatKey, AppConfig.jsonKey);
            OperatorsRequest.getInstance(this).execute(this, AppConfig.operatorsUrl, params);
        } else {
            // Offline, nothing is requested and no callback comes, so the list stays empty.
            new MessageDialog(this, MessageDialog.ERROR_TYPE).setTitle(getString(R.string.oops)).setMessage(getString(R.string.network_conn)).show();
        }
    }

    @Override
    public void onResult(String action, String response) {
        // Checked because the dialog is shown only on the connected path.
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if (!action.equals(AppConfig.statusSuccess)) {
            new MessageDialog(this, MessageDialog.ERROR_TYPE).setTitle(getString(R.string.oops)).setMessage(response).show();
            return;
        }
        // Cleared so a second result does not append duplicates and knock the positions out of
        // step with the new names.
        shownOperators.clear();
        ArrayList<String> names = new ArrayList<>();
        for (Operator operator : AppData.operators) {
            // Both tests are exact string matches. An operator of another category is left out,
            // and so is one whose isenabled is anything but the exact text "true", such as "TRUE".
            // With no match the list shows no rows.
            if (operator.getProvidertype().equals(category) && operator.getIsenabled().equals("true")) {
                shownOperators.add(operator);
                names.add(operator.getProvidername());
            }
        }
        operatorList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Operator operator = shownOperators.get(position);
        // The DTH category gets its own screen; every other category value goes to the generic
        // biller form.
        Intent intent = new Intent(this, category.equals(AppConfig.categoryDth) ? DthActivity.class : DyanmicActivity.class);
        intent.putExtra(AppConfig.titleKey, getIntent().getStringExtra(AppConfig.titleKey));
        intent.putExtra(AppConfig.typeKeyAlt, category);
        intent.putExtra(AppConfig.opCodeTag, operator.getProvidercode());
        // The icon URL is site URL + session icon path + provider name + PNG suffix; e.g. a path
        // "icons/" and a name "Op1" give siteUrl + "icons/Op1" + pngSuffix.
        intent.putExtra(AppConfig.opIconTag, AppConfig.siteUrl + session.getIconPath() + operator.getProvidername() + AppConfig.pngSuffix);
        intent.putExtra(AppConfig.opNameTag, operator.getProvidername());
        startActivity(intent);
        overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
    }
}
