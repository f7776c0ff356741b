package pc;

import com.dravabex.model.BankItem;
import com.dravabex.model.BannerBean;
import com.dravabex.model.BillBean;
import com.dravabex.model.FieldItem;
import com.dravabex.model.LastTenBean;
import com.dravabex.model.Operator;
import com.dravabex.model.ProviderType;

import java.util.ArrayList;
import java.util.List;

import sa.Settlement;

import app.report.transactions.Transaction;

/**
 * Data the server sent that several screens read: the operators of the chosen category with the
 * options of their configurable fields 1-10, the provider types (wallet and PIN rule of each
 * category), the last fetched bill, the retailer's settlement accounts and the banks a paysprint
 * settlement account can be at (id and name), the retailer's micro-ATM transactions, the home screen's
 * banners (top and bottom slider) and the retailer's last ten transactions. The lists are
 * replaced as a whole by the request that loads them and start empty.
 */
public class AppData {
    public static ArrayList<Operator> operators = new ArrayList<>();
    public static ArrayList<ProviderType> providerTypes = new ArrayList<>();
    public static ArrayList<FieldItem> fieldOneList = new ArrayList<>(), fieldTwoList = new ArrayList<>(),
            fieldThreeList = new ArrayList<>(), fieldFourList = new ArrayList<>(), fieldFiveList = new ArrayList<>(),
            fieldSixList = new ArrayList<>(), fieldSevenList = new ArrayList<>(), fieldEightList = new ArrayList<>(),
            fieldNineList = new ArrayList<>(), fieldTenList = new ArrayList<>();
    public static ArrayList<BillBean> billBeans = new ArrayList<>();
    public static ArrayList<FieldItem> addInfoItems = new ArrayList<>();
    public static ArrayList<BankItem> bankItems = new ArrayList<>();
    public static List<Settlement> settlements = new ArrayList<>();
    public static ArrayList<FieldItem> bankList = new ArrayList<>();
    public static List<Transaction> packagesUrl = new ArrayList<>();
    public static List<BannerBean> primaryBanners = new ArrayList<>(), secondaryBanners = new ArrayList<>();
    public static List<LastTenBean> lastTenList = new ArrayList<>();
}
