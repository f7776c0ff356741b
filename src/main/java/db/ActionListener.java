package db;

import com.dravabex.model.RechargeBean;

import session.SessionManager;

/**
 * Tells a screen that the session or a recharge changed. Held in the AppConfig listener slots.
 */
public interface ActionListener {
    void onRechargeUpdate(SessionManager session, RechargeBean rechargeBean, String error, String msg);
}
