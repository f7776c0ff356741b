/*
 * Whether a network request is still running (LOADING) or has ended (DISMISS).
 */
package state

enum class LoadingState {
    LOADING, DISMISS
}
