/*
 * Wraps a list of State values in one immutable value holder.
 */
package com.welsaro.android.sdk.ekyc

data class ListState(val states: List<State>)
