/*
 * Scrolls a JList so its currently selected row is in view, packaged as a Runnable.
 */
package miteren.installer;

import javax.swing.JList;

final class ScrollToSelection implements Runnable {

    private JList list;

    public ScrollToSelection(JList list) {
        this.list = list;
    }

    @Override
    public final void run() {
        list.ensureIndexIsVisible(list.getSelectedIndex());
    }
}
