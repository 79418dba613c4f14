/*
 * Rechecks the selected directory against the current mode and reports the result. The text area
 * shows either a validity message or a mode-specific explanation, and Next is enabled only for a
 * valid install.
 */
package miteren.installer;

import javax.swing.JTextArea;

final class StatusUpdater implements Runnable {

    private JTextArea statusArea;

    public StatusUpdater(JTextArea statusArea) {
        this.statusArea = statusArea;
    }

    @Override
    public final void run() {
        // In server mode the error message names the server; otherwise it names the launcher.
        String platform = InstallerState.serverMode ? "server" : "launcher";
        String status = new StringBuilder()
            .append("The selected directory is invalid, please select a ")
            .append("directory containing a valid install of the Minecraft ")
            .append(platform)
            .append(". A copy of Forge for Minecraft 1.12.2 has to be ")
            .append("installed as well.").toString();

        boolean valid = InstallerUtils.isValidInstall(InstallerState.selectedPath, InstallerState.serverMode);

        if (valid) {
            status = "The selected directory is valid.";
        }

        statusArea.setText(status);
        InstallerState.nextButton.setEnabled(valid);
    }
}
