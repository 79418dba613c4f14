/*
 * Moves the installer wizard back one page when its button fires, using the page index shared in
 * InstallerState; at index 0 nothing happens.
 */
package miteren.installer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;

final class BackAction implements ActionListener {

    private JPanel page;

    private InstallerFrame frame;

    public BackAction(InstallerFrame frame, JPanel page) {
        this.frame = frame;
        this.page = page;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        if (InstallerState.pageIndex <= 0) {
            return;
        }

        // The shared index is lowered before the page is shown.
        InstallerUtils.showPage(page, --InstallerState.pageIndex);
    }
}
