/*
 * Terminates the JVM with exit status 0 whenever its action event fires.
 */
package miteren.installer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ExitAction implements ActionListener {

    @Override
    public final void actionPerformed(ActionEvent e) {
        System.exit(0);
    }
}
