/*
 * Holds the app's shared settings as public static fields of one class. These are server endpoint
 * URLs, parameter and key names, status codes, labels, messages, colors, date patterns, and holder
 * slots for a Context, listeners, a network client and plan caches. Every URL is built once, when
 * the class is first initialized, by joining the site.url system property (or the built-in host)
 * with base strings and paths in declaration order, so a base must sit above anything built from
 * it. The holder fields start null and are read and written through plain static access, so every
 * reader sees whichever reference was last stored.
 */
package config;

import android.content.Context;

import db.UserSessionStore;

/**
 * The class keeps no instance state and has only the implicit constructor. Apart from the rbl,
 * ipay and dmr6 URLs, no field is final, so any code can reassign them. A later assignment to a
 * base such as siteUrl or apiBaseUrl does not rebuild the URLs derived from it; each of those
 * keeps the finished String it got at initialization.
 */
public class AppConfig {

    //custom utils tags
    public static String rechargeComTag="RECHARGECOM";

    //colors
    public static String colorGreen="#ff43ba02",colorBlue="#ff33b5e5",colorPurple="#9C27B0",colorRed="#ffff4444",colorWhite="#FFFFFF",colorAmber="#f4b400",colorGrey="#FFA9A7A8",colorGreenAlt="#22BB00";

    //urls constants
    public static String playStoreUrl="http://play.google.com/store/apps/details?id=";
    /**
     * The phone value is the literal word TEXT, not a number, and the query ends with text= so the
     * message goes right after it. This string applies no URL encoding of its own.
     */
    public static String whatsappSendUrl="https://api.whatsapp.com/send?phone=TEXT&text=";

    /**
     * marketUrl and playStoreUrl both end with id=, so appending a package name completes the
     * link. The market scheme is handled by the store app on the device, while playStoreUrl is a
     * web address.
     */
    public static String marketUrl="market://details?id=";
    /**
     * The same host is written out separately in siteUrl, siteBaseUrl, ipayBaseUrl, siteUrlAlt,
     * siteHost and dmr6BaseUrl. Each reads the site.url setting (a system property) and falls back
     * to this host, so a run or a test points all of them at one server. siteUrl has no trailing
     * slash, so everything built on it appends a path that starts with "/".
     */
    public static String siteUrl=System.getProperty("site.url", "https://www.topupportal.example");


    /**
     * Includes the dot, so it goes after a bare name: "icon" + pngSuffix gives "icon.png".
     */
    public static String pngSuffix=".png";

    /**
     * Has no trailing slash, so every endpoint below adds a path starting with "/"; loginUrl
     * becomes siteUrl + "/ws/mobile/v5/login". It must stay below siteUrl. Java rejects a plain
     * forward reference in a static initializer, and a qualified one such as AppConfig.siteUrl
     * would read null and build "null/ws/mobile/v5".
     */
    public static String apiBaseUrl=siteUrl+"/ws/mobile/v5";
    /**
     * Built on siteUrl rather than apiBaseUrl, so it sits at /ws/viewbill, outside the
     * /ws/mobile/v5 path.
     */
    public static String viewBillUrl=siteUrl+"/ws/viewbill";




    //enabled
    public static boolean enabledFlag=false;

    //app version
    public static String appVersion="2.4";

    /**
     * appVersion is a String, so ordering versions with compareTo goes by characters, not numbers:
     * "2.10".compareTo("2.4") is negative because '1' comes before '4', so "2.10" sorts first.
     */
    public static String versionKey="version";

    //date formats
    public static String dateFormatDmy="dd-MM-yyyy";
    /**
     * Both are SimpleDateFormat-style patterns, where MM is the month and mm would be minutes.
     * dateFormatYmd puts the year first, so its output sorts correctly as plain text;
     * dateFormatDmy output does not.
     */
    public static String dateFormatYmd="yyyy-MM-dd";

    //normal strings
    public static String htmlLineBreak="<br/>";



    /**
     * Starts null because it has no initializer, so any read before an assignment gets null. Being
     * static, whatever Context is stored here stays reachable for as long as the class is loaded.
     */
    public static Context appContext;


    /**
     * This is the four-letter text "null", not a null reference. Concatenating a null reference,
     * or calling String.valueOf on a null Object, produces this same text, so it matches values
     * that became text from a null.
     */
    public static String nullString="null";


    //caching
    public static db.ActionListener cachedListenerA,cachedListenerB,cachedListenerC;
    /**
     * Like the other cached holders, it starts null and holds one shared reference. Nothing in
     * this class fills it, so a reader has to allow for null.
     */
    public static db.SettingsStore cachedSettingsStore;
    public static db.ActionListener cachedListenerD;





    //messages
    public static String notFoundMessage="The requested resource could not be found but may be available in the future.";
    public static String genericErrorMessage="A generic error message, given when an unexpected condition was encountered and no more specific message is suitable";
    public static String maintenanceMessage="We\u2019ll be back soon!" + "<br/>" +
                                            "Sorry for the inconvenience as we\u2019re performing some maintenance at the moment. We\u2019ll be back online shortly!" + "<br/>" +
                                            "\u2014 Dev Team" + "<br/>";
    public static String gatewayTimeoutMessage="The server was acting as a gateway or proxy and did not receive a timely response from the upstream server.";
    public static String internalErrorTitle="Internal Server Error";

    public static String logoutAction="logout";

    /**
     * A two-character String, so equals("00") matches it, while the text "0" or a numeric zero
     * does not; the leading zero is part of the value.
     */
    public static String successCode="00";
    public static String pleaseWaitText="please wait...";
    /**
     * Ends with a space, so versionPrefix + appVersion reads "Version 2.4".
     */
    public static String versionPrefix="Version ";

    /**
     * Uppercase text. String.equals is case-sensitive, so "Success" matches none of these, while
     * equalsIgnoreCase would match.
     */
    public static String statusSuccess="SUCCESS",statusPending="PENDING",statusRefund="REFUND",statusFailed="FAILED";

    //urls

