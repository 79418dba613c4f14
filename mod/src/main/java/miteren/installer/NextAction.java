package miteren.installer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * Moves one page forward; leaving the version page performs the install first, and a failed
 * install is reported while the page stays.
 */
final class NextAction implements ActionListener {

    private JPanel page;

    private InstallerFrame frame;

    public NextAction(InstallerFrame frame, JPanel page) {
        this.frame = frame;
        this.page = page;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        if (InstallerState.pageIndex == InstallerUtils.VERSION_PAGE) {
            try {
                InstallerUtils.install(InstallerState.selectedPath, InstallerState.selectedVersion, InstallerState.jarPath, InstallerState.serverMode);
            } catch (Exception ex) {
                ex.printStackTrace();
                JOptionPane.showMessageDialog(page, "Installation failed: " + ex, "Error", JOptionPane.ERROR_MESSAGE);
                return;
            }
        }

        InstallerUtils.showPage(page, ++InstallerState.pageIndex);
    }
}
