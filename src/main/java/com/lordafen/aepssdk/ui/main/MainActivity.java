/*
 * Shows the home screen: a three-column grid of menus taken from the SDK store's configuration, a
 * close button and a header note from the stored settings. A menu tap starts either the e-KYC
 * authentication flow or ActionActivity with the tapped title. MainViewModel supplies a bank list,
 * which is copied into the SDK store and can trigger a configured direct launch. It also supplies
 * a loading state that shows or dismisses a loading dialog. onCreate saves the bank list the
 * ViewModel already holds, so that a recreated activity does not repeat the direct launch.
 */
package com.lordafen.aepssdk.ui.main;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.Guideline;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lordafen.aepssdk.data.Bank;
import com.lordafen.aepssdk.data.DirectLaunchKt;
import com.lordafen.aepssdk.data.MainMenu;
import com.lordafen.aepssdk.data.SettingResponse;
import com.lordafen.aepssdk.ui.action.ActionActivity;
import com.lordafen.aepssdk.ui.authenticate.AuthenticateActivity;
import com.lordafen.aepssdk.util.config.AepsConfiguration;

import resources.R;

import sdk.AepsSdk;

import decoration.DividerItemDecoration;

import com.lordafen.scandata.LoadingDialogFragment;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import viewmodel.MainViewModel;

import state.LoadingState;

import java.util.ArrayList;
import java.util.List;

public final class MainActivity extends AppCompatActivity implements MenuAdapter.MenuClickListener {

    /**
     * Each lookup runs on first access and is then cached, so getters must first be used after
     * setContentView; an earlier call would cache a missing view.
     */
    public final Lazy closeImageLookup = LazyKt.lazy(new Function0<ImageView>() {
        @Override
        public ImageView invoke() {
            return findViewById(R.id.close);
        }
    });

    public final ImageView getClose() {
        return (ImageView) closeImageLookup.getValue();
    }

    public final Lazy titleTextLookup = LazyKt.lazy(new Function0<TextView>() {
        @Override
        public TextView invoke() {
            return findViewById(R.id.titleTextView);
        }
    });

    public final TextView getTitleTextView() {
       return (TextView) titleTextLookup.getValue();
    }

    public final Lazy logoImageLookup = LazyKt.lazy(new Function0<ImageView>() {
        @Override
        public ImageView invoke() {
            return findViewById(R.id.logoImageView);
        }
    });

    public final Lazy guidelineLookup = LazyKt.lazy(new Function0<Guideline>() {
        @Override
        public Guideline invoke() {
            return findViewById(R.id.guideLine);
        }
    });

    public final Lazy menuRecyclerLookup = LazyKt.lazy(new Function0<RecyclerView>() {
        @Override
        public RecyclerView invoke() {
            return findViewById(R.id.menuRecyclerView);
        }
    });

    public final RecyclerView getMenuRecyclerView() {
        return (RecyclerView) menuRecyclerLookup.getValue();
    }

    public final void setupMenuRecycler() {

        List<MainMenu> menus = DirectLaunchKt.convertToMainMenu(
                MainActivity.this,
                AepsSdk.Companion.getStore().getConfiguration().getMenus()
        );

        // Three columns: for example, 7 menus fill rows of 3, 3 and 1.
        GridLayoutManager layoutManager = new GridLayoutManager(MainActivity.this, 3);
        menuAdapter = new MenuAdapter(MainActivity.this, menus, MainActivity.this);
        getMenuRecyclerView().setLayoutManager(layoutManager);
        getMenuRecyclerView().setAdapter(menuAdapter);
        getMenuRecyclerView().addItemDecoration(new DividerItemDecoration(getApplicationContext(), R.drawable.recycler_view_divider));
    }

    public LoadingDialogFragment loadingDialog;
    public MainViewModel mainActivityViewModel;
    public MenuAdapter menuAdapter;
    /**
     * The list the ViewModel already held when the activity was recreated; the bank observer
     * compares against it by reference and then clears it.
     */
    private List<Bank> retainedBankList;

    public final void setupMenu() {
        setupMenuRecycler();
    }