    public static String loginUrl=apiBaseUrl+"/login";
    public static String verifyTokenUrl=apiBaseUrl+"/verifytoken";
    public static String loginOtpUrl=apiBaseUrl+"/loginOTP";
    public static String forgotUrl=apiBaseUrl+"/forgot";
    public static String registerUrl=apiBaseUrl+"/register";
    public static String operatorsUrl=apiBaseUrl+"/operators";
    public static String getOperatorUrl=apiBaseUrl+"/getoperator";
    public static String transactionsUrl=apiBaseUrl+"/transactions";
    /**
     * The dmr variants (transactionsDmrUrl here, and the statement, report and fund statement ones
     * below) are separate paths beside their plain counterparts. Choosing between them means
     * choosing a different URL, not passing a parameter.
     */
    public static String transactionsDmrUrl=apiBaseUrl+"/transactionsdmr";
    public static String rechargeUrl=apiBaseUrl+"/recharge";
    public static String transactionSearchUrl=apiBaseUrl+"/tranSearch";
    public static String complaintUrl=apiBaseUrl+"/complaint";
    public static String changeUrl=apiBaseUrl+"/change";
    public static String commissionUrl=apiBaseUrl+"/commission";
    public static String banksUrl=apiBaseUrl+"/banks";
    public static String settingsUrl=apiBaseUrl+"/getsettings";
    public static String feedbackUrl=apiBaseUrl+"/feedback";
    public static String lastTenTxnsUrl=apiBaseUrl+"/getlasttentxns";
    public static String createUserUrl=apiBaseUrl+"/createuser";
    public static String packagesUrl=apiBaseUrl+"/packages";
    public static String providerTypesUrl=apiBaseUrl+"/providertypes";
    public static String paymentModesUrl=apiBaseUrl+"/paymentmodes";
    public static String addBalanceUrl=apiBaseUrl+"/addbalance";
    public static String reverseBalanceUrl=apiBaseUrl+"/reversebalance";
    public static String usersUrl=apiBaseUrl+"/users";
    public static String searchUserUrl=apiBaseUrl+"/searchuser";
    public static String paymentRequestUrl=apiBaseUrl+"/paymentrequest";
    public static String myPaymentRequestsUrl=apiBaseUrl+"/mypaymentrequests";
    public static String deletePaymentRequestUrl=apiBaseUrl+"/paymentrequestdelete";
    public static String paymentRequestsUrl=apiBaseUrl+"/paymentrequests";
    public static String updatePaymentRequestStatusUrl=apiBaseUrl+"/updatepaymentrequeststatus";
    public static String myStatementUrl=apiBaseUrl+"/mystatement";
    public static String myStatementNewUrl=apiBaseUrl+"/mystatementnew";
    public static String updateProfileUrl=apiBaseUrl+"/updateprofile";
    public static String downlineUsersUrl=apiBaseUrl+"/getdownlineusers";
    public static String downlineTransactionsUrl=apiBaseUrl+"/getdownlinetransactions";
    public static String myStatementDmrUrl=apiBaseUrl+"/mystatementnewdmr";
    public static String notificationsUrl=apiBaseUrl+"/notifications";
    public static String clearNotificationsUrl=apiBaseUrl+"/clearnotifications";
    public static String notificationsV2Url=apiBaseUrl+"/notifications_v2";
    public static String readNotificationsUrl=apiBaseUrl+"/readnotifications";
    public static String todaysReportUrl=apiBaseUrl+"/todaysreport";
    public static String todaysReportDmrUrl=apiBaseUrl+"/todaysreportdmr";
    public static String fundTransferStatementUrl=apiBaseUrl+"/fundtransferstatement";
    public static String fundTransferStatementDmrUrl=apiBaseUrl+"/fundtransferstatementdmr";
    public static String fundReceivedStatementUrl=apiBaseUrl+"/fundreceivedstatement";
    public static String fundReceivedStatementDmrUrl=apiBaseUrl+"/fundreceivedstatementdmr";
    public static String updateKycUrl=apiBaseUrl+"/updatekyc";
    public static String sliderImagesUrl=apiBaseUrl+"/getsliderimages";
    public static String sliderImages2Url=apiBaseUrl+"/getsliderimages2";
    public static String nameByUsernameUrl=apiBaseUrl+"/getnamebyusername";
    public static String addBalanceQrUrl=apiBaseUrl+"/addbalanceqrcode";
    public static String callMeUrl=apiBaseUrl+"/callme";
    public static String logoutAllDevicesUrl=apiBaseUrl+"/logoutalldevices";
    public static String logoutUrl=apiBaseUrl+"/logout";
    public static String offerDataUrl=apiBaseUrl+"/getofferdata";
    public static String winnersDataUrl=apiBaseUrl+"/getwinnersdata2";


    public static String moveWalletUrl=apiBaseUrl+"/movewallet";
    public static String moveWalletMainDmrUrl=apiBaseUrl+"/movewallet_main_dmr";

    public static String ipayDmrHistoryUrl=apiBaseUrl+"/getipaydmrhistory";

    public static String jioPhoneRequestOtpUrl=apiBaseUrl+"/jiophonerequestotp";
    public static String jioPhoneValidateOtpUrl=apiBaseUrl+"/jiophonevalidateotp";

    public static String resetPinUrl=apiBaseUrl+"/resetpin";
    public static String resetPinVerifyUrl=apiBaseUrl+"/resetpinverify";
    public static String verifyPinUrl=apiBaseUrl+"/verifypin";

    public static String initiateEkoAepsUrl=apiBaseUrl+"/initiateekoaeps";

    /**
     * The generatemyqr_ and generatororderupinative_ paths differ only by suffix. Each is its own
     * server path, and nothing in this class ties a given QR URL to a given order URL.
     */
    public static String generateQrRazorpayUrl=apiBaseUrl+"/generatemyqr_razorpay";
    public static String generateOrderUpiV5Url=apiBaseUrl+"/generatororderupinative_v5";

    public static String generateQrIciciUrl=apiBaseUrl+"/generatemyqr_icici";
    public static String generateOrderUpiV3Url=apiBaseUrl+"/generatororderupinative_v3";

    public static String generateOrderUpiMgUrl=apiBaseUrl+"/generatororderupinative_mg";

    public static String generateQrCashfreeUrl=apiBaseUrl+"/generatemyqr_cashfree";
    public static String generateOrderUpiV6Url=apiBaseUrl+"/generatororderupinative_v6";

    public static String initiateFingpayMatmUrl=apiBaseUrl+"/initiatefingpaymatmtxn";
    public static String fingpayMatmTxnsUrl=apiBaseUrl+"/fingpay_getmatmtxns";
    public static String aepsTxnsUrl=apiBaseUrl+"/getaeptxns";


    /**
     * Has no trailing slash, like apiBaseUrl, so dthPlansUrl adds "/getplans" and comes out as
     * siteUrl + "/ws/dthcon/getplans".
     */
    public static String dthBaseUrl=siteUrl+"/ws/dthcon";
    public static String dthPlansUrl=dthBaseUrl+"/getplans";

    /**
     * Same pattern as dthBaseUrl: no trailing slash, and each endpoint below adds its own leading
     * "/". Mixed-case paths such as "/getBalance" are kept exactly as written.
     */
    public static String spaisaBaseUrl=siteUrl+"/ws/dmrSPaisa";

    public static String spaisaBalanceUrl=spaisaBaseUrl+"/getBalance";
    public static String spaisaValidateCustomerUrl=spaisaBaseUrl+"/validateCustomer";
    public static String spaisaRegisterCustomerUrl=spaisaBaseUrl+"/registerCustomer";
    public static String spaisaAddBeneficiaryUrl=spaisaBaseUrl+"/addBeneficiary";
    public static String spaisaAddBeneficiaryOtcUrl=spaisaBaseUrl+"/addBeneficiaryOTC";
    public static String spaisaAddBeneficiaryOtcResendUrl=spaisaBaseUrl+"/addBeneficiaryOTCResend";
    public static String spaisaBeneficiariesUrl=spaisaBaseUrl+"/getBeneficiaries";
    public static String spaisaRemitUrl=spaisaBaseUrl+"/remit";
    public static String spaisaDeleteBeneficiaryUrl=spaisaBaseUrl+"/deleteBeneficiary";
    public static String spaisaReInitializeUrl=spaisaBaseUrl+"/reInitialize";
    public static String spaisaBanksUrl=spaisaBaseUrl+"/getbanks";
    public static String spaisaTransactionHistoryUrl=spaisaBaseUrl+"/getTransactionHistory";
    public static String spaisaValidateBeneficiaryUrl=spaisaBaseUrl+"/validateBeneficiary";





