/*
 * Switches the installer between server and launcher mode from a radio button. Server mode is set
 * to true only when this button's model is the group's selection, and the chosen path is cleared.
 */
package miteren.installer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JRadioButton;

final class PlatformRadioAction implements ActionListener {

    private ButtonGroup buttonGroup;

    private JRadioButton radioButton;

    public PlatformRadioAction(ButtonGroup buttonGroup, JRadioButton radioButton) {
        this.buttonGroup = buttonGroup;
        this.radioButton = radioButton;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        InstallerState.serverMode = buttonGroup.isSelected(radioButton.getModel());
        InstallerState.selectedPath = null;
    }
}
