package miteren.installer;

import javax.swing.JList;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

final class VersionSelectionListener implements ListSelectionListener {

    private JList versionList;

    public VersionSelectionListener(JList versionList) {
        this.versionList = versionList;
    }

    @Override
    public final void valueChanged(ListSelectionEvent e) {
        // Clearing the selection stores null, which also disables Next.
        InstallerState.selectedVersion = (String) versionList.getSelectedValue();
        InstallerState.nextButton.setEnabled(InstallerState.selectedVersion != null);
    }
}