    //payu urls
    public static String wsUrl=siteUrl+"/ws";
    /**
     * Both callbacks are built directly on siteUrl under /integrations, not under /ws or the
     * versioned mobile path.
     */
    public static String payuSuccessCallbackUrl=siteUrl+"/integrations/PayUMoney/callbackPayUSuccess.ashx";
    public static String payuFailCallbackUrl=siteUrl+"/integrations/PayUMoney/callbackPayUFail.ashx";

    /**
     * Built on wsUrl, so it comes out as siteUrl + "/ws" + its own path. generateOrderPayuUrl on
     * the next line goes through apiBaseUrl and lands under /ws/mobile/v5 instead.
     */
    public static String payuDataUrl=wsUrl+"/getPayUData";
    public static String generateOrderPayuUrl=apiBaseUrl+"/generatororderpayumoney";







    //operator categories
    public static String categoryTollfree="Tollfree Numbers";
    /**
     * Category names keep their display spacing and capitals, for example "FASTag" and "Tollfree
     * Numbers". Matching them with equals needs the exact spelling and case.
     */
    public static String categoryUtilities="Utilities";
    public static String categoryLpgGas="LPG Gas";
    public static String categoryElectricity="Electricity";
    public static String categoryLandline="Landline";
    public static String categoryWaterBill="Water Bill";
    public static String categoryBanking="Banking";
    public static String categoryPostpaid="Postpaid";
    public static String categoryMutualFund="Mutual Fund";
    public static String categoryDataCard="Data Card";
    public static String categoryGiftVouchers="Gift Vouchers";
    public static String categoryFastag="FASTag";
    public static String categoryBroadband="Broadband";
    public static String categoryFlight="Flight";
    public static String categoryWallets="Wallets";
    public static String categoryInsurancePaymentApi="Insurance Payment API";
    public static String categoryHealthInsurance="Health Insurance";
    public static String categoryBusTicket="Bus Ticket";
    public static String categoryPayouts="Payouts";
    public static String categoryHospital="Hospital";
    public static String categoryAntivirus="Antivirus";
    public static String categoryTrafficChallan="Traffic Challan";
    public static String categoryCms="CMS";
    public static String categoryEducationFees="Education Fees";
    public static String categoryHotel="Hotel";
    public static String categoryMunicipalServices="Municipal Services";
    public static String categoryCableTv="Cable TV";
    public static String categoryMunicipalTaxes="Municipal Taxes";
    /**
     * Holds the same text as categoryUtilities, so equals treats the two as one value.
     */
    public static String categoryUtilitiesAlt="Utilities";
    public static String categoryCreditCard="Credit Card";
    public static String categorySubscriptionFees="Subscription Fees";
    public static String categoryLoanRepayment="Loan Repayment";
    public static String categoryAeps="AEPS";
    public static String categoryPrepaid="Prepaid";
    public static String categoryMetro="Metro";
    public static String categoryDth="DTH";
    public static String categoryTrain="Train";
    public static String categoryMovieTickets="Movie Tickets";
    public static String categoryLifeInsurance="Life Insurance";
    public static String categoryHousingSociety="Housing Society";
    public static String categoryClubs="Clubs and Associations";
    public static String categoryGas="Gas";
    /**
     * "DTH CONNECTION" and categoryDth's "DTH" are different strings; equals will not match one
     * against the other.
     */
    public static String categoryDthConnection="DTH CONNECTION";



    //operator offers
    public static String offerROffer="R-Offer";
    public static String offerCashBack="CashBack";
    public static String offerJioPhone="JioPhone";
    /**
     * Same as offerCashBack plus a trailing newline, so the two are not equal, and only this one
     * matches text that ends with a line break.
     */
    public static String offerCashBackNewline="CashBack\n";






    //services
    public static String panApplicationLabel="PAN\nApplication";
    /**
     * Most labels here contain \n so a text view breaks them over two lines; busTicketLabel shows
     * "Bus" above "Ticket". This one has no \n and stays on one line.
     */
    public static String panServiceAgentLabel="PAN Service Agent (PSA)";
    public static String premiumPaymentsLabel="Premium\nPayments";
    public static String busTicketLabel="Bus\nTicket";
    public static String jioPhoneBookingLabel="Jio Phone\nBooking";
    public static String railwayTicketLabel="Railway\nTicket";
    public static String cashWithdrawalLabel="Cash\nWithdrawal";
    public static String shoppingMallLabel="Shopping\nMall";
    public static String newDthConnectionLabel="New DTH\nConnection";




    //keys
    public static String titleKey="title";
    public static String messageKey="message";
    public static String jsonKey="json";

    /**
     * These are name strings matched character for character, so the text counts and the field
     * name does not. Several are repeated under other field names: aadhaarNumberKey,
     * aadhaarNumberAltKey and aadhaarNumberKeyKyc all hold "aadhaarnumber".
     */
    public static String uidKey="uid";
    public static String pwdKey="pwd";
    public static String ipKey="ip";
    public static String locationKey="location";
    public static String regIdKey="regid";
    public static String otpKey="otp";

    public static String mobileKey="mobile";
    public static String emailKey="email";
    public static String nameKey="name";
    public static String outletNameKey="outletname";
    public static String firstNameKey="fname";
    public static String middleNameKey="mname";
    public static String lastNameKey="lname";
    public static String profileImageKey="profileimage";
    public static String dobKey="dob";
    public static String aadhaarNumberKey="aadhaarnumber";
    public static String panCardKey="pancard";
    public static String gstinKey="gstin";
    public static String aadhaarCopyKey="aadhaarcopy";
    public static String panCopyKey="pancopy";
    public static String cityKey="city";
    public static String talukKey="taluk";
    public static String districtKey="district";
    public static String pincodeKey="pincode";
    public static String apiTokenKey="apiToken";
    public static String offsetKey="offset";
    public static String rowsKey="rows";
    /**
     * The field names say from and to, but the text is dt1 and dt2; only that text is used.
     */
    public static String fromDateKey="dt1";
    public static String toDateKey="dt2";

    /**
     * Page sizes come in two types: defaultPageSize50 and pageSize10 are Strings ready for text,
     * while defaultPageSize20 is an int. Getting a number from a String form takes
     * Integer.parseInt, so Integer.parseInt(pageSize10) gives 10.
     */
    public static String defaultPageSize50="50";
    public static String zeroString="0";
    public static int zeroInt=0;
    public static String pageSize10="10";
    public static boolean trueFlag=true,falseFlag=false;

    public static int defaultPageSize20=20;

    public static int zeroCountA=0;

    /**
     * field1Key to field10Key form a numbered run, "field1" through "field10". Building "field" +
     * i for i from 1 to 10 gives the same ten strings.
     */
    public static String mnKey="mn",providerTypeKey="providertype",formatKey="format",
            opKey="op",amountKey="amt",custMnKey="custmn",field1Key="field1",field2Key="field2",
            field3Key="field3",field4Key="field4",field5Key="field5",field6Key="field6",field7Key="field7",
            field8Key="field8",field9Key="field9",field10Key="field10";

    public static String textKey="text",reqIdKey="reqid",reasonKey="reason";
    public static String oldPasswordKey="oldpassword",newPasswordKey="newpassword";
    /**
     * An int. Comparing a double amount with it widens 5000 to 5000.0, so 5000.5 > maxAmount5000
     * is true, while 5000.0 > maxAmount5000 is false.
     */
    public static int maxAmount5000=5000;
    public static String zeroStringAlt="0";
    public static boolean trueFlagAlt=true;

