package com.lordafen.aepssdk.data

import android.content.Context
import com.lordafen.aepssdk.R

/** Opens one action straight away instead of the main menu. */
class DirectLaunch(val isDirectLaunch: Boolean, val action: MenuAction)

/** The menu tiles for the configured actions, in their order; titles are the aeps_menu_* strings. */
fun convertToMainMenu(context: Context, menus: List<MenuAction>?): List<MainMenu> =
    menus.orEmpty().map {
        when (it) {
            MenuAction.CASH_WITHDRAWAL -> MainMenu(context.getString(R.string.aeps_menu_withdrawal), "aeps_ic_withdrawal")
            MenuAction.AADHAR_PAY -> MainMenu(context.getString(R.string.aeps_menu_aadhar_pay), "aeps_ic_aadhar_pay")
            MenuAction.BALANCE_ENQUIRY -> MainMenu(context.getString(R.string.aeps_menu_enquiry), "aeps_ic_enquiry")
            MenuAction.MINI_STATEMENT -> MainMenu(context.getString(R.string.aeps_menu_mini_statement), "aeps_ic_mini_statement")
            MenuAction.EKYC -> MainMenu(context.getString(R.string.aeps_menu_ekyc), "aeps_ic_ekyc")
        }
    }
