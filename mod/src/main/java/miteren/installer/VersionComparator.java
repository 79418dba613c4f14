/*
 * Orders version strings so that members of a given priority set come first, and compares the rest
 * by their numeric components.
 */
package miteren.installer;

import java.util.Comparator;
import java.util.Set;

final class VersionComparator implements Comparator<String> {

    private Set priorityVersions;

    public VersionComparator(Set priorityVersions) {
        this.priorityVersions = priorityVersions;
    }

    @Override
    public final int compare(String v1, String v2) {
        boolean p1 = priorityVersions.contains(v1);
        boolean p2 = priorityVersions.contains(v2);

        // Two priority versions compare as equal, so their order depends on the sort's stability.
        // A priority version always sorts before a non-priority one.
        if (p1 && p2) {
            return 0;

        } else if (p1) {
            return -1;
        } else if (p2) {
            return +1;
        }

        // Only runs of digits count: "1.12.10" gives [1, 12, 10], a name without digits none.
        String[] v1p = v1.matches("\\D*") ? new String[0] : v1.replaceAll("[^\\d]+", " ").trim().split(" ");
        String[] v2p = v2.matches("\\D*") ? new String[0] : v2.replaceAll("[^\\d]+", " ").trim().split(" ");
        int num = Math.min(v1p.length, v2p.length);
        int diff;

        for (int i = 0; i < num; i++) {
            if ((diff = Integer.parseInt(v1p[i]) - Integer.parseInt(v2p[i])) != 0) {
                return diff;
            }
        }

        // When all shared components are equal, the shorter list sorts first. For "1.12" versus
        // "1.12.2", 2 components are compared with 3, so "1.12" comes first.
        return Integer.compare(v1p.length, v2p.length);
    }
}