    public static String oneLabel="ONE";

    public static String colonSeparator=":";
    public static String reportsLabel="Reports";
    public static String dashboardLabel="DashBoard";
    public static String transactionReportsLabel="Transaction Reports";
    public static String rechargeReportsLabel="Recharge Reports";
    /**
     * Same words as transactionReportsLabel with one leading space, so the two strings are
     * unequal; trim() on this one gives the other.
     */
    public static String transactionReportsLabelPadded=" Transaction Reports";
    public static String downlineTransactionHistoryLabel="DownLine Transaction History";
    public static String transactionSearchLabel="Transaction Search";
    public static String rechargeCommissionLabel="Recharge Commission ";

    public static String bankDetailsLabel="Bank Details";
    public static String paymentRequestLabel="Payment Request";
    /**
     * accountFillsLabel and accountFillsLabelAlt both start with a space and hold identical text,
     * so equals treats them as the same label.
     */
    public static String accountFillsLabel=" Account Fills";

    public static String accountFillsLabelAlt=" Account Fills";

    public static String userPaymentRequestLabel="User Payment Request";
    public static String viewBillLabel="View Bill";
    public static String kycUpdateLabel="KYC Update";
    public static String profileLabel="Profile";
    public static String changePasswordLabel="Change Password";
    public static String notificationsLabel="Notifications";
    public static String contactUsLabel="Contact Us";
    public static String aboutUsLabel="About Us";
    public static String shareFeedbackLabel="Share Your Feedback";
    public static String logoutLabel="Logout";
    public static String spaceString=" ";
    public static String fundTransferStatementLabel="Fund Transfer Statement";
    public static String fundTransferStatementLabelPadded=" Fund Transfer Statement";
    public static String fundReceivedStatementLabel="Fund Received Statement";
    public static String fundReceivedStatementLabelPadded=" Fund Received Statement";


    public static String retailerPanelLabel="Retailer Panel";
    public static String distributorPanelLabel="Distributor Panel";
    public static String masterDistributorPanelLabel="Master Distributor Panel";
    public static String superDistributorPanelLabel="Super Distributor Panel";

    /**
     * The Alt set repeats the four panel labels above with identical text, so either set matches
     * the same strings.
     */
    public static String retailerPanelLabelAlt="Retailer Panel";
    public static String distributorPanelLabelAlt="Distributor Panel";
    public static String masterDistributorPanelLabelAlt="Master Distributor Panel";
    public static String superDistributorPanelLabelAlt="Super Distributor Panel";

    /**
     * Plain text with parentheses, such as "oncreate()". Nothing ties these strings to real
     * methods, so renaming a method leaves them unchanged.
     */
    public static String onCreateTrace="oncreate()";
    public static String setAnimationLoginTrace="setAnimationLogin()";
    public static String animationLogin2Trace="animationLogin2()";
    public static String animationLogin3Trace="animationLogin3()";



    public static String accountBalanceText="Account Balance is \n \u20B9 ";
    public static String balanceText="Balance : \u20B9 ";
    public static String rupeePrefix="\u20B9 ";
    /**
     * Both start with a space, so they follow an amount directly: rupeePrefix + "500" +
     * creditSuffix reads as the rupee sign, " 500 CR".
     */
    public static String creditSuffix=" CR";
    public static String debitSuffix=" DR";

    /**
     * Starts with a code point in the Unicode private use area. It shows a glyph only in a font
     * that maps that code point; otherwise it shows as a box or nothing. transferLimitText and
     * transferLimitLabel begin the same way.
     */
    public static String cardBalanceText="\uf0d6 Card Balance \u20B9 ";

    public static String transferLimitText="\uf283 Transfer Limit Available \u20B9 ";

    /**
     * The amounts 5 and 1 exist only inside this text; no field holds them as numbers, so this
     * class does not link the message to any charge. deductValidationMessageAlt repeats this exact
     * text, while deduct3ValidationMessage states 3.
     */
    public static String deduct5ValidationMessage="This will deduct \u20B9 5 from your wallet and \u20B9 1 will be credited to beneficiary's account. Are you sure to validate this beneficiary account?";



    //paytm & dmr1 keys
    public static String yourAccountBalanceText="Your Account Balance is \n \u20B9 ";
    public static String sessionKey="session";
    public static String numberKey="number",pinKey="pin";
    public static String firstNameParam="firstname",lastNameParam="lastname";
    public static String mothersMaidenNameKey="mothersMaidenName";
    public static String stateCodeKey="statecode";

    public static String birthdayKey="birthday",genderKey="gender";

    public static String addressKey="address";

    public static String benAccountNumberKey="benAccountNumber";
    public static String benNickKey="benNick";
    public static String benIfscKey="benIFSC";
    public static String benNameKey="benName";

    public static String benMobileKey="benMobile";
    public static String otcKey="otc";
    public static String otcRefCodeKey="otcrefcode";
    public static String beneCodeKey="benecode";
    public static String beneIfscParamKey="beneifsc";
    public static String amountParamKey="amount";
    public static String transRefIdKey="transRefId";
    public static String impsTypeKey="impstype";

    public static boolean trueFlagB=true;

    /**
     * Uppercase mode values matched exactly. The value "OTC" is separate from otcKey, whose text
     * is the lowercase "otc".
     */
    public static String modeOtc="OTC",modeCust="CUST",modeIfsc="IFSC";



    //auth & user keys
    public static String roleKey="role";
    public static String packageIdKey="packageid";
    public static String usernameKey="username";
    public static String addressLabel="Address";
    public static String userLabel="user";
    //roles
    public static String vendorRole="Vendor",memberRole="Member";
    /**
     * Mixed-case role names such as "MDealer" and "SDealer"; equals is case-sensitive, so
     * "mdealer" does not match.
     */
    public static String dealerRole="Dealer",mDealerRole="MDealer",sDealerRole="SDealer";
    public static boolean showBannerFlag=true,showHeaderFlag=true,hideFlag=false;

    public static String paymentModeIdKey="paymentmodeid";
    public static String paymentInfoKey="paymentinfo";
    public static String bankIdKey="bankid";
    public static String inputKey="input";
    public static String typeKey="type";
    public static String prIdKey="prid";
    public static String statusKey="status";
    public static String fromKey="from";
    public static String toKey="to";
    public static String idKey="id";


    //caching
    public static db.ActionListener cachedDbHelper=null,cachedDbHelperAlt=null;
    public static network.NetworkClient cachedNetworkClient =null;



    //rbl & eko dmr keys
    public static String deductValidationMessageAlt="This will deduct \u20B9 5 from your wallet and \u20B9 1 will be credited to beneficiary's account. Are you sure to validate this beneficiary account?";

    /**
     * "bencode" differs by one letter from beneCodeKey's "benecode", while ekoBeneCodeKey repeats
     * "bencode". Pick by the text needed, not by the field name.
     */
    public static String beneCodeAltKey="bencode";
    public static String orgAckNoKey="orgackno";
    public static String accountNameKey="acname",bankKey="bank",ifscKey="ifsc",accountNoKey="acno";
    public static String typeKeyAlt="type";
    public static String amountAltKey="amount";
    public static String tranIdKey="tranid";
    public static int zeroIntAlt=0;



