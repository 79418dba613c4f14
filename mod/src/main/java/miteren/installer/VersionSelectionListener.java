/*
 * Copies a version list's current selection into the installer's shared state on every selection
 * change, and enables the Next button only while a version is selected.
 */
package miteren.installer;

import javax.swing.JList;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

final class VersionSelectionListener implements ListSelectionListener {

    private JList<String> versionList;

    /**
     * valueChanged reads this list's selection and ignores the event's indexes.
     */
    public VersionSelectionListener(JList<String> versionList) {
        this.versionList = versionList;
    }

    @Override
    public final void valueChanged(ListSelectionEvent e) {
        // Clearing the selection stores null, which also disables Next.
        InstallerState.selectedVersion = versionList.getSelectedValue();
        InstallerState.nextButton.setEnabled(InstallerState.selectedVersion != null);
    }
}
