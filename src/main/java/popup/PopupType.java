package popup;

/**
 * How the popup appears: POP scales it up from the centre.
 */
public enum PopupType {
    POP
}