    //rbl urls
    public static String siteBaseUrl=System.getProperty("site.url", "https://www.topupportal.example")+"/";

    /**
     * These paths have no leading slash and end with one, because siteBaseUrl already ends in "/".
     * rblLoginUrl is therefore siteBaseUrl + "ws/rbldmr/" + "Login", with one slash at each join.
     * A path that starts with its own slash would produce a double slash.
     */
    public static String mobileV5Path="ws/mobile/v5/";
    public static String rbldmrPath="ws/rbldmr/";


    /**
     * These are static final but built from the non-final siteBaseUrl, so they are not
     * compile-time constants. They are computed at class initialization, cannot be reassigned, and
     * keep their text if siteBaseUrl later changes.
     */
    public static final String rblLoginUrl=siteBaseUrl+rbldmrPath+"Login";
    public static final String rblKeepAliveUrl=siteBaseUrl+rbldmrPath+"KeepAlive";
    public static final String rblQueryRegistrationUrl=siteBaseUrl+rbldmrPath+"QueryRegistration";
    public static final String rblSenderRegistrationUrl=siteBaseUrl+rbldmrPath+"SenderRegistration";
    public static final String rblQueryBeneficiaryListUrl=siteBaseUrl+rbldmrPath+"QueryBeneficiaryList";
    public static final String rblBeneficiaryRegistrationUrl=siteBaseUrl+rbldmrPath+"BeneficiaryRegistration";
    public static final String rblResendBeneficiaryOtpUrl=siteBaseUrl+rbldmrPath+"ReSendBeneficiaryRegistrationOTP";
    public static final String rblValidateBeneficiaryRegistrationUrl=siteBaseUrl+rbldmrPath+"ValidateBeneficiaryRegistration";
    public static final String rblDeactivateBeneficiaryUrl=siteBaseUrl+rbldmrPath+"DeactivateBeneficiary";
    public static final String rblValidateDeactivateBeneficiaryUrl=siteBaseUrl+rbldmrPath+"ValidateDeactivateBeneficiary";
    public static final String rblHistoryUrl=siteBaseUrl+rbldmrPath+"gethistory";

    public static final String rblValidateRefundAcVerifyUrl=siteBaseUrl+rbldmrPath+"ValidateRefundTransactionAcVerify";
    public static final String rblRefundTransactionUrl=siteBaseUrl+rbldmrPath+"RefundTransaction";
    public static final String rblValidateRefundTransactionUrl=siteBaseUrl+rbldmrPath+"ValidateRefundTransaction";
    /**
     * These two use mobileV5Path instead of rbldmrPath, so they fall under ws/mobile/v5/.
     * rblRechargeUrl is the same path as rechargeUrl except for the capital R.
     */
    public static final String rblRechargeRblUrl=siteBaseUrl+mobileV5Path+"Rechargerbl";
    public static final String rblRechargeUrl=siteBaseUrl+mobileV5Path+"Recharge";

    /**
     * Each label ends with ": ", so a value appended after it follows the colon and a space.
     */
    public static String bankNameLabel="Bank Name : ",bankAccountNumberLabel="Bank Account Number : ",bankIfscLabel="Bank IFSC Code : ";
    public static String transferTypeLabel="Transfer Type : ",statusLabel="Status : ",amountLabel="Amount : ",
            transIdLabel="Trans ID : ",timestampLabel="Timestamp : ";


    //caching
    public static db.ActionListener cachedDbHelperB=null;



    //dmr1 related keys
    public static String transferLimitLabel="\uf283 Transfer Limit Available";
    public static String deduct3ValidationMessage="This will deduct \u20B9 3 from your wallet and \u20B9 1 will be credited to beneficiary's account. Are you sure to validate this beneficiary account?";


    //eko dmr urls
    public static String ekoDmrBaseUrl=siteBaseUrl+"ws/ekodmr";
    /**
     * ekoDmrBaseUrl is siteBaseUrl + "ws/ekodmr" with no trailing slash, so each endpoint adds a
     * leading "/". ekoGetCustomersUrl is siteBaseUrl + "ws/ekodmr/GetCustomers".
     */
    public static String ekoGetCustomersUrl=ekoDmrBaseUrl+"/GetCustomers";
    public static String ekoCreateCustomerUrl=ekoDmrBaseUrl+"/CreateCustomer";
    public static String ekoVerificationUrl=ekoDmrBaseUrl+"/Verification";
    public static String ekoAddRecipientUrl=ekoDmrBaseUrl+"/AddReceipent";
    public static String ekoGetRecipientUrl=ekoDmrBaseUrl+"/GetReceipent";
    public static String ekoGetAllRecipientsUrl=ekoDmrBaseUrl+"/GetAllReceipents";
    public static String ekoDeleteRecipientUrl=ekoDmrBaseUrl+"/DeleteReceipent";
    public static String ekoHistoryUrl=ekoDmrBaseUrl+"/gethistory";
    public static String ekoSendMoneyUrl=ekoDmrBaseUrl+"/SendMoney";
    public static String ekoResendRefundOtpUrl=ekoDmrBaseUrl+"/ResendRefundOtp";
    public static String ekoRefundUrl=ekoDmrBaseUrl+"/Refund";


    /**
     * Built on apiBaseUrl, not ekoDmrBaseUrl, so it falls under /ws/mobile/v5/rechargeeko even
     * though it sits among the ekodmr URLs.
     */
    public static String ekoRechargeUrl=apiBaseUrl+"/rechargeeko";
    public static String ekoGetBankListUrl=ekoDmrBaseUrl+"/GetBankList";
    public static String ekoGetBankUrl=ekoDmrBaseUrl+"/GetBank";



    //eko dmr keys
    public static String ekoCustIdKey="cust_id";
    public static String ekoRecipientNameKey="recipient_name";
    public static String ekoRecipientMobileKey="recipient_mobile";
    public static String ekoRecipientIdKey="recipient_id";
    /**
     * Snake-case names such as "client_ref_id". ekoBeneCodeKey, ekoBankKey, ekoAccountNameKey,
     * ekoAccountNoKey and ekoIfscKey hold the same text as beneCodeAltKey, bankKey,
     * accountNameKey, accountNoKey and ifscKey.
     */
    public static String ekoBankIdKey="bank_id",ekoClientRefIdKey="client_ref_id",ekoHoldTimeoutKey="hold_timeout",ekoStateKey="state",
                         ekoAuthTypeKey="auth_type",ekoAuthKey="auth",ekoChannelKey="channel",
                         ekoTidKey="t_id",ekoBidKey="bid",ekoIdKey="id",ekoBeneCodeKey="bencode",ekoBankKey="bank",
                         ekoAccountNameKey="acname",ekoAccountNoKey="acno",ekoIfscKey="ifsc",ekoImpsScheduledKey="is_imps_scheduled";



    public static String ekoMobKey="mob";
    public static String emptyString="";




    //paytm dmr2 keys
    public static String ekoAgentKey="agent",ekoAmountKey="amt",ekoTidAltKey="tid",
            ekoTxnKey="txn";


    //caching
    public static db.ActionListener cachedDbHelperC=null;



    public static db.ActionListener cachedDbHelperD=null;
    public static UserSessionStore cachedUserSessionStore=null;





    //ipay dmr keys and constants
    public static String ipayLabel="IPAY";

