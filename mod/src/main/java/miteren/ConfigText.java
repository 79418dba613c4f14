package miteren;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * An ini document in memory: its sections in order, the keys before the first [section] forming
 * the section named "". Each section holds its lines in order, "key = value" or a comment
 * (key null). Blank lines and the spaces around keys and values are not kept, so two texts are
 * equal when they hold the same sections, keys, values and comments.
 */
public final class ConfigText {

	record Line(String key, String value) {
	}

	final Map<String, List<Line>> sections = new LinkedHashMap<>();

	/** Parses the lines; a line that is no comment, [section] or key = value is an error. */
	public ConfigText(List<String> lines, String source) throws ConfigException {
		List<Line> section = section("");
		for (int i = 0; i < lines.size(); i++) {
			String line = lines.get(i).trim();
			int eq = line.indexOf('=');
			if (line.isEmpty()) {
				continue;
			} else if (line.startsWith("#") || line.startsWith(";")) {
				section.add(new Line(null, line));
			} else if (line.startsWith("[") && line.endsWith("]")) {
				section = section(line.substring(1, line.length() - 1).trim());
			} else if (eq > 0 && !line.startsWith("[")) {
				section.add(new Line(line.substring(0, eq).trim(), line.substring(eq + 1).trim()));
			} else {
				throw new ConfigException(source + ":" + (i + 1) + ": malformed line: " + line);
			}
		}
	}

	/** The lines of a section, which is added at the end when missing. */
	List<Line> section(String name) {
		return sections.computeIfAbsent(name, k -> new ArrayList<>());
	}

	/** The value of a key, or null. */
	String get(String section, String key) {
		for (Line line : sections.getOrDefault(section, List.of())) {
			if (key.equals(line.key())) {
				return line.value();
			}
		}
		return null;
	}

	/** Replaces the value of a key, or adds the key at the end of its section. */
	void set(String section, String key, String value) {
		List<Line> lines = section(section);
		for (int i = 0; i < lines.size(); i++) {
			if (key.equals(lines.get(i).key())) {
				lines.set(i, new Line(key, value));
				return;
			}
		}
		lines.add(new Line(key, value));
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof ConfigText && sections.equals(((ConfigText) o).sections);
	}

	@Override
	public int hashCode() {
		return sections.hashCode();
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, List<Line>> section : sections.entrySet()) {
			if (!section.getKey().isEmpty()) {
				sb.append(sb.length() > 0 ? "\n[" : "[").append(section.getKey()).append("]\n");
			}
			for (Line line : section.getValue()) {
				sb.append(line.key() == null ? line.value() : (line.key() + " = " + line.value()).stripTrailing()).append('\n');
			}
		}
		return sb.toString();
	}
}
