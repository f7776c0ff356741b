/*
 * Drives a home screen that turns session flags into grids of service tiles, shows two banner
 * sliders, a notice marquee and a horizontal strip of recent transactions, and routes taps to
 * other activities, SDK screens or network requests. Every request sender receives
 * responseListener, which is this fragment, so replies return through onResult as an action string
 * plus response text; onResult first clears the swipe spinner and the shared progress dialog, then
 * dispatches on the action. Banner and transaction data are read from static AppData lists once
 * the matching action arrives, and screens started for a result report back through
 * onActivityResult keyed by request code. onCreate must run before anything else, because it
 * creates the session, the progress dialog and the listener references that every later method
 * uses, and it links this fragment to other screens through static AppConfig listener fields.
 */
package com.dravabex.home;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import adapter.TabGridAdapter;

import mv.MessageDialog;

import bank.BankListRequestSender;

import banners.BannerItem;
import banners.DrawableBannerItem;
import banners.UrlBannerItem;

import bannerslider.views.BannerSlider;

import requests.BannerRequestSender;
import requests.LastTenRequestSender;
import requests.TransactionListRequestSender;
import requests.LogoutRequestSender;
import requests.WalletTransferRequestSender;
import requests.DownlineRequestSender;

import com.lordafen.aepssdk.data.MenuAction;
import com.lordafen.aepssdk.data.Provider;
import com.lordafen.aepssdk.data.RetailerDetail;
import com.lordafen.aepssdk.ui.splash.SplashActivity;
import com.lordafen.aepssdk.util.config.AepsConfiguration;
import com.lordafen.aepssdk.util.config.SslPinningConfiguration;
import com.welsaro.android.sdk.ekyc.EKycActivity;
import com.welsaro.android.sdk.ekyc.EKycApp;
import com.welsaro.android.sdk.ekyc.EKycConfig;
import com.dravabex.R;
import com.dravabex.activity.AboutUsActivity;
import com.dravabex.activity.BankDetailsActivity;
import com.dravabex.activity.ChangePasswordActivity;
import com.dravabex.activity.ContactUsActivity;
import com.dravabex.activity.CreateUserActivity;
import com.dravabex.activity.CreditAndDebitActivity;
import com.dravabex.activity.DownActivity;
import com.dravabex.activity.DthTollfreeActivity;
import com.dravabex.activity.DyanmicActivity;
import com.dravabex.activity.ExpandableSocialListViewActivity;
import com.dravabex.activity.HistoryActivity;
import com.dravabex.activity.JioBookingActivity;
import com.dravabex.activity.KycActivity;
import com.dravabex.activity.LoadMoneyActivity;
import com.dravabex.activity.LoginActivity;
import com.dravabex.activity.OperatorsActivity;
import com.dravabex.activity.PancardActivity;
import com.dravabex.activity.PaymentRequestActivity;
import com.dravabex.activity.PolicyActivity;
import com.dravabex.activity.RLoadMoneyActivity;
import com.dravabex.activity.ReportServicesActivity;
import com.dravabex.activity.ScanPayActivity;
import com.dravabex.activity.TransactionActivity;
import com.dravabex.activity.UserListActivity;
import com.dravabex.activity.UserPaymentRequestActivity;
import com.dravabex.clare.clareactivity.ClareMoneyActivity;
import com.dravabex.ekodmr.eko.MoneyActivity;
import com.dravabex.ipaydmr.activity.MoneyIPayActivity;
import com.dravabex.ipaykyc.KYCIPayActivity;
import com.dravabex.micro.AepsReportActivity;
import com.dravabex.micro.CardUPIActivity;
import com.dravabex.micro.MicroAtmActivity;
import com.dravabex.model.HomeTabBean;
import com.dravabex.model.LastTenBean;
import com.dravabex.model.RechargeBean;
import com.dravabex.paysprint.sprintsettlement.act.SprintSettlementActivity;
import com.dravabex.paytm.activity.AddMoneyActivity;
import com.dravabex.secure.ForgotMpinActivity;
import com.dravabex.settlement.act.SettlementActivity;
import com.dravabex.usingupi.activity.AcceptPaymentCashFreeActivity;
import com.dravabex.usingupi.activity.UsingMobRobUPIActivity;
import com.dravabex.usingupi.activity.UsingUPIActivity;
import com.dravabex.usingupi.activity.UsingUPIPaytmActivity;
import com.paysprint.onboardinglib.activities.HostActivity;

import androidx.core.content.ContextCompat;

import config.AppConfig;
import config.AppUtils;
import config.ConnectivityUtils;

import crash.CrashReporter;

import dates.DateFormatUtils;

import events.BannerClickListener;

import floatmenu.FloatingMenu;

import kyc.StatusRequestSender;
import kyc.UserDetailsRequestSender;

import db.ActionListener;
import db.FileSearchCallback;

import popup.PopupButtonListener;
import popup.PopupDialog;
import popup.PopupIconVisibility;
import popup.PopupType;

import session.SessionManager;

import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import in.co.eko.ekopay.EkoPayActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import pc.AppData;
import util.EKycConfigFactory;
import pc.ImageLoader;

/**
 * Home screen fragment. Replies to every request started here come back through onResult(action,
 * response). Updates pushed by other screens arrive through onRechargeUpdate. Views are looked up
 * once in onCreateView and kept in public fields.
 */
public class HomeFragment extends Fragment implements View.OnClickListener, FileSearchCallback, ActionListener {

    /**
     * Label passed to CrashReporter.log in the catch blocks of this class, so recorded exceptions
     * can be traced back to this fragment.
     */
    public static final String TAG = HomeFragment.class.getSimpleName();

    public CoordinatorLayout coordinatorLayout;
    public View rootView;
    public SwipeRefreshLayout swipeRefresh;
    /**
     * Source of every flag, token, URL, role and display name read on this screen. It is created
     * in onCreate, so onCreateView, the grid builders and onResult all depend on onCreate having
     * run first.
     */
    public SessionManager session;
    public TextView panelTitle, marqueeText;
    public AppUtils localDataHelper;
    /**
     * One dialog shared by every blocking request: bank list, user details, status check and
     * wallet transfer. It is non-cancelable, so it closes only through hideProgress, which
     * onResult calls before it looks at the action.
     */
    public ProgressDialog progressDialog;
    public RecyclerView lastTenRecycler;
    /**
     * Set to this in onCreate and handed to each request sender; it is the route by which replies
     * reach onResult. If it pointed elsewhere, this fragment's onResult, which also closes the
     * progress dialog, would no longer run for those replies.
     */
    public FileSearchCallback responseListener;
    /**
     * Rebuilt on every LAST reply in onResult around AppData.lastTenList; an existing instance is
     * replaced, not updated.
     */
    public LastTenAdapter lastTenAdapter;
    /**
     * Each grid is assigned in onCreateView just before its setup method either fills it or hides
     * its section because the matching tab list is empty.
     */
    public GridView addMoneyGrid, aepsGrid, rechargeGrid, billGrid, panelGrid, bookingGrid, dmtGrid, utilityGrid;
    public BannerSlider topBanner, bottomBanner;
    /**
     * Shared by all the setup grid methods, each of which overwrites it; afterwards it holds only
     * the adapter built most recently, while every GridView keeps its own adapter reference.
     */
    public TabGridAdapter tabAdapter;
    /**
     * Built in onCreateView and collapsed right away; onClick expands it for menu and up, and
     * collapses it for menu2, down and both logout rows.
     */
    public FloatingMenu floatingMenu;

    public ActionListener eventListener;

    // Cached for later event forwarding
    public ActionListener parentListener;

    // EKO
    public int ekoRequestCode = 10923;
    /**
     * Raw reply text of action "100", stored before it is parsed; it starts as "0" and keeps the
     * text of the latest reply afterwards.
     */
    public String ekoResponse = "0";
    /**
     * These string fields, down to partnerName, are filled only from a SUCCESS reply to action
     * "100" and copied one for one into the bundle for the screen started with ekoRequestCode.
     * Each key must be present in the reply; a missing one makes getString throw before that
     * screen is launched, leaving the values copied so far in place.
     */
    public String environment = "", product = "", secretKeyTimestamp = "";
    public String secretKey = "", developerKey = "", initiatorId = "";
    public String callbackUrl = "", userCode = "", initiatorLogoUrl = "";
    public String partnerName = "";
    public int retryCount = 0;

    /**
     * Request codes compared in onActivityResult; launchEKyc passes 555. The onboarding host
     * screen uses the literal 1111 in handleSprintResponse rather than a field.
     */
    public final int ekycRequestCode = 555;
    public final int aepsRequestCode = 556;

    /**
     * Takes no arguments; everything the fragment needs is read from the session in onCreate.
     */
    public static HomeFragment newInstance() {
        return new HomeFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set on the host window before super.onCreate so the soft keyboard stays hidden when this
        // screen appears; it affects the whole activity window, not only this fragment's views.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        // The session and helper are built on the host activity, so every later read of flags and
        // tokens goes through this one instance.
        session = new SessionManager(getActivity());
        localDataHelper = new AppUtils(getActivity());
        // Both references point at this fragment; responseListener is the one the request senders
        // receive.
        responseListener = this;
        eventListener = this;
        // Static reference: the most recently created HomeFragment replaces any earlier one as the
        // target of AppConfig.cachedListenerD.
        AppConfig.cachedListenerD = this;
        // Read once. If AppConfig.cachedListenerA is set after this point, parentListener keeps the
        // value it had here. The LOGOUT branch of onResult reads the static field again instead.
        parentListener = AppConfig.cachedListenerA;
        // Built once with the host activity; each blocking request reuses it and only changes its
        // message before showing it.
        progressDialog = new ProgressDialog(getActivity());
        // Non-cancelable: the dialog closes only through hideProgress, which onResult calls for
        // every action.
        progressDialog.setCancelable(false);
        // The image loader library keeps one global instance that needs a configuration before
        // images load. The isInited check applies the default configuration only when none is set
        // yet, so a configuration set earlier elsewhere is kept; onRechargeUpdate repeats the same
        // check.
        com.nostra13.universalimageloader.core.ImageLoader s = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
        if (!s.isInited()) {
            s.init(ImageLoaderConfiguration.createDefault(getActivity()));
        }
    }

    @Override
    public void onDestroy() {
        // Clears the static reference only when it still points at this instance. Example: if
        // fragment A is destroyed after a newer fragment B has already registered in its own
        // onCreate, the field holds B and is left untouched.
        if (AppConfig.cachedListenerD == this) {
            AppConfig.cachedListenerD = null;
        }
        super.onDestroy();
    }