    /**
     * Reads site.url again instead of reusing siteBaseUrl. It has the same default and the same
     * trailing "/", so both give identical text unless the property changes between the two reads
     * during initialization.
     */
    public static String ipayBaseUrl=System.getProperty("site.url", "https://www.topupportal.example")+"/";

    /**
     * Same text as mobileV5Path. The ipay and dmr6 recharge URLs use this copy, so editing one of
     * the two path fields does not affect URLs built from the other.
     */
    public static String mobileV5PathAlt="ws/mobile/v5/";
    public static String ipayDmrV2Path="ws/ipaydmrv2/";

    public static final String ipayRemitterDetailsUrl=ipayBaseUrl+ipayDmrV2Path+"remitter_details";
    public static final String ipayRemitterUrl=ipayBaseUrl+ipayDmrV2Path+"remitter";
    public static final String ipayRemitterValidateUrl=ipayBaseUrl+ipayDmrV2Path+"remitter_validate";
    public static final String ipayRemitterKycUrl=ipayBaseUrl+ipayDmrV2Path+"remitter_kyc";
    public static final String ipayGetIfscUrl=ipayBaseUrl+ipayDmrV2Path+"getifsc";
    public static final String ipayBankDetailsUrl=ipayBaseUrl+ipayDmrV2Path+"bank_details";
    public static final String ipayHistoryUrl=ipayBaseUrl+ipayDmrV2Path+"gethistoryipaydmr";
    public static final String ipayBeneficiaryRegisterUrl=ipayBaseUrl+ipayDmrV2Path+"beneficiary_register";
    public static final String ipayBeneficiaryResendOtpUrl=ipayBaseUrl+ipayDmrV2Path+"beneficiary_resend_otp";
    public static final String ipayBeneficiaryRegisterValidateUrl=ipayBaseUrl+ipayDmrV2Path+"beneficiary_register_validate";
    public static final String ipayRechargeUrl=ipayBaseUrl+mobileV5PathAlt+"Recharge";
    public static final String ipayBeneficiaryRemoveUrl=ipayBaseUrl+ipayDmrV2Path+"beneficiary_remove";
    public static final String ipayBeneficiaryRemoveValidateUrl=ipayBaseUrl+ipayDmrV2Path+"beneficiary_remove_validate";
    public static final String ipaySendRefundOtpUrl=ipayBaseUrl+ipayDmrV2Path+"sendrefundotp";
    public static final String ipayVerifyRefundOtpUrl=ipayBaseUrl+ipayDmrV2Path+"verifyrefundotp";
    public static final String ipayGenerateTransactionOtpUrl=ipayBaseUrl+ipayDmrV2Path+"generate_transaction_otp";
    public static final String ipayRechargeIpayUrl=ipayBaseUrl+mobileV5PathAlt+"rechargeipay";





    public static String accountNameAltKey="acname";
    public static String bankAltKey="bank";
    public static String ifscAltKey="ifsc";
    public static String accountNoAltKey="acno";




    //dmr2

    public static String countryCodePrefix="+91 ";
    public static String otpVerificationText="Otp verification...";


    //eko dmr alt
    public static String totalLimitText="Total Limit\n\u20B9 ";
    /**
     * Each of these three puts a line break before the rupee sign, so the word and the appended
     * amount show on two lines: totalLimitText + "25000" shows "Total Limit", then the rupee sign
     * and " 25000".
     */
    public static String consumedText="Consumed\n\u20B9 ";
    public static String remainingText="Remaining\n\u20B9 ";




    //aeps keys and constants
    public static String mobileNumberKey="mobile_number";
    public static String aadhaarNumberParamKey="aadhaar_number";
    public static String aadhaarCardKey="aadhaar_card";
    public static String accountKey="account";
    public static String fileNameKey="filename";
    public static String outletIdKey="outletid";
    public static String referenceKeyName="referenceKey";
    public static String captureDataKey="capturedata";
    public static String aadhaarNumberAltKey="aadhaarnumber";
    public static String aepsSettingsUrl=apiBaseUrl+"/getsettingsaeps";
    public static String authTokenKey="authtoken";
    public static String keyParam="key";



    //mplan

    public static String siteUrlAlt=System.getProperty("site.url", "https://www.topupportal.example");


    //mplan keys
    public static String mplanUrlKey="MPLAN_URL";
    /**
     * mplanCircleKey and mplanCircleKeyAlt hold the same text, as do mplanOpKey and mplanOpKeyAlt,
     * so either member of a pair names the same key.
     */
    public static String mplanCircleKey="MPLAN_CIRCLE";
    public static String mplanDthOpKey="MPLAN_DTH_OP";
    public static String mplanOpKey="MPLAN_OP";

    //caching
    public static plans.PlanCache cachedPlanCache=null;
    public static plans.PlanCache cachedPlanCacheAlt=null;

    public static String inputNumberTag="INPUTNUMBER",mobileTag="MOBILE";

    public static String dthTag="DTH";
    public static String mplanTokenKey="MPLAN_TOKEN";
    public static String mplanCircleKeyAlt="MPLAN_CIRCLE";
    public static String mplanOpKeyAlt="MPLAN_OP";
    public static String mplanNoKey="MPLAN_NO";

    public static String simpleROfferTag="SIMPLE_ROFFER";
    public static String simpleTag="SIMPLE";
    public static String rOfferTag="ROFFER";
    public static String typeKeyAlt2="type";
    public static String opCodeTag="OPCODE";
    public static String opIconTag="OPICON";
    public static String opNameTag="OPNAME";


    /**
     * A long, so arithmetic with millisecond clocks stays in 64 bits. 3600 seconds is one hour,
     * and cacheTtlSeconds * 1000 gives 3,600,000 milliseconds. Nothing here enforces the unit, and
     * comparing it with milliseconds without the multiply makes the window 1000 times shorter.
     */
    public static long cacheTtlSeconds=3600;

    public static String aadhaarNumberKeyKyc="aadhaarnumber";
    public static String panCardKyc="pancard";
    public static String gstinKyc="gstin";
    /**
     * The front and back copies have their own names, separate from aadhaarCopyKey's single
     * "aadhaarcopy".
     */
    public static String aadhaarFrontKey="aadhaarcopyfront";
    public static String aadhaarBackKey="aadhaarcopyback";
    public static String profileImageKyc="profileimage";
    public static String shopImageKey="shopimage";
    public static String panCopyKyc="pancopy";
    public static String gstFileKey="gstfile";
    public static String bankPassbookKey="bankpassbook";
    public static String passportPhotoKey="passportphoto";




    //caching
    public static db.ActionListener cachedDbHelperE=null;
    public static UserSessionStore cachedUserSessionStoreAlt=null;




    //dmt urls
    public static String dmtBaseUrl=siteBaseUrl+"ws/dmt";

    /**
     * dmtBaseUrl is siteBaseUrl + "ws/dmt" with no trailing slash, so these come out as, for
     * example, siteBaseUrl + "ws/dmt/getbeneficiaries".
     */
    public static String dmtGetBeneficiariesUrl=dmtBaseUrl+"/getbeneficiaries";
    public static String dmtAddBeneficiaryUrl=dmtBaseUrl+"/addbeneficiary";
    public static String dmtVerifyBankAccountUrl=dmtBaseUrl+"/verifybankaccount";
    public static String dmtVerifyUpiUrl=dmtBaseUrl+"/verifyupi";
    public static String dmtBalanceUrl=dmtBaseUrl+"/getBalance";
    public static String dmtTransactionsUrl=dmtBaseUrl+"/gettransactions";
    public static String dmtDeleteBeneficiaryUrl=dmtBaseUrl+"/deletebeneficiary";
    public static String dmtInitiateImpsUrl=dmtBaseUrl+"/initiateimps";


