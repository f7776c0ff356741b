package popup;

/**
 * Whether the popup shows the icon given with it.
 */
public enum PopupIconVisibility {
    Visible
}