    @Override
    public void onMenuItemClick(String menuTitle) {
        // Compares against the localized e-KYC string, so menu names must match the string
        // resources; every other title goes to ActionActivity.
        if (menuTitle.equals(getString(R.string.aeps_menu_ekyc))) {
            AuthenticateActivity.Companion.startAuthentication(
                    MainActivity.this,
                    "",
                    "EKYC",
                    false,
                    null
            );
        }
        else {
            ActionActivity.Companion.start(MainActivity.this, menuTitle);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A provider scoped to this activity returns the same MainViewModel across configuration
        // changes, which the retained-list check depends on.
        mainActivityViewModel = new ViewModelProvider(MainActivity.this).get(MainViewModel.class);
        if (savedInstanceState != null) {
            // Captured before setupListeners registers the observer, because that observer
            // receives the current value as soon as the activity starts.
            retainedBankList = mainActivityViewModel.bankListLiveData().getValue();
        }
        // Content is set before the setup calls so that the lazy view lookups can find their
        // views.
        setContentView(R.layout.activity_main);
        setupMenu();
        setupHeader();
        setupListeners();
    }

    public final void setupListeners() {

        // These observers are tied to this activity's lifecycle. Updates arrive only while the
        // activity is started.
        mainActivityViewModel.bankListLiveData().observe(MainActivity.this, new FunctionObserver(new Function1<List<Bank>, Unit>() {
            @Override
            public Unit invoke(List<Bank> banks) {
                if (banks != null) {
                    AepsSdk.Companion.getStore().setBanks(new ArrayList<Bank>());
                    AepsSdk.Companion.getStore().setBanks(banks);

                    AepsConfiguration configuration = AepsSdk.Companion.getStore().getConfiguration();
                    // After recreation the first delivery is the same object captured in onCreate,
                    // so retained is true and the direct launch is skipped. The field is then
                    // cleared, so any later delivery, even of the same object, can launch.
                    boolean retained = banks == retainedBankList;
                    retainedBankList = null;
                    // Each direct-launch action maps to the same title string its menu item would
                    // pass, so ActionActivity receives the same value as a manual tap; EKYC uses
                    // the same call as onMenuItemClick.
                    if(!retained && configuration.getDirectLaunch()!=null && configuration.getDirectLaunch().isDirectLaunch()) {
                        switch(configuration.getDirectLaunch().getAction()) {
                            case BALANCE_ENQUIRY:
                                ActionActivity.Companion.start(MainActivity.this,getString(R.string.aeps_menu_enquiry));
                                break;
                            case AADHAR_PAY:
                                ActionActivity.Companion.start(MainActivity.this,getString(R.string.aeps_menu_aadhar_pay));
                                break;
                            case CASH_WITHDRAWAL:
                                ActionActivity.Companion.start(MainActivity.this,getString(R.string.aeps_menu_withdrawal));
                                break;
                            case MINI_STATEMENT:
                                ActionActivity.Companion.start(MainActivity.this,getString(R.string.aeps_menu_mini_statement));
                                break;
                            case EKYC:
                                AuthenticateActivity.Companion.startAuthentication(
                                        MainActivity.this,
                                        "",
                                        "EKYC",
                                        false,
                                        null
                                );
                                break;
                        }
                    }

                }
                return Unit.INSTANCE;
            }
        }));

        mainActivityViewModel.tranNetworkLoadingStateLiveData().observe(MainActivity.this, new FunctionObserver(new Function1<LoadingState, Unit>() {
            @Override
            public Unit invoke(LoadingState loadingState) {
                handleLoadingState(loadingState);
                return Unit.INSTANCE;
            }
        }));
    }

    public final void handleLoadingState(LoadingState loadingState) {
        switch (loadingState) {
            case LOADING:
                LoadingDialogFragment.LoadingDialogFactory companion = LoadingDialogFragment.factory;
                String message = getString(R.string.aeps_bank_req_message);
                // Each LOADING creates and shows a new dialog and overwrites the field, so DISMISS
                // closes only the most recent one.
                loadingDialog = companion.newInstance(message);
                loadingDialog.show(getSupportFragmentManager(), "loadingDialog");
                break;
            case DISMISS:
                // DISMISS before any LOADING finds no dialog and does nothing; other states are
                // ignored.
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                break;
        }
    }

    public final void setupHeader() {
        getClose().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Show the home screen notes from the settings
        SettingResponse response = AepsSdk.Companion.getStore().getSettingResponse();
        // The store must already hold a settings response. String.valueOf shows a null note as the
        // text "null".
        getTitleTextView().setText(String.valueOf(response.getAepshomescreennotes()));
    }

}