    //dmt keys

    public static String transfererKey="transferer",bidKey="bid",beneMobileKey="benemobile",accountNameDmtKey="acname",
            accountNoDmtKey="acno",ifscDmtKey="ifsc",upiHandleKey="upihandle",latLongKey="latlong",idProofTypeKey="idprooftype",
            idProofNumberKey="idproofnumber",upiDataKey="upidata";



    public static boolean trueFlagC=true;
    public static String accountNoParamKey="accountno";
    public static String beneIdKey="beneid";
    public static String modeKey="mode";

    public static String settlementTag="Settlement",instantPayTag="instantpay";

    /**
     * The plain settlement URLs and the two prefixed sets below are parallel. Only the plain set
     * has a delete endpoint, and only the paysprint_ set has an upload-document one.
     */
    public static String addSettlementAccountUrl=apiBaseUrl+"/addsettlementaccount";
    public static String getSettlementAccountsUrl=apiBaseUrl+"/getsettlementaccounts";
    public static String doSettlementUrl=apiBaseUrl+"/dosettlement";
    public static String deleteSettlementAccountUrl=apiBaseUrl+"/deletesettlementaccount";


    public static String ekoTag="eko";

    public static String ekoAddSettlementAccountUrl=apiBaseUrl+"/eko_addsettlementaccount";
    public static String ekoGetSettlementAccountsUrl=apiBaseUrl+"/eko_getsettlementaccounts";
    public static String ekoDoSettlementUrl=apiBaseUrl+"/eko_dosettlement";


    public static String ifscSettlementKey="ifsc",accountNameSettlementKey="acname";


    public static String accountTypeKey="accounttype";

    public static String beneIdUnderscoreKey="bene_id",passbookImageKey="passbookimage";


    public static String paysprintTag="paysprint";

    public static String aepsDynamicBanksUrl=apiBaseUrl+"/getbanksaepsdynamic";

    public static String docTypeKey="doctype";

    public static String doc1ImageKey="doc1image";
    public static String doc2ImageKey="doc2image";

    public static String paysprintAddSettlementAccountUrl=apiBaseUrl+"/paysprint_addsettlementaccount";
    public static String paysprintGetSettlementAccountsUrl=apiBaseUrl+"/paysprint_getsettlementaccounts";
    public static String paysprintDoSettlementUrl=apiBaseUrl+"/paysprint_dosettlement";
    public static String paysprintUploadDocumentUrl=apiBaseUrl+"/paysprint_uploaddocument";


    public static String generateOrderRazorpayUrl=apiBaseUrl+"/generatororderrazorpay";



    /**
     * Like the other integration callbacks, it is built on siteUrl under /integrations, not under
     * /ws.
     */
    public static String razorpayCallbackUrl=siteUrl+"/integrations/Razorpay/razorpay.ashx";

    public static String razorpayPaymentIdKey="razorpay_payment_id",razorpayOrderIdKey="razorpay_order_id",razorpaySignatureKey="razorpay_signature";

    /**
     * This is the host only (with its port when the site.url setting gives one), with no scheme or
     * slash. It matches a parsed host name, not a full URL.
     */
    public static String siteHost=java.net.URI.create(System.getProperty("site.url", "https://www.topupportal.example")).getAuthority();

    public static String emptyStringAlt="";

    /**
     * Both are Android package names matched exactly. PackageManager.getPackageInfo on one of them
     * throws NameNotFoundException when that app is not installed.
     */
    public static String googlePaisaPackage="com.google.android.apps.nbu.paisa.user";
    public static String phonePePackage="com.phonepe.app";

    //caching
    public static device.RequestCompleteListener cachedRequestCompleteListener=null;



    //services
    public static String googlePlaystoreLabel="Google Playstore";
    public static String googlePlayRechargeLabel="Google Play\nRecharge";
    public static String trafficChallanLabel="Traffic\nChallan";
    public static String mantraBookingLabel="Mantra Booking";
    /**
     * The Alt labels differ from their plain forms only by \n in place of a space. They break over
     * two lines and are not equal to the plain ones.
     */
    public static String mantraBookingLabelAlt="Mantra\nBooking";

    public static String mAtmBookingLabel="M ATM Booking";
    public static String mAtmBookingLabelAlt="M ATM\nBooking";


    //caching
    public static db.ActionListener cachedDbHelperF=null;




    public static String paytmAddWalletLabel="Paytm Add Wallet";
    public static String paytmPgChargesUrl=apiBaseUrl+"/getpaytmpgcharges";
    /**
     * Ends with ORDERID=, so the order id goes right after it. paytmResponseParam starts with &,
     * so paytmCallbackUrl + id + paytmResponseParam + value forms one query with both parameters.
     */
    public static String paytmCallbackUrl=siteUrl+"/integrations/PayTM/callbackpgapp.ashx?ORDERID=";
    public static String paytmResponseParam="&RESPONSE=";
    public static String chargesText="Charges : ";

    public static String upiMode="upi",dcUpiMode="dcupi",ccWalletMode="ccwallet",netBankingMode="netbanking",gatewayMode="gateway";


    public static String mainGatewayFundReceivedLabel="Main Gateway Fund Received Statement";
    public static String aepsGatewayFundReceivedLabel="AEPS Gateway Fund Received Statement";

    public static String appDisplayName="TopUp Portal";
    /**
     * ttsPackage is an Android package name, and the locale strings are BCP 47 language tags:
     * Locale.forLanguageTag("hi-IN") gives Hindi for India, and "en-IN" gives English for India.
     */
    public static String ttsPackage="com.google.android.tts",ttsLocaleEnIn="en-IN",ttsLocaleHiIn="hi-IN";
    public static String enableVKey="enablev",vAmountKey="vamt";


    public static String balanceKey="balance",dmrBalanceKey="dmrbalance",titleKeyAlt="title",bodyKey="body",bgImageKey="bgimage";

    /**
     * Ends with code=, so the referral code is appended directly to complete the query.
     */
    public static String referralUrl=siteUrl+"/referrals?code=";

    public static String vpaTransferUrl=apiBaseUrl+"/vpatransfer";

    public static String calculateDiscountUrl=apiBaseUrl+"/calculatediscount";

    /**
     * Built on siteUrl with its own /ws/ipaykycv2 path rather than on ipayBaseUrl, which is why it
     * needs the leading "/" that the ipayDmrV2Path URLs leave out.
     */
    public static String ipayKycInitiateUrl=siteUrl+"/ws/ipaykycv2/initiate";
    public static String ipayKycValidateUrl=siteUrl+"/ws/ipaykycv2/validate";

    public static String otpReferenceIdKey="otpReferenceID",hashKey="hash";

    /**
     * Fixed hosts with no path and no trailing slash that do not depend on site.url; pointing the
     * app at another server leaves them unchanged.
     */
    public static String youtubeUrl="https://www.youtube.com",telegramUrl="https://t.me",
            facebookUrl="https://www.facebook.com",instagramUrl="https://www.instagram.com";


