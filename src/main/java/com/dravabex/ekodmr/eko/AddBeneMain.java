package com.dravabex.ekodmr.eko;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.dravabex.R;

import welnovel.AddBeneficiaryFragment;

/**
 * Hosts the add-beneficiary form. After a recipient is added the form starts this screen afresh
 * and finishes the old one.
 */
public class AddBeneMain extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.add_beneficiary);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new AddBeneficiaryFragment(), AddBeneficiaryFragment.TAG).commit();
        }
    }
}
