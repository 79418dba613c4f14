/*
 * Builds and shows the installer's Swing window when run: a title strip, a central page panel and
 * a Cancel/Back/Next button row. The title label and the three buttons are stored in static
 * InstallerState fields, which is how the listener and page code reach them. The jar path is
 * resolved before any widgets are built. Navigation listeners are attached last and share
 * mainPanel, which InstallerUtils fills.
 */
package miteren.installer;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.UIManager;

public final class InstallerFrame implements Runnable {

    @Override
    public final void run() {
        try {
            // If the look-and-feel cannot be set, the stack trace is printed and the window opens
            // with the default look.
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        } catch (Exception e) {
            e.printStackTrace();
        }

        JFrame frame = new JFrame("Miteren installer");

        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        // If the jar location cannot be found, an error dialog is shown and the process exits with
        // status 1.
        InstallerState.jarPath = InstallerUtils.findJarPath();

        if (InstallerState.jarPath == null) {
            JOptionPane.showMessageDialog(frame, "Unable to determine Miteren jar path.", "Internal error", JOptionPane.ERROR_MESSAGE);
            System.exit(1);
        }

        frame.getContentPane().setLayout(new BorderLayout());

        JPanel topPanel = new JPanel();

        topPanel.setLayout(new BoxLayout(topPanel, BoxLayout.Y_AXIS));
        topPanel.setBackground(Color.WHITE);

        InstallerState.titleLabel = new JLabel();
        InstallerState.titleLabel.setFont(InstallerState.titleLabel.getFont().deriveFont(Font.BOLD, 24));
        InstallerState.titleLabel.setAlignmentX(Component.LEFT_ALIGNMENT);
        InstallerState.titleLabel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

        topPanel.add(InstallerState.titleLabel);
        topPanel.add(new JSeparator(JSeparator.HORIZONTAL));

        frame.getContentPane().add(topPanel, BorderLayout.NORTH);

        JPanel mainPanel = new JPanel();

        mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.Y_AXIS));
        mainPanel.setBackground(Color.WHITE);
        mainPanel.setBorder(BorderFactory.createEmptyBorder(15, 15, 15, 15));

        // BackAction and NextAction receive this same panel to switch pages in.
        InstallerUtils.fillPanel(mainPanel);

        frame.getContentPane().add(mainPanel, BorderLayout.CENTER);

        JPanel bottomPanel = new JPanel();

        bottomPanel.setLayout(new BoxLayout(bottomPanel, BoxLayout.X_AXIS));
        bottomPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
        bottomPanel.setBorder(BorderFactory.createEmptyBorder(15, 15, 15, 15));

        InstallerState.cancelButton = new JButton("Cancel");

        InstallerState.backButton = new JButton("< Back");
        // Back starts disabled, so it must be enabled by whatever code later changes pages.
        InstallerState.backButton.setEnabled(false);
        InstallerState.backButton.setMnemonic(KeyEvent.VK_B);

        InstallerState.nextButton = new JButton("Next >");
        InstallerState.nextButton.setMnemonic(KeyEvent.VK_N);

        // Leading glue pushes the buttons to the right edge, with 20 px between Cancel and Back
        // and 10 px between Back and Next.
        bottomPanel.add(Box.createHorizontalGlue());
        bottomPanel.add(InstallerState.cancelButton);
        bottomPanel.add(Box.createRigidArea(new Dimension(20, 0)));
        bottomPanel.add(InstallerState.backButton);
        bottomPanel.add(Box.createRigidArea(new Dimension(10, 0)));
        bottomPanel.add(InstallerState.nextButton);

        frame.getContentPane().add(bottomPanel, BorderLayout.SOUTH);

        frame.setSize(600, 480);
        frame.setLocationRelativeTo(null);
        frame.setVisible(true);

        // Listeners are added after the frame is visible, and each one is given this runner as its
        // frame reference.
        InstallerState.cancelButton.addActionListener(new CancelAction(this));
        InstallerState.backButton.addActionListener(new BackAction(this, mainPanel));
        InstallerState.nextButton.addActionListener(new NextAction(this, mainPanel));
    }
}