    /**
     * siteUrlAlt reads the same site.url property with the same default as siteUrl and has no
     * trailing slash, so this comes out exactly as siteUrl + the same path would.
     */
    public static String dthCustomerInfoUrl=siteUrlAlt+"/ws/plansv2/dthcustomerinfowithmobile";

    public static String offerKey="offer",telKey="tel",operatorKey="operator";


    /**
     * Ends with "?", so the query string is appended with no "?" of its own, for example +
     * "a=1&b=2".
     */
    public static String paytmChecksumUpiUrl=apiBaseUrl+"/paytmchecksumupiintent?";


    public static String kycCheckingText="Please wait KYC Checking..";


    public static String ekoKycBaseUrl=siteUrl+"/ws/ekokyc";
    public static String ekoKycRequestOtpUrl=ekoKycBaseUrl+"/RequestOTP";
    public static String ekoKycVerifyUserUrl=ekoKycBaseUrl+"/VerifyUser";


    /**
     * Starts with "?" and so begins a query. Appended to invoiceBaseUrl + an id, it gives a path
     * ending in that id followed by ?type=pdf. Added to a URL that already has a query, it
     * produces a second "?".
     */
    public static String pdfTypeQuery="?type=pdf";



    /**
     * Both invoice bases end with a slash, so the id appended after them needs none. They sit
     * under /Public, outside /ws.
     */
    public static String aepsInvoiceBaseUrl=siteUrl+"/Public/InvoiceAEPS/";
    public static String invoiceBaseUrl=siteUrl+"/Public/Invoice/";


    public static String otpReferenceKey="otpreference";


    public static String voterIdNumberKey="voteridnumber";
    public static String acNumberKey="acnumber";
    public static String ifscKyc="ifsc";



    /**
     * Mobile, email and aadhaar checks each have a send-OTP and a verify-OTP endpoint, while PAN,
     * GST, bank account and voter id have one endpoint each.
     */
    public static String kycVerifyMobileSendOtpUrl=apiBaseUrl+"/kycverifymobilenumbersendotp";
    public static String kycVerifyMobileVerifyOtpUrl=apiBaseUrl+"/kycverifymobilenumberverifyotp";

    public static String kycVerifyEmailSendOtpUrl=apiBaseUrl+"/kycverifyemailsendotp";
    public static String kycVerifyEmailVerifyOtpUrl=apiBaseUrl+"/kycverifyemailverifyotp";
    public static String kycVerifyAadhaarSendOtpUrl=apiBaseUrl+"/kycverifyaadhaarsendotp";
    public static String kycVerifyAadhaarVerifyOtpUrl=apiBaseUrl+"/kycverifyaadhaarverifyotp";

    public static String kycVerifyPanUrl=apiBaseUrl+"/kycverifypan";
    public static String kycVerifyGstUrl=apiBaseUrl+"/kycverifygst";
    public static String kycVerifyBankAcUrl=apiBaseUrl+"/kycverifybankac";
    public static String kycVerifyVoterIdUrl=apiBaseUrl+"/kycverifyvoterid";


    public static String paysprintDataUrl=apiBaseUrl+"/getpaysprintdata";
    public static String paysprintOnboardingStatusUrl=apiBaseUrl+"/checkpaysprintonboardingstatus";

    //aeps mATM
    public static String paysprintMatmTxnUrl=apiBaseUrl+"/initiatepaysprintmatmtxn";




    public static String wapTag="WAP";
    public static String bapTag="BAP";

    public static String opcodeKey="opcode",pipeKey="pipe",partnerIdKey="partnerId",apiKeyKey="apiKey",merchantCodeKey="merchantCode";

    public static String transactionTypeKey="transactionType",amountDmr6Key="amount",remarksKey="remarks",
            mobileNumberDmr6Key="mobileNumber",referenceNumberKey="referenceNumber",latitudeKey="latitude",longitudeKey="longitude",subMerchantIdKey="subMerchantId",deviceManufacturerIdKey="deviceManufacturerId";


    public static String dmr6Tag="DMR6";
    /**
     * A third separate read of site.url with a trailing "/", after siteBaseUrl and ipayBaseUrl.
     * The dmr6 URLs join it to dmr6Path and an endpoint name. The two recharge URLs use
     * mobileV5PathAlt instead, which is declared earlier and already set by this point.
     */
    public static String dmr6BaseUrl=System.getProperty("site.url", "https://www.topupportal.example")+"/";
    public static String dmr6Path="ws/dmr6/";

    /**
     * Most of these share endpoint names with the ipay URLs above, so the two sets differ only by
     * the ws/ipaydmrv2/ and ws/dmr6/ segments. remitter_kyc has no dmr6 counterpart, and the
     * transfer-limit endpoint has no ipay one.
     */
    public static final String dmr6RemitterDetailsUrl=dmr6BaseUrl+dmr6Path+"remitter_details";
    public static final String dmr6RemitterUrl=dmr6BaseUrl+dmr6Path+"remitter";
    public static final String dmr6RemitterValidateUrl=dmr6BaseUrl+dmr6Path+"remitter_validate";
    public static final String dmr6BankDetailsUrl=dmr6BaseUrl+dmr6Path+"bank_details";
    public static final String dmr6GetIfscUrl=dmr6BaseUrl+dmr6Path+"getifsc";
    public static final String dmr6HistoryUrl=dmr6BaseUrl+dmr6Path+"gethistoryipaydmr";
    public static final String dmr6BeneficiaryRegisterUrl=dmr6BaseUrl+dmr6Path+"beneficiary_register";
    public static final String dmr6BeneficiaryResendOtpUrl=dmr6BaseUrl+dmr6Path+"beneficiary_resend_otp";
    public static final String dmr6BeneficiaryRegisterValidateUrl=dmr6BaseUrl+dmr6Path+"beneficiary_register_validate";
    public static final String dmr6BeneficiaryRemoveUrl=dmr6BaseUrl+dmr6Path+"beneficiary_remove";
    public static final String dmr6BeneficiaryRemoveValidateUrl=dmr6BaseUrl+dmr6Path+"beneficiary_remove_validate";
    public static final String dmr6SendRefundOtpUrl=dmr6BaseUrl+dmr6Path+"sendrefundotp";
    public static final String dmr6VerifyRefundOtpUrl=dmr6BaseUrl+dmr6Path+"verifyrefundotp";
    public static final String dmr6RemitterTransferLimitUrl=dmr6BaseUrl+dmr6Path+"getremitterrransferlimit";

    public static final String dmr6GenerateTransactionOtpUrl=dmr6BaseUrl+dmr6Path+"generate_transaction_otp";

    /**
     * Under the default host this is the same text as ipayRechargeUrl and rblRechargeUrl, since
     * all three are a site.url base + "ws/mobile/v5/" + "Recharge".
     */
    public static final String dmr6RechargeUrl=dmr6BaseUrl+mobileV5PathAlt+"Recharge";
    public static final String dmr6RechargeIpayUrl=dmr6BaseUrl+mobileV5PathAlt+"rechargeipay";



    public static String bankCodeKey="bank_code";

    /**
     * tranIdKeyAlt holds the same "tranid" as tranIdKey, while txnIdKey is "txnid"; copy the text
     * exactly rather than going by the field name.
     */
    public static String txnIdKey="txnid",tranIdKeyAlt="tranid",uniqueRefIdKey="uniqueRefId",bankAccountNoKey="bankAccountNo",bankIfscKey="bankIfsc";


}
