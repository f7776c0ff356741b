package popup;

/**
 * A popup button's action; the popup has closed when it runs.
 */
public interface PopupButtonListener {
    void onClick();
}
