/*
 * Keeps InstallerState.selectedPath in step with a text field as the user types. Every document
 * change re-parses the whole text. Any text that forms a valid Path replaces the selection, clears
 * the chosen version and runs the change callback.
 */
package miteren.installer;

import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.nio.file.Paths;

import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

final class PathFieldListener implements DocumentListener {

    private JTextField textField;

    private Runnable onChange;

    public PathFieldListener(JTextField textField, Runnable onChange) {
        this.textField = textField;
        this.onChange = onChange;
    }

    @Override
    public final void removeUpdate(DocumentEvent e) {
        updatePath();
    }

    @Override
    public final void insertUpdate(DocumentEvent e) {
        updatePath();
    }

    @Override
    public final void changedUpdate(DocumentEvent e) {
        updatePath();
    }

    private void updatePath() {
        Path path;

        try {
            path = Paths.get(textField.getText());
        } catch (InvalidPathException e) {
            // Text the file system rejects as a path leaves the previous selection and version
            // untouched, and no callback runs.
            path = null;
        }

        if (path != null) {
            InstallerState.selectedPath = path;
            InstallerState.selectedVersion = null;

            onChange.run();
        }
    }
}