    @SuppressLint("CutPasteId")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_home, container, false);
        coordinatorLayout = rootView.findViewById(R.id.coordinatorhome);
        swipeRefresh = rootView.findViewById(R.id.swirefersh);
        swipeRefresh.setColorSchemeResources(R.color.swipe_orange, R.color.swipe_green, R.color.swipe_blue);
        // Pull-to-refresh reloads recent transactions only while a usable login exists. onResult
        // turns the spinner off for any action, so whatever reply comes back to
        // loadLastTransactions ends the refresh.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // All three conditions must hold: a token that is not null, a token other than
                // "0", and a login status other than "logout". Example: a stored token of "0"
                // makes a pull show the error toast and send nothing.
                if (session.getApiToken() != null && !session.getApiToken().equals("0") && !session.getLoginStatus().equals("logout")) {
                    swipeRefresh.setRefreshing(true);
                    loadLastTransactions();
                } else {
                    // No request is sent on this path; the user only sees the generic error
                    // string.
                    Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.something), Toast.LENGTH_LONG).show();
                }
            }
        });

        marqueeText = rootView.findViewById(R.id.marqueetext);
        // The notice bar is shown only for text longer than one character, so "" or a single
        // character hides it. Html.fromHtml renders any markup in the notice, and setSingleLine
        // with setSelected(true) is what lets a marquee TextView start scrolling. onResult repeats
        // this block when SUCCESS arrives.
        if (session.getNotice().length() > 1) {
            rootView.findViewById(R.id.notice).setVisibility(View.VISIBLE);
            marqueeText.setText(Html.fromHtml(session.getNotice()));
            marqueeText.setSingleLine(true);
            marqueeText.setSelected(true);
        } else {
            rootView.findViewById(R.id.notice).setVisibility(View.GONE);
        }
        // BANNER
        topBanner = rootView.findViewById(R.id.banner_slider1);
        // topBanner is assigned first; loadPrimaryBanners, run when action 899 reaches onResult,
        // writes into it and needs it set.
        requestHomeBanners();

        addMoneyGrid = rootView.findViewById(R.id.gridviewtab_addmoney);
        // Fills the add-money grid, or hides services_tab_addmoney when getMoneyTabs returns no
        // tiles; the setup calls below follow the same pattern with their own tab lists and
        // section ids.
        setupMoneyGrid();

        aepsGrid = rootView.findViewById(R.id.gridviewtab_aeps);
        setupAepsGrid();

        rechargeGrid = rootView.findViewById(R.id.gridviewtab_rech);
        setupRechargeGrid();

        billGrid = rootView.findViewById(R.id.gridviewtab_bill);
        setupBillGrid();

        utilityGrid = rootView.findViewById(R.id.gridviewtab_Utility);
        setupUtilityGrid();

        bookingGrid = rootView.findViewById(R.id.gridviewtab_Booking);
        setupBookingGrid();

        dmtGrid = rootView.findViewById(R.id.gridviewtab_dmt);
        setupDmtGrid();

        // The dealer panel is built only for the three roles SDealer, MDealer and Dealer, the same
        // strings getPanelTabs checks; for any other role services_tab_panel is hidden and
        // panelTitle and panelGrid stay null.
        if (session.getUserRole().equals("SDealer") ||
                session.getUserRole().equals("MDealer") ||
                session.getUserRole().equals("Dealer")) {

            panelTitle = rootView.findViewById(R.id.text_panel);
            panelTitle.setText("Dashboard");
            panelGrid = rootView.findViewById(R.id.gridviewtab_panel);
            setupPanelGrid();
        } else {
            rootView.findViewById(R.id.services_tab_panel).setVisibility(View.GONE);
        }

        bottomBanner = rootView.findViewById(R.id.banner_slider2);
        // Same ordering as the top slider: bottomBanner is set before the request, and
        // loadSecondaryBanners writes to it when action 900 arrives.
        requestSecondaryBanners();

        // LAST TEN TRANSACTIONS
        lastTenRecycler = rootView.findViewById(R.id.lastten_horizontal_recycler_view);
        // Setting the layout manager here makes the strip lay out horizontally before any data
        // arrives. onResult installs a fresh manager together with the adapter when LAST comes
        // back.
        LinearLayoutManager lastTenManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        lastTenRecycler.setLayoutManager(lastTenManager);
        // Each of the three requests sent from onCreateView shows its own network error dialog
        // when offline, so an offline start shows three such dialogs: home banners, secondary
        // banners and this one.
        requestLastTenTransactions();

        // The builder takes a size of 32, the view that holds the menu and the view that expands;
        // build returns the configured FloatingMenu.
        floatingMenu = new FloatingMenu(requireActivity(), ((ViewGroup) rootView.findViewById(R.id.slide_conten)))
                .setSize(32)
                .setMenuView(rootView.findViewById(R.id.container_floating_menu))
                .setExpandView(rootView.findViewById(R.id.expand_container))
                .build();

        // Collapsing before the container is made visible means the menu is already closed when it
        // first appears.
        floatingMenu.collapse();
        rootView.findViewById(R.id.slide_conten).setVisibility(View.VISIBLE);


        // This id, the time id in the row holder and the dialog icon and title ids are the app's
        // own. Layouts must use those same ids, and onClick matches the same constant.
        rootView.findViewById(R.id.up).setOnClickListener(this);
        rootView.findViewById(R.id.down).setOnClickListener(this);
        rootView.findViewById(R.id.menu).setOnClickListener(this);
        rootView.findViewById(R.id.report).setOnClickListener(this);
        rootView.findViewById(R.id.favourite).setOnClickListener(this);
        rootView.findViewById(R.id.settings).setOnClickListener(this);

        // menu2, report2, favourite2 and settings2 mirror menu, report, favourite and settings;
        // onClick handles each pair in a single case, so both rows of a pair behave the same.
        rootView.findViewById(R.id.menu2).setOnClickListener(this);
        rootView.findViewById(R.id.report2).setOnClickListener(this);
        rootView.findViewById(R.id.favourite2).setOnClickListener(this);
        rootView.findViewById(R.id.settings2).setOnClickListener(this);
        rootView.findViewById(R.id.search_trans).setOnClickListener(this);

        rootView.findViewById(R.id.recharge_comm).setOnClickListener(this);
        // The commission row and its divider are always shown, unlike the KYC, payment request and
        // PIN rows below, whose visibility depends on session flags.
        rootView.findViewById(R.id.recharge_comm).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.comm_line).setVisibility(View.VISIBLE);

        rootView.findViewById(R.id.kyc).setOnClickListener(this);
        // Flags are compared with the exact string "true". Example: a kyc flag of "true" with
        // status "PENDING" shows the KYC row and its line but hides kyc_status; a kyc flag of
        // "false" hides all three views.
        if (session.getKycFlag().equals("true")) {
            rootView.findViewById(R.id.kyc).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.kyc_line).setVisibility(View.VISIBLE);
            if (session.getKycStatus().equals("APPROVED")) {
                rootView.findViewById(R.id.kyc_status).setVisibility(View.VISIBLE);
            } else {
                rootView.findViewById(R.id.kyc_status).setVisibility(View.GONE);
            }
        } else {
            rootView.findViewById(R.id.kyc).setVisibility(View.GONE);
            rootView.findViewById(R.id.kyc_line).setVisibility(View.GONE);
            rootView.findViewById(R.id.kyc_status).setVisibility(View.GONE);
        }


        rootView.findViewById(R.id.payment_req).setOnClickListener(this);
        // The payment request row is shown only for flag "true"; its divider follows the same
        // rule, so no stray line is left when the row is hidden.
        if (session.getPaymentRequestFlag().equals("true")) {
            rootView.findViewById(R.id.payment_req).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.payment_req_line).setVisibility(View.VISIBLE);
        } else {
            rootView.findViewById(R.id.payment_req).setVisibility(View.GONE);
            rootView.findViewById(R.id.payment_req_line).setVisibility(View.GONE);
        }


        rootView.findViewById(R.id.refer).setOnClickListener(this);
        rootView.findViewById(R.id.bank).setOnClickListener(this);
        rootView.findViewById(R.id.dth_tollfree).setOnClickListener(this);
        rootView.findViewById(R.id.change_pass).setOnClickListener(this);

        rootView.findViewById(R.id.change_pin).setOnClickListener(this);
        // The change PIN row opens ForgotMpinActivity in onClick and is shown, with its divider,
        // only when the MPIN flag is "true".
        if (session.getMpinFlag().equals("true")) {
            rootView.findViewById(R.id.change_pin).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.change_pin_line).setVisibility(View.VISIBLE);
        } else {
            rootView.findViewById(R.id.change_pin).setVisibility(View.GONE);
            rootView.findViewById(R.id.change_pin_line).setVisibility(View.GONE);
        }


        rootView.findViewById(R.id.about_us).setOnClickListener(this);
        rootView.findViewById(R.id.contact_us).setOnClickListener(this);
        rootView.findViewById(R.id.terms).setOnClickListener(this);
        rootView.findViewById(R.id.privacy_pol).setOnClickListener(this);
        rootView.findViewById(R.id.refund_pol).setOnClickListener(this);

        // Both rows send a logout request through requestLogout; logout passes false and logoutall
        // passes true, which picks the URL.
        rootView.findViewById(R.id.logout).setOnClickListener(this);
        rootView.findViewById(R.id.logoutall).setOnClickListener(this);

        return rootView;
    }

    @Override
    @SuppressLint("NonConstantResourceId")
    public void onClick(View view) {
        // Any exception while starting a screen is caught here and recorded through CrashReporter,
        // so a failed tap leaves the screen as it was instead of ending the app.
        try {
            // Cases match the row ids registered in onCreateView; an id registered there without a
            // case here falls to default and does nothing.
            switch (view.getId()) {
                case R.id.bank:
                    requireActivity().startActivity(new Intent(getActivity(), BankDetailsActivity.class));
                    break;
                case R.id.change_pass:
                    requireActivity().startActivity(new Intent(getActivity(), ChangePasswordActivity.class));
                    break;
                case R.id.change_pin:
                    requireActivity().startActivity(new Intent(getActivity(), ForgotMpinActivity.class));
                    break;
                case R.id.search_trans:
                    requireActivity().startActivity(new Intent(getActivity(), TransactionActivity.class));
                    break;
                case R.id.dth_tollfree:
                    requireActivity().startActivity(new Intent(getActivity(), DthTollfreeActivity.class));
                    break;
                case R.id.about_us:
                    requireActivity().startActivity(new Intent(getActivity(), AboutUsActivity.class));
                    break;
                case R.id.contact_us:
                    requireActivity().startActivity(new Intent(getActivity(), ContactUsActivity.class));
                    break;
                case R.id.recharge_comm:
                    requireActivity().startActivity(new Intent(getActivity(), ExpandableSocialListViewActivity.class));
                    break;
                case R.id.payment_req:
                    requireActivity().startActivity(new Intent(getActivity(), PaymentRequestActivity.class));
                    break;
                case R.id.kyc:
                    // The KYC row passes typeKeyAlt "true". The "876" reply in onResult opens
                    // the same activity with "false".
                    Intent i = new Intent(getActivity(), KycActivity.class);
                    i.putExtra(AppConfig.typeKeyAlt, "true");
                    getActivity().startActivity(i);
                    getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                    break;
                case R.id.logout:
                    // The menu is collapsed before the logout request. The session is marked
                    // logged out only when a LOGOUT action arrives in onResult.
                    floatingMenu.collapse();
                    requestLogout(false);
                    break;
                case R.id.logoutall:
                    // Same sequence as the logout case, but requestLogout is asked for the
                    // all-devices URL.
                    floatingMenu.collapse();
                    requestLogout(true);
                    break;
                case R.id.menu:
                case R.id.up:
                    // Both the menu button and the up arrow open the floating menu; menu2 and down
                    // below close it.
                    floatingMenu.expand();
                    break;
                case R.id.menu2:
                case R.id.down:
                    floatingMenu.collapse();
                    break;

                case R.id.report2:
                case R.id.report:
                    Intent i3 = new Intent(getActivity(), ReportServicesActivity.class);
                    getActivity().startActivity(i3);
                    break;
                case R.id.favourite:
                case R.id.favourite2:
                    // With the AEPS report flag "true" the row opens AepsReportActivity, the same
                    // screen as AEPS tile 1004; any other value shows a coming-soon toast instead.
                    if (session.getAepsReportFlag().equals("true")) {
                        Intent i4 = new Intent(getActivity(), AepsReportActivity.class);
                        getActivity().startActivity(i4);
                        getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                    } else {
                        Toast.makeText(getActivity(), getActivity().getString(R.string.coming_soon), Toast.LENGTH_SHORT).show();
                    }
                    break;
                case R.id.settings2:
                case R.id.settings:
                    // Uses the fragment's own startActivity, while most other cases call it on the
                    // activity; both start the screen, and this case uses a different enter
                    // animation.
                    startActivity(new Intent(getActivity(), HistoryActivity.class));
                    getActivity().overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                    break;
                case R.id.terms:
                    Intent i5 = new Intent(getActivity(), PolicyActivity.class);
                    // Each policy row passes a title from resources in titleKey and, in typeKey,
                    // the session base URL with a fixed path appended: /terms-conditions here,
                    // /privacy-policy and /refund-policy below. A change of base URL in the
                    // session changes all three pages together.
                    i5.putExtra(AppConfig.titleKey, getActivity().getResources().getString(R.string.title_nav_term));
                    i5.putExtra(AppConfig.typeKey, session.getBaseUrl() + "/terms-conditions");
                    getActivity().startActivity(i5);
                    break;
                case R.id.privacy_pol:
                    Intent p5 = new Intent(getActivity(), PolicyActivity.class);
                    p5.putExtra(AppConfig.titleKey, getActivity().getResources().getString(R.string.title_nav_privacy_policy));
                    p5.putExtra(AppConfig.typeKey, session.getBaseUrl() + "/privacy-policy");
                    getActivity().startActivity(p5);
                    break;
                case R.id.refund_pol:
                    Intent r5 = new Intent(getActivity(), PolicyActivity.class);
                    r5.putExtra(AppConfig.titleKey, getActivity().getResources().getString(R.string.title_nav_refund_policy));
                    r5.putExtra(AppConfig.typeKey, session.getBaseUrl() + "/refund-policy");
                    getActivity().startActivity(r5);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Shows the blocking progress dialog before sending, and onResult hides it for any action.
     * When offline, only an error dialog shows and no request is sent.
     */
    public final void requestBankList() {
        try {
            // Connectivity is checked first; the offline path shows only an error dialog and never
            // opens progressDialog, so nothing has to be closed afterwards.
            if (ConnectivityUtils.Companion.isConnected(getActivity())) {
                // The message is set before show so the dialog never appears with text left from
                // an earlier request.
                progressDialog.setMessage(AppConfig.pleaseWaitText);
                showProgress();
                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConfig.apiTokenKey, session.getApiToken());
                params.put(AppConfig.bankKey, "bank2");
                params.put(AppConfig.formatKey, AppConfig.jsonKey);

                // Called from onActivityResult whenever request code 1111 returns, whatever its
                // result code; the reply goes to onResult through responseListener.
                BankListRequestSender.getInstance(getActivity()).sendRequest(responseListener, AppConfig.banksUrl, params);
            } else {
                new MessageDialog(getActivity(), MessageDialog.ERROR_TYPE).setTitle(getString(R.string.oops)).setMessage(getString(R.string.network_conn)).show();
            }
        } catch (Exception e) {
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Same pattern as requestBankList: progress dialog first, reply through onResult, error
     * dialog when offline.
     */
    public final void fetchUserDetails() {
        try {
            // Same connectivity check and dialog handling as requestBankList. Called from AEPS
            // tile 10011 when the session settings report that KYC is not approved yet.
            if (ConnectivityUtils.Companion.isConnected(getActivity())) {
                progressDialog.setMessage(AppConfig.pleaseWaitText);
                showProgress();
                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConfig.apiTokenKey, session.getApiToken());
                params.put(AppConfig.formatKey, AppConfig.jsonKey);

                // Sends only the token and format to ekoKycRequestOtpUrl; the reply goes to
                // onResult.
                UserDetailsRequestSender.getInstance(getActivity()).sendRequest(responseListener, AppConfig.ekoKycRequestOtpUrl, params);
            } else {
                new MessageDialog(getActivity(), MessageDialog.ERROR_TYPE).setTitle(getString(R.string.oops)).setMessage(getString(R.string.network_conn)).show();
            }
        } catch (Exception e) {
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Handles action ONBOARD from onResult. A statuscode of SUCCESS together with the KYC-approved
     * key equal to "true" sets the settings flag and shows a success dialog; any other parsed
     * reply shows an error dialog titled with statuscode and carrying status. Replies of "null",
     * "" or "[]" are ignored without any message, and text that is not a JSON object throws and is
     * only recorded.
     */
    public final void handleOnboardResponse(String response) {
        // Both default to empty, so a reply missing either key still yields a dialog, only with a
        // blank title or message.
        String statusCode = "";
        String statusDesc = "";
        try {
            // response must not be null; calling equals on null throws and lands in the catch
            // below.
            if (!response.equals("null") && !response.equals("") && !response.equals("[]")) {
                JSONObject json = new JSONObject(response);

                if (json.has("statuscode")) {
                    statusCode = json.getString("statuscode");
                }
                if (json.has("status")) {
                    statusDesc = json.getString("status");
                }
                // Case-sensitive: "success" in lower case counts as failure and shows the error
                // dialog.
                if (statusCode.equals("SUCCESS")) {
                    if (json.has("is_approved")) {
                        String ispaysprintapproved = json.getString("is_approved");
                    }
                    if (json.has("ispaysprintkycapproved")) {
                        String ispaysprintkycapproved = json.getString("ispaysprintkycapproved");
                        // Only the exact string "true" counts; "1" or "TRUE" show the error dialog
                        // with the same statuscode and status.
                        if (ispaysprintkycapproved.equals("true")) {
                            session.getSettings().setIspaysprintkycapproved(true);
                            new MessageDialog(getActivity(), MessageDialog.SUCCESS_TYPE).setTitle(statusCode).setMessage(statusDesc).show();
                        } else {
                            new MessageDialog(getActivity(), MessageDialog.ERROR_TYPE).setTitle(statusCode).setMessage(statusDesc).show();
                        }
                    } else {
                        new MessageDialog(getActivity(), MessageDialog.ERROR_TYPE).setTitle(statusCode).setMessage(statusDesc).show();
                    }
                } else {
                    new MessageDialog(getActivity(), MessageDialog.ERROR_TYPE).setTitle(statusCode).setMessage(statusDesc).show();
                }

            }
        } catch (Exception e) {

            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Handles action SPRINT from onResult. Only statuscode "TXN" starts the onboarding
     * HostActivity for request code 1111; any other parsed statuscode shows an error dialog, and a
     * "null", "" or "[]" reply shows the try-again toast, whereas handleOnboardResponse stays
     * silent for the same replies.
     */
    public final void handleSprintResponse(String response) {
        String statusCode = "";
        String statusDesc = "";
        try {
            if (!response.equals("null") && !response.equals("") && !response.equals("[]")) {
                JSONObject json = new JSONObject(response);

                if (json.has("statuscode")) {
                    statusCode = json.getString("statuscode");
                }

                if (json.has("status")) {
                    statusDesc = json.getString("status");
                }

                // Example: a reply of {"statuscode":"TXN","partnerId":"P1"} launches the host
                // screen with pId "P1" and empty strings for pApiKey, mCode and mobile.
                if (statusCode.equals("TXN")) {

                    Intent paysprintIntent = new Intent(getActivity(), HostActivity.class);

                    // Each reply key is copied into a differently named extra: partnerId to pId,
                    // apiKey to pApiKey, merchantCode to mCode and subMerchantId to mobile. A
                    // missing key gives an empty string, so all four extras are always present.
                    if (json.has("partnerId")) {
                        String partnerID = json.getString("partnerId");
                        paysprintIntent.putExtra("pId", partnerID);
                    } else {
                        paysprintIntent.putExtra("pId", "");
                    }


                    if (json.has("apiKey")) {
                        String apikey = json.getString("apiKey");
                        paysprintIntent.putExtra("pApiKey", apikey);
                    } else {
                        paysprintIntent.putExtra("pApiKey", "");
                    }

                    if (json.has("merchantCode")) {
                        String apikey = json.getString("merchantCode");
                        paysprintIntent.putExtra("mCode", apikey);
                    } else {
                        paysprintIntent.putExtra("mCode", "");
                    }

                    if (json.has("subMerchantId")) {
                        String apikey = json.getString("subMerchantId");
                        paysprintIntent.putExtra("mobile", apikey);
                    } else {
                        paysprintIntent.putExtra("mobile", "");
                    }

                    // Location, firm name and email come from the session, not from the reply.
                    paysprintIntent.putExtra("lat", session.getLatitude());
                    paysprintIntent.putExtra("lng", session.getLongitude());
                    paysprintIntent.putExtra("firm", session.getFirmName());
                    paysprintIntent.putExtra("email", session.getEmail());

                    paysprintIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    // When this screen returns, onActivityResult sees 1111 and calls
                    // requestBankList for any result code.
                    startActivityForResult(paysprintIntent, 1111);

                    Bundle bundle = new Bundle();
                    Bundle bundle1 = paysprintIntent.getExtras();
                    if (bundle1 != null) {
                        // Reads the extras back from the launched intent only for logging; nothing
                        // is written unless AppConfig.enabledFlag is true.
                        for (String key : bundle1.keySet()) {
                            if (AppConfig.enabledFlag) {
                                // the partner API key is never written to the log
                                Log.e("SimpleTAG", key + " : " + ("pApiKey".equals(key) ? "***" : bundle1.get(key)));
                            }
                        }
                    }
                } else {
                    new MessageDialog(getActivity(), MessageDialog.ERROR_TYPE).setTitle(statusCode).setMessage(statusDesc).show();
                }
            } else {
                Toast.makeText(getActivity(), R.string.something_try, Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {

            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Started from AEPS tile 1005. The configuration is built from the session, the SDK app is
     * initialised, and only then is getInstance used to hold the configuration before the activity
     * starts; that order keeps getInstance from being called ahead of init. The result returns to
     * onActivityResult under ekycRequestCode.
     */
    public final void launchEKyc() {

        try {
            EKycConfig config = EKycConfigFactory.Companion.create(getActivity(), session);
            EKycApp.Companion.init(getActivity());
            EKycApp.getInstance().setEKycConfig(config);
            Intent i = new Intent(getActivity(), EKycActivity.class);
            startActivityForResult(i, ekycRequestCode);
        } catch (Exception ex) {
            ex.printStackTrace();
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(ex);
        }
    }

    /**
     * Dispatches on request code: ekycRequestCode, aepsRequestCode, ekoRequestCode and the literal
     * 1111. Failure popups are only configured inside the branches; the single build call after
     * the if chain is what shows them, so at most one popup appears per result.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            super.onActivityResult(requestCode, resultCode, data);
            // Stays null unless a failure branch configures a popup; the null check before build
            // relies on this.
            PopupDialog.PopupDialogBuilder popupDialog = null;
            if (requestCode == ekycRequestCode) {
                // Only RESULT_OK is handled; a cancelled eKYC returns without any message.
                if (resultCode == Activity.RESULT_OK) {
                    String status = data.getStringExtra("intent_status");
                    String result = data.getStringExtra("intent_result");
                    // The eKYC screen reports through the intent_status and intent_result extras.
                    // "success" opens CardUPIActivity with a toast; any other status shows a
                    // warning popup whose message is intent_result.
                    if (status.equals("success")) {
                        startActivity(new Intent(getActivity(), CardUPIActivity.class));
                        getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        Toast.makeText(getActivity(), "Launching card swipe",
                                Toast.LENGTH_LONG).show();
                    } else {
                        // Non-cancelable amber popup with the warning icon and cancel and OK
                        // buttons; it is only configured here and shown by the build call after
                        // the if chain.
                        popupDialog = new PopupDialog.PopupDialogBuilder(getActivity()).setBackgroundColor(Color.parseColor(AppConfig.colorAmber)).setTitle(getActivity().getResources().getString(R.string.oops)).setMessage(result).setNegativeButtonText(getResources().getString(R.string.cancel)).setNegativeButtonColor(Color.parseColor(AppConfig.colorGrey)).setPositiveButtonText(getResources().getString(R.string.ok)).setPositiveButtonColor(Color.parseColor(AppConfig.colorAmber)).setAnimation(PopupType.POP).setCancelable(false).setIcon(ContextCompat.getDrawable(getActivity(), R.drawable.ic_warning_black_24dp), PopupIconVisibility.Visible).setPositiveListener(new PopupButtonListener() {


                            @Override
                            public void onClick() {
                            }
                        }).setNegativeListener(new PopupButtonListener() {


                            @Override
                            public void onClick() {

                            }
                        });
                    }
                }
            } else if (requestCode == aepsRequestCode) {
                // Same result handling as the eKYC branch, but success starts the AEPS SDK instead
                // of the card screen.
                if (resultCode == Activity.RESULT_OK) {
                    String status = data.getStringExtra("intent_status");
                    String result = data.getStringExtra("intent_result");
                    if (status.equals("success")) {
                        // Menu entries are added in a fixed order: cash withdrawal, Aadhaar pay
                        // when enabled, balance enquiry, mini statement, then eKYC when enabled.
                        // This branch reads the eKYC and 2FA settings paired with the provider set
                        // below, while tiles 1001 and 10011 in setupAepsGrid read their own
                        // provider's settings.
                        ArrayList<MenuAction> actions = new ArrayList<>();
                        actions.add(MenuAction.CASH_WITHDRAWAL);
                        if (session.getSettings().isEnableaadhaarpay()) {
                            actions.add(MenuAction.AADHAR_PAY);
                        }
                        actions.add(MenuAction.BALANCE_ENQUIRY);
                        actions.add(MenuAction.MINI_STATEMENT);
                        if (session.getSettings().isEnablefingpayaepsekyc()) {
                            actions.add(MenuAction.EKYC);
                        }
                        // Root, test-device and version checks are all switched off; the pinning
                        // configuration gets false, the site host and a one-element list; the
                        // retailer is identified by API token and retailer name. setupAepsGrid
                        // uses the same builder with a different provider and flags.
                        AepsConfiguration config = new AepsConfiguration.Builder()
                                .doRootCheck(false)
                                .doTestDeviceCheck(false)
                                .doVersionCheck(false)
                                .provider(Provider.FINGPAY)
                                .enableDaily2fa(session.getSettings().isEnablefingpayaepsdaily2fa())
                                .enableTxn2fa(session.getSettings().isEnablefingpayaepstxn2fa())
                                .sslPinning(new SslPinningConfiguration(false, AppConfig.siteHost, Collections.singletonList(AppConfig.emptyStringAlt)))
                                .mainMenu(actions)
                                .retailerDetail(new RetailerDetail(session.getApiToken(), session.getRetailerName()))
                                .build();
                        // The SDK is started from the host activity with no request code, so
                        // nothing from it comes back through onActivityResult.
                        SplashActivity.Companion.start(requireActivity(),
                                config);
                    } else {
                        popupDialog = new PopupDialog.PopupDialogBuilder(getActivity()).setBackgroundColor(Color.parseColor(AppConfig.colorAmber)).setTitle(getActivity().getResources().getString(R.string.oops)).setMessage(result).setNegativeButtonText(getResources().getString(R.string.cancel)).setNegativeButtonColor(Color.parseColor(AppConfig.colorGrey)).setPositiveButtonText(getResources().getString(R.string.ok)).setPositiveButtonColor(Color.parseColor(AppConfig.colorAmber)).setAnimation(PopupType.POP).setCancelable(false).setIcon(ContextCompat.getDrawable(getActivity(), R.drawable.ic_warning_black_24dp), PopupIconVisibility.Visible).setPositiveListener(new PopupButtonListener() {


                            @Override
                            public void onClick() {
                            }
                        }).setNegativeListener(new PopupButtonListener() {


                            @Override
                            public void onClick() {
                            }
                        });
                    }
                }
            } else if (requestCode == ekoRequestCode) {
                // -1 and 0 are the values of Activity.RESULT_OK and Activity.RESULT_CANCELED. On
                // OK the result extra is logged only when AppConfig.enabledFlag is true.
                if (resultCode == -1) {
                    String result = data.getStringExtra("result");
                    if (AppConfig.enabledFlag) {
                        Log.e(TAG, result.toString());
                    }
                } else if (resultCode == 0 && data != null) {
                    String reason = data.getStringExtra("result");
                    if (reason != null) {
                        if (reason.equalsIgnoreCase("")) {

                        }
                    }
                }
                // Runs for every result code of this request, so loadLastTransactions is sent
                // whenever the payment screen closes, even after a cancel.
                loadLastTransactions();
            } else if (requestCode == 1111) {
                // The onboarding screen's result code is not checked; the bank list is requested
                // either way.
                requestBankList();
            }


            // build shows the popup configured in one of the failure branches above.
            if (popupDialog != null) {
                popupDialog.build();
            }
        } catch (Exception ex) {
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(ex);
            ex.printStackTrace();
        }
    }


    /**
     * Adapter for the horizontal recent-transaction strip. onResult installs a fresh instance on
     * each LAST reply rather than notifying an existing one, so changes to the list appear only
     * with that next reply.
     */
    public class LastTenAdapter extends RecyclerView.Adapter<LastTenAdapter.LastTenViewHolder> {
        public List<LastTenBean> items;

        /**
         * Keeps the list it is given, not a copy. onResult passes AppData.lastTenList.
         */
        public LastTenAdapter(List<LastTenBean> items1) {
            this.items = items1;
        }

        /**
         * Binds one row. The five status branches differ only in spinner visibility and status
         * colour: success green, pending blue with the spinner shown, failed red, refund purple
         * and anything else black. Every branch sets the spinner explicitly, because a recycled
         * holder keeps the visibility left by the row it showed before.
         */
        @Override
        public void onBindViewHolder(HomeFragment.LastTenAdapter.LastTenViewHolder holder, final int position) {
            try {
                if (items.size() > 0 && items != null) {

                    if (items.get(position).getStatus().equals(AppConfig.statusSuccess)) {
                        holder.loadingBar.setVisibility(View.GONE);
                        // Double.valueOf(...).toString() always prints a decimal part: an amount
                        // of 50 shows as "50.0" and 12.5 as "12.5". Text that does not parse as a
                        // number throws, jumps to the outer catch and leaves the rest of the
                        // holder with its previous values.
                        holder.amountText.setText(Double.valueOf(items.get(position).getAmt()).toString());
                        holder.mnText.setText(items.get(position).getMn());
                        holder.statusText.setText(items.get(position).getStatus());
                        holder.statusText.setTextColor(Color.parseColor(AppConfig.colorGreen));
                        holder.providerText.setText(items.get(position).getProvidername());

                        // The icon address is base URL plus icon path plus provider name plus the
                        // png suffix, with the provider name inserted unchanged.
                        String image = session.getBaseUrl() + session.getIconPath() + items.get(position).getProvidername() + AppConfig.pngSuffix;
                        ImageLoader.load(holder.providerIcon, image, null);

                        try {
                            // A timestamp equal to AppConfig.nullString is shown as it is; any
                            // other is parsed and reformatted through DateFormatUtils. A parse
                            // failure falls back to the raw timestamp and is recorded without
                            // stopping the bind. The four branches below repeat this block.
                            if (!items.get(position).getTimestamp().equals(AppConfig.nullString)) {
                                Date date = DateFormatUtils.parse(items.get(position).getTimestamp());
                                holder.timeText.setText(DateFormatUtils.format(date));
                            } else {
                                holder.timeText.setText(items.get(position).getTimestamp());
                            }

                        } catch (Exception ex) {
                            ex.printStackTrace();
                            holder.timeText.setText(items.get(position).getTimestamp());
                            CrashReporter.getInstance().recordException(ex);
                        }
                    } else if (items.get(position).getStatus().equals(AppConfig.statusPending)) {
                        // Only pending rows show the loading bar; every other branch hides it.
                        holder.loadingBar.setVisibility(View.VISIBLE);
                        holder.amountText.setText(Double.valueOf(items.get(position).getAmt()).toString());
                        holder.mnText.setText(items.get(position).getMn());
                        holder.statusText.setText(items.get(position).getStatus());
                        holder.statusText.setTextColor(Color.parseColor(AppConfig.colorBlue));
                        holder.providerText.setText(items.get(position).getProvidername());

                        String image = session.getBaseUrl() + session.getIconPath() + items.get(position).getProvidername() + AppConfig.pngSuffix;
                        ImageLoader.load(holder.providerIcon, image, null);
                        try {
                            if (!items.get(position).getTimestamp().equals(AppConfig.nullString)) {
                                Date date = DateFormatUtils.parse(items.get(position).getTimestamp());
                                holder.timeText.setText(DateFormatUtils.format(date));
                            } else {
                                holder.timeText.setText(items.get(position).getTimestamp());
                            }

                        } catch (Exception ex) {
                            ex.printStackTrace();
                            holder.timeText.setText(items.get(position).getTimestamp());
                            CrashReporter.getInstance().recordException(ex);
                        }
                    } else if (items.get(position).getStatus().equals(AppConfig.statusFailed)) {
                        // Failed status: red text and no spinner, otherwise filled like the
                        // success branch.
                        holder.loadingBar.setVisibility(View.GONE);
                        holder.mnText.setText(items.get(position).getMn());
                        holder.amountText.setText(Double.valueOf(items.get(position).getAmt()).toString());
                        holder.statusText.setText(items.get(position).getStatus());
                        holder.statusText.setTextColor(Color.parseColor(AppConfig.colorRed));
                        holder.providerText.setText(items.get(position).getProvidername());

                        String image = session.getBaseUrl() + session.getIconPath() + items.get(position).getProvidername() + AppConfig.pngSuffix;
                        ImageLoader.load(holder.providerIcon, image, null);
                        try {
                            if (!items.get(position).getTimestamp().equals(AppConfig.nullString)) {
                                Date date = DateFormatUtils.parse(items.get(position).getTimestamp());
                                holder.timeText.setText(DateFormatUtils.format(date));
                            } else {
                                holder.timeText.setText(items.get(position).getTimestamp());
                            }

                        } catch (Exception ex) {
                            ex.printStackTrace();
                            holder.timeText.setText(items.get(position).getTimestamp());
                            CrashReporter.getInstance().recordException(ex);
                        }

                    } else if (items.get(position).getStatus().equals(AppConfig.statusRefund)) {
                        // Refund status: purple text and no spinner, otherwise filled like the
                        // success branch.
                        holder.loadingBar.setVisibility(View.GONE);
                        holder.mnText.setText(items.get(position).getMn());
                        holder.amountText.setText(Double.valueOf(items.get(position).getAmt()).toString());
                        holder.statusText.setText(items.get(position).getStatus());
                        holder.statusText.setTextColor(Color.parseColor(AppConfig.colorPurple));
                        holder.providerText.setText(items.get(position).getProvidername());

                        String image = session.getBaseUrl() + session.getIconPath() + items.get(position).getProvidername() + AppConfig.pngSuffix;
                        ImageLoader.load(holder.providerIcon, image, null);

                        try {
                            if (!items.get(position).getTimestamp().equals(AppConfig.nullString)) {
                                Date date = DateFormatUtils.parse(items.get(position).getTimestamp());
                                holder.timeText.setText(DateFormatUtils.format(date));
                            } else {
                                holder.timeText.setText(items.get(position).getTimestamp());
                            }

                        } catch (Exception ex) {
                            ex.printStackTrace();
                            holder.timeText.setText(items.get(position).getTimestamp());
                            CrashReporter.getInstance().recordException(ex);
                        }
                    } else {
                        // Any status that is not an exact match for one of the four AppConfig
                        // values is shown in black without a spinner.
                        holder.loadingBar.setVisibility(View.GONE);
                        holder.amountText.setText(Double.valueOf(items.get(position).getAmt()).toString());
                        holder.mnText.setText(items.get(position).getMn());
                        holder.statusText.setText(items.get(position).getStatus());
                        holder.statusText.setTextColor(Color.BLACK);
                        holder.providerText.setText(items.get(position).getProvidername());

                        String image = session.getBaseUrl() + session.getIconPath() + items.get(position).getProvidername() + AppConfig.pngSuffix;
                        ImageLoader.load(holder.providerIcon, image, null);

                        try {
                            if (!items.get(position).getTimestamp().equals(AppConfig.nullString)) {
                                Date date = DateFormatUtils.parse(items.get(position).getTimestamp());
                                holder.timeText.setText(DateFormatUtils.format(date));
                            } else {
                                holder.timeText.setText(items.get(position).getTimestamp());
                            }

                        } catch (Exception ex) {
                            ex.printStackTrace();
                            holder.timeText.setText(items.get(position).getTimestamp());
                            CrashReporter.getInstance().recordException(ex);
                        }
                    }
                }
            } catch (Exception e) {
                // A failure at any point leaves the holder partly updated; it is recorded, but the
                // row is not cleared.
                e.printStackTrace();
                CrashReporter.getInstance().recordException(e);
            }
        }

        @Override
        public HomeFragment.LastTenAdapter.LastTenViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Each row inflates hori_view_last without attaching it; RecyclerView adds the view
            // itself.
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.hori_view_last, parent, false);
            return new HomeFragment.LastTenAdapter.LastTenViewHolder(itemView);
        }

        @Override
        public int getItemCount() {
            // The count comes straight from the list, so items must not be null once the adapter
            // is attached.
            return items.size();
        }

        /**
         * Looks up each row view once at creation, so binding only sets values. If an id is absent
         * from hori_view_last, the field stays null and binding that row fails into the catch.
         */
        public class LastTenViewHolder extends RecyclerView.ViewHolder {
            public TextView mnText, amountText, providerText, statusText, timeText;
            public ImageView providerIcon;
            public ProgressBar loadingBar;

            public LastTenViewHolder(View view) {
                super(view);
                loadingBar = view.findViewById(R.id.loading);
                mnText = view.findViewById(R.id.mn);
                amountText = view.findViewById(R.id.amt);
                statusText = view.findViewById(R.id.status_first);
                providerIcon = view.findViewById(R.id.provider_icon);
                providerText = view.findViewById(R.id.provider);
                timeText = view.findViewById(R.id.time);

            }
        }
    }

    /**
     * Unlike the progress-dialog requests, this starts no dialog. The hideProgress call in
     * onResult is harmless because it checks isShowing first.
     */
    public void requestHomeBanners() {
        // Offline, this still shows the network error dialog even though it never opens the
        // progress dialog.
        try {
            if (ConnectivityUtils.Companion.isConnected(getActivity())) {

                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConfig.apiTokenKey, session.getApiToken());
                params.put(AppConfig.formatKey, AppConfig.jsonKey);

                // Sends token and format only to sliderImagesUrl; onResult renders the top slider
                // from AppData.primaryBanners when action 899 arrives.
                BannerRequestSender.getInstance(getActivity()).sendRequest(responseListener, AppConfig.sliderImagesUrl, params);

            } else {
                new MessageDialog(getActivity(), MessageDialog.ERROR_TYPE).setTitle(getString(R.string.oops)).setMessage(getString(R.string.network_conn)).show();
            }
        } catch (Exception e) {

            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Mirrors requestHomeBanners for the bottom slider: no progress dialog, sliderImages2Url
     * through DownlineRequestSender, and the network error dialog when offline. onResult fills
     * bottomBanner from AppData.secondaryBanners when action 900 arrives.
     */
    public void requestSecondaryBanners() {
        try {
            if (ConnectivityUtils.Companion.isConnected(getActivity())) {

                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConfig.apiTokenKey, session.getApiToken());
                params.put(AppConfig.formatKey, AppConfig.jsonKey);

                DownlineRequestSender.getInstance(getActivity()).sendRequest(responseListener, AppConfig.sliderImages2Url, params);

            } else {
                new MessageDialog(getActivity(), MessageDialog.ERROR_TYPE).setTitle(getString(R.string.oops)).setMessage(getString(R.string.network_conn)).show();
            }
        } catch (Exception e) {

            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Receives every reply to requests sent with responseListener. Action strings are compared
     * exactly and each maps to one branch; an action with no branch shows the generic server error
     * dialog.
     */
    @Override
    public void onResult(String action, String response) {
        try {
            // Done before dispatch, so every action, known or unknown, stops the pull-to-refresh
            // spinner and closes any blocking dialog.
            swipeRefresh.setRefreshing(false);
            hideProgress();
            if (action.equals("LAST")) {
                // A fresh adapter and layout manager replace the old ones on each reply, so the
                // strip shows the list as it stands at that moment.
                lastTenAdapter = new HomeFragment.LastTenAdapter(AppData.lastTenList);
                LinearLayoutManager lastTenManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
                lastTenRecycler.setLayoutManager(lastTenManager);
                lastTenRecycler.setAdapter(lastTenAdapter);
            } else if (action.equals("SUCCESS")) {
                // Same notice rule as onCreateView, applied to the session's current notice text.
                if (session.getNotice().length() > 1) {
                    rootView.findViewById(R.id.notice).setVisibility(View.VISIBLE);
                    marqueeText.setText(Html.fromHtml(session.getNotice()));
                    marqueeText.setSingleLine(true);
                    marqueeText.setSelected(true);
                } else {
                    rootView.findViewById(R.id.notice).setVisibility(View.GONE);
                }
                // Notifies the parent with the fixed error "1" and msg "2", then asks for the
                // recent-transaction list again so the strip is refreshed.
                if (parentListener != null) {
                    parentListener.onRechargeUpdate(session, null, "1", "2");
                }

                requestLastTenTransactions();

            } else if (action.equals("LOGINOTP")) {
                // Sends the user to the login screen and finishes the host activity, so going back
                // does not return here; FAILED below does the same.
                startActivity(new Intent(getActivity(), LoginActivity.class));
                getActivity().finish();
                getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
            } else if (action.equals("BANK")) {
                // The bank list is in AppData.bankList for the settlement form; nothing to show.
            } else if (action.equals("899")) {
                loadPrimaryBanners();
            } else if (action.equals("900")) {
                loadSecondaryBanners();
            } else if (action.equals("CALL")) {
                // The title is the action string itself, "CALL", and the message is the raw
                // response.
                new MessageDialog(getActivity(), MessageDialog.SUCCESS_TYPE).setTitle(action).setMessage(response).show();
            } else if (action.equals("LOGOUT")) {
                // The session is marked logged out before the main listener hears "logout", so the
                // listener already sees the updated state. AppConfig.cachedListenerA is read afresh
                // here rather than through parentListener.
                session.updateLoginStatus(AppConfig.logoutAction, AppConfig.successCode, AppConfig.successCode);
                ActionListener listener = AppConfig.cachedListenerA;
                if (listener != null) {
                    listener.onRechargeUpdate(session, null, "", "logout");
                }
                // Concatenating with "" turns a null response into the text "null" instead of
                // throwing.
                Toast.makeText(getActivity(), "" + response, Toast.LENGTH_LONG).show();
            } else if (action.equals("100")) {
                // The inner try keeps a malformed payment reply away from the outer handler; it
                // only prints the stack trace and records nothing through CrashReporter.
                try {
                    ekoResponse = response;
                    // Replies of null, "null", "" or "[]" do nothing at all, not even a toast.
                    if (ekoResponse != null && !ekoResponse.equals("null") && !ekoResponse.equals("") && !ekoResponse.equals("[]")) {

                        JSONObject json = new JSONObject(ekoResponse);
                        // Both keys are required; getString throws when either is missing, ending
                        // the branch in the inner catch.
                        String statusCode = json.getString("statuscode");
                        String statusDesc = json.getString("status");

                        // Only the exact statuscode "SUCCESS" opens the payment screen; any other
                        // value shows status as a short toast.
                        if (statusCode.equals("SUCCESS")) {
                            environment = json.getString("environment");
                            product = json.getString("product");
                            secretKeyTimestamp = json.getString("secret_key_timestamp");
                            secretKey = json.getString("secret_key");
                            developerKey = json.getString("developer_key");
                            initiatorId = json.getString("initiator_id");
                            callbackUrl = json.getString("callback_url");
                            userCode = json.getString("user_code");
                            initiatorLogoUrl = json.getString("initiator_logo_url");

                            partnerName = json.getString("partner_name");

                            // Bundle keys repeat the JSON key names, so the screen receives the
                            // same names the server sent. It is started for ekoRequestCode, and
                            // onActivityResult sends loadLastTransactions when it returns.
                            Intent ekoIntent = new Intent(getActivity(), EkoPayActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("environment", environment);
                            bundle.putString("product", product);
                            bundle.putString("secret_key_timestamp", secretKeyTimestamp);
                            bundle.putString("secret_key", secretKey);
                            bundle.putString("developer_key", developerKey);
                            bundle.putString("initiator_id", initiatorId);
                            bundle.putString("callback_url", callbackUrl);
                            bundle.putString("user_code", userCode);
                            bundle.putString("initiator_logo_url", initiatorLogoUrl);
                            bundle.putString("partner_name", partnerName);

                            ekoIntent.putExtras(bundle);
                            startActivityForResult(ekoIntent, ekoRequestCode);
                        } else {
                            Toast.makeText(getActivity(), "" + statusDesc, Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (action.equals("101")) {
                // Action 101 shows the reply text as the message of an error dialog.
                new MessageDialog(getActivity(), MessageDialog.ERROR_TYPE).setTitle(getString(R.string.oops)).setMessage(response).show();
            } else if (action.equals("MOVE")) {
                // Shows the reply as a success message, then sends loadLastTransactions.
                new MessageDialog(getActivity(), MessageDialog.SUCCESS_TYPE).setTitle(getString(R.string.success)).setMessage(response).show();
                loadLastTransactions();
            } else if (action.equals("1317")) {
                // Action 1317 only shows the reply as a success message, with no refresh.
                new MessageDialog(getActivity(), MessageDialog.SUCCESS_TYPE).setTitle(getString(R.string.success)).setMessage(response).show();
            } else if (action.equals("1282")) {
                // Both 1282 and 302 open the OTP dialog with the reply text as its summary; the
                // OTP typed there goes to requestStatusCheck.
                showKycOtpDialog(response);
            } else if (action.equals("876")) {
                // Centered toast with the reply text, after which the KYC screen opens.
                Toast toast = Toast.makeText(getActivity(), response, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();

                Intent i = new Intent(getActivity(), KycActivity.class);
                i.putExtra(AppConfig.typeKeyAlt, "false");
                getActivity().startActivity(i);
                getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
            } else if (action.equals("302")) {
                showKycOtpDialog(response);
            } else if (action.equals("SPRINT")) {
                // Parsing and launching for these two actions live in handleSprintResponse and
                // handleOnboardResponse.
                handleSprintResponse(response);
            } else if (action.equals("ONBOARD")) {
                handleOnboardResponse(response);
            } else if (action.equals("FAILED")) {
                startActivity(new Intent(getActivity(), LoginActivity.class));
                getActivity().finish();
                getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
            } else if (action.equals("ERROR")) {
                // ERROR shows the server's own text; the final else shows the generic server
                // string and ignores the response.
                new MessageDialog(getActivity(), MessageDialog.ERROR_TYPE).setTitle(getString(R.string.oops)).setMessage(response).show();
            } else {
                new MessageDialog(getActivity(), MessageDialog.ERROR_TYPE).setTitle(getString(R.string.oops)).setMessage(getString(R.string.server)).show();
            }

        } catch (Exception e) {
            // An exception in any branch is only recorded; the spinner and progress dialog were
            // already cleared, so the screen stays usable.
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
            e.printStackTrace();
        }

    }


    /**
     * Sends token and format to lastTenTxnsUrl without a progress dialog; the strip is rebuilt
     * when LAST arrives in onResult. Called from onCreateView and after every SUCCESS action.
     */
    public final void requestLastTenTransactions() {
        try {
            if (ConnectivityUtils.Companion.isConnected(getActivity())) {

                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConfig.apiTokenKey, session.getApiToken());
                params.put(AppConfig.formatKey, AppConfig.jsonKey);

                LastTenRequestSender.getInstance(getActivity()).sendRequest(responseListener, AppConfig.lastTenTxnsUrl, params);

            } else {
                new MessageDialog(getActivity(), MessageDialog.ERROR_TYPE).setTitle(getString(R.string.oops)).setMessage(getString(R.string.network_conn)).show();
            }
        } catch (Exception e) {
            e.printStackTrace();

            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
        }
    }


    /**
     * Posts the OTP typed into showKycOtpDialog together with the API token. The progress dialog
     * it opens is closed by onResult.
     */
    public final void requestStatusCheck(String otp) {
        try {
            // Called only from the OTP dialog, after it has checked that more than one character
            // was typed.
            if (ConnectivityUtils.Companion.isConnected(getActivity())) {
                progressDialog.setMessage(AppConfig.pleaseWaitText);
                showProgress();
                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConfig.apiTokenKey, session.getApiToken());
                // The OTP is sent exactly as the dialog passed it, already trimmed.
                params.put(AppConfig.otpKey, otp);
                params.put(AppConfig.formatKey, AppConfig.jsonKey);

                StatusRequestSender.getInstance(getActivity()).sendRequest(responseListener, AppConfig.ekoKycVerifyUserUrl, params);
            } else {
                new MessageDialog(getActivity(), MessageDialog.ERROR_TYPE).setTitle(getString(R.string.oops)).setMessage(getString(R.string.network_conn)).show();
            }
        } catch (Exception e) {

            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Passes the stored password rather than the API token, with an empty params map. The other
     * literal arguments go to TransactionListRequestSender unchanged. No progress dialog is
     * opened; the swipe spinner, when running, is cleared by onResult.
     */
    public final void loadLastTransactions() {
        try {
            // Callers are the swipe refresh, the return from the ekoRequestCode screen, the MOVE
            // reply and onRechargeUpdate with a non-null recharge bean.
            if (ConnectivityUtils.Companion.isConnected(getActivity())) {
                HashMap<String, String> params = new HashMap<>();

                TransactionListRequestSender.getInstance(getActivity()).sendRequest(responseListener, session.getPassword(),
                        "1", true, AppConfig.loginUrl, params);
            } else {
                new MessageDialog(getActivity(), MessageDialog.ERROR_TYPE).setTitle(getString(R.string.oops)).setMessage(getString(R.string.network_conn)).show();
            }
        } catch (Exception e) {

            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * true selects the all-devices logout URL. The local session is not touched here; that happens
     * when LOGOUT comes back in onResult.
     */
    public void requestLogout(boolean isItAlldevices) {
        try {
            if (ConnectivityUtils.Companion.isConnected(getActivity())) {
                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConfig.apiTokenKey, session.getApiToken());
                params.put(AppConfig.formatKey, AppConfig.jsonKey);
                // The two logout kinds differ only in URL; both send token and format and reply
                // through onResult.
                if (isItAlldevices) {
                    LogoutRequestSender.getInstance(getActivity()).sendRequest(responseListener, AppConfig.logoutAllDevicesUrl, params);
                } else {
                    LogoutRequestSender.getInstance(getActivity()).sendRequest(responseListener, AppConfig.logoutUrl, params);
                }
            } else {
                new MessageDialog(getActivity(), MessageDialog.ERROR_TYPE).setTitle(getString(R.string.oops)).setMessage(getString(R.string.network_conn)).show();
            }
        } catch (Exception e) {

            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Entry point for updates pushed by other screens. A non-null session together with a non-null
     * bean triggers loadLastTransactions, and an error of "log" triggers a single-device logout;
     * both can happen in one call. A null error throws at equals and only reaches CrashReporter.
     */
    @Override
    public void onRechargeUpdate(SessionManager session1, RechargeBean rechargeBean, String error, String msg) {
        try {
            if (session1 != null && rechargeBean != null) {
                loadLastTransactions();
            }

            // Exact, case-sensitive match; "Log" does nothing.
            if (error.equals("log")) {
                requestLogout(false);
            }

            // Same guard as in onCreate: the default image loader configuration is applied only
            // when none is set.
            com.nostra13.universalimageloader.core.ImageLoader s = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
            if (!s.isInited()) {
                s.init(ImageLoaderConfiguration.createDefault(getActivity()));
            }
        } catch (Exception e) {

            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
        }
    }


    /**
     * Builds the add-money grid from getMoneyTabs. The click listener calls getMoneyTabs again on
     * every tap, rebuilding the list from current session flags, so positions match the tiles on
     * screen only while those flags are unchanged. All the grid setup methods below work the same
     * way with their own tab list.
     */
    public final void setupMoneyGrid() {
        try {
            // getMoneyTabs runs twice here, once for the size check and once for the adapter, each
            // time building a new list.
            if (getMoneyTabs().size() > 0) {
                tabAdapter = new TabGridAdapter(getActivity(), getMoneyTabs(), "");
                addMoneyGrid.setAdapter(tabAdapter);
                addMoneyGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        int tabID = getMoneyTabs().get(position).getId();
                        String tabTitle = getMoneyTabs().get(position).getName();
                        Intent intent;
                        // Tiles dispatch on the numeric id stored in HomeTabBean, not on position
                        // or title; getMoneyTabs adds 902, 905 and 904.
                        if (tabID == 901) {
                            intent = new Intent(getActivity(), AddMoneyActivity.class);
                            startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                        } else if (tabID == 9020) {
                            // Gateways are tried in the order written and the first one present
                            // decides the screen; with none present, a coming-soon toast is shown.
                            // Example: a session holding both the second and third gateways opens
                            // LoadMoneyActivity.
                            if (session.hasUpiGateway("icici")) {
                                intent = new Intent(getActivity(), UsingUPIActivity.class);
                                startActivity(intent);
                                getActivity().overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                            } else if (session.hasUpiGateway("native")) {
                                intent = new Intent(getActivity(), LoadMoneyActivity.class);
                                startActivity(intent);
                                getActivity().overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                            } else if (session.hasUpiGateway("paytm")) {
                                intent = new Intent(getActivity(), UsingUPIPaytmActivity.class);
                                startActivity(intent);
                                getActivity().overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                            } else if (session.hasUpiGateway("razorpay")) {
                                intent = new Intent(getActivity(), RLoadMoneyActivity.class);
                                startActivity(intent);
                                getActivity().overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                            } else {
                                Toast.makeText(getActivity(), getString(R.string.coming_soon), Toast.LENGTH_SHORT).show();
                            }

                        }  else if (tabID == 902) {
                            // Opens the same LoadMoneyActivity that tile 9020 picks for the second
                            // gateway.
                            intent = new Intent(getActivity(), LoadMoneyActivity.class);
                            startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                        } else if (tabID == 903) {
                            intent = new Intent(getActivity(), AcceptPaymentCashFreeActivity.class);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (tabID == 904) {
                            // Tile 904, added by getMoneyTabs under the wallet-to-wallet label,
                            // opens ScanPayActivity.
                            intent = new Intent(getActivity(), ScanPayActivity.class);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (tabID == 905) {
                            intent = new Intent(getActivity(), UsingMobRobUPIActivity.class);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        }
                    }
                });
            } else {
                rootView.findViewById(R.id.services_tab_addmoney).setVisibility(View.GONE);
            }

        } catch (Exception e) {
            e.printStackTrace();

            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
        }
    }

    /**
     * Same pattern as setupMoneyGrid for the AEPS grid, which also holds the money transfer tiles
     * 1101 to 1103 and the wallet move tile 906 produced by getAepsTabs.
     */
    public final void setupAepsGrid() {
        try {
            if (getAepsTabs().size() > 0) {
                tabAdapter = new TabGridAdapter(getActivity(), getAepsTabs(), "");
                aepsGrid.setAdapter(tabAdapter);
                aepsGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        int tabID = getAepsTabs().get(position).getId();
                        String tabTitle = getAepsTabs().get(position).getName();
                        Intent intent;
                        if (tabID == 1001) {
                            // Tile 1001 is gated on the session KYC status being exactly
                            // "APPROVED"; otherwise KYCIPayActivity opens first.
                            if (session.getKycStatus().equals("APPROVED")) {
                                // Menu order and optional entries match the AEPS branch in
                                // onActivityResult, but the eKYC and 2FA switches come from this
                                // provider's own settings.
                                ArrayList<MenuAction> actions = new ArrayList<>();
                                actions.add(MenuAction.CASH_WITHDRAWAL);
                                if (session.getSettings().isEnableaadhaarpay()) {
                                    actions.add(MenuAction.AADHAR_PAY);
                                }
                                actions.add(MenuAction.BALANCE_ENQUIRY);
                                actions.add(MenuAction.MINI_STATEMENT);
                                if (session.getSettings().isEnableipayaepsekyc()) {
                                    actions.add(MenuAction.EKYC);
                                }
                                AepsConfiguration config = new AepsConfiguration.Builder()
                                        .doRootCheck(false)
                                        .doTestDeviceCheck(false)
                                        .doVersionCheck(false)
                                        .provider(Provider.INSTANTPAY)
                                        .enableDaily2fa(session.getSettings().isEnableipayaepsdaily2fa())
                                        .enableTxn2fa(session.getSettings().isEnableipayaepstxn2fa())
                                        .sslPinning(new SslPinningConfiguration(false, AppConfig.siteHost, Collections.singletonList(AppConfig.emptyStringAlt)))
                                        .mainMenu(actions)
                                        .retailerDetail(new RetailerDetail(session.getApiToken(), session.getRetailerName()))
                                        .build();
                                // Starts the SDK splash screen with the configuration; no request
                                // code is used, so no result reaches this fragment.
                                SplashActivity.Companion.start(requireActivity(),
                                        config);
                            } else {
                                intent = new Intent(getActivity(), KYCIPayActivity.class);
                                getActivity().startActivity(intent);
                                getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                            }

                        } else if (tabID == 10011) {
                            // Tile 10011 checks a settings flag rather than the session KYC
                            // status; without approval it calls fetchUserDetails, which shows the
                            // progress dialog and sends a request instead of opening a screen.
                            if (session.getSettings().isIsekokycapproved()) {
                                ArrayList<MenuAction> actions = new ArrayList<>();
                                actions.add(MenuAction.CASH_WITHDRAWAL);
                                if (session.getSettings().isEnableaadhaarpay()) {
                                    actions.add(MenuAction.AADHAR_PAY);
                                }
                                actions.add(MenuAction.BALANCE_ENQUIRY);
                                actions.add(MenuAction.MINI_STATEMENT);
                                if (session.getSettings().isEnableekoaepsekyc()) {
                                    actions.add(MenuAction.EKYC);
                                }
                                AepsConfiguration config = new AepsConfiguration.Builder()
                                        .doRootCheck(false)
                                        .doTestDeviceCheck(false)
                                        .doVersionCheck(false)
                                        .provider(Provider.EKO)
                                        .enableDaily2fa(session.getSettings().isEnableekoaepsdaily2fa())
                                        .enableTxn2fa(session.getSettings().isEnableekoaepstxn2fa())
                                        .sslPinning(new SslPinningConfiguration(false, AppConfig.siteHost, Collections.singletonList(AppConfig.emptyStringAlt)))
                                        .mainMenu(actions)
                                        .retailerDetail(new RetailerDetail(session.getApiToken(), session.getRetailerName()))
                                        .build();
                                SplashActivity.Companion.start(requireActivity(),
                                        config);
                            } else {
                                fetchUserDetails();
                            }

                        } else if (tabID == 1002) {
                            intent = new Intent(getActivity(), SettlementActivity.class);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (tabID == 1003) {
                            intent = new Intent(getActivity(), SprintSettlementActivity.class);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (tabID == 1004) {
                            intent = new Intent(getActivity(), AepsReportActivity.class);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (tabID == 1005) {
                            // Tile 1005 does not open a screen directly; launchEKyc starts eKYC,
                            // and only its success result opens CardUPIActivity.
                            launchEKyc();
                        } else if (tabID == 1006) {
                            // Tile 1006 opens MicroAtmActivity directly, with no KYC check.
                            intent = new Intent(getActivity(), MicroAtmActivity.class);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (tabID == 1101) {
                            // The DMT type is stored in the session before the screen opens. When
                            // KYC is mandatory, approval selects MoneyIPayActivity and lack of it
                            // KYCIPayActivity; when it is not mandatory, MoneyIPayActivity opens
                            // either way. Example: mandatory true and approved false opens
                            // KYCIPayActivity.
                            session.setDmtType(AppConfig.ipayLabel);
                            if (session.getSettings().isIpaydmrkycmandatory()) {
                                if (session.getSettings().isIsipaykycapproved()) {
                                    intent = new Intent(getActivity(), MoneyIPayActivity.class);
                                } else {
                                    intent = new Intent(getActivity(), KYCIPayActivity.class);
                                }
                            }  else {
                                intent = new Intent(getActivity(), MoneyIPayActivity.class);
                            }
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (tabID == 1102) {
                            intent = new Intent(getActivity(), MoneyActivity.class);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (tabID == 1103) {
                            intent = new Intent(getActivity(), ClareMoneyActivity.class);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (tabID == 906) {
                            // Tile 906 opens the wallet move dialog; a transfer request is sent
                            // only after an amount is entered there.
                            showMoveWalletDialog();
                        }
                    }
                });
            } else {
                rootView.findViewById(R.id.services_tab_aeps).setVisibility(View.GONE);
            }

        } catch (Exception e) {
            e.printStackTrace();

            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
        }
    }

    /**
     * Every tile opens OperatorsActivity with a title in titleKey and a category in typeKeyAlt,
     * except 107, which opens DyanmicActivity. Tiles 101 to 103 take their title from the tile
     * name; the others use string resources or AppConfig constants.
     */
    public final void setupRechargeGrid() {
        try {
            if (getRechargeTabs().size() > 0) {
                tabAdapter = new TabGridAdapter(getActivity(), getRechargeTabs(), "");
                rechargeGrid.setAdapter(tabAdapter);
                rechargeGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        int tabID = getRechargeTabs().get(position).getId();
                        String tabTitle = getRechargeTabs().get(position).getName();
                        Intent intent;
                        if (tabID == 100) {
                            intent = new Intent(getActivity(), OperatorsActivity.class);
                            // Tile 100 uses AppConfig offer constants for both title and category
                            // rather than a resource.
                            intent.putExtra(AppConfig.titleKey, AppConfig.offerCashBack);
                            intent.putExtra(AppConfig.typeKeyAlt, AppConfig.offerROffer);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (tabID == 101) {
                            intent = new Intent(getActivity(), OperatorsActivity.class);
                            intent.putExtra(AppConfig.titleKey, tabTitle);
                            intent.putExtra(AppConfig.typeKeyAlt, AppConfig.categoryPrepaid);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (tabID == 102) {
                            intent = new Intent(getActivity(), OperatorsActivity.class);
                            intent.putExtra(AppConfig.titleKey, tabTitle);
                            intent.putExtra(AppConfig.typeKeyAlt, AppConfig.categoryDth);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (tabID == 103) {
                            intent = new Intent(getActivity(), OperatorsActivity.class);
                            intent.putExtra(AppConfig.titleKey, tabTitle);
                            intent.putExtra(AppConfig.typeKeyAlt, AppConfig.categoryDataCard);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (tabID == 104) {
                            intent = new Intent(getActivity(), OperatorsActivity.class);
                            intent.putExtra(AppConfig.titleKey, getActivity().getResources().getString(R.string.TITLE_FASTAG_HOME));
                            intent.putExtra(AppConfig.typeKeyAlt, AppConfig.categoryFastag);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (tabID == 105) {
                            intent = new Intent(getActivity(), OperatorsActivity.class);
                            intent.putExtra(AppConfig.titleKey, getActivity().getResources().getString(R.string.TITLE_CABLETV_HOME));
                            intent.putExtra(AppConfig.typeKeyAlt, AppConfig.categoryCableTv);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (tabID == 106) {
                            intent = new Intent(getActivity(), OperatorsActivity.class);
                            intent.putExtra(AppConfig.titleKey, getActivity().getResources().getString(R.string.TITLE_WALLET_HOME));
                            intent.putExtra(AppConfig.typeKeyAlt, AppConfig.categoryWallets);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (tabID == 107) {
                            // Tile 107 opens DyanmicActivity with a fixed operator code and an
                            // icon address built from AppConfig.siteUrl, the session icon path,
                            // the label and the png suffix; the same label serves as operator name
                            // and title.
                            intent = new Intent(getActivity(), DyanmicActivity.class);
                            intent.putExtra(AppConfig.typeKeyAlt, AppConfig.categoryWallets);
                            intent.putExtra(AppConfig.opCodeTag, "GOOGLE001");
                            intent.putExtra(AppConfig.opIconTag, AppConfig.siteUrl
                                    + session.getIconPath() +
                                    AppConfig.googlePlaystoreLabel + AppConfig.pngSuffix);
                            intent.putExtra(AppConfig.opNameTag, AppConfig.googlePlaystoreLabel);
                            intent.putExtra(AppConfig.titleKey, AppConfig.googlePlaystoreLabel);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (tabID == 108) {
                            intent = new Intent(getActivity(), OperatorsActivity.class);
                            intent.putExtra(AppConfig.titleKey, getActivity().getResources().getString(R.string.TITLE_POSTPAID_HOME));
                            intent.putExtra(AppConfig.typeKeyAlt, AppConfig.categoryPostpaid);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        }
                    }
                });
            } else {
                rootView.findViewById(R.id.services_tab_rech).setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();

            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
        }
    }

    /**
     * Bill tiles map one to one to OperatorsActivity categories with resource titles; tile 201
     * uses the same title and category as recharge tile 108.
     */
    public final void setupBillGrid() {
        try {
            if (getBillTabs().size() > 0) {
                tabAdapter = new TabGridAdapter(getActivity(), getBillTabs(), "");
                billGrid.setAdapter(tabAdapter);
                billGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        int tabID = getBillTabs().get(position).getId();
                        String tabTitle = getBillTabs().get(position).getName();
                        Intent intent;
                        if (tabID == 201) {
                            intent = new Intent(getActivity(), OperatorsActivity.class);
                            intent.putExtra(AppConfig.titleKey, getActivity().getResources().getString(R.string.TITLE_POSTPAID_HOME));
                            intent.putExtra(AppConfig.typeKeyAlt, AppConfig.categoryPostpaid);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (tabID == 202) {
                            intent = new Intent(getActivity(), OperatorsActivity.class);
                            intent.putExtra(AppConfig.titleKey, getActivity().getResources().getString(R.string.TITLE_LANDLINE_HOME));
                            intent.putExtra(AppConfig.typeKeyAlt, AppConfig.categoryLandline);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (tabID == 203) {
                            intent = new Intent(getActivity(), OperatorsActivity.class);
                            intent.putExtra(AppConfig.titleKey, getActivity().getResources().getString(R.string.TITLE_BROADBAND_HOME));
                            intent.putExtra(AppConfig.typeKeyAlt, AppConfig.categoryBroadband);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (tabID == 204) {
                            intent = new Intent(getActivity(), OperatorsActivity.class);
                            intent.putExtra(AppConfig.titleKey, getActivity().getResources().getString(R.string.TITLE_ELECTRICITY_HOME));
                            intent.putExtra(AppConfig.typeKeyAlt, AppConfig.categoryElectricity);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (tabID == 205) {
                            intent = new Intent(getActivity(), OperatorsActivity.class);
                            intent.putExtra(AppConfig.titleKey, getActivity().getResources().getString(R.string.TITLE_GAS_HOME));
                            intent.putExtra(AppConfig.typeKeyAlt, AppConfig.categoryGas);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (tabID == 206) {
                            intent = new Intent(getActivity(), OperatorsActivity.class);
                            intent.putExtra(AppConfig.titleKey, getActivity().getResources().getString(R.string.TITLE_WATER_HOME));
                            intent.putExtra(AppConfig.typeKeyAlt, AppConfig.categoryWaterBill);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        }
                    }
                });
            } else {
                rootView.findViewById(R.id.services_tab_bill).setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();

            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
        }
    }


    /**
     * Utility tiles all open OperatorsActivity with a category; only the title source varies
     * between them.
     */
    public final void setupUtilityGrid() {
        try {
            if (getUtilityTabs().size() > 0) {
                tabAdapter = new TabGridAdapter(getActivity(), getUtilityTabs(), "");
                utilityGrid.setAdapter(tabAdapter);
                utilityGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        int tabID = getUtilityTabs().get(position).getId();
                        String tabTitle = getUtilityTabs().get(position).getName();
                        Intent intent;
                        if (tabID == 299) {
                            intent = new Intent(getActivity(), OperatorsActivity.class);
                            intent.putExtra(AppConfig.titleKey, getActivity().getResources().getString(R.string.TITLE_INSURANCE_HOME));
                            intent.putExtra(AppConfig.typeKeyAlt, AppConfig.categoryInsurancePaymentApi);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (tabID == 300) {
                            intent = new Intent(getActivity(), OperatorsActivity.class);
                            // Tile 300 passes the same AppConfig constant as both title and
                            // category.
                            intent.putExtra(AppConfig.titleKey, AppConfig.categoryTrafficChallan);
                            intent.putExtra(AppConfig.typeKeyAlt, AppConfig.categoryTrafficChallan);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (tabID == 301) {
                            intent = new Intent(getActivity(), OperatorsActivity.class);
                            intent.putExtra(AppConfig.titleKey, getActivity().getResources().getString(R.string.TITLE_LOAN_HOME));
                            intent.putExtra(AppConfig.typeKeyAlt, AppConfig.categoryLoanRepayment);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (tabID == 302) {
                            intent = new Intent(getActivity(), OperatorsActivity.class);
                            intent.putExtra(AppConfig.titleKey, getActivity().getResources().getString(R.string.TITLE_CLUBSANDASSOCIATIONS_HOME));
                            intent.putExtra(AppConfig.typeKeyAlt, AppConfig.categoryClubs);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);


                        } else if (tabID == 303) {
                            intent = new Intent(getActivity(), OperatorsActivity.class);
                            intent.putExtra(AppConfig.titleKey, getActivity().getResources().getString(R.string.TITLE_CREDITCARD_HOME));
                            intent.putExtra(AppConfig.typeKeyAlt, AppConfig.categoryCreditCard);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (tabID == 304) {
                            intent = new Intent(getActivity(), OperatorsActivity.class);
                            intent.putExtra(AppConfig.titleKey, getActivity().getResources().getString(R.string.TITLE_EDUCATIONFEES_HOME));
                            intent.putExtra(AppConfig.typeKeyAlt, AppConfig.categoryEducationFees);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (tabID == 305) {
                            intent = new Intent(getActivity(), OperatorsActivity.class);
                            intent.putExtra(AppConfig.titleKey, getActivity().getResources().getString(R.string.TITLE_HEALTHINSURANCE_HOME));
                            intent.putExtra(AppConfig.typeKeyAlt, AppConfig.categoryHealthInsurance);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (tabID == 306) {
                            intent = new Intent(getActivity(), OperatorsActivity.class);
                            intent.putExtra(AppConfig.titleKey, getActivity().getResources().getString(R.string.TITLE_HOSPITAL_HOME));
                            intent.putExtra(AppConfig.typeKeyAlt, AppConfig.categoryHospital);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (tabID == 307) {
                            intent = new Intent(getActivity(), OperatorsActivity.class);
                            intent.putExtra(AppConfig.titleKey, getActivity().getResources().getString(R.string.TITLE_HOUSINGSOCIETY_HOME));
                            intent.putExtra(AppConfig.typeKeyAlt, AppConfig.categoryHousingSociety);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (tabID == 308) {
                            intent = new Intent(getActivity(), OperatorsActivity.class);
                            intent.putExtra(AppConfig.titleKey, getActivity().getResources().getString(R.string.TITLE_LIFEINSURANCE_HOME));
                            intent.putExtra(AppConfig.typeKeyAlt, AppConfig.categoryLifeInsurance);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (tabID == 309) {
                            intent = new Intent(getActivity(), OperatorsActivity.class);
                            intent.putExtra(AppConfig.titleKey, getActivity().getResources().getString(R.string.TITLE_LPGGAS_HOME));
                            intent.putExtra(AppConfig.typeKeyAlt, AppConfig.categoryLpgGas);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (tabID == 310) {
                            intent = new Intent(getActivity(), OperatorsActivity.class);
                            intent.putExtra(AppConfig.titleKey, getActivity().getResources().getString(R.string.TITLE_MUNICIPALSERVICES_HOME));
                            intent.putExtra(AppConfig.typeKeyAlt, AppConfig.categoryMunicipalServices);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (tabID == 311) {
                            intent = new Intent(getActivity(), OperatorsActivity.class);
                            intent.putExtra(AppConfig.titleKey, getActivity().getResources().getString(R.string.TITLE_MUNICIPALTAXES_HOME));
                            intent.putExtra(AppConfig.typeKeyAlt, AppConfig.categoryMunicipalTaxes);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (tabID == 312) {
                            intent = new Intent(getActivity(), OperatorsActivity.class);
                            intent.putExtra(AppConfig.titleKey, getActivity().getResources().getString(R.string.TITLE_MUTUALFUND_HOME));
                            intent.putExtra(AppConfig.typeKeyAlt, AppConfig.categoryMutualFund);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (tabID == 313) {
                            intent = new Intent(getActivity(), OperatorsActivity.class);
                            intent.putExtra(AppConfig.titleKey, getActivity().getResources().getString(R.string.TITLE_SUBSCRIPTIONFEES_HOME));
                            intent.putExtra(AppConfig.typeKeyAlt, AppConfig.categorySubscriptionFees);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        }
                    }
                });
            } else {
                rootView.findViewById(R.id.services_tab_Utility).setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();

            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
        }
    }

    /**
     * Each branch only builds the intent, and one shared start and animation run at the end. Any
     * id without a branch, including 405 from getBookingTabs, shows the coming-soon toast and
     * returns before reaching that start.
     */
    public final void setupBookingGrid() {
        try {
            if (getBookingTabs().size() > 0) {
                tabAdapter = new TabGridAdapter(getActivity(), getBookingTabs(), "");
                bookingGrid.setAdapter(tabAdapter);
                bookingGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        int tabID = getBookingTabs().get(position).getId();
                        String tabTitle = getBookingTabs().get(position).getName();
                        Intent intent;
                        if (tabID == 401) {
                            intent = new Intent(getActivity(), OperatorsActivity.class);
                            intent.putExtra(AppConfig.titleKey, getActivity().getResources().getString(R.string.TITLE_DTH_CONN_HOME));
                            intent.putExtra(AppConfig.typeKeyAlt, AppConfig.categoryDthConnection);
                        } else if (tabID == 403) {
                            intent = new Intent(getActivity(), PancardActivity.class);
                        } else if (tabID == 404) {
                            intent = new Intent(getActivity(), JioBookingActivity.class);
                        } else if (tabID == 406) {
                            // Tiles 406 and 407 open DyanmicActivity with the fixed operator codes
                            // "101" and "102" and icon addresses built the same way as recharge
                            // tile 107.
                            intent = new Intent(getActivity(), DyanmicActivity.class);
                            intent.putExtra(AppConfig.typeKeyAlt, AppConfig.categoryUtilitiesAlt);
                            intent.putExtra(AppConfig.opCodeTag, "101");
                            intent.putExtra(AppConfig.opIconTag, AppConfig.siteUrl
                                    + session.getIconPath() +
                                    AppConfig.mantraBookingLabel + AppConfig.pngSuffix);

                            intent.putExtra(AppConfig.opNameTag, AppConfig.mantraBookingLabel);
                            intent.putExtra(AppConfig.titleKey, AppConfig.mantraBookingLabel);
                        } else if (tabID == 407) {
                            intent = new Intent(getActivity(), DyanmicActivity.class);
                            intent.putExtra(AppConfig.typeKeyAlt, AppConfig.categoryUtilitiesAlt);
                            intent.putExtra(AppConfig.opCodeTag, "102");
                            intent.putExtra(AppConfig.opIconTag, AppConfig.siteUrl
                                    + session.getIconPath() +
                                    AppConfig.mAtmBookingLabel + AppConfig.pngSuffix);

                            intent.putExtra(AppConfig.opNameTag, AppConfig.mAtmBookingLabel);
                            intent.putExtra(AppConfig.titleKey, AppConfig.mAtmBookingLabel);
                        } else {
                            Toast.makeText(getActivity(), getActivity().getString(R.string.coming_soon), Toast.LENGTH_SHORT).show();
                            return;
                        }

                        getActivity().startActivity(intent);
                        getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                    }
                });
            } else {
                rootView.findViewById(R.id.services_tab_Booking).setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();

            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
        }
    }

    /**
     * Same 1101 to 1103 handling as the AEPS grid, but through a single start at the end; an
     * unknown id returns without opening anything.
     */
    public final void setupDmtGrid() {
        try {
            if (getDmtTabs().size() > 0) {
                tabAdapter = new TabGridAdapter(getActivity(), getDmtTabs(), "");
                dmtGrid.setAdapter(tabAdapter);
                dmtGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        int tabID = getDmtTabs().get(position).getId();
                        String tabTitle = getDmtTabs().get(position).getName();
                        Intent intent;
                        // Same KYC gating as tile 1101 in setupAepsGrid, including storing the DMT
                        // type first.
                        if (tabID == 1101) {
                            session.setDmtType(AppConfig.ipayLabel);
                            if (session.getSettings().isIpaydmrkycmandatory()) {
                                if (session.getSettings().isIsipaykycapproved()) {
                                    intent = new Intent(getActivity(), MoneyIPayActivity.class);
                                } else {
                                    intent = new Intent(getActivity(), KYCIPayActivity.class);
                                }
                            }  else {
                                intent = new Intent(getActivity(), MoneyIPayActivity.class);
                            }


                        } else if (tabID == 1102) {
                            intent = new Intent(getActivity(), MoneyActivity.class);
                        } else if (tabID == 1103) {
                            intent = new Intent(getActivity(), ClareMoneyActivity.class);
                        } else {
                            return;
                        }

                        getActivity().startActivity(intent);
                        getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                    }
                });
            } else {
                rootView.findViewById(R.id.services_tab_dmt).setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();

            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
        }
    }

    /**
     * Built only for the dealer roles, since onCreateView calls it only for them. Tiles 1703 to
     * 1705 open UserListActivity, start it themselves with a different animation and return early;
     * the rest share the start at the end.
     */
    public final void setupPanelGrid() {
        try {
            if (getPanelTabs().size() > 0) {
                tabAdapter = new TabGridAdapter(getActivity(), getPanelTabs(), "");
                panelGrid.setAdapter(tabAdapter);
                panelGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        int tabID = getPanelTabs().get(position).getId();
                        String tabTitle = getPanelTabs().get(position).getName();
                        Intent intent;
                        if (tabID == 1701) {
                            intent = new Intent(getActivity(), CreateUserActivity.class);
                        } else if (tabID == 1702) {
                            intent = new Intent(getActivity(), CreditAndDebitActivity.class);
                        } else if (tabID == 1703) {
                            intent = new Intent(getActivity(), UserListActivity.class);
                            // The three list tiles differ only in the role string passed in
                            // roleKey: MDealer here, Dealer and Vendor below.
                            intent.putExtra(AppConfig.roleKey, "MDealer");
                            startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                            return;
                        } else if (tabID == 1704) {
                            intent = new Intent(getActivity(), UserListActivity.class);
                            intent.putExtra(AppConfig.roleKey, "Dealer");
                            startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                            return;
                        } else if (tabID == 1705) {
                            intent = new Intent(getActivity(), UserListActivity.class);
                            intent.putExtra(AppConfig.roleKey, "Vendor");
                            startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                            return;
                        } else if (tabID == 1706) {
                            intent = new Intent(getActivity(), UserPaymentRequestActivity.class);
                        } else if (tabID == 1707) {
                            intent = new Intent(getActivity(), DownActivity.class);
                        } else {
                            return;
                        }

                        getActivity().startActivity(intent);
                        getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                    }
                });
            } else {
                rootView.findViewById(R.id.services_tab_panel).setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();

            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
        }
    }

    /**
     * Tiles 902 and 905 need both the add-money flag "true" and the matching gateway in the
     * session; tile 904 depends only on the wallet-to-wallet setting. If any check throws, the
     * tiles added before it are still returned.
     */
    public List<HomeTabBean> getMoneyTabs() {
        List<HomeTabBean> moneyList = new ArrayList<>();
        try {
            if (session.getAddMoneyFlag().equals("true") && session.hasUpiGateway("native")) {
                // A trailing newline is appended to the configured service name; tiles with
                // resource labels, such as 904, get none.
                moneyList.add(new HomeTabBean(902, R.drawable.ic_upi_icon,
                        session.getServiceNames().getNativeupi() + "\n", "902"));
            }
            if (session.getAddMoneyFlag().equals("true") && session.hasUpiGateway("mrobo")) {
                moneyList.add(new HomeTabBean(905, R.drawable.ic_mobrob,
                        session.getServiceNames().getMrobo() + "\n", "905"));
            }
            if (session.getSettings().isEnablewallettowallettransfer()) {
                moneyList.add(new HomeTabBean(904, R.drawable.load_money_to_wallet, getResources().getString(R.string.wallet_to_wallet), "904"));
            }
        } catch (Exception e) {
            e.printStackTrace();

            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
        }

        return moneyList;
    }

    /**
     * DMT tiles 1101, 1102 and 1103 come first in this grid, before AEPS, settlement, micro-ATM,
     * report and the wallet move tile. An exception part way returns the list built so far.
     */
    public List<HomeTabBean> getAepsTabs() {
        List<HomeTabBean> aepsList = new ArrayList<>();
        try {
            // DMT tiles use the session's configured names with a trailing newline, like the money
            // tiles.
            if (session.getIpayDmtFlag().equals("true")) {
                aepsList.add(new HomeTabBean(1101, R.drawable.ic_dmt,
                        session.getIpayDmtName() + "\n", "1101"));
            }
            // Eko money transfer once Eko has the retailer's KYC.
            if (session.getUser().isIsekokycapproved()) {
                aepsList.add(new HomeTabBean(1102, R.drawable.ic_dmt, getResources().getString(R.string.eko_dmt_HOME) + "\n", "1102"));
            }
            if (session.getClareDmtFlag().equals("true")) {
                aepsList.add(new HomeTabBean(1103, R.drawable.ic_dmt,
                        session.getClareDmtName() + "\n", "1103"));
            }
            if (session.getSettings().isEnableaeps()) {
                aepsList.add(new HomeTabBean(1001, R.drawable.ic_fingerprint_scan, getResources().getString(R.string.AePS1) + "\n", "1001"));
            }
            // One setting adds both settlement tiles, 1002 and 1003, together.
            if (session.getSettings().isEnableaepssettlement()) {
                aepsList.add(new HomeTabBean(1002, R.drawable.ic_aeps_set, getResources().getString(R.string.settlement), "1002"));
                aepsList.add(new HomeTabBean(1003, R.drawable.ic_aeps_set, getResources().getString(R.string.sprint_settlement_HOME), "1003"));
            }
            // The micro-ATM (card) and its report come with the Fingpay eKYC that the card tile starts with.
            if (session.getSettings().isEnablefingpayaepsekyc()) {
                aepsList.add(new HomeTabBean(1005, R.drawable.ic_micro_atm, getResources().getString(R.string.micro_atm_HOME), "1005"));
                aepsList.add(new HomeTabBean(1006, R.drawable.ic_report, getResources().getString(R.string.micro_atm_report_HOME), "1006"));
            }
            if (session.getAepsReportFlag().equals("true")) {
                // The same AEPS report flag also controls the favourite rows in onClick.
                aepsList.add(new HomeTabBean(1004, R.drawable.ic_report, getResources().getString(R.string.aeps_report_HOME), "1004"));
            }
            if (session.getSettings().isEnablemovewalletdmrtomain()) {
                // The label joins the two wallet names as "<dmr wallet> to" on one line and the
                // main wallet on the next; showMoveWalletDialog uses the same names in its title
                // with a plain space. Example: names "DMR" and "Main" give "DMR to\nMain".
                aepsList.add(new HomeTabBean(906, R.drawable.ic_wallet, session.getSettings().getDmrwalletname() + " to\n" + session.getSettings().getMainwalletname(), "906"));
            }
        } catch (Exception e) {
            e.printStackTrace();

            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
        }

        return aepsList;
    }

    /**
     * Tiles appear in the order they are added, so postpaid (108) sits between DTH and data card
     * even though its id is higher. If a flag check throws, the tiles added so far are returned.
     */
    public List<HomeTabBean> getRechargeTabs() {
        List<HomeTabBean> rechList = new ArrayList<>();
        try {
            if (session.getMobileFlag().equals("true")) {
                rechList.add(new HomeTabBean(101, R.drawable.ic_prepaid,
                        getResources().getString(R.string.MOBILE_HOME), "101"));
            }
            if (session.getDthFlag().equals("true")) {
                rechList.add(new HomeTabBean(102, R.drawable.ic_dishtv,
                        getResources().getString(R.string.DTH_HOME), "102"));
            }
            if (session.getPostpaidFlag().equals("true")) {
                rechList.add(new HomeTabBean(108, R.drawable.ic_postpaid,
                        getResources().getString(R.string.POSTPAID_HOME), "108"));
            }
            if (session.getDataCardFlag().equals("true")) {
                rechList.add(new HomeTabBean(103, R.drawable.ic_datacard_icon,
                        getResources().getString(R.string.DATACARD_HOME), "103"));
            }
            if (session.getFastagFlag().equals("true")) {
                rechList.add(new HomeTabBean(104, R.drawable.ic_fastag,
                        getResources().getString(R.string.fastag_HOME), "104"));
            }
            if (session.getCableTvFlag().equals("true")) {
                rechList.add(new HomeTabBean(105, R.drawable.ic_cabletv,
                        getResources().getString(R.string.cabletv_HOME), "105"));
            }
            if (session.getWalletFlag().equals("true")) {
                rechList.add(new HomeTabBean(106, R.drawable.ic_wallet,
                        getResources().getString(R.string.WALLET_HOME), "106"));
            }

        } catch (Exception e) {
            e.printStackTrace();

            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
        }
        return rechList;
    }


    /**
     * Bill tiles 202 to 206, each behind its own "true" flag, added in id order.
     */
    public List<HomeTabBean> getBillTabs() {
        List<HomeTabBean> billList = new ArrayList<>();
        try {
            if (session.getLandlineFlag().equals("true")) {
                billList.add(new HomeTabBean(202, R.drawable.ic_telephone,
                        getResources().getString(R.string.LANDLINE_HOME), "202"));
            }
            if (session.getBroadbandFlag().equals("true")) {
                billList.add(new HomeTabBean(203, R.drawable.ic_router,
                        getResources().getString(R.string.BROADBAND_HOME), "203"));
            }
            if (session.getElectricityFlag().equals("true")) {
                billList.add(new HomeTabBean(204, R.drawable.ic_elect,
                        getResources().getString(R.string.ELECTRICITY_HOME), "204"));
            }
            if (session.getGasFlag().equals("true")) {
                billList.add(new HomeTabBean(205, R.drawable.ic_gas_icon,
                        getResources().getString(R.string.GAS_HOME), "205"));
            }
            if (session.getWaterFlag().equals("true")) {
                billList.add(new HomeTabBean(206, R.drawable.ic_water,
                        getResources().getString(R.string.WATER_HOME), "206"));
            }

        } catch (Exception e) {
            e.printStackTrace();

            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
        }
        return billList;
    }

    /**
     * Up to fifteen utility tiles, 299 to 313, each behind its own flag and added in id order;
     * tile 300 takes its label from AppConfig rather than resources.
     */
    public List<HomeTabBean> getUtilityTabs() {
        List<HomeTabBean> utilityList = new ArrayList<>();
        try {

            if (session.getInsuranceFlag().equals("true")) {
                utilityList.add(new HomeTabBean(299, R.drawable.ic_umbrella,
                        getResources().getString(R.string.INSURANCE_HOME), "299"));
            }
            if (session.getChallanFlag().equals("true")) {
                utilityList.add(new HomeTabBean(300, R.drawable.ic_challan,
                        AppConfig.trafficChallanLabel, "300"));
            }
            if (session.getLoanFlag().equals("true")) {
                utilityList.add(new HomeTabBean(301, R.drawable.ic_loan,
                        getResources().getString(R.string.loan_HOME), "301"));
            }
            if (session.getClubsFlag().equals("true")) {
                utilityList.add(new HomeTabBean(302, R.drawable.ic_club,
                        getResources().getString(R.string.clubsandassociations_HOME), "302"));
            }
            if (session.getCreditCardFlag().equals("true")) {
                utilityList.add(new HomeTabBean(303, R.drawable.ic_crdr,
                        getResources().getString(R.string.creditcard_HOME), "303"));
            }

            if (session.getEducationFeesFlag().equals("true")) {
                utilityList.add(new HomeTabBean(304, R.drawable.ic_edufees,
                        getResources().getString(R.string.educationfees_HOME), "304"));
            }

            if (session.getHealthInsuranceFlag().equals("true")) {
                utilityList.add(new HomeTabBean(305, R.drawable.ic_healthinsurance,
                        getResources().getString(R.string.healthinsurance_HOME), "305"));
            }


            if (session.getHospitalFlag().equals("true")) {
                utilityList.add(new HomeTabBean(306, R.drawable.ic_hospital,
                        getResources().getString(R.string.hospital_HOME), "306"));
            }


            if (session.getHousingSocietyFlag().equals("true")) {
                utilityList.add(new HomeTabBean(307, R.drawable.ic_housing,
                        getResources().getString(R.string.housingsociety_HOME), "307"));
            }

            if (session.getLifeInsuranceFlag().equals("true")) {
                utilityList.add(new HomeTabBean(308, R.drawable.ic_life_insu,
                        getResources().getString(R.string.lifeinsurance_HOME), "308"));
            }

            if (session.getLpgGasFlag().equals("true")) {
                utilityList.add(new HomeTabBean(309, R.drawable.ic_gas_icon,
                        getResources().getString(R.string.lpggas_HOME), "309"));
            }


            if (session.getMunicipalServicesFlag().equals("true")) {
                utilityList.add(new HomeTabBean(310, R.drawable.ic_municipalservices,
                        getResources().getString(R.string.municipalservices_HOME), "310"));
            }

            if (session.getMunicipalTaxesFlag().equals("true")) {
                utilityList.add(new HomeTabBean(311, R.drawable.ic_municipaltaxes,
                        getResources().getString(R.string.municipaltaxes_HOME), "311"));
            }

            if (session.getMutualFundFlag().equals("true")) {
                utilityList.add(new HomeTabBean(312, R.drawable.ic_mutualfund,
                        getResources().getString(R.string.mutualfund_HOME), "312"));
            }

            if (session.getSubscriptionFeesFlag().equals("true")) {
                utilityList.add(new HomeTabBean(313, R.drawable.ic_subfees,
                        getResources().getString(R.string.subscriptionfees_HOME), "313"));
            }


        } catch (Exception e) {
            e.printStackTrace();

            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
        }
        return utilityList;
    }


    /**
     * Only two booking tiles can come from here: 401 behind the DTH connection flag and 405 behind
     * the bus flag.
     */
    public List<HomeTabBean> getBookingTabs() {
        List<HomeTabBean> bookingList = new ArrayList<>();
        try {

            if (session.getDthConnectionFlag().equals("true")) {
                bookingList.add(new HomeTabBean(401, R.drawable.ic_dish_conn,
                        getResources().getString(R.string.DTH_CONN_HOME), "401"));
            }

            if (session.getBusFlag().equals("true")) {
                bookingList.add(new HomeTabBean(405, R.drawable.ic_bus,
                        AppConfig.busTicketLabel, "405"));
            }

        } catch (Exception e) {
            e.printStackTrace();

            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
        }
        return bookingList;
    }

    public List<HomeTabBean> getDmtTabs() {
        return new ArrayList<>();
    }

    /**
     * The role is checked three times in a row, but a session holds one role string, so at most
     * one block runs. Each block starts with Add users and ends with downline history, and the
     * user-list tiles narrow with the role: SDealer may get 1703, 1704 and 1705, MDealer 1704 and
     * 1705, Dealer only 1705. Any other role gets an empty list.
     */
    public List<HomeTabBean> getPanelTabs() {
        List<HomeTabBean> panelList = new ArrayList<>();
        try {
            if (session.getUserRole().equals("SDealer")) {
                panelList.add(new HomeTabBean(1701, R.drawable.ic_adduser_new,
                        getResources().getString(R.string.ADD_USERS), "1701"));
                // Tile 1702 needs the credit flag; the debit flag only changes its label between
                // CR_DR and CR, not its id or screen.
                if (session.getCreditFlag().equals("true")) {
                    if (session.getDebitFlag().equals("true")) {
                        panelList.add(new HomeTabBean(1702, R.drawable.ic_credit_debit_new,
                                getResources().getString(R.string.CR_DR), "1702"));
                    } else {
                        panelList.add(new HomeTabBean(1702, R.drawable.ic_credit_debit_new,
                                getResources().getString(R.string.CR), "1702"));
                    }
                }
                if (session.getMDealerListFlag().equals("true")) {
                    panelList.add(new HomeTabBean(1703, R.drawable.team,
                            getResources().getString(R.string.MDEALER_LIST), "1703"));
                }
                if (session.getDealerListFlag().equals("true")) {
                    panelList.add(new HomeTabBean(1704, R.drawable.team,
                            getResources().getString(R.string.DEALER_LIST), "1704"));
                }
                if (session.getVendorListFlag().equals("true")) {
                    panelList.add(new HomeTabBean(1705, R.drawable.team,
                            getResources().getString(R.string.VENDOR_LIST), "1705"));
                }
                if (session.getUserPaymentRequestFlag().equals("true")) {
                    panelList.add(new HomeTabBean(1706, R.drawable.user_payment_request,
                            getResources().getString(R.string.O_USER_PAYMENT_REQUEST), "1706"));
                }
                panelList.add(new HomeTabBean(1707, R.drawable.trans_downline,
                    getResources().getString(R.string.R_DOWNLINE_HISTORY), "1707"));
            }
            if (session.getUserRole().equals("MDealer")) {
                panelList.add(new HomeTabBean(1701, R.drawable.ic_adduser_new,
                        getResources().getString(R.string.ADD_USERS), "1701"));
                if (session.getCreditFlag().equals("true")) {

                    if (session.getDebitFlag().equals("true")) {
                        panelList.add(new HomeTabBean(1702, R.drawable.ic_credit_debit_new,
                                getResources().getString(R.string.CR_DR), "1702"));
                    } else {
                        panelList.add(new HomeTabBean(1702, R.drawable.ic_credit_debit_new,
                                getResources().getString(R.string.CR), "1702"));
                    }

                }

                if (session.getDealerListFlag().equals("true")) {
                    panelList.add(new HomeTabBean(1704, R.drawable.team,
                            getResources().getString(R.string.DEALER_LIST), "1704"));
                }

                if (session.getVendorListFlag().equals("true")) {
                    panelList.add(new HomeTabBean(1705, R.drawable.team,
                            getResources().getString(R.string.VENDOR_LIST), "1705"));
                }
                if (session.getUserPaymentRequestFlag().equals("true")) {
                    panelList.add(new HomeTabBean(1706, R.drawable.user_payment_request,
                            getResources().getString(R.string.O_USER_PAYMENT_REQUEST), "1706"));
                }
                panelList.add(new HomeTabBean(1707, R.drawable.trans_downline,
                    getResources().getString(R.string.R_DOWNLINE_HISTORY), "1707"));
            }
            if (session.getUserRole().equals("Dealer")) {

                panelList.add(new HomeTabBean(1701, R.drawable.ic_adduser_new,
                        getResources().getString(R.string.ADD_USERS), "1701"));
                if (session.getCreditFlag().equals("true")) {

                    if (session.getDebitFlag().equals("true")) {
                        panelList.add(new HomeTabBean(1702, R.drawable.ic_credit_debit_new,
                                getResources().getString(R.string.CR_DR), "1702"));
                    } else {
                        panelList.add(new HomeTabBean(1702, R.drawable.ic_credit_debit_new,
                                getResources().getString(R.string.CR), "1702"));
                    }

                }

                if (session.getVendorListFlag().equals("true")) {
                    panelList.add(new HomeTabBean(1705, R.drawable.team,
                            getResources().getString(R.string.VENDOR_LIST), "1705"));
                }

                if (session.getUserPaymentRequestFlag().equals("true")) {
                    panelList.add(new HomeTabBean(1706, R.drawable.user_payment_request,
                            getResources().getString(R.string.O_USER_PAYMENT_REQUEST), "1706"));
                }
                panelList.add(new HomeTabBean(1707, R.drawable.trans_downline,
                        getResources().getString(R.string.R_DOWNLINE_HISTORY), "1707"));
            }


        } catch (Exception e) {
            e.printStackTrace();

            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
        }
        return panelList;
    }

    /**
     * Converts AppData.primaryBanners into slider items. Each banner URL has its spaces replaced
     * with %20, so "top banner.png" becomes "top%20banner.png"; other characters are kept. With no
     * banners, one transparent drawable is shown instead.
     */
    public final void loadPrimaryBanners() {
        try {
            List<BannerItem> remoteBanners = new ArrayList<>();
            if (AppData.primaryBanners.size() > 0) {
                for (int y = 0; y < AppData.primaryBanners.size(); y++) {
                    remoteBanners.add(new UrlBannerItem(AppData.primaryBanners.get(y).getBannerurl().replaceAll(" ", "%20")));
                }
            } else {
                remoteBanners.add(new DrawableBannerItem(R.drawable.ic_transparent));
            }

            topBanner.setBanners(remoteBanners);
            topBanner.setOnBannerClickListener(new BannerClickListener() {
                @Override
                public void onClick(int i) {
                }

            });
        } catch (Exception e) {

            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Same conversion as loadPrimaryBanners for the bottom slider, with two differences: existing
     * banners are removed first, and the empty-list fallback is the app logo.
     */
    public final void loadSecondaryBanners() {
        try {
            bottomBanner.removeAllBanners();
            List<BannerItem> remoteBanners = new ArrayList<>();
            if (AppData.secondaryBanners.size() > 0) {
                for (int y = 0; y < AppData.secondaryBanners.size(); y++) {
                    remoteBanners.add(new UrlBannerItem(AppData.secondaryBanners.get(y).getBannerurl().replaceAll(" ", "%20")));
                }
            } else {
                remoteBanners.add(new DrawableBannerItem(R.drawable.logo));
            }

            bottomBanner.setBanners(remoteBanners);
            bottomBanner.setOnBannerClickListener(new BannerClickListener() {
                @Override
                public void onClick(int i) {
                }

            });
        } catch (Exception e) {

            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
            e.printStackTrace();
        }
    }


    /**
     * Guarded so repeated calls never show the dialog twice; hideProgress is guarded the same way,
     * which lets onResult call it for replies whose request opened no dialog.
     */
    public final void showProgress() {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    public final void hideProgress() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Non-cancelable dialog for moving an amount between the two wallets named in settings, titled
     * "<dmr wallet> to <main wallet>". Only cancel or a valid submit closes it.
     */
    @SuppressLint("SetTextI18n")
    public final void showMoveWalletDialog() {
        try {
            final Dialog dialog = new Dialog(getActivity());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(false);
            // A transparent window background lets the layout's own shape show instead of the
            // default dialog frame.
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            dialog.setContentView(R.layout.move_wallet);
            ImageView icon = (ImageView) dialog.findViewById(R.id.icon);
            icon.setImageDrawable(getResources().getDrawable(R.drawable.loan_repay));
            TextView title = (TextView) dialog.findViewById(R.id.title);
            title.setText(session.getSettings().getDmrwalletname() + " to " + session.getSettings().getMainwalletname());
            final EditText amountInput = (EditText) dialog.findViewById(R.id.amt);
            final TextView amountError = (TextView) dialog.findViewById(R.id.erroramt);


            Button btnDismiss = (Button) dialog.findViewById(R.id.cancel);
            btnDismiss.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            Button btnRequest = (Button) dialog.findViewById(R.id.btn_submit);
            btnRequest.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only emptiness is checked: after trimming, an empty field shows the error
                    // label and keeps the dialog open; any other text, for example "  250 " sent
                    // as "250", closes the dialog and goes to requestWalletTransfer.
                    if (amountInput.getText().toString().trim().length() < 1) {
                        amountError.setVisibility(View.VISIBLE);
                    } else {
                        dialog.dismiss();
                        amountError.setVisibility(View.GONE);
                        requestWalletTransfer(amountInput.getText().toString().trim());
                    }
                }

            });


            dialog.show();
        } catch (Exception e) {

            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * The progress dialog opened here is closed by onResult. Exceptions reach only
     * CrashReporter; no stack trace is printed.
     */
    public void requestWalletTransfer(String amount) {
        try {
            if (ConnectivityUtils.Companion.isConnected(getActivity())) {
                progressDialog.setMessage("Please wait...");
                showProgress();
                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConfig.apiTokenKey, session.getApiToken());
                // The amount is sent exactly as the dialog passed it, already trimmed.
                params.put(AppConfig.amountKey, amount);
                params.put(AppConfig.formatKey, AppConfig.jsonKey);

                WalletTransferRequestSender.getInstance(getActivity()).sendRequest(responseListener, AppConfig.moveWalletUrl, params);

            } else {
                new MessageDialog(getActivity(), MessageDialog.ERROR_TYPE).setTitle(getActivity().getString(R.string.oops)).setMessage(getActivity().getString(R.string.network_conn)).show();
            }
        } catch (Exception e) {

            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
        }
    }

    /**
     * Non-cancelable OTP dialog opened for actions 1282 and 302; the reply text becomes its
     * summary, and cancel just closes it.
     */
    public final void showKycOtpDialog(String message) {
        try {
            final Dialog dialog = new Dialog(getActivity());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(false);
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            dialog.setContentView(R.layout.kycotp);
            TextView summary = dialog.findViewById(R.id.summary);
            summary.setText(message);
            final EditText otpInput = (EditText) dialog.findViewById(R.id.input_otp);


            Button btnDismiss = (Button) dialog.findViewById(R.id.cancel);
            btnDismiss.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            Button btnRequest = (Button) dialog.findViewById(R.id.btn_submit);
            btnRequest.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // More than one character is required after trimming: a single digit such as
                    // "5" is ignored and the dialog stays open without a message, while "52"
                    // closes it and calls requestStatusCheck.
                    if (otpInput.getText().toString().trim().length() > 1) {
                        dialog.dismiss();
                        requestStatusCheck(otpInput.getText().toString().trim());
                    }
                }

            });


            dialog.show();
        } catch (Exception e) {

            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
            e.printStackTrace();
        }
    }
}
