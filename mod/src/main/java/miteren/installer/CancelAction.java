/*
 * Ends the whole installer process with exit status 0 when Cancel fires, with no confirmation or
 * cleanup step.
 */
package miteren.installer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CancelAction implements ActionListener {

    private InstallerFrame frame;

    public CancelAction(InstallerFrame frame) {
        this.frame = frame;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        System.exit(0);
    }
}
