package miteren.installer;

import java.awt.Component;
import java.awt.Dimension;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;

import miteren.launch.JsonReader;
import miteren.launch.LaunchUtil;
import miteren.launch.LauncherInstall;

/**
 * Builds the installer's pages (platform, directory, version, done), switches between them and
 * performs the install.
 */
final class InstallerUtils {

    static final int VERSION_PAGE = 2;

    private static final String[] TITLES = { "Select platform", "Select directory", "Select Forge version", "Installation complete" };

    private static StatusUpdater status;

    private static final DefaultListModel<String> versions = new DefaultListModel<>();

    private static JList<String> versionList;

    /**
     * The jar this class was loaded from, or null when it did not come from a jar file.
     */
    static Path findJarPath() {
        try {
            Path path = Paths.get(InstallerUtils.class.getProtectionDomain().getCodeSource().getLocation().toURI());

            return Files.isRegularFile(path) ? path : null;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The launcher directory the platform's Minecraft launcher uses by default.
     */
    static Path defaultDirectory() {
        String home = System.getProperty("user.home", ".");

        return switch (LaunchUtil.currentPlatform()) {
            case Windows -> Paths.get(System.getenv("APPDATA") != null ? System.getenv("APPDATA") : home, ".minecraft");
            case MacOs -> Paths.get(home, "Library", "Application Support", "minecraft");
            default -> Paths.get(home, ".minecraft");
        };
    }

    /**
     * The Forge for Minecraft 1.12.2 profiles of a launcher directory, sorted; empty when the
     * directory is no launcher directory.
     */
    static List<String> forgeVersions(Path dir) {
        List<String> ret = new ArrayList<>();

        try (DirectoryStream<Path> stream = Files.newDirectoryStream(new LauncherInstall(dir, LaunchUtil.currentPlatform()).baseDir.resolve("versions"))) {
            for (Path versionDir : stream) {
                String id = versionDir.getFileName().toString();

                if (id.startsWith("1.12.2") && id.toLowerCase(Locale.ROOT).contains("forge") && Files.isRegularFile(versionDir.resolve(id + ".json"))) {
                    ret.add(id);
                }
            }
        } catch (IOException e) {
            return ret;
        }

        ret.sort(new VersionComparator(Collections.emptySet()));
        return ret;
    }

    static boolean isValidInstall(Path path, boolean serverMode) {
        return path != null && path.isAbsolute() && !forgeVersions(path).isEmpty();
    }

    /**
     * A launcher gets a profile starting miteren.launch.Main from the Miteren jar, with the Forge
     * profile's game arguments naming that profile as the version to launch; a server gets the jar.
     */
    static void install(Path dir, String version, Path jar, boolean serverMode) throws IOException {
        if (serverMode) {
            Files.copy(jar, dir.resolve("miteren.jar"), StandardCopyOption.REPLACE_EXISTING);
            return;
        }

        String id = "miteren-" + version;
        String args = "--version ${version_name} --gameDir ${game_directory}";

        try (JsonReader json = new JsonReader(dir.resolve("versions").resolve(version).resolve(version + ".json"))) {
            LaunchUtil.beginObject(json);

            while (LaunchUtil.hasNextElement(json)) {
                if (LaunchUtil.readName(json).equals("minecraftArguments")) {
                    args = LaunchUtil.readString(json);
                } else {
                    LaunchUtil.skipValue(json);
                }
            }
        }

        Path versionDir = Files.createDirectories(dir.resolve("versions").resolve(id));

        Files.copy(jar, versionDir.resolve(id + ".jar"), StandardCopyOption.REPLACE_EXISTING);
        Files.write(versionDir.resolve(id + ".json"), ("{\"id\": \"" + id + "\", \"type\": \"release\", \"mainClass\": \"miteren.launch.Main\", \"minecraftArguments\": \"" + args.replace("${version_name}", version) + "\"}\n").getBytes(StandardCharsets.UTF_8));
    }

    private static JPanel newPage(JPanel parent) {
        JPanel page = new JPanel();

        page.setLayout(new BoxLayout(page, BoxLayout.Y_AXIS));
        page.setOpaque(false);
        page.setVisible(false);
        parent.add(page);
        return page;
    }

    private static <T extends JComponent> T add(JPanel page, T component) {
        component.setAlignmentX(Component.LEFT_ALIGNMENT);
        page.add(component);
        return component;
    }

    static void fillPanel(JPanel panel) {
        JPanel platformPage = newPage(panel);
        ButtonGroup group = new ButtonGroup();
        JRadioButton launcherRadio = add(platformPage, new JRadioButton("Minecraft launcher (client)", true));
        JRadioButton serverRadio = add(platformPage, new JRadioButton("Minecraft server"));

        for (JRadioButton radio : new JRadioButton[] { launcherRadio, serverRadio }) {
            radio.setOpaque(false);
            group.add(radio);
            radio.addActionListener(new PlatformRadioAction(group, serverRadio));
        }

        JPanel dirPage = newPage(panel);
        JTextArea statusArea = new JTextArea(4, 40);

        statusArea.setEditable(false);
        statusArea.setLineWrap(true);
        statusArea.setWrapStyleWord(true);
        status = new StatusUpdater(statusArea);

        // The text is set before the listener is added, so building the page runs no status check.
        InstallerState.selectedPath = defaultDirectory();
        JTextField pathField = add(dirPage, new JTextField(InstallerState.selectedPath.toString()));
        pathField.setMaximumSize(new Dimension(Integer.MAX_VALUE, pathField.getPreferredSize().height));
        pathField.getDocument().addDocumentListener(new PathFieldListener(pathField, status));
        add(dirPage, new JButton("Browse...")).addActionListener(new BrowseAction(panel, pathField, status));
        add(dirPage, statusArea).setBorder(BorderFactory.createEmptyBorder(10, 0, 0, 0));

        JPanel versionPage = newPage(panel);

        versionList = new JList<>(versions);
        versionList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        versionList.addListSelectionListener(new VersionSelectionListener(versionList));
        add(versionPage, new JScrollPane(versionList));

        JPanel donePage = newPage(panel);

        add(donePage, new JLabel("Miteren has been installed."));
        add(donePage, new JButton("Finish")).addActionListener(new ExitAction());

        platformPage.setVisible(true);
        InstallerState.titleLabel.setText(TITLES[0]);
    }

    /**
     * Shows one page and sets the title and the buttons for it.
     */
    static void showPage(JPanel panel, int index) {
        for (int i = 0; i < panel.getComponentCount(); i++) {
            panel.getComponent(i).setVisible(i == index);
        }

        InstallerState.titleLabel.setText(TITLES[index]);
        InstallerState.backButton.setEnabled(index > 0 && index < TITLES.length - 1);
        InstallerState.nextButton.setEnabled(index == 0);

        if (index == 1) {
            status.run();
        } else if (index == VERSION_PAGE) {
            String selected = InstallerState.selectedVersion;

            versions.clear();
            forgeVersions(InstallerState.selectedPath).forEach(versions::addElement);
            // The version chosen before stays chosen; otherwise the newest is.
            versionList.setSelectedValue(selected != null && versions.contains(selected) ? selected : versions.lastElement(), false);
            SwingUtilities.invokeLater(new ScrollToSelection(versionList));
        } else if (index == TITLES.length - 1) {
            InstallerState.cancelButton.setEnabled(false);
        }
    }
}
