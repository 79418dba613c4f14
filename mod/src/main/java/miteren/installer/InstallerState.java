package miteren.installer;

import java.nio.file.Path;

import javax.swing.JButton;
import javax.swing.JLabel;

/**
 * The state the installer's pages and listeners share; it is only touched on the event thread.
 */
final class InstallerState {

    static Path selectedPath;

    static String selectedVersion;

    static boolean serverMode;

    static int pageIndex;

    static Path jarPath;

    static JLabel titleLabel;

    static JButton cancelButton;

    static JButton backButton;

    static JButton nextButton;
}
