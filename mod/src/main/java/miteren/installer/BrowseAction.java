/*
 * Opens a directory chooser for the install folder, starting at the nearest existing directory of
 * the current selection. When the user approves, it stores the choice in InstallerState, copies it
 * into the path field and runs the change callback.
 */
package miteren.installer;

import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.JFileChooser;
import javax.swing.JTextField;

final class BrowseAction implements ActionListener {

    private Container parent;

    private JTextField pathField;

    private Runnable onChange;

    public BrowseAction(Container parent, JTextField pathField, Runnable onChange) {
        this.parent = parent;
        this.pathField = pathField;
        this.onChange = onChange;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        Path start = InstallerState.selectedPath;

        // Walks up through parent paths until it reaches a real directory. For example,
        // /a/b/missing opens the chooser at /a/b if that directory exists.
        while (start != null && !Files.isDirectory(start)) {
            start = start.getParent();
        }

        if (start == null) {
            start = InstallerUtils.defaultDirectory();
        }

        JFileChooser chooser = new JFileChooser(start.toFile());

        chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        chooser.setFileHidingEnabled(false);
        chooser.setMultiSelectionEnabled(false);

        if (chooser.showDialog(parent, "Select") == JFileChooser.APPROVE_OPTION) {
            InstallerState.selectedPath = chooser.getSelectedFile().toPath();
            // A new directory clears any version chosen for the previous one.
            InstallerState.selectedVersion = null;

            pathField.setText(InstallerState.selectedPath.toString());

            onChange.run();
        }
    }
}
