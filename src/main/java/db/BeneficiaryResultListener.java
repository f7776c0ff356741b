package db;

import com.dravabex.model.RechargeBean;

/**
 * Reply of a recharge or account-validation request.
 */
public interface BeneficiaryResultListener {
    void onRechargeResult(String status, String message, RechargeBean rechargeBean);
}
